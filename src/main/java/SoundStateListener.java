/*
 * Mirrors sound state events into three flags, of which at most one is true after any event.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public class SoundStateListener implements SoundListener {
	public boolean playing;
	public boolean stopped;
	public boolean errored;

	public SoundStateListener() {
		playing = false;
		stopped = false;
		errored = false;
	}

	/**
	 * Event codes 0, 1 and 3 set playing, stopped and errored in turn; any other code leaves all
	 * three unchanged.
	 */
	public void soundStateChanged(Sound sound, int event) {
		switch (event) {
		case 0:
			playing = true;
			stopped = false;
			errored = false;
			break;

		case 1:
			playing = false;
			stopped = true;
			errored = false;
			break;

		case 3:
			playing = false;
			stopped = false;
			errored = true;
		}
	}
}
