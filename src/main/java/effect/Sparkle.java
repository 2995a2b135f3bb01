/*
 * Cycles a four-row frame table by direction and draws the chosen cell of a 3×5 sprite over a base
 * image.
 */
package effect;

import app.core.ScaledGraphics;
import app.geometry.AnimSprite;

/**
 * Looping sprite animation drawn above a base image.
 */
public class Sparkle extends Actor
{

  /**
   * One 12-entry row per direction 0 to 3, holding each cell for six ticks. Direction 0 uses cells
   * 5 and 6, and the others use 0 and 1.
   */
  public static byte[][] frameTable = (new byte[][] {
          new byte[] {
              5, 5, 5, 5, 5, 5, 6, 6, 6, 6,
              6, 6
          }, new byte[] {
              0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
              1, 1
          }, new byte[] {
              0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
              1, 1
          }, new byte[] {
              0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
              1, 1
          }
      });

  public Sparkle(byte spriteId, byte direction, int x, int y) {
   	sparkleSpriteId = spriteId;
    posX = x;
    posY = y;
    this.direction = direction;
    action = 0;
   entityKind = 10;
  }

  @Override
  public void advanceFrame() {
    sparkleFrame++;
    // Wraps at the end of the row for the current direction, so all rows must share this length
    // for direction changes to stay in range.
    if (sparkleFrame > frameTable[direction].length - 1) {
      sparkleFrame = 0;
    }
  }

  @Override
  public void render(ScaledGraphics g) {
	if (sparkleSpriteId == -1) return;
    AnimSprite seg = AnimSprite.get(sparkleSpriteId, 3, 5, 0);
    if (seg != null) {
       // The base image goes 8 px above posY, and the cell is drawn over it, mirrored for
       // direction 3.
       g.drawImage(baseImage, this.posX, posY - 8, 3, false);
      seg.drawCell(frameTable[direction][sparkleFrame], posX + spriteOffsetX, posY - drawOffsetY - jumpHeight + spriteOffsetY, direction > 2 ? 2 : 0, 33, g);
     }
  }
}
