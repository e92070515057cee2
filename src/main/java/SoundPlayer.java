/*
 * Runs a thread that keeps calling restartSound, which, while replayPending is set, stops the
 * sound, plays it once more and then clears the flag.
 */
import com.nokia.mid.sound.Sound;

public class SoundPlayer implements Runnable {
	
	private volatile boolean running = false;
	private Thread game;

	private boolean replayPending = false;
	private Sound sound;
	public SoundStateListener listener = new SoundStateListener();
	
	public static int playMode = 1;
	public static int playCount = 0;

	public void restartSound() {
		if (replayPending) {
			synchronized (sound) {
				// An IllegalStateException from stop or play is ignored, and the pending flag is
				// still cleared.
				try {
					sound.stop();
					sound.play(1);
				} catch (IllegalStateException e) {
				}
			}
			replayPending = false;
		}
	}

	public void run() {
		while (running) {
			restartSound();
		}
	}

	public void start() {
		if (game == null) {
			game = new Thread(this);
		}
		running = true;
		game.start();
	}

	public void stop() {
		running = false;
		game = null;
	}
}
