/*
 * Animates a monster that wobbles through a sprite sheet while alive, then sets off random effects
 * while dead and respawns with a short split-apart fall. update() first runs updateDying(), which
 * moves the sprite into animState 4 when hp reaches 0 and, once the fuse expires, calls reset()
 * and sets falling. update() then advances the fall and the two wobble counters. render() reads
 * those counters and cellW/cellH, which it measures from the sheet on its first draw, to pick the
 * cell and offset. The fall and the drawn cell depend on that measurement.
 */
package effect;

import app.batch.Config;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.ui.Game;

public class FallingSprite extends Monster {
    /**
     * Frame sequence stepped by frameIndex / 3, so each of the 14 entries shows for three ticks
     * and one loop takes 42 ticks. Values 0..5 match the six rows that sizeDivisor 6 cuts a
     * one-column sheet into.
     */
    static byte[] wobbleTable = {0, 1, 2, 3, 4, 5, 5, 5, 5, 4, 3, 2, 1, 0};
    /**
     * Standing draw offsets indexed by wobbleIndex / 3: row 0 is the x offset and is all zero, row
     * 1 is the y offset, so the sprite only bobs one pixel vertically over a 24-tick cycle.
     */
    static byte[][] shakeOffsets = {new byte[8], {0, 0, -1, -1, 0, 0, 1, 1}};
    int fallOffset;
    int wobbleIndex = 0;
    boolean falling = false;
    int fallDelay = 0;

    public FallingSprite(int uid, int stateId, int typeId, String tag, int startX, int startY, int maxHp, int frameSize) {
        this.spriteMode = 1;
        this.typeId = typeId;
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
        this.ownerX = 1;
        this.tier = 0;
        this.sizeDivisor = 6;
        // -1 marks the cell size as unmeasured; render fills both in on the first frame whose
        // image is loaded.
        this.cellH = -1;
        this.cellW = -1;
        this.shadowOffset = -2;
    }

    @Override
    public void render(ScaledGraphics g) {
        Animation anim;
        int rX;
        if (!this.removed) {
            anim = Assets.getAnimation((short)this.stateId);
            if (anim.image != null) {
                if(this.cellW < 0) {
                    // Sheets up to id 92 are one column of sizeDivisor rows; later ones are a 2x3
                    // grid, so a cell is a third of the height and half the width.
                    if(this.stateId <= 92) {
                        this.cellH = GameImage.getTileHeight(anim.image.bitmap) / this.sizeDivisor;
                        this.cellW = GameImage.getTileWidth(anim.image.bitmap);
                    } else {
                        this.cellH = GameImage.getTileHeight(anim.image.bitmap) / 3;
                        this.cellW = GameImage.getTileWidth(anim.image.bitmap) / 2;
                    }
                }
                int rY = wobbleTable[this.frameIndex / 3] * this.cellH;
                if (this.stateId > 92) {
                    // For grid sheets the table value is split into column (value / 3) and row
                    // (value % 3), e.g. 5 gives column 1, row 2.
                    rX = (wobbleTable[this.frameIndex / 3] / 3) * this.cellW;
                    rY = (wobbleTable[this.frameIndex / 3] % 3) * this.cellH;
                } else {
                    rX = 0;
                }
                if (this.falling) {
                    // Draw the sprite as two halves moving apart
                    if (this.fallFrames > this.fallDelay) {
                        // Draws the first fallOffset rows of the cell half a cell above posY, then
                        // the last fallOffset rows directly beneath them. Nothing appears until
                        // update has pushed fallFrames past fallDelay.
                        g.drawRegion(anim.image, rX, rY, this.cellW, this.fallOffset, 0, this.posX, this.posY - (this.cellH / 2), 33, false);
                        g.drawRegion(anim.image, rX, (this.cellH + rY) - this.fallOffset, this.cellW, this.fallOffset, 0, this.posX, (this.posY - (this.cellH / 2)) + this.fallOffset, 33, false);
                    }
                } else {
                    g.drawRegion(anim.image, rX, rY, this.cellW, this.cellH, 0, this.posX + shakeOffsets[0][this.wobbleIndex / 3], this.posY + shakeOffsets[1][this.wobbleIndex / 3], 33, false);
                }
            }
            // No shadow while dead or mid-fall.
            if(this.animState != 4 && !this.falling) drawShadow(g, 0);
        }
    }

    @Override
    public void update() {
        updateDying();
        if (this.animState != 4) {
            if (this.falling) {
                this.fallFrames++;
                this.fallOffset += 2;
                // The fall stops when the strips reach half the cell: with cellH 40 the limit is
                // 19, so fallOffset goes 12, 14, 16, 18, 20 and stops on the fifth tick. If render
                // hasn't measured the sheet, cellH is -1, the limit is -1 and the fall ends at
                // once.
                if (this.fallOffset >= (this.cellH - 1) / 2) {
                    this.falling = false;
                    this.fallFrames = 0;
                    this.fallOffset = 10;
                }
            }
            this.frameIndex++;
            // Wrap after the last table entry, i.e. once frameIndex reaches 42.
            if (this.frameIndex / 3 > wobbleTable.length - 1) {
                this.frameIndex = 0;
            }
            this.wobbleIndex++;
            if (this.wobbleIndex / 3 > shakeOffsets[0].length - 1) {
                this.wobbleIndex = 0;
            }
        }
        super.update();
    }

    @Override
    public void updateDying() {
        if (this.animState == 4) {
            // While dead, a roll of 1 on randomInt(3) spawns one to three scattered effect bursts
            // around the body; each burst may add a second effect.
            if (MathUtil.randomInt(3) == 1) {
                if (MathUtil.randomInt(2) == 1) {
                    Config.nextScreen = 103;
                }
                int count = MathUtil.randomRange(1, 3);
                for(int i = 0; i < count; i++) {
                    int offX = MathUtil.randomSigned(20);
                    int offY = MathUtil.randomSigned(30);
                    Game.spawnEffect(36, this.posX + offX, (this.posY + offY) - (this.cellH / 2));
                    if (MathUtil.randomInt(3) == 1) {
                        Game.spawnEffect(9, offX + this.posX, (offY + this.posY) - (this.cellH / 2));
                    }
                }
            }
            // Respawn once fuseSeconds whole seconds have passed since death. With fuseSeconds 3,
            // elapsed / 1000 must exceed 2, i.e. at least 3000 ms. A negative fuseSeconds keeps
            // the sprite dead.
            if (this.fuseSeconds >= 0 && (Client.currentTime - this.deathTime) / 1000 > this.fuseSeconds - 1) {
                reset();
                this.falling = true;
                this.fallFrames = 0;
                this.fallOffset = 10;
                Game.spawnEffect(81, this.posX, this.posY - 20, 200, (short)0, (byte)0);
                Game.spawnEffect(39, this.posX, this.posY - (this.cellH / 2));
            }
        } else if (this.hp <= 0) {
            this.hp = 0;
            this.animState = 4;
            startDying();
            this.deathTime = Client.currentTime;
        }
    }
}
