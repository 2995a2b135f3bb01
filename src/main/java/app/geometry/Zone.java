/*
 * A center point with a range, a kind and a target id, -1 by default, plus per-axis checks of how
 * close a coordinate is. The checks take their own distance and do not use range.
 */
package app.geometry;

public class Zone {
	public int centerX;
	public int centerY;
	public int range;
	public byte kind = 0;
	public short targetId = -1;

	public Zone() {
		this.centerX = 0;
		this.centerY = 0;
	}

	public Zone(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public Zone(int centerX, int centerY, int range) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.range = range;
	}

	public boolean withinRangeX(int x, int maxDistance) {
		// Inclusive: a distance exactly equal to maxDistance counts as within.
		return MathUtil.abs(x - this.centerX) <= maxDistance;
	}

	public boolean withinRangeY(int y, int maxDistance) {
		return MathUtil.abs(y - this.centerY) <= maxDistance;
	}
}
