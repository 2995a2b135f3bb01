/*
 * Runs one visual effect on an actor, chosen by type: a looping sprite overlay, a cloud of
 * short-lived puffs, or a stream of sparks. The two-argument constructor gives types 11 to 14 an
 * expiry in GameUtil.now time. The three-argument one records a start time and lifespan for the
 * lower types. update spawns and ages particles until it sets dead, and draw renders at a position
 * supplied each frame. Type 9 sparks spawn around the last position given to draw, so the two
 * methods share baseX and baseY.
 */
package effect;

import anim.SpriteData;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.Effect;
import app.geometry.MathUtil;
import app.geometry.Spark;
import app.ui.Game;

/**
 * A timed visual effect attached to an actor: animated overlays and
 * particle emitters (sparks).
 */
public class EffectGroup {
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final byte TYPE_11 = 11;
    public static final byte TYPE_12 = 12;
    public static final byte TYPE_13 = 13;
    public static final byte TYPE_14 = 14;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    int baseX;
    int baseY;
    int max;
    public short kind;
    public byte animFrame;
    boolean auto;
    boolean stop;
    public boolean dead;
    /**
     * Frame table for types 11 to 14. animFrame walks its nine entries, so each sprite frame stays
     * up for three updates in a row.
     */
    public byte[] Data = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2};
    /**
     * update moves next into current and clears next, even when stop is set, so a value stored in
     * next takes effect on the following update.
     */
    public AttrValue[] current = null;
    public AttrValue[] next = null;
    ObjectList mainBuff;
    public int type;
    long expireTime;
    AnimSprite sprite;
    public int variant;
    long startTime;
    int lifeSeconds;
    int offsetX;
    int offsetY;
    int offset;

    /**
     * Types other than 11 to 14 get no sprite here, so the sprite branches of draw skip them.
     */
    public EffectGroup(int type, int seconds) {
        this.mainBuff = new ObjectList("MainBuff VecEff");
        this.type = type;
        this.expireTime = GameUtil.now() + (long)(seconds * 1000);
        switch(this.type) {
        case 11:
            this.sprite = new AnimSprite(149);
            break;
        case 12:
            this.sprite = new AnimSprite(147);
            break;
        case 13:
            this.sprite = new AnimSprite(146);
            break;
        case 14:
            this.sprite = new AnimSprite(148);
        }

    }

    /**
     * Types with no case here, 10 and above among them, are dead at once and neither draw nor
     * update. The random offset staggers the phase of otherwise identical overlays.
     */
    public EffectGroup(int type, int lifeSeconds, int variant) {
        this.mainBuff = new ObjectList("MainBuff VecEff");
        this.type = type;
        this.variant = variant;
        this.startTime = Client.currentTime;
        this.lifeSeconds = lifeSeconds;
        this.offsetX = 0;
        this.offsetY = 0;
        this.offset = MathUtil.randomInt(9);
        switch(type) {
            case 0:
            case 2:
            case 5:
            case 7:
                this.sprite = new AnimSprite(88);
                break;
            case 1:
            case 3:
            case 6:
            case 8:
                this.sprite = new AnimSprite(89);
                break;
            case 4:
                this.auto = true;
                // Variant 3 gets its own sprite and frame block 0. Other variants each pick a
                // three-frame block of sprite 80, and variants above 3 shift down by one: variant
                // 5 gives offset 4, frames 12 onward.
                if(variant == 3) {
                    this.sprite = new AnimSprite(81);
                    this.offset = 0;
                } else {
                    this.sprite = new AnimSprite(80);
                    this.offset = variant;
                    if(variant > 3) {
                        --this.offset;
                    }
                }

                // Seeds three puffs around the anchor; only variant 3 puffs get a velocity.
                for(int i = 0; i < 3; ++i) {
                    Effect effect = new Effect();
                    effect.x = MathUtil.randomSigned(16);
                    effect.y = MathUtil.randomSigned(10);
                    if(variant == 3) {
                        effect.velX = MathUtil.randomSigned(3);
                        effect.velY = MathUtil.randomSigned(2);
                    }

                    this.mainBuff.add(effect);
                }
                break;
            case 9:
                this.auto = true;
                break;
            default:
                this.dead = true;
        }

    }

    /**
     * Only update's branch for types 11 to 14 reads expireTime.
     */
    public void setLifetime(long seconds) {
        this.expireTime = GameUtil.now() + 1000L * seconds;
    }

    public void draw(ScaledGraphics g, int drawX, int drawY) {
        if(!this.dead) {
            // Types 0, 1, 5, 6 and 10 step through frames backwards. With frameCount 3 and
            // frameCounter plus offset at 7, the index is 2 - (7 / 3 % 3) = 0. Types 2, 3, 7 and 8
            // step forwards. Each frame lasts three display frames.
            switch(this.type) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 10:
                if(this.sprite != null) {
                    this.sprite.drawClamped(2 - (Client.frameCounter + this.offset) / 3 % this.sprite.frameCount, this.offsetX + drawX, this.offsetY + drawY, 0, 3, g);
                }
                break;
            case 2:
            case 3:
            case 7:
            case 8:
                if(this.sprite != null) {
                    this.sprite.drawClamped((Client.frameCounter + this.offset) / 3 % this.sprite.frameCount, this.offsetX + drawX, this.offsetY + drawY, 0, 3, g);
                }
                break;
            case 4:
                if(this.sprite != null && this.mainBuff != null) {
                    for(int i = 0; i < this.mainBuff.size(); ++i) {
                        Effect effect = (Effect)this.mainBuff.get(i);
                        if(effect != null) {
                            // With offset 2 and a puff of age 1, the frame is 2 * 3 + 1 = 7 when
                            // frameCount exceeds 1.
                            this.sprite.drawClamped(this.offset * 3 + effect.age % this.sprite.frameCount, effect.x + drawX, effect.y + drawY, 0, 3, g);
                        }
                    }
                }
                break;
            case 9:
                // Sparks draw newest first; a mirrored spark gets a second line one pixel to the
                // right.
                for(int i = this.mainBuff.size() - 1; i >= 0; --i) {
                    Spark spark = (Spark)this.mainBuff.get(i);
                    if(spark != null) {
                        g.setColor(SpriteData.palette[0][spark.spriteIndex]);
                        g.drawLine(spark.posX, spark.posY, spark.width, spark.height, false);
                        if(spark.mirrored) {
                            g.drawLine(spark.posX + 1, spark.posY, spark.width + 1, spark.height, false);
                        }
                    }
                }

                // Anchor for spawnSparks; until draw has run once, sparks spawn around (0, 0).
                this.baseX = drawX;
                this.baseY = drawY;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
                if(this.sprite != null) {
                    this.sprite.drawClamped(this.Data[this.animFrame], drawX, drawY - 2, 0, 3, g);
                }
            }

        }
    }

    public void update() {
        if(!this.dead) {
            // stop freezes spawning, ageing and expiry.
            if(!this.stop) {
                if(this.type == 4) {
                    // A puff is added on each update where randomInt(2) returns 0.
                    if(MathUtil.randomInt(2) == 0) {
                        Effect effect = new Effect();
                        effect.x = MathUtil.randomSigned(16);
                        effect.y = MathUtil.randomSigned(10);
                        if(this.variant == 3) {
                            effect.velX = MathUtil.randomSigned(3);
                            effect.velY = MathUtil.randomSigned(2);
                        }

                        this.mainBuff.add(effect);
                    }

                    for(int i = 0; i < this.mainBuff.size(); ++i) {
                        Effect effect = (Effect)this.mainBuff.get(i);
                        effect.advance();
                        // Puffs go once age reaches 3. The --i keeps the element that slides into
                        // slot i from being skipped.
                        if(effect.age >= 3) {
                            this.mainBuff.remove(effect);
                            --i;
                        }
                    }
                } else if(this.type == 9) {
                    // Sparks spawn on even frame counts only. Each is dropped once its age reaches
                    // the lifeTicks that spawnSparks gave it.
                    if(Client.frameCounter % 2 == 0) {
                        this.spawnSparks();
                    }

                    for(int i = 0; i < this.mainBuff.size(); ++i) {
                        Spark spark = (Spark)this.mainBuff.get(i);
                        spark.step();
                        if(spark.age >= spark.lifeTicks) {
                            this.mainBuff.remove(spark);
                            --i;
                        }
                    }
                } else if(this.type > 10 && this.type < 15) {
                    // animFrame cycles 0 to 8 until the expiry from construction or setLifetime
                    // passes.
                    ++this.animFrame;
                    if(this.animFrame > this.Data.length - 1) {
                        this.animFrame = 0;
                    }

                    if(this.expireTime - GameUtil.now() < 0L) {
                        this.dead = true;
                    }
                }

                // Checked every tenth frame. lifeSeconds is compared with elapsed
                // Client.currentTime, and renewEffect stores seconds * 1000 there, so 5 seconds
                // becomes 5000.
                if(Client.frameCounter % 10 == 0 && this.type < 11 && Client.currentTime - this.startTime > (long)this.lifeSeconds) {
                    this.dead = true;
                }
            }

            if(this.next != null) {
                this.current = this.next;
                this.next = null;
            }

        }
    }

    /**
     * Restarts the clock of the first type 4 group with this variant, so repeated calls do not
     * stack clouds. A new group is spawned only when none exists.
     */
    public static void renewEffect(int variant, int seconds, Actor actor) {
        for(int i = 0; i < actor.effects.size(); ++i) {
            EffectGroup group = (EffectGroup)actor.effects.get(i);
            if(group.type == 4 && group.variant == variant) {
                group.startTime = Client.currentTime;
                group.lifeSeconds = seconds * 1000;
                return;
            }
        }

        actor.spawnEffect(4, seconds * 1000, variant);
    }

    /**
     * Searches Game.player only; returns the first group matching both type and variant, else
     * null.
     */
    public static EffectGroup findEffect(int type, int variant) {
        EffectGroup eff;
        for(int i = 0; i < Game.player.effects.size(); ++i) {
            eff = (EffectGroup)Game.player.effects.get(i);
            if(eff.type == type && eff.variant == variant) {
                return eff;
            }
        }

        eff = null;
        return eff;
    }

    /**
     * Length buckets trade reach for life. Up to 5 lives 16 ticks rising 2, 6 to 8 lives 12 rising
     * 4, and longer lives 9 rising 5. For example, length 7 gives a 12-tick spark with vertical
     * speed -4.
     */
    public void spawnSparks() {
        int sparkCount = MathUtil.randomRange(1, 4);

        for(int i = 0; i < sparkCount; ++i) {
            Spark spark = new Spark();
            int length = MathUtil.randomRange(3, 12);
            int rise;
            if(length <= 5) {
                spark.lifeTicks = 16;
                rise = 2;
            } else if(length <= 8) {
                spark.lifeTicks = 12;
                rise = 4;
            } else {
                spark.lifeTicks = 9;
                rise = 5;
            }

            // Mirrored when randomInt(5) returns 0; draw then doubles the line.
            spark.mirrored = MathUtil.randomInt(5) == 0;
            int startX = this.baseX + MathUtil.randomSigned(15);
            int startY = this.baseY - MathUtil.randomSigned(10);
            // Launches from the start point toward a point length pixels straight above it.
            spark.launch(startX, startY, startX, startY - length, 0, -rise, spark.mirrored);
            spark.spriteIndex = MathUtil.randomInt(3);
            this.mainBuff.add(spark);
        }

    }

    /**
     * Ticks the sprite's own animation; update never calls this.
     */
    public void advance() {
        if(this.sprite != null) {
            this.sprite.tick();
        }

    }
}
