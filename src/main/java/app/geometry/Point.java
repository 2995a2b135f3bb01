package app.geometry;

/**
 * Mutable integer pair.
 */
public class Point {
	public int posX;
	public int posY;
	// Kind of the point where a list of points stands for typed entries (item options).
	public int type;

	public Point(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
