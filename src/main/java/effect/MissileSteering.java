/*
 * Moves a projectile toward an actor one tick at a time, recomputing velocity from the angle after
 * each turn. init places it and picks the launch angle from a facing index. Each step then updates
 * angle, speed and position until arrived is set.
 */
package effect;

import app.geometry.MathUtil;

/**
 * Steers a projectile toward its target, turning by at most 15 degrees
 * per tick, until it is within 16 pixels of the target.
 */
public class MissileSteering {
    public int angle;
    public int dx;
    public int dy;
    public short speed;
    public int x;
    public int y;
    public int phase;
    public int angleIndex = 0;
    public Actor target;
    int steps;
    public int offsetX;
    public int offsetY;
    public boolean stalled = false;
    public boolean arrived = false;

    public void setAngle(int angle) {
        this.angle = angle;
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    public void init(int spriteId, int startX, int startY, int dirIndex, Actor target) {
        this.x = startX;
        this.y = startY;
        this.target = target;
        this.arrived = false;
        // Facings 0, 1, 2 and 3 give 90, 270, 180 and 0 degrees; other indices keep the previous
        // angle.
        switch(dirIndex) {
        case 0:
            this.angle = 90;
            break;
        case 1:
            this.angle = 270;
            break;
        case 2:
            this.angle = 180;
            break;
        case 3:
            this.angle = 0;
        }

        this.speed = 15360;
        this.phase = 0;
        this.steps = 0;
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    public void step() {
        // No target counts as arrived at once.
        if(this.target == null) {
            this.arrived = true;
        } else {
            int dx = this.target.posX - this.x;
            // Aims half the target's sprite height above its posY.
            int dy = this.target.posY - (this.target.getSpriteHeight() >> 1) - this.y;
            ++this.steps;
            if(MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
                this.arrived = true;
            } else {
                int bearing = MathUtil.angle(dx, dy);
                // Turns only when the bearing is within 90 degrees or the target is over 64 pixels
                // away (4096 squared).
                if(Math.abs(bearing - this.angle) < 90 || dx * dx + dy * dy > 4096) {
                    // Within 15 degrees it snaps to the bearing; otherwise it turns 15 the shorter
                    // way. With angle 350 and bearing 10 the difference is -340, below -180, so it
                    // turns +15.
                    if(Math.abs(bearing - this.angle) < 15) {
                        this.angle = bearing;
                    } else if(bearing - this.angle >= 0 && bearing - this.angle < 180 || bearing - this.angle < -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    } else {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    }
                }

                // init's 15360 is already above 8192, so this increase applies only after speed is
                // set lower.
                if(!this.stalled && this.speed < 8192) {
                    this.speed += 1024;
                }

                this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
                this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
                dx += this.dx;
                // The move is the local offset plus the velocity component, shifted right by 10
                // bits.
                int moveX = dx >> 10;
                this.x += moveX;
                dx &= 1023;
                dy += this.dy;
                int moveY = dy >> 10;
                this.y += moveY;
                dy &= 1023;
                // moveY is negated before MathUtil.angle; the segment found picks offsetX and
                // offsetY from PathFollower's tables.
                this.angleIndex = PathFollower.findSegment(MathUtil.angle(moveX, -moveY));
                this.offsetX = PathFollower.segmentDirs[this.angleIndex];
                this.offsetY = PathFollower.segmentSteps[this.angleIndex];
            }
        }
    }
}
