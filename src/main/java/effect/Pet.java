package effect;

import app.core.GameImage;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.entity.ItemCode;
import app.ui.Game;

/**
 * Companion of a player (or a wanderer with no owner): Minion, Archer and Brawler. It is found
 * with Actor.find(ownerId, 9). States: 0 idle, 1 follow the owner's path, 2 attack, 3 follow the
 * owner, 4 end the action, 6 greet the player (ownerless only). The subclasses override the
 * state hooks; update runs the one of the current state and then moves the pet by velX/velY.
 */
public class Pet extends Actor {
    /** Effect data lists by id ("" + id): the layered sprites of pets and items. */
    public static ObjectMap effectSets = new ObjectMap();
    /** Pet images by index, loaded from the 10200 image range. */
    public static ObjectMap images10200 = new ObjectMap();
    /** Which companion class each pet kind is: 0 Minion, 1 Archer, 2 Brawler. */
    public static byte[] petTable = new byte[] { 2, 1, 0, 2, 0, 1 };
    /** Spots where ownerless companions appear. */
    public static app.geometry.Effect[] spawnPoints = new app.geometry.Effect[0];
    /** Frame tables of item sprites by category: [direction][0] = frames to cycle. */
    public static byte[][][] tableA = new byte[][][] { { { 0 } }, { { 1 } }, { { 2 } }, { { 2 } } };
    public static byte[][][] tableB = new byte[][][] { { { 0, 0, 3, 3 } }, { { 1, 1, 4, 4 } }, { { 2, 2, 5, 5 } }, { { 2, 2, 5, 5 } } };
    public static byte[][][] tableC = new byte[][][] { { { 0, 3 } }, { { 1, 4 } }, { { 2, 5 } }, { { 2, 5 } } };
    public static byte[][][] tableD = new byte[][][] { { { 0, 0, 0, 3, 3, 3 } }, { { 1, 1, 1, 4, 4, 4 } }, { { 2, 2, 2, 5, 5, 5 } }, { { 2, 2, 2, 5, 5, 5 } } };
    public static byte[][][] tableE = new byte[][][] { { { 0 } }, { { 1 } }, { { 2 } }, { { 2 } } };
    public static GameImage marker;
    public static GameImage shadowImg;
    public static GameImage overlayImg;

    /**
     * Frames by [row][direction][frame]: a value v is column v / 3 and row v % 3 of a sheet of
     * two columns and rowCount rows. Row 0 stands, row 1 walks, row 2 attacks.
     */
    public byte[][][] frameTable = new byte[][][] { { { 0 }, { 1 }, { 2 } }, { { 0, 0, 3, 3 }, { 1, 1, 4, 4 }, { 2, 2, 5, 5 } },
            { { 3, 3, 0, 0 }, { 4, 4, 1, 1 }, { 5, 5, 2, 2 } } };
    public int rowCount = 3;

    public Actor owner;
    public byte rarity;
    public byte stat;
    public int phase;
    public int energy;
    public int counter;
    public int waitTimer;
    public int waitLimit = 200;
    public int moveFlag;
    public int nextVariant;
    public int animId;
    public int animFrame;
    public int bodyOffset;
    public int hitCount;
    public int aimX;
    public int aimY;
    public int frameW = -1;
    public int frameH = -1;
    public int spriteIndex;
    public int spriteSize;
    public int roleType;
    public int aggroRange;
    public int attackStyle;
    public int goalX;
    public int goalY;
    public int lastX;
    public int lastY;
    public int ownerX;
    public int ownerY;
    public int lastState;
    public int stateTimer;
    public int stateLimit = 200;
    public byte layerFrame;
    public long lastAttackTime;
    public int pendingTarget;
    public boolean targetValid;
    public int turnFacing = 2;
    public boolean showOverlay;
    public int screenOffsetX;
    public int screenOffsetY;
    public ItemCode projectileCode;
    /** Points the owner walked through, followed in state 1. */
    public ObjectList path = new ObjectList("Pet path");

    public Pet() {
        this.typeCode = TYPE_PET;
    }

    public Pet(short entityId, byte variant, byte rarity, byte stat) {
        this.typeCode = TYPE_PET;
        this.entityId = entityId;
        this.variant = variant;
        this.rarity = rarity;
        this.stat = stat;
        this.level = stat;
    }

    /**
     * The companion of the given kind for owner, sharing the owner's id; null for a negative kind.
     */
    public static Pet create(Actor owner, short kind, byte rarity, byte level) {
        if (kind < 0 || owner == null) {
            return null;
        }
        // A kind past the end of petTable falls back to class 0 (Minion). For example, kind 1
        // gives petTable[1] = 1, an Archer.
        byte cls = kind < petTable.length ? petTable[kind] : 0;
        Pet pet;
        if (cls == 1) {
            pet = new Archer(owner, kind, (byte) 0, rarity, level);
        } else if (cls == 2) {
            pet = new Brawler(owner, kind, (byte) 0, rarity, level);
        } else {
            pet = new Minion(owner, kind, (byte) 0, rarity, level);
        }
        // The pet takes the owner's id and position, so it starts on the owner and is found by
        // that id.
        pet.id = owner.id;
        pet.posX = owner.posX;
        pet.posY = owner.posY;
        return pet;
    }

    /**
     * The local player's companion hatched from an inventory item; it is found by the item id.
     */
    public static Pet fromItem(short template, int itemId, int level, int growth) {
        // With no Game.player, create returns null and no pet is made. growth becomes the rarity.
        Pet pet = create(Game.player, template, (byte) growth, (byte) level);
        if (pet != null) {
            // The owner's id is replaced by the item id, narrowed to short.
            pet.id = (short) itemId;
        }
        return pet;
    }

    public void setState(byte state) {
        // Every state change restarts the timers and the phase. busy survives only when entering
        // state 2.
        this.state = state;
        this.stateTimer = 0;
        this.waitTimer = 0;
        this.phase = 0;
        if (state != 2) {
            this.busy = false;
        }
    }

    /**
     * Action 2 starts an attack on the targets list from its first entry.
     */
    public void setAction(byte action) {
        this.action = action;
        // The target flags are set before setState(2), which keeps busy because the new state is
        // 2.
        if (action == 2) {
            this.hasTarget = true;
            this.busy = true;
            this.targetValid = true;
            this.targetIndex = 0;
            this.setState((byte) 2);
        }
    }

    /**
     * Which attack of the pet plays (the attack style).
     */
    public void setIndex(byte index) {
        this.attackStyle = index;
    }

    @Override
    public void update() {
        // The timers advance before the hooks run, so a hook sees this tick's count.
        this.waitTimer++;
        this.frameIndex++;
        this.animFrame++;
        // The owner's position is copied every tick, before the state hook reads it.
        if (this.owner != null) {
            this.targetX = this.owner.posX;
            this.targetY = this.owner.posY;
        }
        this.updateAi();
        // updateAi has no case for state 2. An attack runs only here, and state 2 without a target
        // does nothing.
        if (this.state == 2 && this.hasTarget) {
            this.seekTarget();
        }
        // The tile is checked at the next position, before the move. A blocking tile zeroes the
        // velocity and the pet stays put this tick.
        int tile = Client.world.tileAt(this.posX + this.velX, this.posY + this.velY);
        this.applyTileEffect(this.roleType, tile);
        this.posX += this.velX;
        this.posY += this.velY;
        // The pixel position always equals the world position for pets.
        this.pixelX = this.posX;
        this.pixelY = this.posY;
        this.updateEffects();
    }

    /**
     * Runs the hook of the current state.
     */
    protected void updateAi() {
        switch (this.state) {
        case 0:
            this.idle();
            break;
        case 1:
            this.followPath();
            break;
        case 3:
            this.followOwner();
            break;
        case 4:
            this.endAction();
            break;
        case 6:
            this.greetPlayer();
            break;
        }
    }

    /**
     * In the attack state: go for the current target.
     */
    protected void seekTarget() {
        this.attackTarget();
    }

    /**
     * Stands, then wanders a little around where it is.
     */
    protected void idle() {
        this.mode = 0;
        // The old timer value is compared, then incremented. With stateLimit 200 a new direction
        // comes every 102 ticks: the pet walks while the timer is at most 50, then stands until it
        // passes 100.
        if (this.stateTimer++ > this.stateLimit / 2) {
            this.stateTimer = 0;
            this.facing = (int) (Math.random() * 4);
            // The default step is 2 when moveStep is not set.
            this.chooseWanderDirection(this.moveStep > 0 ? this.moveStep : 2);
        } else if (this.stateTimer > this.stateLimit / 4) {
            this.velX = 0;
            this.velY = 0;
        }
        // When the owner gets farther than twice sightRange, the pet switches to following.
        if (this.owner != null && distance(this.posX, this.posY, this.owner.posX, this.owner.posY) > this.sightRange * 2) {
            this.setState((byte) 3);
        }
    }

    protected void followPath() {
        this.followOwner();
    }

    /**
     * Walks to the owner and stands once within 40 pixels.
     */
    protected void followOwner() {
        this.walkUpTo(this.owner, 40);
    }

    /**
     * Walks to target and stands once within reach pixels; without a target it stands at once.
     */
    private void walkUpTo(Actor target, int reach) {
        if (target == null) {
            this.setState((byte) 0);
            return;
        }
        this.goalX = target.posX;
        this.goalY = target.posY;
        // clampToMap also sets the velocity toward the goal.
        this.clampToMap();
        // The check is strict: only a distance below reach stops the pet. Otherwise the velocity
        // from clampToMap is kept.
        if (distance(this.posX, this.posY, this.goalX, this.goalY) < reach) {
            this.velX = 0;
            this.velY = 0;
            this.setState((byte) 0);
        }
    }

    /**
     * Walks to the first target and hits it when close, then ends the action.
     */
    protected void attackTarget() {
        if (this.targets == null || this.targets.size() == 0) {
            this.setState((byte) 4);
            return;
        }
        // A targetIndex past the end falls back to the first entry.
        AttackEntry entry = (AttackEntry) this.targets.get(this.targetIndex < this.targets.size() ? this.targetIndex : 0);
        Actor victim = findActor(entry.targetId, entry.targetType);
        // A target no longer found marks the attack invalid and ends the action.
        if (victim == null) {
            this.targetValid = false;
            this.setState((byte) 4);
            return;
        }
        this.goalX = victim.posX;
        this.goalY = victim.posY;
        // Within 30 pixels the pet hits at once. Each action gives one hit, then state 4.
        if (distance(this.posX, this.posY, victim.posX, victim.posY) > 30) {
            this.clampToMap();
        } else {
            this.velX = 0;
            this.velY = 0;
            this.pendingTarget = entry.targetId;
            this.fireProjectile();
            // State 4 runs endAction on the next tick, which clears the target flags.
            this.setState((byte) 4);
        }
    }

    /**
     * Ownerless pets come up to the player, then go back to idle.
     */
    protected void greetPlayer() {
        this.walkUpTo(Game.player, 30);
    }

    /**
     * Ends the action: the pet stops, drops its targets and stands.
     */
    public void endAction() {
        this.velX = 0;
        this.velY = 0;
        this.hasTarget = false;
        this.busy = false;
        this.targetIndex = 0;
        this.action = 0;
        this.setState((byte) 0);
    }

    /**
     * Picks the walk velocity for the facing: moveStep along it and a little drift across.
     */
    public void chooseWanderDirection(int step) {
        // The drift is -1, 0 or 1.
        int drift = (int) (Math.random() * 3) - 1;
        // Facing 0 is +y, 1 is -y, 2 is -x and anything else is +x, the same mapping clampToMap
        // sets.
        switch (this.facing) {
        case 0:
            this.velX = drift;
            this.velY = step;
            break;
        case 1:
            this.velX = drift;
            this.velY = -step;
            break;
        case 2:
            this.velX = -step;
            this.velY = drift;
            break;
        default:
            this.velX = step;
            this.velY = drift;
        }
        this.mode = 1;
    }

    /**
     * Keeps the goal inside the map and sets the velocity toward it, moveStep per tick, facing
     * the way it goes.
     */
    public void clampToMap() {
        // The largest coordinate is the last pixel of the map: map size in tiles times TILE_SIZE,
        // minus 1.
        int maxX = Client.world.mapWidth * app.batch.Config.TILE_SIZE - 1;
        int maxY = Client.world.mapHeight * app.batch.Config.TILE_SIZE - 1;
        this.goalX = this.goalX < 0 ? 0 : (this.goalX > maxX ? maxX : this.goalX);
        this.goalY = this.goalY < 0 ? 0 : (this.goalY > maxY ? maxY : this.goalY);
        // moveStep is used when it is set; speed is the fallback.
        int step = this.moveStep > 0 ? this.moveStep : this.speed;
        int dx = this.goalX - this.posX;
        int dy = this.goalY - this.posY;
        // Each axis is capped at step, and a remainder below step is taken exactly, so the pet
        // lands on the goal. For example, with step 3, dx 7 gives 3, dx 2 gives 2 and dx -5 gives
        // -3.
        this.velX = Math.abs(dx) > step ? (dx > 0 ? step : -step) : dx;
        this.velY = Math.abs(dy) > step ? (dy > 0 ? step : -step) : dy;
        // Horizontal motion decides the facing before vertical. With no motion the facing is
        // unchanged.
        if (this.velX != 0) {
            this.facing = this.velX > 0 ? 3 : 2;
        } else if (this.velY != 0) {
            this.facing = this.velY > 0 ? 0 : 1;
        }
        this.direction = this.facing;
        this.mode = this.velX != 0 || this.velY != 0 ? 1 : 0;
    }

    /**
     * Blocking tiles stop the step about to be taken.
     */
    public void applyTileEffect(int role, int tile) {
        // Tile values 1 and -1 block movement.
        if (tile == 1 || tile == -1) {
            this.velX = 0;
            this.velY = 0;
        }
    }

    /**
     * Turns toward aimX/aimY and walks there at the pet's speed.
     */
    public void aimAtTarget() {
        this.goalX = this.aimX;
        this.goalY = this.aimY;
        this.clampToMap();
    }

    /**
     * The hit on pendingTarget: a burst on the victim.
     */
    public void fireProjectile() {
        // The victim is always looked up as a monster, whatever targetType the entry had.
        Actor victim = findAny(this.pendingTarget, TYPE_MONSTER);
        if (victim != null) {
            // The pet turns only left or right toward the victim.
            this.facing = victim.posX > this.posX ? 3 : 2;
            // The burst is placed half the victim's sprite height above its posY.
            Game.spawnEffect(9, victim.posX, victim.posY - victim.getSpriteHeight() / 2);
        }
    }

    /**
     * After a shot: the next target of the list is up.
     */
    public void resetCooldown() {
        this.cooldown = 0;
        // The index stops at the last entry and never wraps to the first.
        if (this.targets != null && this.targetIndex < this.targets.size() - 1) {
            this.targetIndex++;
        }
    }

    public void resetAttack() {
        this.hasTarget = false;
        this.targetIndex = 0;
        this.animFrame = 0;
        this.busy = false;
    }

    public void playAnim(int id) {
        this.animId = id;
        this.animFrame = 0;
    }

    public void drawBody(ScaledGraphics g) {
        this.drawAura(g, this.posX, this.posY);
    }

    public void drawFront(ScaledGraphics g) {
        this.drawFrontEffects(g);
    }

    public void drawSprite(ScaledGraphics g) {
        this.drawAura(g, this.posX, this.posY);
    }

    public void drawExtras(ScaledGraphics g) {
        this.drawFrontEffects(g);
    }

    /**
     * The status icons and speech over the pet.
     */
    public void drawOverlay(ScaledGraphics g, int ox, int oy) {
        this.drawStatusIcons(g, ox, oy);
        if (this.bubble != null) {
            // The bubble sits 10 pixels above frameH, which is -1 until a frame size is set.
            this.bubble.setPosition(ox, oy - this.frameH - 10);
            this.bubble.render(g);
        }
    }

    @Override
    public void draw(ScaledGraphics g) {
        // Shadow, body and overlay are drawn in that order, so the icons and speech stay on top.
        this.drawShadow(g, this.posX, this.posY);
        this.drawBody(g);
        this.drawOverlay(g, this.posX, this.posY);
    }

    @Override
    public void render(ScaledGraphics g) {
        this.draw(g);
    }
}
