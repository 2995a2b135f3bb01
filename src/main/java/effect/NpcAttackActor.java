/*
 * Places a fixed NPC on the map, marking a world cell when it is built, and draws it from a sprite
 * strip whose kind frames are stacked vertically and cycled by Client.frameCounter. Each update
 * detaches any linked actor, keeps the speech bubble above the sprite, plays out a 70-tick
 * particle burst while burstActive is set, and repeats a sound for a few npc ids. Interaction
 * starts in onInteract, which opens the dialog or shows a menu. The button action ids come back
 * through handleMenuOption, which opens the dialog, builds the ObjectRemover list in showNpcMenu,
 * or triggers or dismisses the chosen ObjectRemover entry.
 */
package effect;

import app.batch.Config;
import app.core.CommandSender;
import app.core.GameImage;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import app.ui.ServerConfig;
import app.ui2.Button;

/** Map NPC drawn from an animated sprite strip; opens a dialog or an option menu when interacted with. */
public class NpcAttackActor extends Actor {
    public short spriteId;
    public short level;
    public short variant;
    /**
     * Number of frames stacked vertically in the sprite strip: the strip height is divided by it
     * to get one frame, and the frame counter is taken modulo it, so it must be positive.
     */
    int kind;
    /**
     * Crop size for the icon, worked out on the first renderIcon call and capped at 26; zero or
     * less means not yet computed.
     */
    int cachedWidth;
    int cachedHeight;
    /**
     * -1 turns the repeating sound off; setupAttackTimer sets this field and attackInterval
     * together.
     */
    int attackSound;
    /**
     * Frames between plays, used as a divisor of Client.frameCounter; update reads it only after
     * checking attackSound >= 0, so the -1 default is never divided by.
     */
    int attackInterval;

    public NpcAttackActor(String displayName, String tooltip, byte npcId, byte spriteId,
                          short x, short y, byte level, byte variant, byte kind) {
        this.attackSound = -1;
        this.attackInterval = -1;
        this.typeCode = TYPE_NPC;
        // Looked up by its npc id (Actor.find), as the talk and list packets name it; the quest
        // lists name it as their owner.
        this.id = npcId;
        this.owner = npcId;
        this.name = displayName;
        this.label = tooltip;
        this.npcId = npcId;
        this.spriteId = spriteId;
        // The drawn position sits 12 units right of the given x, while the world cell below uses
        // the raw x and a y 24 units higher.
        this.posX = x + 12;
        this.posY = y;
        this.level = level;
        this.variant = variant;
        this.kind = kind;
        this.maxHp = 100;
        this.hp = 100;
        this.facing = 0;
        Client.world.setCell(x, y - 24, level, variant);
        // Must run after npcId is assigned above, because the sound setup switches on it.
        this.setupAttackTimer();
    }

    @Override
    public void renderLabel(ScaledGraphics gfx, int x, int y) {
        // Draws the icon animation scaled to 40, and draws nothing while its image has not loaded.
        Animation anim = Assets.getAnimation((short) this.iconId);
        if (anim.image != null) {
            gfx.drawImage(anim.image, x, y, 40, false);
        }
    }

    @Override
    public void renderIcon(ScaledGraphics gfx, int x, int y) {
        Animation anim = Assets.getAnimation(this.spriteId);
        if (anim.image != null) {
            int imgH;
            // The crop is computed once. If the frame size has not been measured (spriteWidth
            // negative), one frame is the strip height divided by kind. The crop is then clamped
            // to 26x26 and centred horizontally. Example: a 40x120 strip with kind 3 gives 40x40
            // frames, cropped to 26x26 from x = 20 - 13 = 7, y = 0.
            if (this.cachedWidth <= 0) {
                if (this.spriteWidth < 0) {
                    imgH = GameImage.getTileHeight(anim.image.bitmap);
                    this.spriteHeight = imgH / this.kind;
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
    public void render(ScaledGraphics gfx) {
        if ((int) this.spriteId != -1) {
            Animation anim = Assets.getAnimation(this.spriteId);
            if (anim.image != null) {
                int frame;
                // The frame size is measured on the first draw where spriteWidth is still 0 and
                // the image exists, so it waits until the image has loaded.
                if (this.spriteWidth == 0) {
                    this.spriteHeight = GameImage.getTileHeight(anim.image.bitmap);
                    this.spriteHeight /= this.kind;
                    this.spriteWidth = GameImage.getTileWidth(anim.image.bitmap);
                }

                GameImage img = anim.image;
                // one frame of the vertical strip every 7 ticks
                frame = Client.frameCounter / 7 % this.kind;
                // Example: with kind 4 and frameCounter 30, 30 / 7 = 4 and 4 % 4 = 0, so the top
                // frame is drawn from source y = 0; at frameCounter 35 it is frame 1, at y =
                // spriteHeight.
                gfx.drawRegion(img, 0, this.spriteHeight * frame, this.spriteWidth,
                        this.spriteHeight, 0, this.posX, this.posY, 33, false);
            }
        }

        // Reduces to: draw the name unless this NPC is the current selection, and always draw it
        // when ServerConfig.alwaysDraw is set.
        if (Game.selection.npc == null || Game.selection.npc != null && this != Game.selection.npc || ServerConfig.alwaysDraw) {
            this.drawName(gfx, 0);
        }
    }

    @Override
    public boolean isInteractable() {
        return true;
    }

    @Override
    public void update() {
        // Any linked actor is detached and cleared on every tick, so none survives past one
        // update.
        if (this.linkedActor != null) {
            this.detach(this.linkedActor, true);
            this.linkedActor = null;
        }
        if (this.bubble != null) {
            // The bubble is kept 30 units above the top of the sprite and released once it has
            // expired.
            this.bubble.setPosition(this.posX, this.posY - this.spriteHeight - 30);
            if (this.bubble.isExpired()) {
                this.bubble = null;
            }
        }
        // random effects for 70 ticks, then a final burst and the actor is finished
        if (this.burstActive && this.burstTicks < 70) {
            this.burstTicks++;
            // On ticks where randomInt(3) yields 1, randomRange(1, 3) particles of effect 36
            // appear at random offsets up to 25 by 30 from a point half a sprite above posY. Each
            // particle may add effect 9, and sound cue 103 is set on some of these ticks.
            if (MathUtil.randomInt(3) == 1) {
                if (MathUtil.randomInt(2) == 1) {
                    Config.soundCue = 103;
                }
                int burst = MathUtil.randomRange(1, 3);
                for (int i = 0; i < burst; i++) {
                    int dx = MathUtil.randomInt(25);
                    int dy = MathUtil.randomInt(30);
                    Game.spawnEffect(36, this.posX + dx, this.posY + dy - this.spriteHeight / 2);
                    if (MathUtil.randomInt(3) == 1) {
                        Game.spawnEffect(9, dx + this.posX, dy + this.posY - this.spriteHeight / 2);
                    }
                }
            }
            // On the 70th tick there are six more particles and effect 81. Setting finished and
            // clearing burstActive makes the burst run only once.
            if (this.burstTicks >= 70) {
                for (int i = 0; i < 6; i++) {
                    int dx = MathUtil.randomInt(25);
                    int dy = MathUtil.randomInt(30);
                    Game.spawnEffect(36, this.posX + dx, this.posY + dy - this.spriteHeight / 2);
                    if (MathUtil.randomInt(3) == 1) {
                        Game.spawnEffect(9, dx + this.posX, dy + this.posY - this.spriteHeight / 2);
                    }
                }

                Game.spawnEffect(81, this.posX, this.posY - 20, 200, (short) 0, (byte) 0);
                this.finished = true;
                this.burstActive = false;
            }
        }

        // Every attackInterval frames, if canAct allows, attackSound plays. Sound 44 also needs at
        // least five faction-0 actors within 120 units. Example: with interval 150, it fires at
        // frames 0, 150, 300 and so on.
        if (this.attackSound >= 0 && Client.frameCounter % this.attackInterval == 0 && canAct(this)) {
            if (this.attackSound == 44) {
                int nearby = this.countNearbyPlayers();
                if (nearby >= 5) {
                    CommandSender.playSound(this.attackSound, CommandSender.soundVolume);
                }
            } else {
                CommandSender.playSound(this.attackSound, CommandSender.soundVolume);
            }
        }
    }

    @Override
    public void onInteract() {
        this.interact(Game.player, this);
        int count = this.alertState;
        // With alertState 0 the dialog opens at once. Otherwise the menu holds a dialog button
        // (action 4) if the tooltip is not empty, and an action button (action 5) only if some
        // ObjectRemover list has an entry for this npc.
        if (count == 0) {
            EffectLoader.getInstance().openDialog((byte) this.npcId);
        } else {
            ObjectList menu = new ObjectList("NPC menu");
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

    @Override
    public void handleMenuOption(int actionId, int triggerIndex) {
        // Action ids 0 to 3 pick listA to listD of ObjectRemover, and triggerIndex is the position
        // in that list that showNpcMenu stored in the button. Entries in A and B are triggered,
        // entries in C and D are dismissed, and indexes out of range are ignored.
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

        // Every action id, including ones not handled above, is also passed to the Actor handler.
        super.handleMenuOption(actionId, triggerIndex);
    }

    /**
     * Scans listA through listD in that order and returns true at the first entry whose npcId
     * equals this NPC's. It returns false when no entry matches, including when all four lists are
     * empty.
     */
    public boolean hasMatchingNpc() {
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

    /**
     * Builds one button per matching entry. The button's action id is the list number (0 to 3) and
     * its index is i in that list, which is the pair handleMenuOption reads back. The last
     * icon-frame argument is 1 for A, 3 for B and 2 for C and D.
     */
    public void showNpcMenu() {
        ObjectList list = new ObjectList("NPC menu2");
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

        // With no matches, open menus, tooltips and the popup menu are only cleared. Otherwise
        // they are cleared the same way before the list is shown under Strings.actionLabel.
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
        // Ids -21 and -5 get sound 43, and ids -20, -3 and -36 get sound 44, both every 150
        // frames. Any other id keeps -1 and never plays.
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

    /**
     * Counts every actor in Game.actors with faction 0 whose distance from this NPC's position is
     * at most 120, whatever kind of actor it is.
     */
    public int countNearbyPlayers() {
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
