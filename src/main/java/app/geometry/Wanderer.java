/*
 * A point that steers toward a target by changing its velocity by one unit per axis per call,
 * capped at ±4, and stops once it is within reachRadius on both axes. steerToward() returns true
 * on the arrival step and zeroes the velocity. move() only applies the current velocity and counts
 * steps.
 */
package app.geometry;

public class Wanderer {
	public int x;
	public int y;
	public int velX;
	public int velY;
	public int targetX;
	public int targetY;
	public int reachRadius;
	public int sleepTicks;
	public boolean arrived = false;
	public int steps;
	public int seed;
	public int lifeTicks;
	int hits;

	public Wanderer() {
	}

	public Wanderer(int x, int y, int targetX, int targetY, int reachRadius) {
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.reachRadius = reachRadius;
	}

	public void randomizeVelocity() {
		this.velX = MathUtil.randomRange(0, 5);
		this.velY = MathUtil.randomRange(0, 5);
	}

	public boolean steerToward() {
		boolean reached = false;
		if (this.x < this.targetX) {
			// Example: starting at velX -4, heading right takes eight calls to reach +4.
			if (this.velX < 4) {
				++this.velX;
			}
		} else if (this.velX > -4) {
			--this.velX;
		}

		if (this.y < this.targetY) {
			if (this.velY < 4) {
				++this.velY;
			}
		} else if (this.velY > -4) {
			--this.velY;
		}

		int distX = this.targetX - this.x;
		int distY = this.targetY - this.y;
		// The point moves while either axis is still reachRadius or farther away; the velocity
		// change above happens on the arrival call too, before it is zeroed.
		if (MathUtil.abs(distX) >= this.reachRadius || MathUtil.abs(distY) >= this.reachRadius) {
			this.x += this.velX;
			this.y += this.velY;
		} else {
			this.velX = 0;
			this.velY = 0;
			reached = true;
		}

		return reached;
	}

	public void move() {
		++this.steps;
		this.x += this.velX;
		this.y += this.velY;
	}
}
