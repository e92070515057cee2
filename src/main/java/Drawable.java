import javax.microedition.lcdui.Graphics;

/**
 * Something that can draw itself to a graphics context at a given position.
 */
public interface Drawable {

    /**
    * Draws this object to the given graphics object at the given location.
    * @param g The Graphics object to draw to
    * @param x The x position of the upper left corner
    * @param y The y position of the upper left corner
    */
	public void draw(Graphics g, int x, int y);

}
