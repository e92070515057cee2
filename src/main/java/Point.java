/**
 * A mutable x/y pair used to return computed drawing positions.
 */
public class Point {

    public int x, y;
    
    /**
     * The no-argument constructor creates a point at the origin (0, 0).
     */
    public Point () {
        this(0, 0);
    }

    /**
    * The class constructor initializes the instance data for this class
    * @param x The x value of the point
    * @param y The y value of the point
    */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
    }

}
