/*
 * An animated effect that moves by velocity and plays frames from the static frames table shared
 * by all effects. tick() advances age and the frame counter and marks the effect finished once age
 * reaches lifetime; draw() renders the current strip frame and skips finished effects. Each frame
 * is shown for two ticks.
 */
package app.geometry;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.ui.Game;

public class Effect {
	public static final byte MODE_A = 0;
	public static final byte MODE_B = 1;
	public int accel;
	public int anchorY;
	public int pauseTicks;
	public int pauseLimit;
	public int decay;
	public int age;
	public int lifetime;
	public int frameSetIndex = 0;
	public int frameTick;
	public int cycleLength;
	public int loopStart;
	public int delay;
	public boolean finished = false;
	public boolean looping = false;
	public int velX;
	public int velY;
	public int x;
	public int y;
	public int baseX;
	public int baseY;
	public ObjectList group;
	public String tag;
	public static AnimSprite[] frames;

	public Effect() {
	}

	public Effect(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void advance() {
		++this.age;
		this.x += this.velX;
		this.y += this.velY;
	}

	public void draw(ScaledGraphics graphics) {
		if (!this.finished) {
			// Once a looping effect reaches age loopStart, every drawn frame index shifts up by
			// one.
			int frameOffset = this.looping && this.age >= this.loopStart ? 1 : 0;
			frames[this.frameSetIndex].drawStrip(frameOffset + this.frameTick / 2, this.x, this.y, this.anchorY, 3,
					graphics);
		}
	}

	public void tick() {
		boolean active = true;
		// Effects using frame set 0 stay frozen while Game.frameCounter is below 10.
		if (this.frameSetIndex == 0 && Game.frameCounter.value() < 10) {
			active = false;
		}

		if (active) {
			++this.age;
			if (this.cycleLength > 1) {
				++this.frameTick;
				// Example: with cycleLength 4, frames 0 to 3 each last two ticks, and frameTick
				// resets to 0 on reaching 8.
				if (this.frameTick / 2 >= this.cycleLength) {
					this.frameTick = 0;
				}
			}

			if (this.age >= this.lifetime) {
				this.finished = true;
			}
		}

	}
}
