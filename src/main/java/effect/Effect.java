/*
 * A stationary Monster whose movement and combat hooks are empty, so it only animates, resyncs and
 * draws. Unless localOnly is set, update asks EffectLoader for a fresh copy of this id every 5
 * seconds. It also steps animTick and the optional Animator. When the effect belongs to the
 * player's clan, or to the player by owner name when it has no clan, update turns the twelve ring
 * angles by one degree. In that case render also draws a name tag, the remaining time, a level
 * label and a ring of twelve sprites at radius scale. setState and setLevel rebuild the Animator
 * whenever spriteId changes.
 */
package effect;

import anim.Animator;
import app.batch.Config;
import app.core.Fonts;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.geometry.AnimSprite;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui.Game;

public class Effect extends Monster
{
  /**
   * -1 means no sprite is chosen. Only typeId 110 gets one in the constructor; otherwise it comes
   * from setState, setSpriteId or setLevel.
   */
  public byte spriteId = -1;
  public AnimSprite effectSprite;
  public byte animTick = 0;
  /**
   * Ring radius in pixels. Render multiplies it by fixed-point cos/sin and divides by 1024. With
   * cos 1024 and scale 120, the x offset is 120 + 2.
   */
  public int scale = 0;
  /**
   * Twelve ring angles in degrees, 30 apart. Each own-group update adds 1 to each, and 359 wraps
   * to 0.
   */
  public int[] angles = new int[] {
          0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330
      };
  /**
   * Absolute end time set through setLastSeen. Render shows expireTime minus now.
   */
  public long expireTime = 0L;
  public Animator animator;

  public Effect(int entityId, int typeId, int behaviorType, String name, int x, int y, int maxHp, int level)
  {
    entityKind = 1;
    this.behaviorType = behaviorType;
    this.id = (short) entityId;
    this.typeId = typeId;
    spawnX = x;
    spawnY = y;
    posX = x;
    posY = y;
    this.name = name;
    this.maxHp = maxHp;
    hp = maxHp;
    this.level = (short)level;
    walkMode = 1;
    direction = 0;
    sizeDivisor = 5;
    frameHeight = -1;
    frameWidth = -1;
    speed = 3;
    effectSprite = new AnimSprite(1);
    scale = 120;
    attackRange = 60;
    randomDelay = MathUtil.randomRange(50, 70);
    chaseRange = 50;
    drawOffsetX = 0;
    drawOffsetY = -2;
    lastSyncTime = GameUtil.now();
    // Type 110 starts with the same sprite 52 and radius 120 that setLevel(1) gives it.
    if(this.typeId == 110)
    {
      spriteId = 52;
      scale = 120;
      animator = new Animator(spriteId, x, y, 0, 0, 1, 0);
    }
  }

  @Override
  public void setState(int id, int radius, short newLevel)
  {
    spriteId = (byte)id;
    // The Animator is built at the position held at call time, so a later position change doesn't
    // move it.
    animator = new Animator(spriteId, posX, posY, 0, 0, 1, 0);
    scale = radius;
    level = newLevel;
  }

  @Override
  public void setLastSeen(long time)
  {
    expireTime = time;
  }

  @Override
  public boolean isImmobile()
  {
    return true;
  }

  @Override
  public void setLevel(int newLevel)
  {
    // The cast to byte wraps any level above 127. For type 110, levels 1 to 4 map to sprites 52 to
    // 55 and radii 120 to 150, in steps of 10.
    level = (byte)newLevel;
    if(typeId == 110)
    {
      if(level == 1)
      {
        spriteId = 52;
        scale = 120;
      }
      if(level == 2)
      {
        spriteId = 53;
        scale = 130;
      } else if(level == 3)
      {
        spriteId = 54;
        scale = 140;
      } else if(level == 4)
      {
        spriteId = 55;
        scale = 150;
      }
      // The Animator is rebuilt even for a level outside 1 to 4; it then reuses whatever spriteId
      // was already set.
      animator = new Animator(spriteId, posX, posY, 0, 0, 1, 0);
    }
  }

  public void setSpriteId(byte id)
  {
    spriteId = id;
  }

  /**
   * These empty overrides keep the effect from attacking, casting, changing state or moving.
   */
  @Override
  public void attack()
  {
  }

  @Override
  public void castSkill()
  {
  }

  @Override
  public void updateState()
  {
  }

  @Override
  public void updateMovement()
  {
  }

  @Override
  public void attackEnd()
  {
  }

  @Override
  public void update()
  {
    super.update();
    if(!localOnly)
    {
      long now = GameUtil.now();
      // Resync with the server every 5 seconds
      if(now - lastSyncTime >= 5000L)
      {
        lastSyncTime = now;
        app.handler.EffectLoader.getInstance().requestMonster(this.id);
      }
    }
    updateEffects();
    updateState();
    // animTick runs through 11 values, 0 to 10. Render divides it by 2 and takes it modulo the
    // sprite's frame count.
    animTick++;
    if(animTick > 10)
      animTick = 0;
    if(animator != null)
      animator.update();
    // Same clan as the player, or owned by the player when there is no clan
    boolean sameGroup = clan != null ? Game.player.clan != null && clan.id == Game.player.clan.id : ownerName.equals(Game.player.name);
    if(sameGroup)
    {
      // The tag lines in render are placed at posY minus drawOffsetY, so 10 lifts them 12 px above
      // the default of -2.
      drawOffsetY = 10;
      for(int i = 0; i < angles.length; i++)
      {
        int k = angles[i];
        k++;
        if(k >= 360)
          k = 0;
        angles[i] = k;
      }
    }
  }

  @Override
  public void render(ScaledGraphics g)
  {
    if(animator != null)
      animator.paint(g);
    // The same group test as in update. Other viewers see only the Animator, with no tags or ring.
    boolean sameGroup = clan != null ? Game.player.clan != null && clan.id == Game.player.clan.id : ownerName.equals(Game.player.name);
    if(sameGroup)
    {
      drawNameTag(g, posX - 1, ((posY - drawOffsetY) - jumpHeight + bounceOffset) - frameHeight - 20, 2);
      String s = Config.formatRemaining(expireTime - GameUtil.now());
      // An empty formatted string skips the timer line. The name, timer and level sit at -20, -40
      // and -55.
      if(!s.equals(""))
        Fonts.mainFont.drawString(g, s, posX, ((posY - drawOffsetY) - jumpHeight + bounceOffset) - frameHeight - 40, 3, false);
      Fonts.mainFont.drawString(g, (new StringBuilder(String.valueOf(Strings.levelLabel))).append(level).toString(), posX, ((posY - drawOffsetY) - jumpHeight + bounceOffset) - frameHeight - 55, 3, false);
      // Sprites placed on a circle; sin/cos are fixed point scaled by 1024
      int cosAngle = 0;
      for(int k = 0; k < angles.length; k++)
      {
        cosAngle = MathUtil.cos(angles[k]);
        if(effectSprite != null)
          effectSprite.drawClamped(animTick / 2 % effectSprite.frameCount, posX + ((cosAngle * scale / 1024) + 2), ((posY + MathUtil.sin(angles[k]) * scale / 1024) ), 0, 3, g);
      }
    }
  }
}
