/*
 * Builds and draws the corner minimap of the current world map. update() picks a pixel scale from
 * the screen size and caps the visible window at 25 by 20 tiles. It then sets the viewport around
 * the player's tile and rebuilds the tile image with createMiniMap. draw() paints a framed box,
 * the cached image and markers for actors, the shared npcMarkers list, the player, other battle
 * players and the target marker; each position is world coordinates divided by ImageIds.worldScale
 * and multiplied by scale. The static marker helpers fill npcMarkers from actor lookups and the
 * ObjectRemover lists, and the static scale, mapImage and playerMarker are also read by
 * MiniMapScreen.
 */
package app.batch;

import app.core.CanvasHolder;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Effect;
import app.geometry.HudPanel;
import app.geometry.Viewport;
import app.ui.Game;
import app.ui.MapScreen2;
import app.ui.ServerConfig;
import effect.Actor;
import effect.Battle;
import effect.ObjectRemover;
import effect.PartyMember;
import effect.RemotePlayer;
import effect.SkillBank;

public class MiniMap {
    /**
     * Shared by both draw paths. refreshNpc, addRecord and updateNpc fill it, and each entry is
     * drawn with frame 4 plus its state.
     */
    public static ObjectList npcMarkers = new ObjectList("MiniMap vecNPC_Map");
    public static GameImage mapImage;
    public static Effect playerMarker;
    /**
     * Pixels per tile. update only ever sets it to 2 or 3, so on a screen of 200 or less on either
     * side it keeps its previous value, starting at 1.
     */
    public static int scale = 1;
    public int viewWidth;
    public int viewHeight;
    public Viewport viewport = new Viewport();
    int[] palette = new int[]{-15731219, -661753, -4539997, -1173963};

    public void update() {
        // Both sides must pass the test. For example, a 320 by 240 screen fails the first test on
        // height and gets scale 2.
        if (Client.screenWidth > 300 && Client.screenHeight > 300) {
            scale = 3;
        } else if (Client.screenWidth > 200 && Client.screenHeight > 200) {
            scale = 2;
        }

        viewWidth = 25;
        viewHeight = 20;
        // Maps smaller than the window shrink it, so mapWidth - viewWidth passed to the viewport
        // is never negative.
        if (viewWidth > Client.world.mapWidth) {
            viewWidth = Client.world.mapWidth;
        }

        if (viewHeight > Client.world.mapHeight) {
            viewHeight = Client.world.mapHeight;
        }

        if (Client.compactMode) {
            // Places the overlay left of the minimap. For example, width 480, viewWidth 25 and
            // scale 3 give 480 - 75 - 55 = 350.
            ServerConfig.overlayX = Client.screenWidth - viewWidth * scale - 55;
        }

        // Passes the scrollable range and a position centring the player's tile, both in pixels.
        // For example, mapWidth 40, viewWidth 25, scale 3 and player tile 30 give a range of 45
        // and a position of (30 - 12) * 3 = 54.
        this.viewport.setBounds((Client.world.mapWidth - viewWidth) * scale, (Client.world.mapHeight - viewHeight) * scale, (Game.player.worldX / ImageIds.worldScale - viewWidth / 2) * scale, (Game.player.worldY / ImageIds.worldScale - viewHeight / 2) * scale);
        // Rebuilt on every update. It may be null after an exception, and draw then skips the
        // image.
        mapImage = createMiniMap(scale);
    }

    /**
     * A player seen moving: a battle player of that name moves to (x, y) on the minimap, and a
     * party member of that name takes the hp.
     */
    public void update(String name, int x, int y, int hp, int maxHp) {
        if (Battle.current != null) {
            for (int index = 0; index < Battle.current.players.size(); ++index) {
                RemotePlayer remotePlayer = (RemotePlayer) Battle.current.players.get(index);
                // Every entry with an equal name is updated, not only the first.
                if (remotePlayer.name.compareTo(name) == 0) {
                    remotePlayer.worldX = x;
                    remotePlayer.worldY = y;
                }
            }
        }
        if (Battle.party != null) {
            for (int index = 0; index < Battle.party.parties.size(); ++index) {
                PartyMember member = (PartyMember) Battle.party.parties.get(index);
                if (member.name.compareTo(name) == 0) {
                    // hp is capped at maxHp. For example, hp 120 with maxHp 100 stores 100.
                    member.hp = hp > maxHp ? maxHp : hp;
                    member.maxHp = maxHp;
                }
            }
        }
    }

    public void draw(ScaledGraphics gfx) {
        // Nothing is drawn while the world is busy or loading.
        if (!Game.world.isBusy() && !Game.world.isLoading()) {
            gfx.setColor(-9164782);
            // Three one-pixel frames sit 3, 2 and 1 pixels outside the box before the box itself
            // is filled.
            gfx.drawRect(-3, -3, this.viewWidth * scale + 6, this.viewHeight * scale + 6, false);
            gfx.setColor(-470164);
            gfx.drawRect(-2, -2, this.viewWidth * scale + 4, this.viewHeight * scale + 4, false);
            gfx.setColor(-12052464);
            gfx.drawRect(-1, -1, this.viewWidth * scale + 2, this.viewHeight * scale + 2, false);
            gfx.fillRect(0, 0, this.viewWidth * scale, this.viewHeight * scale);
            int savedX = gfx.getTranslateX();
            int savedY = gfx.getTranslateY();
            // The translation is read before it is reset, so it can be put back inside the saved
            // state.
            ScaledGraphics.restoreTranslation(gfx);
            gfx.saveState();
            gfx.translateWhenRendering(savedX, savedY);
            // Clipping to the box keeps the scrolled map and markers from drawing outside it.
            gfx.setClip(0, 0, this.viewWidth * scale, this.viewHeight * scale);
            // Shifting by the viewport position makes map pixel (currentX, currentY) land at the
            // box's top-left corner.
            gfx.translate(-this.viewport.currentX, -this.viewport.currentY);
            if (mapImage != null && mapImage.bitmap != null) {
                gfx.drawImage(mapImage, 0, 0, 0, true);
            }

            int index;
            Actor actor;
            // Only in map mode 2 are actors of type 1 shown, with strip frame 11.
            if (ImageIds.mapMode == 2) {
                for (index = 0; index < Game.entities.size(); ++index) {
                    actor = (Actor) Game.entities.get(index);
                    if (actor.type == 1) {
                        HudPanel.fontCaption.drawStrip(11, actor.worldX / ImageIds.worldScale * scale, actor.worldY / ImageIds.worldScale * scale, 0, 3, gfx);
                    }
                }
            }

            for (index = 0; index < npcMarkers.size(); ++index) {
                SkillBank marker = (SkillBank) npcMarkers.get(index);
                // A marker with state 8 from updateNpc draws frame 12.
                HudPanel.fontCaption.drawStrip(4 + marker.state, marker.x / ImageIds.worldScale * scale, marker.y / ImageIds.worldScale * scale, 0, 3, gfx);
            }

            // The player uses frame 9 while in state 4, otherwise its own mapIcon.
            HudPanel.fontCaption.drawStrip(Game.player.state == 4 ? 9 : Game.player.mapIcon, Game.player.worldX / ImageIds.worldScale * scale, Game.player.worldY / ImageIds.worldScale * scale, 0, 3, gfx);
            if (ImageIds.themeId == 9) {
                gfx.setColor(367554);
            } else {
                gfx.setColor(-16776961);
            }

            if (Battle.current != null) {
                for (index = 0; index < Battle.current.players.size(); ++index) {
                    RemotePlayer remotePlayer = (RemotePlayer) Battle.current.players.get(index);
                    // The local player, matched by name, and players on other maps are skipped.
                    if (remotePlayer.name.compareTo(Game.player.name) != 0 && remotePlayer.mapId == Client.world.mapId) {
                        HudPanel.fontCaption.drawStrip(10, remotePlayer.worldX / ImageIds.worldScale * scale, remotePlayer.worldY / ImageIds.worldScale * scale, 0, 3, gfx);
                    }
                }
            }

            // Keep the target marker inside the visible part of the map.
            if (playerMarker != null && playerMarker.frameTick == Client.world.mapId) {
                int markerX = playerMarker.x;
                int markerY = playerMarker.y;
                // Each axis is clamped to stay 3 pixels inside the box. For example, currentX 30,
                // viewWidth 25 and scale 3 allow x from 33 to 102.
                if (markerX < this.viewport.currentX + 3) {
                    markerX = this.viewport.currentX + 3;
                }

                if (markerX > this.viewport.currentX + this.viewWidth * scale - 3) {
                    markerX = this.viewport.currentX + this.viewWidth * scale - 3;
                }

                if (markerY < this.viewport.currentY + 3) {
                    markerY = this.viewport.currentY + 3;
                }

                if (markerY > this.viewport.currentY + this.viewHeight * scale - 3) {
                    markerY = this.viewport.currentY + this.viewHeight * scale - 3;
                }

                // The sprite advances one frame every two client frames and wraps at frameCount.
                MapScreen2.mapSprite.drawStrip(Client.frameCounter / 2 % MapScreen2.mapSprite.frameCount, markerX, markerY, 0, 3, gfx);
            }

            // The translation is undone before the saved state is popped and the clip cleared, so
            // later drawing uses screen coordinates.
            ScaledGraphics.restoreTranslation(gfx);
            gfx.restoreState();
            gfx.resetClip();
        }
    }


    /**
     * The marker is only added when its actor exists. Its state is refreshed first so the marker
     * copies the updated alertState.
     */
    public static void refreshNpc(SkillBank marker) {
        Actor actor;
        // Looks up the actor with kind 2.
        if ((actor = Actor.find(marker.npcId, (byte) 2)) != null) {
            updateMarkerState(actor);
            marker.state = actor.alertState;
            // Added without a duplicate check, so each call for the same marker adds it again.
            npcMarkers.add(marker);
        }

    }

    /**
     * Adds a spawn-point marker, unless the same marker is already there.
     */
    public static void addRecord(SkillBank record) {
        for (int index = 0; index < npcMarkers.size(); ++index) {
            SkillBank existing = (SkillBank) npcMarkers.get(index);
            // A marker counts as present only if id and both coordinates match; the same id at a
            // new position is added.
            if (existing.id == record.id && existing.x == record.x && existing.y == record.y) {
                return;
            }
        }
        npcMarkers.add(record);
    }

    /**
     * Keeps one state-8 marker per npc at the actor's current world position: an existing one is
     * moved, otherwise a new one is added. Nothing happens if the actor is not found.
     */
    public static void updateNpc(int npcId, byte kind) {
        Actor actor;
        if ((actor = Actor.find(npcId, kind)) != null) {
            SkillBank marker;
            (marker = new SkillBank(npcId, actor.worldX, actor.worldY)).state = 8;

            for (int index = 0; index < npcMarkers.size(); ++index) {
                SkillBank existing;
                // Only markers of this npc with state 8 match; its markers with other states are
                // left alone.
                if ((existing = (SkillBank) npcMarkers.get(index)).npcId == npcId && existing.state == marker.state) {
                    existing.x = marker.x;
                    existing.y = marker.y;
                    return;
                }
            }

            npcMarkers.add(marker);
        }

    }

    /**
     * Raises alertState from the four lists, and the order of the loops decides the result. listA
     * turns 0 or 2 into 1, listB sets 3 from any value, and listC and listD turn only 0 into 2.
     * For example, an actor at 0 found in listA and listC ends at 1, while one in listA and listB
     * ends at 3.
     */
    public static void updateMarkerState(Actor actor) {
        int index;
        for (index = 0; index < ObjectRemover.listA.size(); ++index) {
            if (((ObjectRemover) ObjectRemover.listA.get(index)).npcId == actor.id && (actor.alertState == 0 || actor.alertState == 2)) {
                actor.alertState = 1;
            }
        }

        for (index = 0; index < ObjectRemover.listB.size(); ++index) {
            if (((ObjectRemover) ObjectRemover.listB.get(index)).npcId == actor.id) {
                actor.alertState = 3;
            }
        }

        for (index = 0; index < ObjectRemover.listC.size(); ++index) {
            if (((ObjectRemover) ObjectRemover.listC.get(index)).npcId == actor.id && actor.alertState == 0) {
                actor.alertState = 2;
            }
        }

        for (index = 0; index < ObjectRemover.listD.size(); ++index) {
            if (((ObjectRemover) ObjectRemover.listD.get(index)).npcId == actor.id && actor.alertState == 0) {
                actor.alertState = 2;
            }
        }

    }

    /**
     * Stores a pixel position on the minimap, with frameTick used as the map id that draw compares
     * to the current map. For example, scale 3 and tileX 10 give x = 30 - 1 = 29. The Effect is
     * created once and then reused.
     */
    public void setPlayerMarker(int tileX, int tileY, int mapId) {
        if (playerMarker == null) {
            playerMarker = new Effect();
        }

        playerMarker.x = scale * tileX - scale / 2;
        playerMarker.y = scale * tileY - scale / 2;
        playerMarker.frameTick = mapId;
    }

    public static GameImage createMiniMap(int scale) {
        try {
            // One scale-sized block per tile, for example a 40 by 30 map at scale 3 gives a 120 by
            // 90 image.
            GameImage image = GameImage.createBlank(Client.world.mapWidth * scale, Client.world.mapHeight * scale);
            CanvasHolder holder = image.getGraphics();
            int x;
            int y;
            int frame;
            Effect effect;
            if (Client.focus != null) {
                holder.canvas.setColor(Client.focus.colorValue);
                holder.canvas.setClip(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
            }

            for (x = 0; x < Client.world.mapWidth; ++x) {
                for (y = 0; y < Client.world.mapHeight; ++y) {
                    // tileIds is row-major; an id of 0 gives frame -1 and leaves the cell empty.
                    frame = Client.world.tileIds[Client.world.mapWidth * y + x] - 1;
                    if (frame > -1 && ImageIds.tileImage.bitmap != null) {
                        // Each frame picks a source row 3 units tall per frame in tileImage,
                        // scaled by ScaledGraphics.scale; a scale-by-scale block is copied into
                        // the tile's cell.
                        holder.canvas.drawBitmapAnchored(ImageIds.tileImage.bitmap, ScaledGraphics.scale * 0, frame * 3 * ScaledGraphics.scale, ScaledGraphics.scale * scale, ScaledGraphics.scale * scale, 0, x * scale * ScaledGraphics.scale, y * scale * ScaledGraphics.scale, 0);
                    }
                }
            }

            for (x = 0; x < ImageIds.effects.size(); ++x) {
                effect = (Effect) ImageIds.effects.get(x);
                holder.canvas.setColor(-10621185);
                // Ages 0 and 1 set a clip one tile wide and four tall, with age 0 shifted left by
                // one tile; ages 2 and 3 set one four wide and one tall. Other ages leave the clip
                // as it was.
                switch (effect.age) {
                    case 0:
                        holder.canvas.setClip((effect.x * scale / ImageIds.worldScale - scale) * ScaledGraphics.scale, (effect.y * scale / ImageIds.worldScale - scale * 2) * ScaledGraphics.scale, ScaledGraphics.scale * scale, scale * 4 * ScaledGraphics.scale);
                        break;
                    case 1:
                        holder.canvas.setClip(effect.x * scale / ImageIds.worldScale * ScaledGraphics.scale, (effect.y * scale / ImageIds.worldScale - scale * 2) * ScaledGraphics.scale, ScaledGraphics.scale * scale, scale * 4 * ScaledGraphics.scale);
                        break;
                    case 2:
                        holder.canvas.setClip((effect.x * scale / ImageIds.worldScale - scale * 2) * ScaledGraphics.scale, effect.y * scale / ImageIds.worldScale * ScaledGraphics.scale, scale * 4 * ScaledGraphics.scale, ScaledGraphics.scale * scale);
                        break;
                    case 3:
                        holder.canvas.setClip((effect.x * scale / ImageIds.worldScale - scale * 2) * ScaledGraphics.scale, effect.y * scale / ImageIds.worldScale * ScaledGraphics.scale, scale * 4 * ScaledGraphics.scale, ScaledGraphics.scale * scale);
                        break;
                    default:
                        break;
                }
            }

            return image;
        } catch (Exception e) {
            // Any failure is logged and yields null, which both callers check before drawing.
            GameUtil.logInfo("--CreateMiniMap: " + e.toString());
            return null;
        }
    }
}
