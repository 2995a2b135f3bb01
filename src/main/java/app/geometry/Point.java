package app.geometry;

/**
 * Mutable integer pair.
 */
public class Point {
	public int posX;
	public int posY;

	public Point(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
