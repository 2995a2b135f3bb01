/*
 * Builds an NPC from server-sent bytes. spriteBytes becomes a strip cut into scale rows, and
 * frames lists which row to draw, advancing one entry per update. Unless the sprite id equals
 * noSpriteId, a child Actor built from statsData stands at an offset on top, with the tooltip
 * drawn above it; interaction and attacks are allowed only then. reinit repeats the construction
 * in place on an existing object. Interaction uses the same dialog, menu and ObjectRemover flow as
 * the other NPC actor, keyed by npcId, except the direct dialog, which is keyed by sprite id.
 */
package effect;

import app.batch.MiniMap;
import app.core.CommandSender;
import app.core.Fonts;
import app.core.GameImage;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.Animation;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import app.ui2.Button;
import app.ui2.MoreInfoPanel;

/** NPC whose sprite strip and frame sequence arrive as bytes from the server. */
public class NpcServerActor extends Actor {
    public short spriteId;
    public short level;
    public short variant;
    public short width;
    public short height;

    /**
     * Image decoded from spriteBytes; spriteSheet cuts it into full-width tiles that are one
     * scale-th of its height.
     */
    GameImage spriteDef;
    AnimSprite spriteSheet;
    /**
     * Sequence of strip rows to show, one per update; frameIndex points into it and wraps back to
     * 0.
     */
    byte[] frames;

    byte frameIndex;
    int cachedWidth;
    int cachedHeight;
    int attackSound = -1;
    int attackInterval = -1;

    /**
     * Child actor drawn over the strip; it stays null for a strip-only NPC, and render draws it
     * and the label only when it is set.
     */
    Actor animation = null;
    // sprite id meaning the NPC has no character sprite on top of the strip
    byte noSpriteId = 127;
    /**
     * Offset from this actor's position to where the child actor stands, which is also its home
     * point.
     */
    int offsetX;
    int offsetY;
    int scale;

    /**
     * set doubles as the sprite id and the minimap marker (SkillBank) key; scale is the number of
     * frames stacked vertically in the strip, so a zero scale would throw on the division.
     */
    public NpcServerActor(byte set, short x, short y, byte offsetX, byte offsetY, byte scale, String tip,
                          String name, short x2, short y2, byte level, byte variant,
                          byte[] statsData, byte[] spriteBytes, byte[] frames) {
        this.typeCode = TYPE_NPC;
        this.spriteId = set;
        this.posX = x;
        this.posY = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.label = tip;
        this.name = name;
        this.width = x2;
        this.height = y2;
        this.level = level;
        this.variant = variant;
        this.hidden = false;
        this.finished = false;
        // Example: set 5 names the decoded image "npc_server5".
        String spriteName = "npc_server" + set;
        this.spriteDef = GameImage.fromBytes(spriteBytes, 0, spriteBytes.length, spriteName);
        // Example: a 48x192 image with scale 4 gives 48x48 tiles.
        this.spriteSheet = new AnimSprite(this.spriteDef, GameImage.getTileWidth(this.spriteDef.bitmap),
                GameImage.getTileHeight(this.spriteDef.bitmap) / this.scale);
        this.frames = frames;
        // The cell is cleared at the second coordinate pair (x2 minus 12, y2), which the width and
        // height fields hold.
        Client.world.clearCell(this.width - 12, this.height, this.level, this.variant);
        if (set != this.noSpriteId) {
            this.animation = new Actor(set, (byte) 0, this.name, this.posX, this.posY);
            this.animation.moveType = 1;
            this.animation.zOrder = 0;
            // Bytes 12 to 14 of statsData feed setStats before the whole array goes to setData, so
            // statsData needs at least 15 bytes here.
            this.animation.setStats((int) statsData[12], (int) statsData[13], (int) statsData[14]);
            this.animation.setData(statsData);
            MiniMap.refreshNpc(new SkillBank(set, this.posX, this.posY));
            // The switch inside reads the inherited npcId field, which this constructor does not
            // assign.
            this.setupAttackTimer();
            this.animation.posX = this.posX + this.offsetX;
            this.animation.posY = this.posY + this.offsetY;
            // The home point is set to the child's start, and moveTo targets the spot it already
            // occupies.
            this.animation.homeX = this.animation.posX;
            this.animation.homeY = this.animation.posY;
            this.animation.moveTo(this.animation.posX, this.animation.posY);
            // Adds the full strip image height and the child's sprite height, then takes away 10;
            // this places the bubble above both. Example: 192 + 60 - 10 = 242.
            this.spriteHeight = GameImage.getTileHeight(this.spriteDef.bitmap) + this.animation.spriteHeight;
            this.spriteHeight -= 10;
            // Only the constructor sets hp, maxHp and drawLayer; reinit leaves them as they are.
            this.maxHp = 100;
            this.hp = 100;
            this.drawLayer = 1;
        }
    }

    @Override
    public void reinit(byte set, short x, short y, byte offsetX, byte offsetY, byte scale, String tip,
                       String name, short x2, short y2, byte level, byte variant,
                       byte[] statsData, byte[] spriteBytes, byte[] frames) {
        // Drops the old child and images, then repeats the constructor's setup. It also sets
        // frameIndex back to 0, so the index stays inside the new frames array even when that
        // array is shorter.
        this.animation = null;
        this.spriteDef = null;
        this.spriteSheet = null;
        this.spriteId = set;
        this.posX = x;
        this.posY = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.label = tip;
        this.name = name;
        this.width = x2;
        this.height = y2;
        this.level = level;
        this.variant = variant;
        this.hidden = false;
        this.finished = false;
        String spriteName = "npc_server" + set;
        this.spriteDef = GameImage.fromBytes(spriteBytes, 0, spriteBytes.length, spriteName);
        this.spriteSheet = new AnimSprite(this.spriteDef, GameImage.getTileWidth(this.spriteDef.bitmap),
                GameImage.getTileHeight(this.spriteDef.bitmap) / this.scale);
        this.frames = frames;
        this.frameIndex = 0;
        Client.world.clearCell(this.width - 12, this.height, this.level, this.variant);
        if (set != this.noSpriteId) {
            this.animation = new Actor(set, (byte) 0, this.name, this.posX, this.posY);
            this.animation.moveType = 1;
            this.animation.zOrder = 0;
            this.animation.setStats((int) statsData[12], (int) statsData[13], (int) statsData[14]);
            this.animation.setData(statsData);
            MiniMap.refreshNpc(new SkillBank(set, this.posX, this.posY));
            this.setupAttackTimer();
            this.animation.posX = this.posX + this.offsetX;
            this.animation.posY = this.posY + this.offsetY;
            this.animation.homeX = this.animation.posX;
            this.animation.homeY = this.animation.posY;
            this.animation.moveTo(this.animation.posX, this.animation.posY);
            this.spriteHeight = GameImage.getTileHeight(this.spriteDef.bitmap) + this.animation.spriteHeight;
            this.spriteHeight -= 10;
        }
    }

    @Override
    public void render(ScaledGraphics gfx) {
        // Draws the strip row named by frames[frameIndex]; a strip-only NPC shows nothing more.
        if (this.spriteSheet != null) {
            this.spriteSheet.drawStrip(this.frames[this.frameIndex], this.posX, this.posY, 0, 33, gfx);
        }
        if (this.animation != null) {
            this.animation.render(gfx);
            this.drawName(gfx, 2);
        }
    }

    @Override
    public void renderShadow(ScaledGraphics gfx) {
    }

    @Override
    public boolean isNpcServer() {
        return true;
    }

    @Override
    public int getSpriteId() {
        return this.spriteId;
    }

    @Override
    public void drawName(ScaledGraphics gfx, int style) {
        Fonts font = Fonts.defaultFont;
        // Draws the tooltip, not the name, 70 units above the child actor in the font for the
        // given style; it reads animation, so it relies on render calling it only when the child
        // exists.
        MoreInfoPanel.fontForStyle(style).drawString(gfx, this.label, this.animation.posX, this.animation.posY - 70, 2, false);
    }

    @Override
    public void update() {
        // Example: with 3 frames the index goes 1, 2, 0, 1, so render always reads a valid entry.
        this.frameIndex++;
        if (this.frameIndex > this.frames.length - 1) {
            this.frameIndex = 0;
        }
        if (this.linkedActor != null) {
            this.detach(this.linkedActor, true);
            this.linkedActor = null;
        }
        if (this.bubble != null) {
            this.bubble.setPosition(this.posX, this.posY - this.spriteHeight - 30);
            if (this.bubble.isExpired()) {
                this.bubble = null;
            }
        }
        // Same timing as the other NPC actor: every attackInterval frames, if canAct allows, the
        // sound plays, and sound 44 also needs five or more faction-0 actors within 120 units.
        if (this.attackSound >= 0 && Client.frameCounter % this.attackInterval == 0 && canAct(this)) {
            if (this.attackSound == 44) {
                int p = this.countNearbyPlayers();
                if (p >= 5) {
                    CommandSender.playSound(this.attackSound, CommandSender.soundVolume);
                }
            } else {
                CommandSender.playSound(this.attackSound, CommandSender.soundVolume);
            }
        }
    }

    @Override
    public boolean isInteractable() {
        return this.spriteId != this.noSpriteId;
    }

    @Override
    public boolean isAttackable() {
        return this.spriteId != this.noSpriteId;
    }

    @Override
    public void onInteract() {
        // Clicks on a strip-only NPC do nothing. The direct dialog is keyed by sprite id, while
        // menu action 4 opens the dialog by npcId.
        if (this.isInteractable()) {
            this.interact(Game.player, this);
            int count = this.alertState;
            if (count == 0) {
                EffectLoader.getInstance().openDialog((byte) this.getSpriteId());
            } else {
                ObjectList menu = new ObjectList("NPCserver menu");
                if (this.label.length() > 0) {
                    menu.add(new Button(this.label, 4, this));
                }
                if (this.hasMatchingNpc()) {
                    menu.add(new Button(Strings.actionLabel, 5, this));
                }
                Client.dialog.show(menu, this.name, this.npcId, (byte) 2, false, 0);
                CommandSender.playSound(39, CommandSender.soundVolume);
            }
        }
    }

    @Override
    public void handleMenuOption(int actionId, int triggerIndex) {
        // Action ids 0 to 3 pick listA to listD. A and B entries are triggered and C and D entries
        // dismissed, at the index showNpcMenu put in the button, with out-of-range indexes
        // ignored. Every id then goes on to the Actor handler.
        switch (actionId) {
            case 0:
                if (triggerIndex >= 0 && triggerIndex < ObjectRemover.listA.size()) {
                    ObjectRemover remover = (ObjectRemover) ObjectRemover.listA.get(triggerIndex);
                    remover.trigger();
                }
                break;
            case 1:
                if (triggerIndex >= 0 && triggerIndex < ObjectRemover.listB.size()) {
                    ObjectRemover remover = (ObjectRemover) ObjectRemover.listB.get(triggerIndex);
                    remover.trigger();
                }
                break;
            case 2:
                if (triggerIndex >= 0 && triggerIndex < ObjectRemover.listC.size()) {
                    ObjectRemover remover = (ObjectRemover) ObjectRemover.listC.get(triggerIndex);
                    remover.dismiss();
                }
                break;
            case 3:
                if (triggerIndex >= 0 && triggerIndex < ObjectRemover.listD.size()) {
                    ObjectRemover remover = (ObjectRemover) ObjectRemover.listD.get(triggerIndex);
                    remover.dismiss();
                }
                break;
            case 4:
                EffectLoader.getInstance().openDialog((byte) this.npcId);
                break;
            case 5:
                this.showNpcMenu();
        }

        super.handleMenuOption(actionId, triggerIndex);
    }

    @Override
    public void renderIcon(ScaledGraphics gfx, int x, int y) {
        Animation anim = Assets.getAnimation(this.spriteId);
        if (anim.image != null) {
            int imgH;
            // Same crop as the other NPC actor, but the strip is divided into scale rows; the
            // result is at most a 26x26 region from the top-centre of the first row.
            if (this.cachedWidth <= 0) {
                if (this.spriteWidth < 0) {
                    imgH = GameImage.getTileHeight(anim.image.bitmap);
                    this.spriteHeight = imgH / this.scale;
                    this.spriteWidth = GameImage.getTileWidth(anim.image.bitmap);
                }
                this.cachedWidth = this.spriteWidth;
                this.cachedHeight = this.spriteHeight;
                if (this.cachedWidth > 26) {
                    this.cachedWidth = 26;
                }
                if (this.cachedHeight > 26) {
                    this.cachedHeight = 26;
                }
            }
            gfx.drawRegion(anim.image, this.spriteWidth / 2 - this.cachedWidth / 2, 0,
                    this.cachedWidth, this.cachedHeight, 0, x, y, 3, false);
        }
    }

    @Override
    public void renderLabel(ScaledGraphics gfx, int x, int y) {
        Animation anim = Assets.getAnimation((short) this.iconId);
        if (anim.image != null) {
            gfx.drawImage(anim.image, x, y, 40, false);
        }
    }

    public boolean hasMatchingNpc() {
        // Returns true at the first entry in listA, listB, listC or listD, in that order, whose
        // npcId matches; it returns false if none does.
        boolean result = false;
        for (int i = 0; i < ObjectRemover.listA.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listA.get(i);
            if (remover.npcId == this.npcId) {
                return true;
            }
        }
        for (int i = 0; i < ObjectRemover.listB.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listB.get(i);
            if (remover.npcId == this.npcId) {
                return true;
            }
        }
        for (int i = 0; i < ObjectRemover.listC.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listC.get(i);
            if (remover.npcId == this.npcId) {
                return true;
            }
        }
        for (int i = 0; i < ObjectRemover.listD.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listD.get(i);
            if (remover.npcId == this.npcId) {
                return true;
            }
        }
        return result;
    }

    public void showNpcMenu() {
        // One button per matching entry, carrying the list number 0 to 3 as its action id and the
        // entry's index in that list. If no entry matches, menus and tooltips are only cleared and
        // no popup opens.
        ObjectList list = new ObjectList("NPCserver menu2");
        for (int i = 0; i < ObjectRemover.listA.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listA.get(i);
            if (remover.npcId == this.npcId) {
                Button button = new Button(remover.title, 0, i, this);
                button.setIconFrames(this.iconSprite, 1, 1);
                list.add(button);
            }
        }
        for (int i = 0; i < ObjectRemover.listB.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listB.get(i);
            if (remover.npcId == this.npcId) {
                Button button = new Button(remover.title, 1, i, this);
                button.setIconFrames(this.iconSprite, 1, 3);
                list.add(button);
            }
        }
        for (int i = 0; i < ObjectRemover.listC.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listC.get(i);
            if (remover.npcId == this.npcId) {
                Button button = new Button(remover.title, 2, i, this);
                button.setIconFrames(this.iconSprite, 1, 2);
                list.add(button);
            }
        }
        for (int i = 0; i < ObjectRemover.listD.size(); i++) {
            ObjectRemover remover = (ObjectRemover) ObjectRemover.listD.get(i);
            if (remover.npcId == this.npcId) {
                Button button = new Button(remover.title, 3, i, this);
                button.setIconFrames(this.iconSprite, 1, 2);
                list.add(button);
            }
        }
        if (list.size() == 0) {
            Client.hideMenus();
            Client.hideTooltips();
            Client.popup.clearMenu();
        } else {
            Client.popup.clearMenu();
            Client.hideMenus();
            Client.hideTooltips();
            Client.popup.show(list, 2, Strings.actionLabel, false, null);
        }
    }

    public void setupAttackTimer() {
        // Ids -21 and -5 map to sound 43, and ids -20, -3 and -36 map to sound 44, each every 150
        // frames. Other ids leave the sound off.
        switch (this.npcId) {
            case -21:
            case -5:
                this.attackSound = 43;
                this.attackInterval = 150;
                break;
            case -20:
            case -3:
            case -36:
                this.attackSound = 44;
                this.attackInterval = 150;
        }
    }

    public int countNearbyPlayers() {
        // Counts every faction-0 actor in Game.actors within a distance of 120 from this NPC's
        // position.
        int count = 0;
        for (int i = 0; i < Game.actors.size(); i++) {
            Actor other = (Actor) Game.actors.get(i);
            if (other.faction == 0 && this.distance(this.posX, this.posY, other.posX, other.posY) <= 120) {
                count++;
            }
        }
        return count;
    }
}
