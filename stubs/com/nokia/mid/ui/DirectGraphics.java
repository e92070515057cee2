/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics, which no registry serves. fillTriangle
 * takes the colour as four 4-bit channels, 0xARGB, and blends it by its alpha over what is drawn
 * on the Graphics it was made from: alpha 0 draws nothing, 15 covers.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
		// Only the low 16 bits are read, as 0xARGB, whereas Nokia's DirectGraphics takes
		// 0xAARRGGBB.
		int alpha = (argbColor >> 12) & 0xf;
		if (alpha == 0) {
			return;
		}
		int argb = alpha * 0x11 << 24 | ((argbColor >> 8) & 0xf) * 0x11 << 16
				| ((argbColor >> 4) & 0xf) * 0x11 << 8 | (argbColor & 0xf) * 0x11;
		int left = Math.min(x1, Math.min(x2, x3));
		int top = Math.min(y1, Math.min(y2, y3));
		int w = Math.max(x1, Math.max(x2, x3)) - left + 1;
		int h = Math.max(y1, Math.max(y2, y3)) - top + 1;
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int e1 = side(x1, y1, x2, y2, left + x, top + y);
				int e2 = side(x2, y2, x3, y3, left + x, top + y);
				int e3 = side(x3, y3, x1, y1, left + x, top + y);
				if ((e1 >= 0 && e2 >= 0 && e3 >= 0) || (e1 <= 0 && e2 <= 0 && e3 <= 0)) {
					rgb[y * w + x] = argb;
				}
			}
		}
		g.drawImage(Image.createRGBImage(rgb, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
	}

	private static int side(int ax, int ay, int bx, int by, int px, int py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}
}
