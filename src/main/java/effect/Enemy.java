/*
 * An enemy monster (category 1) built with fixed combat and movement defaults. Each update runs
 * the Monster update first. While the enemy is not dying, it then asks EffectLoader to re-request
 * its data at most once every five seconds. Finally it moves, then runs its behavior step, which
 * is empty here, as are the spawn, despawn, enter and exit hooks. Painting draws the animation for
 * the current stateId at the draw position unless the enemy is hidden.
 */
package effect;

import app.handler.EffectLoader;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.geometry.Animation;
import app.geometry.MathUtil;

public class Enemy extends Monster {
    public Enemy(int id, int animId, int level, String name, int x, int y, int hp, int tier) {
        this.category = 1;
        this.level = level;
        this.id = (short) id;
        this.stateId = animId;
        // The draw position and the logical position start at the same spawn point.
        this.drawX = this.posX = x;
        this.drawY = this.posY = y;
        this.label = name;
        this.hp = this.maxHp = hp;
        this.tier = (byte) tier;
        this.mode = 1;
        this.dropFlag = 0;
        this.speed = 5;
        this.targetIndex = -1;
        this.lastTargetId = -1;
        this.queueLimit = 3;
        sightRange = 60;
        // Each instance gets its own wander range from MathUtil.randomRange(50, 70), so enemies
        // spread out differently.
        wanderRange = MathUtil.randomRange(50, 70);
        attackRange = 50;
        this.moveTicks = 0;
        this.prevState = -2;
        // Because lastSeen starts at construction time, the first re-request comes five seconds
        // after spawn rather than on the first update.
        this.lastSeen = GameUtil.now();
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void onDespawn() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void updateBehavior() {
    }

    @Override
    public void update() {
        super.update();
        if (!dying) {
            long now = GameUtil.now();
            // re-request this monster's info at most every 5 seconds
            if (now - this.lastSeen >= 5000L) {
                // Stamping lastSeen before sending sets the throttle: a request sent at 5000 ms
                // means the next can only go out at 10000 ms.
                this.lastSeen = now;
                EffectLoader.getInstance().requestMonster(this.id);
            }
        }
        // Movement and behavior still run while dying; only the data re-request is skipped.
        updatePosition();
        updateBehavior();
    }

    @Override
    public boolean isEnemy() {
        return true;
    }

    @Override
    public void paint(ScaledGraphics g) {
        if (!hidden) {
            Animation anim = Assets.getAnimation((short) stateId);
            // Drawing is skipped until the animation and its image are available.
            if (anim != null && anim.image != null)
                g.drawImage(anim.image, this.drawX, this.drawY, 33, false);
        }
    }
}
