/*
 * Floating text that rises from a point and then disappears after a random lifetime. The
 * constructor picks a font and a motion profile from kind. restoreTranslation draws the text in
 * the matching style each frame. saveState ages the sprite, moves it through Sprite2 and sets dead
 * once age reaches lifetime.
 */
package anim;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.ui2.MoreInfoPanel;

public class ProjectileSprite extends Sprite2 {
   /**
    * Kind values matched by literal in the constructor and draw switches; a negative kind instead
    * names a small font style.
    */
   public static final byte KIND_0 = 0;
   public static final byte KIND_1 = 1;
   public static final byte KIND_2 = 2;
   public static final byte KIND_3 = 3;
   public static final byte KIND_4 = 4;
   public static final byte KIND_5 = 5;
   public static final byte KIND_6 = 6;
   public static final byte KIND_7 = 7;
   public static final byte KIND_8 = 8;
   public static final byte KIND_9 = 9;
   public static final byte KIND_10 = 10;
   public static final byte KIND_11 = 11;
   int lifetime;
   int kind;
   boolean delayed = false;
   String text;
   Fonts style;

   public ProjectileSprite(String text, int x, int y, int kind) {
      this.delayed = false;
      this.text = text;
      this.posX = x;
      this.posY = y + MathUtil.randomInt(5);
      this.kind = kind;
      this.style = Fonts.standard;
      if (this.kind < 0) {
         // A negative kind is negated into a style id, so kind -3 asks for small style 3.
         this.style = MoreInfoPanel.smallFontForStyle(-kind);
      } else {
         switch (kind) {
            case 1:
               this.style = Fonts.highlight;
               break;
            case 2:
            case 6:
            case 7:
            case 9:
               // These kinds keep the standard font because HudPanel draws them; they also get the
               // fast, decelerating motion.
               this.delayed = true;
               break;
            case 3:
            case 4:
            default:
               break;
            case 5:
               this.style = Fonts.emphasis;
               break;
            case 8:
               this.style = MoreInfoPanel.fontForStyle(kind);
               break;
            case 10:
               this.style = Fonts.notice;
               break;
            case 11:
               this.style = Fonts.alert;
               break;
         }
      }

      // delayed kinds rise faster and slow down over a shorter life
      if (this.delayed) {
         // velY gains one each tick, so a start of -12 reaches zero after 12 ticks and the text
         // then sinks back for the rest of its 20 to 25 tick life.
         this.velY = -MathUtil.randomRange(11, 14);
         this.lifetime = MathUtil.randomRange(20, 25);
      } else {
         this.velY = -MathUtil.randomRange(2, 4);
         this.lifetime = MathUtil.randomRange(24, 32);
      }
   }

   /**
    * Always uses the delayed motion, whatever the kind; styleId rather than kind picks the font
    * for negative kinds and kind 8, and every other kind keeps the standard font.
    */
   public ProjectileSprite(String text, int x, int y, int kind, int styleId) {
      this.text = text;
      this.posX = x;
      this.posY = y + MathUtil.randomInt(5);
      this.kind = kind;
      this.style = Fonts.standard;
      this.velY = -MathUtil.randomRange(11, 14);
      this.delayed = true;
      this.lifetime = MathUtil.randomRange(20, 25);
      if (this.kind < 0) {
         this.style = MoreInfoPanel.smallFontForStyle(-styleId);
      } else {
         switch (kind) {
            case 8:
               this.style = MoreInfoPanel.fontForStyle(styleId);
         }
      }
   }

   @Override
   public void restoreTranslation(ScaledGraphics g) {
      // Kinds 2, 3, 4, 6, 7 and 9 go through HudPanel with a per-kind style byte and ignore style;
      // all other kinds, including 8, 10, 11 and negatives, use the font chosen at construction.
      switch (this.kind) {
         case 1:
         case 5:
            this.style.drawString(g, this.text, this.posX, this.posY, 2, false);
            break;
         case 2:
            HudPanel.drawShadowedText(g, this.text, this.posX, this.posY, 2);
            break;
         case 3:
            HudPanel.drawText(g, this.text, this.posX, this.posY, 2, (byte)5);
            break;
         case 4:
            HudPanel.drawText(g, this.text, this.posX, this.posY, 2, (byte)1);
            break;
         case 6:
            HudPanel.drawText(g, this.text, this.posX, this.posY, 2, (byte)4);
            break;
         case 7:
            HudPanel.drawText(g, this.text, this.posX, this.posY, 2, (byte)2);
            break;
         case 9:
            HudPanel.drawText(g, this.text, this.posX, this.posY, 2, (byte)6);
            break;
         default:
            this.style.drawString(g, this.text, this.posX, this.posY, 2, false);
      }

   }

   @Override
   public void saveState() {
      // Age is counted before the move, so a lifetime of 20 gives exactly 20 moves before dead is
      // set.
      ++this.age;
      if (this.delayed) {
         ++this.velY;
      }

      super.saveState();
      if (this.age >= this.lifetime) {
         this.dead = true;
      }

   }
}
