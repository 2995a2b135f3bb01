/*
 * Wraps a sprite-sheet image and the cell geometry needed to draw one frame of it. Frames are laid
 * out either as a vertical strip, where frameCount comes from image height divided by cellHeight,
 * or as a cols × rows grid with some trailing cells left blank. Images come from EffectCache by
 * id, from an Assets animation, from the open PackFile, or are passed in directly. When the image
 * is not ready yet, the strip draw methods ask EffectCache again on each call and recompute
 * frameCount once it arrives. The static cache lets get() reuse one instance per id.
 */
package app.geometry;

import anim.SpriteData;
import app.core.GameImage;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.EffectCache;
import effect.Assets;

public class AnimSprite {
	public GameImage image;
	/**
	 * Stays -1 unless an id constructor sets it; the lazy draw paths pass it to EffectCache.
	 */
	public int id = -1;
	public int cellWidth;
	public int cellHeight;
	/**
	 * Drawable frames; drawCell, drawStrip and drawStripFrame ignore frames outside 0 to
	 * frameCount - 1, while drawClamped and drawLimited clamp them instead.
	 */
	public int frameCount;
	/**
	 * Set only by the two id-based grid constructors.
	 */
	boolean custom = false;
	/**
	 * Shared by all sprites and keyed by the id turned into a string; only get() fills it.
	 */
	public static ObjectMap cache = new ObjectMap();
	public int cols;
	public int rows;

	/**
	 * Builds a strip sprite for an effect id: the image is taken from EffectCache if it is already
	 * loaded, and cell size and frame count come from row id of SpriteData.frameInfo, so id must
	 * be a valid index there. Example: if that row is {32, 48, 6}, frames are 32×48 and six are
	 * drawable.
	 */
	public AnimSprite(int id) {
		this.id = id;
		GameImage loaded = EffectCache.getImage(id);
		if (loaded != null) {
			this.image = loaded;
		}

		this.cellWidth = SpriteData.frameInfo[id][0];
		this.cellHeight = SpriteData.frameInfo[id][1];
		this.frameCount = SpriteData.frameInfo[id][2];
	}

	/**
	 * Builds a grid sprite from the Assets animation with this id, splitting the image tiles
	 * evenly by cols and rows. Example: a 128×64 image with cols 4, rows 2 and blankFrames 1 gives
	 * 32×32 cells and 7 frames. With no animation or image, image stays null and every size stays
	 * 0.
	 */
	public AnimSprite(int id, int cols, int rows, int blankFrames) {
		this.id = id;
		this.custom = true;
		this.cols = cols;
		this.rows = rows;
		Animation animation = Assets.getAnimation((short) id);
		if (animation != null && animation.image != null) {
			this.image = animation.image;
			this.cellWidth = GameImage.getTileWidth(this.image.bitmap) / cols;
			this.cellHeight = GameImage.getTileHeight(this.image.bitmap) / rows;
			if (this.image != null || this.image.bitmap != null) {
				this.frameCount = cols * rows - blankFrames;
			}
		}

	}

	/**
	 * Same grid layout as the previous constructor, but the image is loaded from a fixed resource
	 * path instead of from Assets.
	 */
	public AnimSprite(int id, int cols, int rows, int blankFrames, int extra) {
		this.id = id;
		this.custom = true;
		this.cols = cols;
		this.rows = rows;
		GameImage loaded = GameImage.loadFromPath("/vantieu/bo.png");
		Animation animation = new Animation(loaded);
		if (animation != null && animation.image != null) {
			this.image = animation.image;
			this.cellWidth = GameImage.getTileWidth(this.image.bitmap) / cols;
			this.cellHeight = GameImage.getTileHeight(this.image.bitmap) / rows;
			if (this.image != null || this.image.bitmap != null) {
				this.frameCount = cols * rows - blankFrames;
			}
		}

	}

	/**
	 * Strip from a given image: frames are stacked top to bottom, so a height of 240 with
	 * cellHeight 40 gives 6 frames. A null image leaves all sizes at 0, so nothing draws.
	 */
	public AnimSprite(GameImage image, int cellWidth, int cellHeight) {
		if (image != null) {
			this.image = image;
			this.cellWidth = cellWidth;
			this.cellHeight = cellHeight;
			this.frameCount = GameImage.getTileHeight(image.bitmap) / cellHeight;
		}

	}

	/**
	 * Grid from a given image; image must be non-null and cols and rows non-zero, because they are
	 * used without checks.
	 */
	public AnimSprite(GameImage image, int cols, int rows, int blankFrames) {
		this.image = image;
		this.cols = cols;
		this.rows = rows;
		this.cellWidth = GameImage.getTileWidth(image.bitmap) / cols;
		this.cellHeight = GameImage.getTileHeight(image.bitmap) / rows;
		this.frameCount = cols * rows - blankFrames;
	}

	public void tick() {
	}

	public int getFrameCount() {
		return this.frameCount;
	}

	/**
	 * Looks up name plus ".png" in PackFile.current, so a pack must have been opened first.
	 */
	public static AnimSprite fromFile(String name, int cellWidth, int cellHeight) {
		return new AnimSprite(PackFile.loadImage(name), cellWidth, cellHeight);
	}

	/**
	 * Returns the cached sprite for id, creating it on first use, and applies the given grid
	 * layout again on every call. A later call with other cols, rows or blankFrames therefore
	 * changes the one shared instance. If the cached sprite still has no image, Assets is asked
	 * again and the layout is filled in only once the image exists.
	 */
	public static AnimSprite get(short id, int cols, int rows, int blankFrames) {
		AnimSprite sprite = (AnimSprite) cache.get("" + id);
		if (sprite == null) {
			sprite = new AnimSprite(id, cols, rows, blankFrames);
			cache.put("" + id, sprite);
		} else if (sprite.image == null) {
			Animation animation = Assets.getAnimation(id);
			if (animation != null && animation.image != null) {
				sprite.image = animation.image;
				sprite.cols = cols;
				sprite.rows = rows;
				sprite.cellWidth = GameImage.getTileWidth(sprite.image.bitmap) / cols;
				sprite.cellHeight = GameImage.getTileHeight(sprite.image.bitmap) / rows;
				if (sprite.image != null || sprite.image.bitmap != null) {
					sprite.frameCount = cols * rows - blankFrames;
				}
			}
		} else {
			sprite.cols = cols;
			sprite.rows = rows;
			sprite.cellWidth = GameImage.getTileWidth(sprite.image.bitmap) / cols;
			sprite.cellHeight = GameImage.getTileHeight(sprite.image.bitmap) / rows;
			if (sprite.image != null || sprite.image.bitmap != null) {
				sprite.frameCount = cols * rows - blankFrames;
			}
		}

		return sprite;
	}

	/**
	 * Counts grid frames down each column first: the column is frame / rows and the row is frame %
	 * rows. Example with rows 3 and 32×32 cells: frame 7 is column 2, row 1, so its source is (64,
	 * 32). Any exception thrown while drawing, such as one from a null image, is swallowed.
	 */
	public void drawCell(int frame, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
		if (frame >= 0 && frame < this.frameCount) {
			try {
				int stripY = this.cellHeight * frame;
				int srcX = frame / this.rows * this.cellWidth;
				int srcY = frame % this.rows * this.cellHeight;
				graphics.drawRegion(this.image, srcX, srcY, this.cellWidth, this.cellHeight, transform, x, y, anchor,
						true);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Draws from a vertical strip at source y = frame × cellHeight. When the image is missing,
	 * this call only tries EffectCache and recomputes frameCount from the image height; the frame
	 * appears on a later call once the image is loaded.
	 */
	public void drawStrip(int frame, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
		if (this.image != null && this.image.bitmap != null) {
			if (frame >= 0 && frame < this.frameCount && this.image != null && this.image.bitmap != null) {
				graphics.drawRegion(this.image, 0, frame * this.cellHeight, this.cellWidth, this.cellHeight, transform,
						x, y, anchor, true);
			}
		} else {
			GameImage loaded = EffectCache.getImage(this.id);
			if (loaded != null) {
				this.image = loaded;
			}

			if (loaded != null && loaded.bitmap != null) {
				this.frameCount = GameImage.getTileHeight(this.image.bitmap) / this.cellHeight;
			}
		}

	}

	/**
	 * Fetches the image from EffectCache by id on every call, ignoring this.image, and clamps the
	 * frame instead of rejecting it. Example with frameCount 5 and cellHeight 20: frame 9 becomes
	 * 5, srcY 100 is above 80, so srcY becomes 80 and the last frame is drawn; a negative frame
	 * also ends at 80.
	 */
	public void drawClamped(int frame, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
		GameImage loaded = EffectCache.getImage(this.id);
		if (loaded != null && loaded.bitmap != null) {
			int clampedFrame = frame > this.frameCount ? this.frameCount : frame;
			int srcY = clampedFrame * this.cellHeight;
			if (srcY > this.cellHeight * (this.frameCount - 1) || srcY < 0) {
				srcY = this.cellHeight * (this.frameCount - 1);
			}

			graphics.drawRegion(loaded, 0, srcY, this.cellWidth, this.cellHeight, transform, x, y, anchor, true);
		}

	}

	/**
	 * Same clamping as drawClamped, with the anchor fixed at 0.
	 */
	public void drawLimited(int frame, int x, int y, int transform, ScaledGraphics graphics) {
		GameImage loaded = EffectCache.getImage(this.id);
		if (loaded != null && loaded.bitmap != null) {
			int clampedFrame = frame > this.frameCount ? this.frameCount : frame;
			int srcY = clampedFrame * this.cellHeight;
			if (srcY > this.cellHeight * (this.frameCount - 1) || srcY < 0) {
				srcY = this.cellHeight * (this.frameCount - 1);
			}

			graphics.drawRegion(loaded, 0, srcY, this.cellWidth, this.cellHeight, transform, x, y, 0, true);
		}

	}

	/**
	 * Same as drawStrip, including the lazy load, but with the anchor fixed at 0.
	 */
	public void drawStripFrame(int frame, int x, int y, int transform, ScaledGraphics graphics) {
		if (this.image != null && this.image.bitmap != null) {
			if (frame >= 0 && frame < this.frameCount && this.image.bitmap != null) {
				graphics.drawRegion(this.image, 0, frame * this.cellHeight, this.cellWidth, this.cellHeight, transform,
						x, y, 0, true);
			}
		} else {
			GameImage loaded = EffectCache.getImage(this.id);
			if (loaded != null) {
				this.image = loaded;
			}

			if (this.image != null && this.image.bitmap != null) {
				this.frameCount = GameImage.getTileHeight(this.image.bitmap) / this.cellHeight;
			}
		}

	}

	/**
	 * Only column is checked, against frameCount; row is used as given. While image is null, a
	 * call only loads the image and draws nothing.
	 */
	public void drawRow(int column, int row, int x, int y, ScaledGraphics graphics) {
		if (this.image == null) {
			GameImage loaded = EffectCache.getImage(this.id);
			if (loaded != null) {
				this.image = loaded;
			}

			if (this.image != null && this.image.bitmap != null) {
				this.frameCount = GameImage.getTileHeight(this.image.bitmap) / this.cellHeight;
			}
		} else if (column >= 0 && column < this.frameCount && this.image.bitmap != null) {
			graphics.drawRegion(this.image, column * this.cellWidth, row * this.cellHeight, this.cellWidth,
					this.cellHeight, 0, x, y, 0, true);
		}
	}
}
