import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class FpsCanvas extends FullCanvas implements Runnable {

	private volatile boolean running = false; /* Game Thread State */
	private Thread game; /* Game Thread */

	public FpsCanvas() {
		frameCounter = 0;
	}

///// Frames /////

	public static int frameCounter;

	// Increment Frame Counter
	public int tickFrame() {
		return ++frameCounter;
	}

///// FPS /////

	public static long fps = 0;
	public static long fpsStartTime;
	public static long fpsSamplePeriod = 10;
	public static long samplesTaken = 0;

	// Calculate FPS
	public int updateFps() {
		// Get current time in msec
		long currentTime = System.currentTimeMillis();

		// Check whether the system is in its startup phase
		if (samplesTaken == 0) {
			// we are in startup phase
			// so clear the fps
			fps = 0;
			// set the start time
			fpsStartTime = currentTime;
		} else if (samplesTaken >= fpsSamplePeriod) {
			// set the samples count back
			samplesTaken = 0;
			// calculate the frame rate
			// using the last fpsSamplePeriod frames
			fps = 10000 / (currentTime - fpsStartTime);
			// Reset the time value
			fpsStartTime = currentTime;
		}

		// Increment sample counter
		++samplesTaken;
		// increment frame counter
		tickFrame();

		return (int) fps;
	}

	public void paint(Graphics g) {
		g.setColor(255, 255, 255);

		g.drawString("Fps " + updateFps(), 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawString("Counter " + frameCounter, 0, 20, 0);

	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void keyRepeated(int keyCode) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void run() {
		while (running) {
			this.repaint();
			this.serviceRepaints();
		}
	}

	public void startLoop() {
		if (game == null) {
			game = new Thread(this);
		}
		running = true;
		game.start();
	}

	public void stopLoop() {
		running = false;
		game = null;
	}
}
