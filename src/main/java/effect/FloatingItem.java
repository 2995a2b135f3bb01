/*
 * Models an item dropped on the map as an actor. It arcs up and falls for a few ticks, then lies
 * still until moveTo sends it flying or its lifetime ends. The constructor clamps the drop point
 * and seeds a random arc. update drives both the arc and the flight, and sets removed when either
 * the flight or the lifetime ends.
 */
package effect;

import app.batch.Config;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.ui.ServerConfig;

/**
 * A dropped item on the battle map: pops up, falls for a few ticks,
 * and is removed once its lifetime has passed.
 */
public class FloatingItem extends Actor {
    /**
     * Counts steps of the flight started by moveTo.
     */
    int tick;
    long spawnTime;
    // lifetime in seconds
    int move;

    /**
     * Keeps the item at least 48 pixels from each map edge. On a map 20 tiles wide with tile size
     * 16, posX stays between 48 and 272. The arc's velocities and length come from randomRange.
     */
    public FloatingItem(int color, byte kind, String label, int posX, int posY, short index, byte count) {
        int margin = 48;
        this.id = (short) color;
        this.kind = kind;
        this.name = label;
        if (posX < margin) { posX = margin; }
        if (posX > Client.world.mapWidth * Config.TILE_SIZE - margin) { posX = Client.world.mapWidth * Config.TILE_SIZE - margin; }
        if (posY < margin) { posY = margin; }
        if (posY > Client.world.mapHeight * Config.TILE_SIZE - margin) { posY = Client.world.mapHeight * Config.TILE_SIZE - margin; }
        this.posX = posX;
        this.posY = posY;
        this.index = index;
        this.count = count;

        this.xv = MathUtil.randomRange(1, 5);
        this.yv = -MathUtil.randomRange(3, 10);
        this.size = 16;
        this.moveTicks = MathUtil.randomRange(3, 9);
        this.spawnTime = Client.currentTime;
        this.move = 60;
        this.blinking = false;
    }

    @Override
    public void draw(ScaledGraphics g) {
        Animation sprite = null;
        switch(this.kind) {
        case 3:
            sprite = Assets.getSprite3((short)this.index);
            break;
        case 4:
            sprite = Assets.getSprite4((short)this.index);
            break;
        case 5:
            sprite = Assets.getSprite5((short)this.index);
            break;
        case 7:
            sprite = Assets.getSprite7((short)this.index);
        }

        // imageHeight is measured on the first draw and reused after.
        if(sprite.image != null) {
            if(super.imageHeight == 0) {
                super.imageHeight = GameImage.getTileHeight(sprite.image.bitmap);
            }

            g.drawImage(sprite.image, this.posX, this.posY, 33, false);
            if(this.kind == 3 && this.count > 1) {
                // Stacks above one show a count strip whose block follows count: count 2 cycles
                // frames 3 to 5.
                Item3.countSprite.drawStrip((this.count - 1) * 3 + Client.frameCounter / 3 % 3, this.posX + 6, this.posY - 14, 0, 3, g);
            }
        }

        if(this.showBadge) {
            // The badge switches between two 17-pixel rows every two frames.
            g.drawRegion(badgeImage, 0, Client.frameCounter / 2 % 2 * 17, 28, 17, 0, this.posX, this.drawOffsetY + (this.posY - 2), 3, false);
        }

        if(ServerConfig.showDebug) {
            this.drawCount(g, this.kind == 3?this.count:0);
        }

    }

    @Override
    public void drawIcon(ScaledGraphics g, int iconX, int iconY) {
        Animation sprite = null;
        switch(this.kind) {
        case 3:
            sprite = Assets.getSprite3((short)this.index);
            break;
        case 4:
            sprite = Assets.getSprite4((short)this.index);
            break;
        case 5:
            sprite = Assets.getSprite5((short)this.index);
            break;
        case 7:
            sprite = Assets.getSprite7((short)this.index);
        }

        if(sprite.image != null) {
            if(super.imageHeight == 0) {
                super.imageHeight = GameImage.getTileHeight(sprite.image.bitmap);
            }

            iconX = iconX - 1;
            g.drawImage(sprite.image, iconX, iconY, 3, false);
        }

    }

    /**
     * Picked up (the hit-result packet sends it onto the player): it flies to (px, py) in a few
     * ticks and update then removes it.
     */
    @Override
    public void moveTo(int px, int py) {
        this.moveTicks = -1;
        this.tick = 0;
        this.travelTicks = 5;
        // Integer division can leave the item short: a gap of 23 gives xv 4 and covers 20.
        // moveTicks -1 cancels any arc still running.
        this.xv = (px - this.posX) / this.travelTicks;
        this.yv = (py - this.posY) / this.travelTicks;
        this.moving = true;
    }

    @Override
    public void update() {
        // Each arc tick adds velocity, then gravity of 2 to yv.
        if(this.moveTicks > 0) {
            this.posX += this.xv;
            this.posY += this.yv;
            this.yv += 2;
            this.moveTicks--;
        }

        // Landing runs once, since moveTicks becomes -1; landing on tile type 2 turns the badge
        // on.
        if(this.moveTicks == 0) {
            if(Client.world.tileAt(this.posX, this.posY) == 2) {
                this.showBadge = true;
            }

            this.moving = false;
            this.moveTicks = -1;
        }

        if(this.moving) {
            ++this.tick;
            this.posX += this.xv;
            this.posY += this.yv;
            if(this.tick >= this.travelTicks) {
                this.removed = true;
                this.moving = false;
            }
        }

        if(this.blinking) {
            ++this.blinkTick;
            // Blinking ends after 41 ticks.
            if(this.blinkTick > 40) {
                this.blinking = false;
                this.blinkTick = 0;
            }
        }

        // Elapsed time is divided by 1000 before the check, so move 60 removes the item 60 seconds
        // after spawn.
        if((Client.currentTime - this.spawnTime) / 1000L >= (long)this.move) {
            this.removed = true;
        }

    }
}
