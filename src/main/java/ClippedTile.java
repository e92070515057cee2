import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
*
* Used by TileSheet to define tiles out of an image by clipping that image
*/
public class ClippedTile implements Drawable {

    /**
    * The image the tile will be drawn from
    */
	public Image image;

    /**
    * The part of the image that defines this tile
    */
    public Region frame;

    /**
    * Selection flag; not used by this class
    */
	public boolean selected = false;

    /**
    * Focus flag; not used by this class
    */
	public boolean focused = false;

    /**
    * The class constructor initializes the instance data for this class
    * @param image The image containing the tile
    * @param frame The clip region of the tile relative to the the parent image
    */
	public ClippedTile(Image image, Region frame) {
		this.image = image;
		this.frame = frame;
	}

    /**
    * Method overridden from Drawable.  Draws the tile to the given graphics object at the given location.
    * @param g The Graphics object the tile will be drawn to
    * @param x The x position on the graphics context the tile will be drawn to as the upper left corner of the clipped rectangle
    * @param y The y position on the graphics context the tile will be drawn to as the upper left corner of the clipped rectangle
    */
	public void draw(Graphics g, int x, int y) {		
        
        // The caller's clip is saved so it can be restored at the end; otherwise the clip would
        // stay narrowed to this tile.
        int cX = g.getClipX();
        int cY = g.getClipY();
        int cW = g.getClipWidth();
        int cH = g.getClipHeight();

        //Set the clip offset to the x position passed in and the clip width to that of the frame
        g.clipRect( x, y, frame.width, frame.height);
	
        //Draw the image so that its top-left corner is at (x-frame.x, y-frame.y). This is only
        //visible for the region clipped above, which is exactly derived from frame.x an frame.y
        g.drawImage(image, x - frame.x, y - frame.y, 0);

        g.setClip(cX, cY, cW, cH);
    }
}
