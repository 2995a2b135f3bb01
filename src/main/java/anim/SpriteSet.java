/*
 * Groups effects in one public array, with no behavior of its own.
 */
package anim;

import effect.Effect;

public class SpriteSet {
   public Effect[] sprites;
}
