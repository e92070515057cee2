/*
 * MIDlet entry point: startApp shows the splash, then builds a 128 by 128 GameScreen, links it to
 * this MIDlet, makes it current and starts its frame loop. Pausing is handled as exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DinoEggSeries40 extends MIDlet {

	private Display display = Display.getDisplay(this);
	private GameScreen screen;
	private SplashCanvas splash;

	public DinoEggSeries40() {
		splash = new SplashCanvas(this,"/gfx/companyLogo.png", 10);
	}

	// Decode each XOR-masked array and print it
	static {
		char[] chars = new char[]{};
		char key = 0x002D;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key++);
		}
		System.out.println(chars);
		chars = new char[]{};
		key = 0x002D;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key++);
		}
		System.out.println(chars);
		chars = new char[]{};
		key = 0x002D;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key++);
		}
		System.out.println(chars);

		chars = new char[]{};
		key = 0x002D;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key++);
		}
		System.out.println(chars);
	}

	@Override
	public void startApp() {
		display.setCurrent(splash);
		splash.repaint();

		screen = new GameScreen(splash, 128, 128);
		// This must be set before startLoop, since GameScreen.paint calls midlet.notifyDestroyed
		// once the game quits.
		screen.midlet = this;
		display.setCurrent(screen);
		screen.startLoop();
	}

	@Override
	public void pauseApp() {
		// destroyApp stops the game loop before the platform is told the MIDlet has ended.
		destroyApp(true);
		notifyDestroyed();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		screen.stopLoop();
	}
}
