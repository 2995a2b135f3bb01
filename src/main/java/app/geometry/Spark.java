package app.geometry;

import anim.Sprite2;

/**
 * A spark drawn as a line from (posX, posY) to (width, height) that drifts by (velX, velY) each
 * step and dies after lifeTicks steps. A mirrored spark is drawn twice, one pixel apart.
 */
public class Spark extends Sprite2 {
    public int lifeTicks;
    public boolean mirrored;
    // Colour of the spark in SpriteData.palette.
    public int spriteIndex;

    public void launch(int x1, int y1, int x2, int y2, int vx, int vy, boolean mirrored) {
        this.posX = x1;
        this.posY = y1;
        // width and height hold the far end of the line, not a size.
        this.width = x2;
        this.height = y2;
        this.velX = vx;
        this.velY = vy;
        this.mirrored = mirrored;
        // lifeTicks and spriteIndex are left as they are; set them apart from launch.
        this.age = 0;
    }

    public void step() {
        this.posX += this.velX;
        this.posY += this.velY;
        // Both ends move together, so the line keeps its length and direction.
        this.width += this.velX;
        this.height += this.velY;
        ++this.age;
    }
}
