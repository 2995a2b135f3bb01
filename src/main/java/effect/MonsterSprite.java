/*
 * Draws and drives a walking monster whose sheet frame comes from a per-type pattern table indexed
 * by animation state, tier and frame. The constructor picks one of three static tables for
 * attackPatterns by typeId. render() clamps the state, tier and frame into that table and turns
 * the chosen value into a cell of a one-column or 2x3 sheet. update() runs the shared Monster
 * update and status and dying steps before the AI. It also asks EffectLoader for fresh monster
 * data every five seconds. It counts down a captcha retry when a captcha is requested but no image
 * has arrived.
 */
package effect;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.handler.EffectLoader;

public class MonsterSprite extends Monster {
    /**
     * Shared by all instances through attackPatterns and filled once by the static block below;
     * values 0..4 fit the five rows that sizeDivisor 5 gives a one-column sheet.
     */
    static byte[][][] frames;
    static byte[][][] framesWide;
    static byte[][][] framesAlt;
    GameImage image;
    /**
     * Lift applied to the icon and captcha badge while dying; update raises it by 3 per tick up to
     * 11 (3, 6, 9, 11) and zeroes it otherwise.
     */
    int bounceOffset = 0;

    public MonsterSprite(int uid, int stateId, int typeId, String tag, int startX, int startY, int maxHp, int frameSize) {
        this.lifeTicks = 0;
        this.typeId = typeId;
        this.spriteMode = 1;
        this.id = (short) uid;
        this.stateId = stateId;
        this.spawnX = startX;
        this.spawnY = startY;
        this.posX = startX;
        this.posY = startY;
        this.name = tag;
        this.maxHp = maxHp;
        this.hp = maxHp;
        this.frameSize = (short)frameSize;
        this.tier = 0;
        this.ownerX = 0;
        this.cellH = -1;
        this.cellW = -1;
        this.sizeDivisor = 5;
        this.frameDivisor = 3;
        this.attackRange = 70;
        this.pathIndex = 0;
        this.shadowOffset = -2;
        // Each instance gets its own sight radius between 60 and 85.
        this.sightRange = MathUtil.randomRange(60, 85);
        this.chaseRange = 50;
        // Types 3 and 8 use frames, 5 and 19 use framesWide, 10 uses framesAlt; other types don't
        // assign attackPatterns here, yet render indexes it, so it must be set before the first
        // draw.
        switch (this.typeId) {
            case 3:
                this.attackPatterns = frames;
                break;
            case 5:
            case 19:
                this.attackPatterns = framesWide;
                break;
            case 8:
                this.attackPatterns = frames;
                this.chaseRange = 80;
                break;
            case 10:
                this.attackPatterns = framesAlt;
                break;
            default:
                break;
        }
        // Starts the five-second request clock, so the first EffectLoader request comes five
        // seconds after construction.
        this.lastEventMs = GameUtil.now();
    }

    // Frame index tables, indexed by animation state, then tier (0..2), then frame
    static {
        // Within each tier, states 0 and 1 step through sheet rows 0..2 two frames apiece, each
        // tier starting at a different row. State 2 shows row 2 then row 3, and states 3 and 4
        // hold row 4.
        byte[][][] table = new byte[5][][];
        byte[][] state0 = new byte[3][];
        byte[] state0Tier0 = new byte[6];
        state0Tier0[2] = 1;
        state0Tier0[3] = 1;
        state0Tier0[4] = 2;
        state0Tier0[5] = 2;
        state0[0] = state0Tier0;
        byte[] state0Tier1 = new byte[6];
        state0Tier1[0] = 1;
        state0Tier1[1] = 1;
        state0Tier1[4] = 2;
        state0Tier1[5] = 2;
        state0[1] = state0Tier1;
        byte[] state0Tier2 = new byte[6];
        state0Tier2[0] = 2;
        state0Tier2[1] = 2;
        state0Tier2[4] = 1;
        state0Tier2[5] = 1;
        state0[2] = state0Tier2;
        table[0] = state0;
        byte[][] state1 = new byte[3][];
        byte[] state1Tier0 = new byte[6];
        state1Tier0[2] = 1;
        state1Tier0[3] = 1;
        state1Tier0[4] = 2;
        state1Tier0[5] = 2;
        state1[0] = state1Tier0;
        byte[] state1Tier1 = new byte[6];
        state1Tier1[0] = 1;
        state1Tier1[1] = 1;
        state1Tier1[4] = 2;
        state1Tier1[5] = 2;
        state1[1] = state1Tier1;
        byte[] state1Tier2 = new byte[6];
        state1Tier2[0] = 2;
        state1Tier2[1] = 2;
        state1Tier2[4] = 1;
        state1Tier2[5] = 1;
        state1[2] = state1Tier2;
        table[1] = state1;
        table[2] = new byte[][]{new byte[]{2, 2, 2, 3, 3, 3}, new byte[]{2, 2, 2, 3, 3, 3}, new byte[]{2, 2, 2, 3, 3, 3}};
        table[3] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}};
        table[4] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}};
        frames = table;
        // Same layout stretched to eight frames; tier 0 of states 0 and 1 shows row 0 for frames
        // 0, 1, 4 and 5.
        byte[][][] wideTable = new byte[5][][];
        byte[][] wideState0 = new byte[3][];
        byte[] wideState0Tier0 = new byte[8];
        wideState0Tier0[2] = 1;
        wideState0Tier0[3] = 1;
        wideState0Tier0[6] = 2;
        wideState0Tier0[7] = 2;
        wideState0[0] = wideState0Tier0;
        byte[] wideState0Tier1 = new byte[8];
        wideState0Tier1[0] = 1;
        wideState0Tier1[1] = 1;
        wideState0Tier1[4] = 2;
        wideState0Tier1[5] = 2;
        wideState0[1] = wideState0Tier1;
        byte[] wideState0Tier2 = new byte[8];
        wideState0Tier2[0] = 2;
        wideState0Tier2[1] = 2;
        wideState0Tier2[4] = 1;
        wideState0Tier2[5] = 1;
        wideState0[2] = wideState0Tier2;
        wideTable[0] = wideState0;
        byte[][] wideState1 = new byte[3][];
        byte[] wideState1Tier0 = new byte[8];
        wideState1Tier0[2] = 1;
        wideState1Tier0[3] = 1;
        wideState1Tier0[6] = 2;
        wideState1Tier0[7] = 2;
        wideState1[0] = wideState1Tier0;
        byte[] wideState1Tier1 = new byte[8];
        wideState1Tier1[0] = 1;
        wideState1Tier1[1] = 1;
        wideState1Tier1[4] = 2;
        wideState1Tier1[5] = 2;
        wideState1[1] = wideState1Tier1;
        byte[] wideState1Tier2 = new byte[8];
        wideState1Tier2[0] = 2;
        wideState1Tier2[1] = 2;
        wideState1Tier2[4] = 1;
        wideState1Tier2[5] = 1;
        wideState1[2] = wideState1Tier2;
        wideTable[1] = wideState1;
        wideTable[2] = new byte[][]{new byte[]{2, 2, 2, 2, 3, 3, 3, 3}, new byte[]{2, 2, 2, 2, 3, 3, 3, 3}, new byte[]{2, 2, 2, 2, 3, 3, 3, 3}};
        wideTable[3] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4, 4, 4}};
        wideTable[4] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4, 4, 4}};
        framesWide = wideTable;
        // Holds the same values as frames, built as separate arrays.
        byte[][][] altTable = new byte[5][][];
        byte[][] altState0 = new byte[3][];
        byte[] altState0Tier0 = new byte[6];
        altState0Tier0[2] = 1;
        altState0Tier0[3] = 1;
        altState0Tier0[4] = 2;
        altState0Tier0[5] = 2;
        altState0[0] = altState0Tier0;
        byte[] altState0Tier1 = new byte[6];
        altState0Tier1[0] = 1;
        altState0Tier1[1] = 1;
        altState0Tier1[4] = 2;
        altState0Tier1[5] = 2;
        altState0[1] = altState0Tier1;
        byte[] altState0Tier2 = new byte[6];
        altState0Tier2[0] = 2;
        altState0Tier2[1] = 2;
        altState0Tier2[4] = 1;
        altState0Tier2[5] = 1;
        altState0[2] = altState0Tier2;
        altTable[0] = altState0;
        byte[][] altState1 = new byte[3][];
        byte[] altState1Tier0 = new byte[6];
        altState1Tier0[2] = 1;
        altState1Tier0[3] = 1;
        altState1Tier0[4] = 2;
        altState1Tier0[5] = 2;
        altState1[0] = altState1Tier0;
        byte[] altState1Tier1 = new byte[6];
        altState1Tier1[0] = 1;
        altState1Tier1[1] = 1;
        altState1Tier1[4] = 2;
        altState1Tier1[5] = 2;
        altState1[1] = altState1Tier1;
        byte[] altState1Tier2 = new byte[6];
        altState1Tier2[0] = 2;
        altState1Tier2[1] = 2;
        altState1Tier2[4] = 1;
        altState1Tier2[5] = 1;
        altState1[2] = altState1Tier2;
        altTable[1] = altState1;
        altTable[2] = new byte[][]{new byte[]{2, 2, 2, 3, 3, 3}, new byte[]{2, 2, 2, 3, 3, 3}, new byte[]{2, 2, 2, 3, 3, 3}};
        altTable[3] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}};
        altTable[4] = new byte[][]{new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}, new byte[]{4, 4, 4, 4, 4, 4}};
        framesAlt = altTable;
    }

    @Override
    public void render(ScaledGraphics g) {
        if (!this.removed) {
            // The captcha badge and image are drawn only once the image exists; the badge sits 30
            // pixels above the image and also rises with bounceOffset.
            if (this.captchaState == 2 && this.captcha != null) {
                drawBadge(g, this.captchaOverlay, this.posX, (this.posY - this.heightOffset) - this.bounceOffset - this.cellH - 20 - 30, 2);
                g.drawImage(this.captcha, this.posX, (this.posY - this.heightOffset) - this.knockTimer - this.cellH - 20, 33, false);
            }
            drawShadow(g, this.posX, this.posY);
            drawNameTag(g, this.posX, this.posY);
            drawAura(g);
            Animation anim = Assets.getAnimation((short)this.stateId);
            // Out-of-range states fall back to state 0 and tiers above 2 use tier 2, so the lookup
            // below stays in bounds.
            int safeAnim = this.animState;
            if(safeAnim > this.attackPatterns.length - 1) safeAnim = 0;
            int safeTier = this.tier > 2 ? 2 : this.tier;
            // render itself wraps frameIndex when it runs past the row, e.g. reaching 8 on a
            // 6-frame row restarts at 0.
            if(this.frameIndex > this.attackPatterns[safeAnim][safeTier].length - 1) this.frameIndex = 0;
            g.drawImage(this.hudIcon, this.posX, (this.posY - this.heightOffset) - this.bounceOffset, 3, false);
            if(anim.image != null) {
                // Sheets up to id 92 are a single column; later ones are a 2x3 grid
                if(this.cellW < 0) {
                    if(this.stateId <= 92) {
                        this.cellH = GameImage.getTileHeight(anim.image.bitmap) / this.sizeDivisor;
                        this.cellW = GameImage.getTileWidth(anim.image.bitmap);
                    } else {
                        this.cellH = GameImage.getTileHeight(anim.image.bitmap) / 3;
                        this.cellW = GameImage.getTileWidth(anim.image.bitmap) / 2;
                    }
                }
                // Value 4 gives sheet row 4 on a one-column sheet; on a grid sheet (id above 92)
                // it gives column 4 / 3 = 1 and row 4 % 3 = 1.
                int rY = this.attackPatterns[safeAnim][safeTier][this.frameIndex] * this.cellH;
                int rX = 0;
                if(this.stateId > 92) {
                    rX = (this.attackPatterns[safeAnim][safeTier][this.frameIndex] / 3) * this.cellW;
                    rY = (this.attackPatterns[safeAnim][safeTier][this.frameIndex] % 3) * this.cellH;
                }
                int index = 0;
                // Tiers above 2 are drawn with 2 as drawRegion's sixth argument instead of 0.
                if(this.tier > 2) index = 2;
                g.drawRegion(anim.image, rX, rY, this.cellW, this.cellH, index, this.posX, (this.posY - 8 - this.heightOffset) - this.knockTimer, 33, false);
                // hasSprite records whether the sheet image was available this frame.
                this.hasSprite = true;
            } else {
                this.hasSprite = false;
            }
            drawBubble(g, this.posX - 1, (((this.posY - this.shadowOffset) - this.heightOffset) + this.jumpOffset) - this.cellH - 20, 2);
            drawStatus(g, this.posX, this.posY);
            drawOverlay(g);
            super.render(g);
        }
    }

    @Override
    public void update() {
        // Base update runs first, so status and dying logic below see this tick's shared state.
        super.update();
        if (!this.silent) {
            long now = GameUtil.now();
            // Unless silent, request fresh monster data by id at most once per 5000 ms.
            if (now - this.lastEventMs >= 5000) {
                this.lastEventMs = now;
                EffectLoader.getInstance().requestMonster(this.id);
            }
        }
        updateStatus();
        updateDying();
        if (this.animState == 4) {
            this.bounceOffset += 3;
            if (this.bounceOffset > 11) {
                this.bounceOffset = 11;
            }
        } else {
            this.bounceOffset = 0;
        }
        if (this.isAlive() && !this.hidden) {
            updateMovement();
            // States 2, 3 and 4 skip AI. With a target and not busy, a positive cooldown runs
            // updateIdle (unless frozen), otherwise non-bosses run updateTarget; without a target,
            // updateAi runs unless frozen.
            if (this.animState != 4 && this.animState != 3 && this.animState != 2) {
                if (this.hasTarget && !this.busy) {
                    if (this.cooldown > 0) {
                        if (!this.frozen) {
                            updateIdle();
                        }
                    } else if (!isBoss()) {
                        updateTarget();
                    }
                } else if (!this.frozen) {
                    updateAi();
                }
            }
            // The tile under the hit point, offset from posX/posY, is applied every tick unless
            // frozen.
            int tile = Client.world.tileAt(this.posX + this.hitOffsetX, this.posY + this.hitOffsetY);
            if (!this.frozen) {
                applyTile(this.ownerX, tile);
            }
            if (this.captchaState == 2) {
                onCaptchaTimeout();
            }
        }
    }

    /**
     * While a captcha is requested but its image is still null, counts captchaTimer down once per
     * call; when it reaches 0 it logs, asks EffectLoader to show 9999 and restarts at 120, so
     * requests repeat every 120 ticks until the image arrives.
     */
    public void onCaptchaTimeout() {
        if (this.captcha == null) {
            if (this.captchaTimer > 0) {
                this.captchaTimer--;
            }
            if (this.captchaTimer <= 0) {
                GameUtil.logError("lay hinh capchar");
                EffectLoader.getInstance().show((short)9999);
                this.captchaTimer = 120;
            }
        }
    }
}
