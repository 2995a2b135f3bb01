/*
 * Two shared lists of Sprite2 objects, front and back. updateAll() calls saveState on each sprite
 * and drops those whose flipped flag is set, render() calls restoreTranslation on the ones not
 * flipped, and killAll() flags and removes every sprite. The static add helpers put a sprite into
 * one of the two lists.
 */
package app.geometry;

import anim.Sprite2;
import app.core.ObjectList;
import app.core.ScaledGraphics;

public class SpriteList extends ObjectList {
	public static SpriteList front = new SpriteList();
	public static SpriteList back = new SpriteList();

	public void updateAll() {
		// Walks backwards, so removing at i leaves the lower indices still to be visited where
		// they are.
		for (int i = this.size() - 1; i >= 0; --i) {
			Sprite2 sprite = (Sprite2) this.get(i);
			if (sprite != null) {
				sprite.saveState();
				if (sprite.flipped) {
					this.removeAt(i);
				}
			}
		}

	}

	public void render(ScaledGraphics graphics) {
		for (int i = 0; i < this.size(); ++i) {
			Sprite2 sprite = (Sprite2) this.get(i);
			if (sprite != null && !sprite.flipped) {
				sprite.restoreTranslation(graphics);
			}
		}

	}

	/**
	 * Sets flipped before removing, so any other holder of the sprite also sees it as dead.
	 */
	public void killAll() {
		for (int i = this.size() - 1; i >= 0; --i) {
			Sprite2 sprite = (Sprite2) this.get(i);
			if (sprite != null) {
				sprite.flipped = true;
				this.removeAt(i);
			}
		}

	}

	public static void addFront(Sprite2 sprite) {
		back.add(sprite);
	}

	public static void addBack(Sprite2 sprite) {
		front.add(sprite);
	}

	/**
	 * Adds a one-shot effect sprite (SpriteEntry) to the front list.
	 */
	public static void addEvent(Sprite2 sprite) {
		front.add(sprite);
	}
}
