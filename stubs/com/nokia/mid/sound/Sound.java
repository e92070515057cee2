/*
 * Stand-in for Nokia's com.nokia.mid.sound.Sound, which no registry serves: the phone's speaker,
 * a plain tone of a frequency and a duration. This stand-in makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {

	public Sound(int freq, long duration) {
	}

	public void setGain(int gain) {
	}

	/**
	 * The body is empty, so nothing plays, whereas Nokia's class plays the tone.
	 */
	public void play(int loop) {
	}

	public void stop() {
	}
}
