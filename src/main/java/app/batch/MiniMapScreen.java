/*
 * A menu screen that grows the minimap from its corner size to a larger size and shrinks it back.
 * resetView takes the corner size from Game's MiniMap as the start and caps the target by the
 * screen size minus the margin; the step is a fifth of the difference. Each onHide call grows the
 * size by one step until it reaches the target (state 0); a pointer action then sets state 1 so
 * later calls shrink by two steps, and state 2 re-enters the parent screen. render draws the
 * parent, then the framed image and the same markers as MiniMap.draw at the current size.
 */
package app.batch;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.geometry.Viewport;
import app.ui.Game;
import app.ui.MapScreen2;
import app.ui.MenuScreen;
import app.ui2.Button;
import effect.Actor;
import effect.Battle;
import effect.SkillBank;
import effect.RemotePlayer;

public class MiniMapScreen extends MenuScreen {
    Button updater;
    int startX;
    int startY;
    int mapWidth;
    int mapHeight;
    int stepX;
    int stepY;
    Viewport viewport = new Viewport();
    int scale;
    /**
     * -1 while growing, 0 once one axis reaches the target, 1 while shrinking, 2 when the screen
     * should close.
     */
    byte state = -1;
    public GameImage mapImage;
    /**
     * False when there is no room to grow, so a pointer action closes the screen at once.
     */
    boolean moving = true;

    public static MiniMapScreen getInstance() {
        if (Client.miniMapScreen == null) {
            Client.miniMapScreen = new MiniMapScreen();
        }

        return Client.miniMapScreen;
    }

    @Override
    public void enter() {
        this.moving = true;
        this.parent = Client.gameScreen;
        this.resetView();
        super.enter();
        // If the target already equals the corner size, there is nothing to animate.
        if (this.startX == this.mapWidth && this.startY == this.mapHeight) {
            this.moving = false;
        }
    }

    public void resetView() {
        this.updater = new Button(Strings.mapLabel, -1, this);
        this.startX = Game.getInstance().miniMap.viewWidth;
        this.startY = Game.getInstance().miniMap.viewHeight;
        this.mapWidth = Client.world.mapWidth;
        this.mapHeight = Client.world.mapHeight;
        if (this.mapWidth > Client.screenWidth - Client.margin) {
            this.mapWidth = Client.screenWidth - Client.margin;
        }

        if (this.mapHeight > Client.screenHeight - Client.margin) {
            this.mapHeight = Client.screenHeight - Client.margin;
        }

        // For example, a target of 60 and a start of 25 give (60 - 25) / 5 = 7. The minimum of 1
        // keeps each call moving when the difference is under 5.
        this.stepX = Math.max(1, (this.mapWidth - this.startX) / 5);
        this.stepY = Math.max(1, (this.mapHeight - this.startY) / 5);
        // Compact mode builds its own image at scale 3; otherwise it reuses the shared image and
        // scale.
        if (Client.compactMode) {
            this.scale = 3;
            this.mapImage = MiniMap.createMiniMap(this.scale);
        } else {
            this.scale = MiniMap.scale;
            this.mapImage = MiniMap.mapImage;
        }

        this.state = -1;
    }

    @Override
    public void onPointerDown(int action, int key) {
        switch (action) {
            case -1:
                // A pointer action while growing (state -1) is ignored; once the target is reached
                // it starts the shrink.
                if (!this.moving) {
                    this.state = 2;
                } else if (this.state == 0) {
                    this.state = 1;
                }
            default:
        }
    }

    @Override
    public void render(ScaledGraphics gfx) {
        // The parent screen is drawn first so the map appears over it.
        this.parent.render(gfx);
        if (Game.world.hasMenu(Client.world.mapId)) {
            Client.renderOverlay(gfx);
            gfx.fillRectAlpha(0, 0, Client.screenWidth, Client.screenHeight, 0, 60, false);
        }

        if (Client.compactMode) {
            // Compact mode anchors the box at the top right; otherwise it sits 3 pixels from the
            // right and 23 from the bottom.
            gfx.translate(Client.screenWidth - this.startX * this.scale, 0);
        } else {
            gfx.translate(Client.screenWidth - this.startX * this.scale - 3, Client.screenHeight - 23 - this.startY * this.scale);
        }

        gfx.setColor(-9164782);
        gfx.drawRect(-3, -3, this.startX * this.scale + 6, this.startY * this.scale + 6, false);
        gfx.setColor(-470164);
        gfx.drawRect(-2, -2, this.startX * this.scale + 4, this.startY * this.scale + 4, false);
        gfx.setColor(-12052464);
        gfx.drawRect(-1, -1, this.startX * this.scale + 2, this.startY * this.scale + 2, false);
        gfx.fillRect(0, 0, this.startX * this.scale, this.startY * this.scale);
        // Unlike MiniMap.draw there is no clip or viewport shift, so the image is drawn from its
        // origin.
        if (this.mapImage != null) {
            gfx.drawImage(this.mapImage, 0, 0, 0, false);
        }

        int index;
        Actor actor;
        if (ImageIds.mapMode == 2) {
            for (index = 0; index < Game.entities.size(); ++index) {
                actor = (Actor) Game.entities.get(index);
                if (actor.type == 1) {
                    HudPanel.fontCaption.drawStrip(11, actor.worldX / ImageIds.worldScale * this.scale, actor.worldY / ImageIds.worldScale * this.scale, 0, 3, gfx);
                }
            }
        }

        for (index = 0; index < MiniMap.npcMarkers.size(); ++index) {
            SkillBank marker = (SkillBank) MiniMap.npcMarkers.get(index);
            HudPanel.fontCaption.drawStrip(4 + marker.state, marker.x / ImageIds.worldScale * this.scale, marker.y / ImageIds.worldScale * this.scale, 0, 3, gfx);
        }

        HudPanel.fontCaption.drawStrip(Game.player.state == 4 ? 9 : Game.player.mapIcon, Game.player.worldX / ImageIds.worldScale * this.scale, Game.player.worldY / ImageIds.worldScale * this.scale, 0, 3, gfx);
        gfx.setColor(-16776961);
        if (Battle.current != null) {
            for (index = 0; index < Battle.current.players.size(); ++index) {
                RemotePlayer remotePlayer = (RemotePlayer) Battle.current.players.get(index);
                if (remotePlayer.name.compareTo(Game.player.name) != 0 && remotePlayer.mapId == Client.world.mapId) {
                    HudPanel.fontCaption.drawStrip(10, remotePlayer.worldX / ImageIds.worldScale * this.scale, remotePlayer.worldY / ImageIds.worldScale * this.scale, 0, 3, gfx);
                }
            }
        }

        // Keep the target marker inside the visible part of the map.
        if (MiniMap.playerMarker != null && MiniMap.playerMarker.frameTick == Client.world.mapId) {
            int markerX = MiniMap.playerMarker.x;
            int markerY = MiniMap.playerMarker.y;
            if (markerX < this.viewport.currentX + 3) {
                markerX = this.viewport.currentX + 3;
            }

            if (markerX > this.viewport.currentX + this.startX * this.scale - 3) {
                markerX = this.viewport.currentX + this.startX * this.scale - 3;
            }

            if (markerY < this.viewport.currentY + 3) {
                markerY = this.viewport.currentY + 3;
            }

            if (markerY > this.viewport.currentY + this.startY * this.scale - 3) {
                markerY = this.viewport.currentY + this.startY * this.scale - 3;
            }

            MapScreen2.mapSprite.drawStrip(Client.frameCounter / 2 % MapScreen2.mapSprite.frameCount, markerX, markerY, 0, 3, gfx);
        }

        // The translation is undone before the overlay and status are drawn in screen coordinates.
        ScaledGraphics.restoreTranslation(gfx);
        gfx.resetClip();
        Client.renderOverlay(gfx);
        if (Game.world.hasMenu(Client.world.mapId)) {
            Game.world.drawButton(gfx, 10, 40, 20, 20);
        }

        // The status follows the box's current left edge, so it moves as the size animates.
        Game.world.drawStatus(gfx, Client.screenWidth - this.startX * this.scale + 17, 0);
    }

    @Override
    public void onHide() {
        // Closing drops the image reference and re-enters the parent screen.
        if (this.state == 2) {
            this.mapImage = null;
            this.parent.enter();
        } else if (this.state == 1) {
            // Shrinks by two steps and snaps to the corner size, which sets state 2. For example,
            // with start 60, step 7 and a corner of 25, the width goes 46, 32, then 18, which
            // snaps to 25.
            if (this.startX > Game.getInstance().miniMap.viewWidth) {
                this.startX -= this.stepX * 2;
                if (this.startX <= Game.getInstance().miniMap.viewWidth) {
                    this.startX = Game.getInstance().miniMap.viewWidth;
                    this.state = 2;
                }
            }

            if (this.startY > Game.getInstance().miniMap.viewHeight) {
                this.startY -= this.stepY * 2;
                if (this.startY <= Game.getInstance().miniMap.viewHeight) {
                    this.startY = Game.getInstance().miniMap.viewHeight;
                    this.state = 2;
                }
            }
        } else {
            // Grows by one step and snaps to the target, which sets state 0. For example, 25 with
            // step 7 goes 32, 39, 46, 53, 60. Either axis finishing sets state 0, even if the
            // other is still growing.
            if (this.startX < this.mapWidth) {
                this.startX += this.stepX;
                if (this.startX >= this.mapWidth) {
                    this.startX = this.mapWidth;
                    this.state = 0;
                }
            }

            if (this.startY < this.mapHeight) {
                this.startY += this.stepY;
                if (this.startY >= this.mapHeight) {
                    this.startY = this.mapHeight;
                    this.state = 0;
                }
            }
        }

        // The parent's onHide runs on every call, whatever the state.
        this.parent.onHide();

        // Only the first pressed key is handled: the button acts, then the key is passed on to the
        // client.
        for (int key = 0; key < Client.keyPressed.length; ++key) {
            if (Client.keyPressed[key]) {
                this.updater.perform();
                Client.dispatchKey(key);
                break;
            }
        }

    }

    @Override
    public void handleClick() {
        // A pointer click triggers the same button action as a key press.
        if (Client.pointerClicked) {
            this.updater.perform();
        }

    }
}
