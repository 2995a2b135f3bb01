/*
 * Base sprite holding position, velocity, size, animation and lifecycle fields that subclasses
 * drive. saveState advances position by velocity once per tick, and restoreTranslation, onSignal
 * and onTimer are empty hooks for subclasses to override.
 */
package anim;

import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.ui.Game;
import effect.Actor;

public class Sprite2 {
   public byte[] spriteData;
   public byte[] maskData;
   public AnimSprite imageA;
   public AnimSprite imageB;
   public AnimSprite imageC;
   public AnimSprite imageD;
   public int posX;
   public int posY;
   public int width;
   public int height;
   public int age;
   public int velX;
   public int velY;
   public int accX;
   public int accY;
   public int animFrame;
   int frameIndex;
   public int maxFrames;
   public int animSpeed;
   public int frameWidth;
   public int frameHeight;
   public boolean flipped;
   boolean active = true;
   /**
    * Set by a subclass once the sprite should be removed, as ProjectileSprite does when its
    * lifetime runs out.
    */
   public boolean dead;
   public int hitPoints = 0;
   public int spawnDelay;
   public int score = 0;
   long timestamp;
   public Actor soundEffect;
   // Kind of effect a sprite shows, the actor it follows, and a request to end it.
   public int type;
   public Actor target;
   public boolean finished;

   public void restoreTranslation(ScaledGraphics g) {
   }

   public void saveState() {
      this.posX += this.velX;
      this.posY += this.velY;
   }

   /**
    * Only records position and size; nothing is drawn.
    */
   public void fillRect(int x, int y, int width, int height) {
      this.posX = x;
      this.posY = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Inclusive test of whether a world point lies in the camera's view, widened by marginX and
    * marginY on each side.
    */
   public static boolean isOnScreen(int x, int y, int marginX, int marginY) {
      return x >= Game.camera.currentX - marginX && x <= Game.camera.currentX + Client.screenWidth + marginX && y >= Game.camera.currentY - marginY && y <= Game.camera.currentY + Client.screenHeight + marginY;
   }

   public void onSignal(short id, byte value) {
   }

   public void onTimer(short id) {
   }
}
