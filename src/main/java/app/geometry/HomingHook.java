/*
 * Moves a point toward a target Actor in fixed point, turning at most 15 degrees per update and
 * accelerating up to a cap. init() sets the start point, a starting angle from a direction code
 * and a base speed from SPEEDS. update() is then called each step until finished is set: when the
 * target is null, when the point is within 16 pixels on both axes, or after 60 steps. Positions
 * advance by dx and dy shifted right 10 bits, and the remainders carry over in fracX and fracY.
 */
package app.geometry;

import effect.Actor;

public class HomingHook {
	public Actor target;
	public int angle;
	public int dx;
	public int dy;
	public short speed;
	public int bend = 0;
	public int anchorX;
	public int anchorY;
	public int step;
	public boolean hold = false;
	public boolean finished = false;
	int age;
	private int fracX;
	private int fracY;
	public int spare;
	public int extra;
	/**
	 * Base speed per kind, multiplied by 256 in init; kind indexes this array, so it must be 0 to
	 * 7 after 20 is mapped to 2.
	 */
	public static final short[] SPEEDS = new short[]{1, 60, 8, 1, 1, 16, 60, 18};

	public void setAngle(int angle) {
		this.angle = angle;
		this.dx = this.speed * MathUtil.cos(angle) >> 10;
		this.dy = this.speed * MathUtil.sin(angle) >> 10;
	}

	public void init(int kind, int x, int y, int direction, Actor target) {
		this.anchorX = x;
		this.anchorY = y;
		this.target = target;
		// Direction codes 0 to 3 give 90, 270, 180 and 0 degrees; any other code keeps the
		// previous angle.
		switch(direction) {
		case 0:
			this.angle = 90;
			break;
		case 1:
			this.angle = 270;
			break;
		case 2:
			this.angle = 180;
			break;
		case 3:
			this.angle = 0;
		}

		if (kind == 20) {
			kind = 2;
		}

		this.speed = (short) (SPEEDS[kind] * 256);
		this.step = 0;
		this.age = 0;
		this.fracX = 0;
		this.fracY = 0;
		this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
		this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
	}

	public void update() {
		if (this.target == null) {
			this.finished = true;
		} else {
			int distX = this.target.posX - this.anchorX;
			// Aims at the target's vertical middle, half its height above posY.
			int distY = this.target.posY - (this.target.height >> 1) - this.anchorY;
			++this.age;
			if ((MathUtil.abs(distX) >= 16 || MathUtil.abs(distY) >= 16) && this.age <= 60) {
				int targetAngle = MathUtil.angle(distX, distY);
				// turn towards the target by at most 15 degrees per step
				if (Math.abs(targetAngle - this.angle) < 90 || distX * distX + distY * distY > 4096) {
					if (Math.abs(targetAngle - this.angle) < 15) {
						this.angle = targetAngle;
					} else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180) {
						this.angle = MathUtil.normalizeAngle(this.angle + 15);
					} else {
						this.angle = MathUtil.normalizeAngle(this.angle - 15);
					}
				}

				// Adds 1024 per step until 8192 unless hold is set; kind 2 starts at 2048 and
				// reaches the cap after six steps.
				if (!this.hold && this.speed < 8192) {
					this.speed = (short) (this.speed + 1024);
				}

				this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
				this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
				distX = this.fracX + this.dx;
				// Whole pixels move the anchor and the low 10 bits carry over: fracX 900 plus dx
				// 300 gives 1200, so the point moves 1 pixel and keeps 176.
				this.anchorX += distX >> 10;
				this.fracX = distX & 1023;
				distY = this.fracY + this.dy;
				this.anchorY += distY >> 10;
				this.fracY = distY & 1023;
			} else {
				this.finished = true;
			}

		}
	}
}
