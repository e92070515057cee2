/*
 * Full-screen splash that draws a logo centred on white and a progress bar placed inside a 140 by
 * 75 box centred on the screen. advance moves one step and repaints, and finish jumps to the last
 * step; the bar is drawn full once curstep reaches maxsteps - 1.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas {

	private MIDlet midlet;
	private Image logo;
	private int maxsteps;
	private int step_size;
	private int curstep;
	private String text = "";
	private int scrw;
	private int scrh;
	private int bgx;
	private int bgy;
	private int px;
	private int py;
	private boolean done;

	public SplashCanvas(MIDlet midlet, String logoPath, int max) {
		this.midlet = midlet;
		loadLogo(logoPath);
		maxsteps = max;
		// max must not be zero; with max 10 each step adds 10 pixels, and any max above 100 gives
		// a step of 0.
		step_size = 100 / max;
		curstep = 0;
		done = false;
		layout();
	}

	public void layout() {
		scrw = getWidth();
		scrh = getHeight();
		final int bgw = 140;
		final int bgh = 75;
		// On a 128 by 128 screen the box starts at (-6, 26), which puts the bar at (15, 86).
		bgx = (scrw - bgw) / 2;
		bgy = (scrh - bgh) / 2;
		px = bgx + 21;
		py = bgy + 60;
	}

	public void loadLogo(String path) {
		try {
			logo = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void advance() {
		if (curstep < maxsteps) {
			curstep++;
		}
		repaint();
	}

	public void finish() {
		done = true;
		curstep = maxsteps - 1;
		repaint();
	}

	public void paint(Graphics g) {
		// clear screen
		g.setColor(0xffffff);
		g.fillRect(0, 0, scrw, scrh);

         // Draw logo
        g.drawImage(logo, scrw / 2, scrh / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

		// draw bar
		g.setColor(100, 100, 200);

		/*
		 * if progress reaches the last step, draw a full bar
		 */

		if (curstep >= maxsteps - 1) {

			g.fillRect(px, py, 100, 6);

			done = true;

		} else {
			// With max 10 the bar is 80 pixels at step 8 and jumps to the full 100 at step 9.
			g.fillRect(px, py, step_size * curstep, 6);
		}

		// draw progress text
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString(text, scrw / 2, 3, Graphics.TOP | Graphics.HCENTER);

	}

}
