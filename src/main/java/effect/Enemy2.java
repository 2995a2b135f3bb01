/*
 * A ground monster driven by a behavior type. The constructor picks a frame table from
 * behaviorType, and sometimes typeId, that render uses to map action, direction and frameIndex to
 * a cell on the type's sprite sheet. update runs the base update and the 5-second server resync.
 * While the monster is alive, update then ticks the cooldown, chases a target through
 * updateTarget, or wanders, and applies the terrain of the tile at the next step. updateTarget
 * only moves destX/destY. updateMovement turns that destination into axis-aligned velocity,
 * closing the x gap before the y gap. checkCollision sets or clears Game.player.blocked from the
 * overlap of the two bodies.
 */
package effect;

import app.batch.Config;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.ui.Game;

public class Enemy2 extends Monster
{
  /**
   * Each table holds sheet frame numbers. Render caps direction at 2, so direction 3 reuses row 2
   * drawn mirrored.
   */
  static byte[][][] stepPatternSmall;
  static byte[][][] stepPatternMedium;
  static byte[][][] stepPatternFlat;
  static byte[][][] stepPatternWide;
  static byte[][][] stepPatternGrid;

  // Frame tables indexed by [action][direction][frame]
  static
  {
    // Eight frames per row. Action 0 shows frame 0 and action 1 cycles 0, 1 and 2 in a
    // per-direction order. Action 2 holds 2 and then 3, and actions 3 and 4 hold frame 4.
    stepPatternSmall = (new byte[][][] {
        new byte[][] {new byte[8],
        new byte[8],new byte[8]},
            new byte[][] {new byte[] {0, 0, 1, 1, 0, 0, 2, 2}
            , new byte[] {1, 1, 0, 0, 2, 2, 0, 0},
            new byte[] {2, 2, 0, 0, 1, 1, 0, 0}},
            new byte[][] {new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3}},
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4},
            new byte[]{4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4} },
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4} }});
    // The six-frame counterpart of the small table, with each walk frame shown for two ticks.
    stepPatternMedium = (new byte[][][] {
        new byte[][] {new byte[6],
        new byte[6],new byte[6]},
            new byte[][] {new byte[] {0, 0, 1, 1, 2, 2}
            , new byte[] {1, 1, 0, 0, 2, 2},
            new byte[] {2, 2, 0, 0, 1, 1}
            }, new byte[][] {new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3}},
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4},
            new byte[]{4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4} },
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4} }});
    // Walking alternates only frames 1 and 0, the same way in all three directions.
    stepPatternFlat = (new byte[][][] {
        new byte[][] {new byte[6],
        new byte[6],new byte[6]},
            new byte[][] {new byte[] {1, 1, 1, 0, 0, 0}
            , new byte[] {1, 1, 1, 0, 0, 0},
            new byte[] {1, 1, 1, 0, 0, 0}
            }, new byte[][] {new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3},
            new byte[] {2, 2, 2, 3, 3, 3}},
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4},
            new byte[]{4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4} },
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4} }});
    // Twelve frames per row, so each walk frame lasts four ticks and each action-2 frame lasts
    // six.
    stepPatternWide = (new byte[][][] {
        new byte[][] {new byte[12],
        new byte[12],new byte[12]},
            new byte[][] {new byte[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2}
            , new byte[] {1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2},
            new byte[] {2, 2, 2, 2, 0, 0, 0, 0, 1, 1, 1, 1}
            }, new byte[][] {new byte[] {2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3},
            new byte[] {2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3},
            new byte[] {2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3}},
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4} },
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4} }});
    // Frames reach 5 here. On the grid path in render, 5 becomes column 1 (5 / 3) and row 2 (5 %
    // 3).
    stepPatternGrid = (new byte[][][] {
        new byte[][] {new byte[] {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4},
        new byte[] {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4},
        new byte[] {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4}},
            new byte[][] {new byte[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3}
            , new byte[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3},
            new byte[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3}
            }, new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}},
            new byte[][] {new byte[] {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4},
            new byte[]{4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4} },
            new byte[][] {new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4} }});
  }

  public Enemy2(int entityId, int typeId, int behaviorType, String name, int x, int y, int maxHp, int level)
  {
    entityKind = 1;
    this.behaviorType = behaviorType;
    this.id = (short) entityId;
    this.typeId = typeId;
    spawnX = x;
    spawnY = y;
    posX = x;
    posY = y;
    // It stays where it spawned until a position record gives it somewhere to walk.
    destX = x;
    destY = y;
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
    attackRange = 60;
    randomDelay = MathUtil.randomRange(50, 70);
    chaseRange = 50;
    drawOffsetX = 0;
    drawOffsetY = -2;
    // Behavior types not listed here don't assign attackPatterns in this constructor.
    switch(behaviorType)
    {
    default:
      break;

    case 0:
      // Under behavior 0, types 101, 83 and 84 get the 12-frame wide table instead of the 6-frame
      // one.
      if(!isSpecialId(this.typeId))
      {
        attackPatterns = stepPatternMedium;
        break;
      }
      attackPatterns = stepPatternWide;
      break;
    case 4:
      // walkMode is later passed to applyTerrain.
      walkMode = 0;
      attackPatterns = stepPatternMedium;
      break;
    case 2:
      attackPatterns = stepPatternSmall;
      break;
    case 1:
      attackPatterns = stepPatternFlat;
      break;

    case 12:
    case 16:
    case 18:
      // An all-zero table, so every action draws frame 0. With sizeDivisor 1, the non-grid path
      // takes the whole sheet height as one frame.
      attackPatterns = (new byte[][][] {
          new byte[][] {new byte[6],
          new byte[6],new byte[6]},
              new byte[][] {new byte[6],
              new byte[6],
              new byte[6]
              }, new byte[][] {new byte[6],
              new byte[6],
              new byte[6]},
              new byte[][] {new byte[6],
              new byte[6],
              new byte[6] },
              new byte[][] {new byte[6],
              new byte[6],
              new byte[6] }});
      sizeDivisor = 1;
      break;
    case 6:
      // Raises the distance at which updateTarget stops chasing, from 50 to 80.
      chaseRange = 80;
      attackPatterns = stepPatternMedium;
      break;
    case 9:
      chaseRange = 80;
      walkMode = 0;
      attackPatterns = stepPatternMedium;
      break;
    case 17:
      attackPatterns = stepPatternGrid;
      break;
    }
    lastSyncTime = GameUtil.now();
  }

  public boolean isSpecialId(int id)
  {
    return id == 101 || id == 83 || id == 84;
  }

  @Override
  public void render(ScaledGraphics g)
  {
    // Nothing is drawn for behavior 18, for hidden monsters, or for types 103 and 149 once
    // vanishState is 1.
    if(vanishState == 1 && (typeId == 103 || typeId == 149) || behaviorType == 18 || hidden)
      return;
    drawShadow(g, posX, posY);
    drawBackEffects(g);
    Animation animation = Assets.getAnimation((short)typeId);
    int state = action;
    // An action with no table row falls back to 0, and a frameIndex past its row's end restarts at
    // 0.
    if(state > attackPatterns.length - 1)
      state = 0;
    if(frameIndex > attackPatterns[state][direction <= 2 ? direction : 2].length - 1)
      frameIndex = 0;
    if(animation.image != null)
    {
      // Frame size is measured once, while frameWidth still holds the constructor's -1. On the
      // grid path, a 180×100 sheet gives 60×50 frames. Otherwise the sheet is one column of
      // sizeDivisor rows.
      if(frameWidth < 0)
        if(typeId > 92 && behaviorType != 16)
        {
          frameHeight = GameImage.getTileHeight(animation.image.bitmap) / 3;
          frameWidth = GameImage.getTileWidth(animation.image.bitmap) / 2;
        } else
        {
          frameHeight = GameImage.getTileHeight(animation.image.bitmap) / sizeDivisor;
          frameWidth = GameImage.getTileWidth(animation.image.bitmap);
        }
      int srcX = 0;
      byte frame = attackPatterns[state][direction <= 2 ? direction : 2][frameIndex];
      int srcY = frameHeight * frame;
      if(typeId > 92)
      {
        // Sheet laid out as a grid of 3 rows
        int column = attackPatterns[state][direction <= 2 ? direction : 2][frameIndex] / 3;
        // Frame 4, for example, gives column 1 and row 1, which is one frame right and one frame
        // down.
        srcX = frameWidth * column;
        int row = attackPatterns[state][direction <= 2 ? direction : 2][frameIndex] % 3;
        srcY = frameHeight * row;
      }
      drawAura(g, posX, posY);
      if(isSleeping())
      {
        // Sleeping forces direction 0 so the sprite is never mirrored. Direction 3 otherwise uses
        // transform 2.
        direction = 0;
        g.drawRegion(animation.image, srcX, srcY, frameWidth, frameHeight, direction > 2 ? 2 : 0, posX, (posY - jumpHeight) + bounceOffset - liftOffset, 33, false);
      } else
      {
        g.drawRegion(animation.image, srcX, srcY, frameWidth, frameHeight, direction > 2 ? 2 : 0, posX, (posY - jumpHeight) + bounceOffset - liftOffset, 33, false);
      }
      if(showMarker && jumpHeight == 0)
      {
        GameImage marker = markerImage;
        // Marker rows are 17 px high: row 0 when idle, row 2 otherwise. frameCounter/2 % 2 flips
        // between a row and the next one. For state 1 at frameCounter 6, the y offset is 34 + 17 =
        // 51.
        int markerRow = state != 0 ? 2 : 0;
        int markerOffset = markerRow * 17;
        g.drawRegion(marker, 0, markerOffset + (Client.frameCounter / 2) % 2 * 17, 28, 17, 0, posX + 1, posY + bounceOffset - 4, 3, false);
      }
      // visible reflects only whether the type's image is loaded.
      visible = true;
    } else
    {
      visible = false;
    }
    // Tags are drawn even with no image, and frameHeight may then still be -1.
    drawNameTag(g, posX - 1, ((posY - drawOffsetY) - jumpHeight + bounceOffset) - frameHeight - 20, 2);
    drawStatusIcons(g, posX, posY);
    drawFrontEffects(g);
    super.render(g);
  }

  public void checkCollision()
  {
    // The flag is only set when the monster is in its special state, the player is moving, the
    // player is unblocked, the boxes overlap and the player's action is 1. Any path that falls
    // short of the overlap test clears it.
    if(isSpecialState() && (Game.player.velX != 0 || Game.player.velY != 0) && !Game.player.blocked)
    {
      // Each box spans a third of its width on either side of x, and runs vertically from the
      // frame top to two-thirds of the way down.
      if(MathUtil.rectsOverlap(posX - frameWidth / 3, posX + frameWidth / 3, Game.player.posX - Game.player.frameWidth / 3, Game.player.posX + Game.player.frameWidth / 3, posY - frameHeight, (posY - frameHeight / 3), Game.player.posY - Game.player.frameHeight, (Game.player.posY - Game.player.frameHeight / 3)))
      {
        if(Game.player.action == 1 && !Game.player.blocked)
          Game.player.blocked = true;
      } else
      {
        Game.player.blocked = false;
      }
    } else
    {
      Game.player.blocked = false;
    }
  }

  @Override
  public boolean isSleeping()
  {
    // behaviorType 12 means sleeping, 16 means frozen and 13 means attacking. These flags gate
    // updates in update.
    return behaviorType == 12;
  }

  public boolean isFrozen()
  {
    return behaviorType == 16;
  }

  @Override
  public boolean isAttacking()
  {
    return behaviorType == 13;
  }

  @Override
  public void updateTarget()
  {
    // Typed 103 while disabled, status 5, rooted or stunned: the target isn't touched this tick.
    if(disabled && typeId == 103 || status == 5 || rooted || stunned)
      return;
    // Holding position: the monster stops on its own spot and only turns to face the target, to
    // direction 2 when the target is to its left and 3 otherwise. Each call has a 1-in-30 chance
    // to set cooldown to 20.
    if(holdPosition)
    {
      Actor creature = findActor(targetId, (byte)0);
      if(creature == null)
      {
        hasTarget = false;
      } else
      {
        if(creature.action == 4)
          return;
        destX = creature.posX;
        destY = creature.posY;
        velX = 0;
        velY = 0;
        action = 0;
        destX = posX;
        destY = posY;
        if(MathUtil.randomInt(30) == 0)
          cooldown = 20;
        if(posX > creature.posX)
          direction = 2;
        else
          direction = 3;
      }
    } else
    if(pathQueue != null && pathQueue.size() > 0 && !holdPosition)
    {
      // The head of the pending attack queue is handled first. Once more than hitTimeout has
      // passed since lastHitTime, the monster engages at once with defaultSkill and clears the
      // path.
      AttackEntry entry = (AttackEntry)pathQueue.get(0);
      if(Client.currentTime - lastHitTime > hitTimeout)
      {
        targetId = entry.targetId;
        entry.skill = defaultSkill;
        engageTarget();
        resetPath();
      } else
      {
        Actor creature1 = findActor(entry.targetId, entry.targetType);
        if(creature1 == null)
        {
          hasTarget = false;
        } else
        if(creature1.action != 4)
        {
          destX = creature1.posX;
          destY = creature1.posY;
          int range = entry.skill.range;
          // Range is checked from the next-step position, posX + velX.
          if(distance(posX + velX, posY + velY, creature1.posX, creature1.posY) <= range)
          {
            targetId = entry.targetId;
            engageTarget();
            resetPath();
          } else
          if(MathUtil.abs(posX - destX) >= 4 || MathUtil.abs(posY - destY) >= 4)
            attackEnd();
        } else
        {
          // A target whose action is 4 ends the attack.
          attackEnd();
        }
      }
    } else
    {
      // With no queue, the monster chases targetId until within chaseRange, for example 50 px for
      // most behaviors or 80 for behaviors 6 and 9, then stops and faces it.
      Actor creature2 = findActor(targetId, (byte)0);
      if(creature2 == null)
      {
        hasTarget = false;
      } else
      {
        if(creature2.action == 4)
          return;
        destX = creature2.posX;
        destY = creature2.posY;
        if(distance(posX + velX, posY + velY, creature2.posX, creature2.posY) <= chaseRange)
        {
          velX = 0;
          velY = 0;
          action = 0;
          destX = posX;
          destY = posY;
          if(MathUtil.randomInt(30) == 0)
            cooldown = 20;
          if(posX > creature2.posX)
            direction = 2;
          else
            direction = 3;
        } else
        if(MathUtil.abs(posX - destX) >= 4 || MathUtil.abs(posY - destY) >= 4)
          attackEnd();
      }
    }
  }

  @Override
  public void updateMovement()
  {
    // Dead or rooted monsters snap their destination to their position, so no motion is planned.
    if(!isAlive() || rooted)
    {
      destX = posX;
      destY = posY;
    } else
    if(!moveLocked)
    {
      // The step is speed plus speedBonus. The x axis is closed first, and y starts only once the
      // x gap is at most one step. For example, speed 3 with posX 100 and destX 90 gives velX -3
      // and direction 2.
      if(MathUtil.abs(posX - destX) > speed + speedBonus())
      {
        velY = 0;
        action = 1;
        if(MathUtil.abs(posX - destX) > speed + speedBonus())
          if(posX > destX)
          {
            velX = -(speed + speedBonus());
            previousDirection = direction;
            direction = 2;
          } else
          {
            velX = speed + speedBonus();
            previousDirection = direction;
            direction = 3;
          }
        else
          velX = destX - posX;
      } else
      if(MathUtil.abs(posY - destY) > speed + speedBonus())
      {
        velX = 0;
        action = 1;
        if(MathUtil.abs(posY - destY) > speed + speedBonus())
          if(posY > destY)
          {
            velY = -(speed + speedBonus());
            previousDirection = direction;
            direction = 1;
          } else
          {
            velY = speed + speedBonus();
            previousDirection = direction;
            direction = 0;
          }
        else
          velY = destY - posY;
      } else
      {
        // Arrival means both gaps are within one step, so the monster may stop up to a step short
        // of its destination.
        if(explodeOnArrival)
        {
          Game.spawnEffect(43, posX, posY);
          Config.shakeFrames = 10;
          exploded = true;
        }
        velX = 0;
        velY = 0;
        // Types 103 and 149 spawn effect 54 20 px above themselves and set vanishState 1, after
        // which render skips them.
        if((typeId == 103 || typeId == 149) && vanishState == 0)
        {
          Game.spawnEffect(54, posX, posY - 20);
          vanishState = 1;
        }
      }
    }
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
    if(isAlive())
    {
      updateState();
      // While action is 2, 3 or 4, no AI decision is made, but terrain still applies below.
      if(action != 4 && action != 3 && action != 2)
      {
        if(hasTarget && !paralyzed)
        {
          // A positive cooldown is only ticked down. updateTarget runs only once the cooldown
          // reaches 0, and a monster with no target wanders instead.
          if(cooldown > 0)
          {
            if(!holdPosition && (!isSleeping() || !isAttacking() || !isFrozen()))
              tickCooldown();
          } else
          if(!isSleeping() && !isAttacking() && !isBusy() && !isFrozen())
            updateTarget();
        } else
        if(!holdPosition && !isSleeping() && !isAttacking() && !isBusy() && !isFrozen())
          wander();
      }
      // The tile is read at the next step. Frozen monsters still get terrain effects, while
      // sleeping, attacking, busy or holding ones don't.
      int tile = Client.world.tileAt(posX + velX, posY + velY);
      if(!holdPosition && !isSleeping() && !isAttacking() && !isBusy())
        applyTerrain(walkMode, tile);
    }
  }
}
