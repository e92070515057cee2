/*
 * Static helpers for loading images, drawing bounded random numbers and packing four 4-bit fields
 * into one int.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public class Utils {

	public static Random random = new Random();
	public static Class ownerClass = null;

	public Utils() {
		ownerClass = getClass();
	}

	public static Image loadImage(String file) {
		try {
			return Image.createImage(file);
		} catch (IOException e) {
			return null;
		}
	}

	public static int randomBelow(int bounds) {
		return (int) ((random.nextInt() & 0xffffffffL) * bounds >> 32);
	}

	/**
	 * Each argument must be 0 to 15 or it overlaps its neighbour; for example, (15, 1, 2, 3) gives
	 * 0xF123.
	 */
	public static int packNibbles(int a, int r, int g, int b) {
		return ((a << 12) | (r << 8) | (g << 4) | b);
	}

}
