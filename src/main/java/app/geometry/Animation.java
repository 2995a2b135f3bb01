/*
 * Holds an animation image and a frame cursor; the image constructor starts at frame 0 and stores
 * the tile size in offsetX and offsetY.
 */
package app.geometry;

import app.core.GameImage;

public class Animation {
	/**
	 * -1 marks an animation built without an image.
	 */
	public int currentFrame = -1;
	public int tick = 0;
	public GameImage image;
	public short offsetX;
	public short offsetY;

	public Animation() {
	}

	public Animation(GameImage image) {
		this.image = image;
		this.currentFrame = 0;
		this.offsetX = (short) GameImage.getTileWidth(image.bitmap);
		this.offsetY = (short) GameImage.getTileHeight(image.bitmap);
	}
}
