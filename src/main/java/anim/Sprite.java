/*
 * Moves a sprite each step toward an origin point, taken from an Actor's position or given
 * directly, and picks its animation from its direction. getWidth aims the velocity at the origin
 * and maps the angle to one of sixteen sectors, which index weights for the frame and flags to
 * choose among three animation ids. saveState then advances the frame, moves the sprite and counts
 * life down until flipped is set.
 */
package anim;

import app.core.ScaledGraphics;
import app.geometry.MathUtil;
import effect.Actor;
import effect.Frame;

public class Sprite extends Sprite2 {

	short life = 0;
	Frame frame;
	Actor level;
	int dx;
	int dy;
	int angle;
	int sector;
	int weight;
	int originx;
	int originy;

	public void getWidth() {

		dx = originx - posX;
		dy = (originy + 0) - posY;
		angle = MathUtil.angle(dx, dy);

		velX = ((MathUtil.cos(angle) * 1) >> 10);
		velY = ((MathUtil.sin(angle) * 1) >> 10);
		sector = setColor(MathUtil.angle(dx, -dy));

		weight = weights[sector];

	}

	public static final int[] weights = { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5,
			1 };

	public static final byte flags[] = { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
			1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };

	public static final int thresholds[] = { 0, 15, 37, 52, 75, 105, 127, 142, 165,
			195, 217, 232, 255, 285, 307, 322, 345, 370 };

	// index of the threshold interval containing the angle, limited to 0..15
	static public int setColor(int angle2) {
		// Bounds are inclusive and the first match wins, so 15 gives 0 and 40 gives 2. An angle of
		// 360 falls in the last interval, index 16, and like any angle outside 0..370 it yields 0.
		int sectorIsoRecX = 0;
		for (int i = 0; i < thresholds.length - 1; i++) {

			if (((angle2 >= thresholds[i]) && (angle2 <= thresholds[i + 1]))) {
				if (i < 16) {
					sectorIsoRecX = i;
				}
				break;
			}
		}
		return sectorIsoRecX;
	}

	Sprite(int x1, int y1, Actor p, int ant, int ant2, int ant3) {

		this.posX = x1;
		this.posY = y1;
		this.level = p;

		originx = (level.posX);
		originy = (level.posY);
		 
		getWidth();
		life = 500;

		
		// sector is at most 15 and flags holds only 0, 1 and 2, so one branch always sets frame.
		if (flags[sector] == 0)
			frame = new Frame(ant, weight);
		else if (flags[sector] == 1)
			frame = new Frame(ant2, weight);
		else if (flags[sector] == 2)
			frame = new Frame(ant3, weight);

	}

	Sprite(int x1, int y1, int originx2, int originy2, int ant, int ant2,
			int ant3) {

		this.posX = x1;
		this.posY = y1;
		this.originx = originx2;
		this.originy = originy2;
		 
		getWidth();
		life = 50;

		
		if (flags[sector] == 0)
			frame = new Frame(ant, weight);
		else if (flags[sector] == 1)
			frame = new Frame(ant2, weight);
		else if (flags[sector] == 2)
			frame = new Frame(ant3, weight);

	}

	@Override
	public void restoreTranslation(ScaledGraphics g) {

		frame.drawNormal(g, posX, posY);

		frame.drawPlain(g, posX, posY);
	 
	}

	@Override
	public void saveState() {
		if (frame != null) {
			frame.advanceFrame();
		}

		posX += velX;
		posY += velY;
		life--;
		if (life < 0) {
			flipped = true;
		}
	}
}
