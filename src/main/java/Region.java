/**
 * A rectangle given by its top-left corner and its size, used to cut tiles out of an image.
 */
public class Region {

    /**
     * The constructor stores the values as given: a zero or negative width or height is kept
     * unchanged.
     */
    public int x, y, width, height;

    /**
    * The class constructor initializes the instance data for this class
    * @param x The x position of the rectangle's left edge
    * @param y The y position of the rectangle's top edge
    * @param width The width of the rectangle
    * @param height The height of the rectangle
    */
	public Region(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
