import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Encapsulates a set of images of the same size that'll be drawn
* using the drawTile method.  Examples of TileSheets include
* animations and bitmap fonts.
*/
public class TileSheet {

    private Image image;
    public int tileWidth;
    public int tileHeight;
    private ClippedTile tiles[];
    private int count;

    /**
    * The class constructor initializes all instance data
    * @param image The one image that will be carved up into tiles
    * @param startX The x position of the first tile within the image
    * @param startY The y position of the first tile within the image
    * @param tileWidth The width of each tile
    * @param tileHeight The height of each tile
    * @param count The number of tile in the sheet
    * @param orientation The orientation of the tiles within the sheet.  Should be either BitmapFont.VERTICAL or BitmapFont.HORIZONTAL
    */
	public TileSheet(Image image, int startX, int startY, int tileWidth, int tileHeight, int count, int orientation) {
        // Tiles are built once here and later drawing only indexes this array. An orientation
        // other than HORIZONTAL or VERTICAL leaves every entry null.
        this.count = count;
        this.image = image;
        tiles = new ClippedTile[count];
        
		for (int i = 0; i < count; i++) {
            if (orientation == BitmapFont.HORIZONTAL) {
                // Tiles run left to right, e.g. tileWidth 8 puts tile 3 at startX + 24.
                tiles[i] = new ClippedTile(image, new Region(startX + (tileWidth*i), startY, tileWidth, tileHeight ));
            }
            else if (orientation == BitmapFont.VERTICAL) {
                // Tiles run top to bottom, e.g. tileHeight 10 puts tile 2 at startY + 20.
                tiles[i] = new ClippedTile(image, new Region(startX, startY + (tileHeight*i), tileWidth, tileHeight ));                
            }      
        }
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /**
    * Draws one of the tiles in the tilesheet to the graphics context
    * @param g The Graphics object the tile will be drawn to
    * @param n The tile within the sheet that will be drawn (0 indexed)
    * @param x The x position on the graphics context the tile will be drawn to as the upper left corner of the clipped rectangle
    * @param y The y position on the graphics context the tile will be drawn to as the upper left corner of the clipped rectangle
    */
	public void drawTile(Graphics g, int n, int x, int y) {
        // Out-of-range indices draw nothing, so callers such as BitmapFont can pass characters
        // that have no tile.
        if (n < 0 || n >= count) {
            return;
        }
        tiles[n].draw(g,x,y);

    }

}
