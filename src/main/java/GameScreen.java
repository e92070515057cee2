/*
 * Canvas that hands each frame of the inherited repaint loop to EggGame.render and passes key and
 * pointer input to it, with keys turned into game actions by getGameAction. When the game sets
 * quit, the canvas stops the loop and ends the MIDlet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends FpsCanvas {

	private EggGame game;
	private SplashCanvas splash;

	public MIDlet midlet;

	public GameScreen(SplashCanvas splash, int sx, int sy) {
		super();
		setup(splash, sx, sy);
	}

	public void setup(SplashCanvas splash, int sx, int sy) {
		this.splash = splash;
		game = new EggGame(this.splash, sx, sy);
	}

	@Override
	public void paint(Graphics g) {
		game.render(g);

		// This is checked after rendering, so the final frame is drawn before the loop stops.
		if (game.quit) {
			stopLoop();
			midlet.notifyDestroyed();
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		game.handleKey(keyCode, getGameAction(keyCode));
	}

	@Override
	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		game.onKeyReleased(getGameAction(keyCode));
	}

	@Override
	public void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
		game.onKeyPressed(getGameAction(keyCode));
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		game.onKeyRepeated(x,y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		game.onPointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		game.onPointerReleased(x, y);
	}

	@Override
	public void run() {
		super.run();
	}

	@Override
	public void startLoop() {
		super.startLoop();
		game.resumeGame();
	}

	@Override
	public void stopLoop() {
		// The game is paused before the running flag is cleared, and the loop thread ends after
		// its current frame.
		game.pauseGame();
		game.pause();
		super.stopLoop();
	}

}
