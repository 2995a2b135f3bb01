/*
 * Time-based progress bar that fills as the clock nears endTime. The constructor fixes duration as
 * the time left at creation. update() recomputes percent and sets done once endTime has passed,
 * and draw() paints a 62×9 frame, a fill in proportion to elapsed time, the label with a shadow,
 * and the percentage.
 */
package app.geometry;

import app.core.Fonts;
import app.batch.ImageIds;
import app.core.GameUtil;
import app.core.ScaledGraphics;

public class ProgressBar {
	private long endTime;
	int percent;
	public String label;
	long startTime;
	public boolean done;
	private int barWidth;
	int duration;

	public ProgressBar(long endTime, String label) {
		this.label = "";
		this.label = label;
		this.endTime = endTime;
		this.barWidth = 60;
		this.duration = (int) (this.endTime - GameUtil.now());
	}

	public void draw(ScaledGraphics graphics, int x, int y) {
		// Example: duration 10000 with 2500 left and barWidth 60 gives a fill of 60 - 15 = 45
		// pixels.
		int fillWidth = (int) (60L - (this.endTime - GameUtil.now()) * this.barWidth / this.duration);
		graphics.drawRegion(ImageIds.barBackground, 0, 0, 62, 9, 0, x, y, 0, false);
		graphics.drawRegion(ImageIds.barFill, 0, 7, fillWidth, 7, 0, x + 1, y + 1, 0, false);
		// label is drawn twice, offset by one pixel, to give it a shadow
		Fonts.shadowFont.drawString(graphics, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
		Fonts.labelFont.drawString(graphics, this.label, x + this.barWidth / 2, y - 10 - 3, 2, false);
		Fonts.smallFont.drawString(graphics, this.percent + "%", x + this.barWidth / 2, y - 1, 2, false);
	}

	public void update() {
		// Example: 2500 of 10000 left gives 75 percent.
		this.percent = (int) (100L - (this.endTime - GameUtil.now()) * 100L / this.duration);
		if (this.endTime - GameUtil.now() <= 0L) {
			this.done = true;
		}
	}
}
