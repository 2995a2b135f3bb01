/*
 * Flies a projectile sprite at a target actor using MissileSteering. It can leave a trail and, on
 * arrival, show the value as floating text with an impact sprite. draw sets it up, and update
 * steps the steering and copies its position. attach renders with the steering's offsetY.
 */
package effect;

import anim.SpriteEntry;
import app.core.ScaledGraphics;
import app.geometry.AnimSprite;
import app.geometry.SpriteList;
import app.ui.Game;

/**
 * A projectile that homes in on its target and, on arrival, shows the
 * value as floating text and an impact animation.
 */
public class HomingMissile extends EffectSink {
    public int index;

    public int sourceId;
    public short sprite;
    public int range;
    public int extra;
    public int layer;
    public int flags;
    public int timer;
    public int count;
    public int posX;
    public int posY;
    public int targetX;
    public int frame;
    Actor owner;
    Actor target;
    byte drawOrder;
    private AnimSprite sprite4;
    public MissileSteering motion = new MissileSteering();

    @Override
    public void setFrame(int angle) {
        this.motion.setAngle(angle);
    }

    /**
     * -1 in either field turns that part off. draw resets both to -1, so setTarget must follow
     * draw to take effect.
     */
    public void setTarget(int trailSprite, int impactSprite) {
        this.targetX = trailSprite;
        this.frame = impactSprite;
    }

    @Override
    public void draw(int sourceId, int startX, int startY, int value, short spriteId, Actor owner, Actor target) {
        this.motion.init(sourceId, startX, startY, owner.getDirection(), target);
        this.sourceId = sourceId;
        this.owner = owner;
        this.sprite = spriteId;
        this.range = value;
        this.targetX = -1;
        this.frame = -1;
        this.index = value;
        super.visible = false;
        this.sprite4 = new AnimSprite(spriteId);
        this.target = target;
    }

    @Override
    public void update() {
        this.motion.step();
        this.posX = this.motion.x;
        this.posY = this.motion.y;
        if(this.targetX != -1) {
            // While targetX is set, each update adds a trail sprite at the current position.
            SpriteEntry bullet = new SpriteEntry(57, this.targetX, this.posX, this.posY);
            SpriteList.addEvent(bullet);
        }

        if(this.motion.arrived) {
            this.play();
        }

    }

    @Override
    public void play() {
        if(this.frame != -1) {
            // Negative values show as they are in style 2, positive ones with a plus in style 0.
            // Zero shows no text, but the impact sprite still spawns.
            if(this.index < 0) {
                Game.showText("" + this.index, this.target.posX, this.target.posY - this.target.imageHeight, 2, this.target.color);
            }

            if(this.index > 0) {
                Game.showText("+" + this.index, this.target.posX, this.target.posY - this.target.imageHeight, 0, this.target.color);
            }

            Game.spawnSprite(57, this.frame, this.posX, this.posY);
        }

        super.visible = true;
    }

    @Override
    public void attach(ScaledGraphics g) {
        if(this.sprite4 != null) {
            this.sprite4.drawClamped(this.drawOrder, this.posX, this.posY, this.motion.offsetY, 3, g);
        }

    }

    @Override
    public void seek(int layer) {
        this.layer = layer;
    }
}
