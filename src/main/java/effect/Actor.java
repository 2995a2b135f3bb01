package effect;

import app.core.Fonts;
import anim.Animator;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.entity.ItemCode;
import app.entity.ItemStats;
import app.entity.ModeMachine;
import app.entity.UnitAction;
import app.geometry.Animation;
import app.ui.Game;
import app.ui2.Tooltip;

/**
 * Base of every map actor: the player character and other players (plain Actors), monsters,
 * NPCs, pets and map effects. It keeps identity, position, hp, action state, the route being
 * walked, equipment parts and status effects. Subclasses override the hooks (update, render,
 * draw...); the versions here do the plain default.
 *
 * objectType tells what kind of actor it is, as used by find: 0 player, 1 monster, 2 NPC, 9 pet.
 * A route is a short[] of tiles, each tileY * mapWidth + tileX (as Game.PathFinder gives it),
 * walked from index 0 to the end.
 */
public class Actor {
    /** The rank id and points shown in place of coins in rank mode; null until the server sends them. */
    public RankInfo rankInfo;

    public static final byte TYPE_PLAYER = 0;
    public static final byte TYPE_MONSTER = 1;
    public static final byte TYPE_NPC = 2;
    public static final byte TYPE_PET = 9;

    // ---- shared, static state ----
    /** Pages of the NPC dialog being shown, and the page on screen. */
    public static String[] messages = new String[0];
    public static int messageIndex;
    public static ObjectList chatLog = new ObjectList("Actor chatLog");
    public static String chatText = "";
    /** Item ids the player may use (sent by the server). */
    public static short[] itemIds = new short[0];
    public static Actor selectedTarget;
    public static GameImage shadowImage;
    public static GameImage specialImage;
    public static GameImage arrowSprite;

    // ---- identity ----
    public short id;
    public int type;
    public int typeCode;
    public int kind;
    public int category;
    public int charType;
    /** An NPC's list number plus 500 (readEntityUpdate); not its id. */
    public int uid;
    /** A pet's kind (its sprite set); the pet's id is its owner's. */
    public int entityId;
    public int entityKind;
    public int typeId;
    public int behaviorType;
    public int behavior;
    public byte npcId;
    public int raceId;
    public byte job;
    public int classId;
    public byte gender;
    public short rank;
    public int tier;
    public int faction;
    public int zone;
    public short owner = -1;
    public int ownerIndex = -1;
    public String ownerName = "";
    public ItemTemplate clan;
    public String name = "";
    public String oldName = "";
    public String nickname = "";
    public String label = "";
    public String title = "";
    public String description = "";
    public String clanName = "";
    public String info = "";
    public boolean isNpc;

    // ---- position and movement ----
    public int destX;
    public int destY;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
    public int offsetX;
    public int offsetY;
    public int targetX;
    public int targetY;
    public int serverX;
    public int serverY;
    public short pendingX;
    public short pendingY;
    public boolean hasPending;
    public int spawnX;
    public int spawnY;
    public int homeX;
    public int homeY;
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    public int pixelX;
    public int pixelY;
    public int worldX;
    public int worldY;
    public int spriteX;
    public int spriteY;
    public int drawX;
    public int drawY;
    public int moveX;
    public int moveY;
    public int speed = 4;
    /** Pixels per step of a companion following this actor. */
    public int moveStep = 4;
    /** 1 while the actor walks an action through, 0 while it stands. */
    public int actionPhase;
    public int direction;
    public int previousDirection;
    public int facing;
    public boolean moving;
    public boolean moved;
    public boolean autoMove;
    public boolean moveLocked;
    public boolean blocked;
    public boolean holdPosition;
    public int walkMode;
    public int moveCounter;
    public int moveTicks;
    public int stepCounter;
    public int stepIndex;
    public int pathIndex;
    public int pauseCount;
    public int wanderRange = 48;
    public int teleportState;
    public int jumpPhase;
    public int jumpHeight;
    public int jumpOffset;
    public int liftOffset;
    public int bounceOffset;
    public int reach;
    /** Tiles still to walk, each tileY * mapWidth + tileX, and the index of the next one. */
    public short[] route;
    public int routeStep;
    public ObjectList pendingPath;

    // ---- stats ----
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int hpStep;
    public int healthBarWidth;
    public int level;
    public int exp;
    public short xp;
    public short extra;
    public short statA, statB, statC, statD, statE, statF, statG, statH, statI;
    public int firstStat;
    public int secondStat;
    public short statusValue;
    public int[] bonuses = new int[0];
    public int[] equipBonus = new int[3];
    public byte[] slots = new byte[0];
    public short[][] skills = new short[0][];
    public byte[] skillSlots = new byte[0];
    public int amount;

    // ---- action and animation state ----
    public int state;
    public int prevState;
    public int subState;
    public int action;
    public short actionId = -1;
    public int actionIndex = -1;
    public int animState;
    public int animTicks;
    public int stance;
    public int mode;
    public int frame;
    public int frameIndex;
    public int ticks;
    public int intensity;
    public int combo;
    public int score;
    public int timer;
    public long stateTime;
    public long deathTime;
    public int deathTimer;
    public int deathCountdown;
    public int deathFrames;
    public long timestamp;
    public Long target;
    public int targetId = -1;
    public int lastTargetId = -1;
    public int targetIndex;
    public boolean targetDirty;
    public boolean hasTarget;
    public boolean chasing;
    public boolean attacking;
    public Actor battleTarget;
    public ObjectList battleResult;
    public ObjectList targets;
    public ItemStats skill;
    public ItemStats defaultSkill;
    public ItemCode itemCode;
    public ItemCode hitCode;
    public int cooldown;
    public int sightRange = 60;
    public int chaseRange = 50;
    public int attackRange = 60;
    public int respawnSeconds = -1;
    public boolean triggerPending;
    public int queueLimit;
    public boolean dead;
    public boolean dying;
    public boolean removed;
    public boolean deleted;
    public boolean destroyed;
    public boolean pendingRemove;
    public boolean done;
    public boolean finished;
    public boolean locked;
    public boolean ready;
    public boolean toggled;
    public boolean active = true;
    public boolean spawned;
    public boolean flagged;
    public boolean inParty;
    public boolean busy;
    public boolean paused;
    public boolean localOnly;
    public byte spawnType;
    public int alertState;
    public int displayState;
    public short flags;
    public boolean[] flagBits = new boolean[16];
    public short eventId;
    public byte sub;
    public byte aggro;
    public byte elementType;
    public byte viewMode;
    public byte viewFlag;
    public boolean hasSpecialEffect;
    public boolean hasTrailingComma;
    public int effectType;
    public int effectValue;
    public short[] effectIds = new short[0];
    public int[] effectSlots = new int[8];
    public int hitFlash;
    public int sortIndex;
    public int slot = -1;
    public long lastSeen;
    public long lastSyncTime;
    public long lastHitTime;
    public long hitTimeout = 3000;

    // ---- status effects ----
    public int status;
    public boolean stunned;
    public boolean frozen;
    public boolean petrified;
    public boolean sleeping;
    public boolean rooted;
    public boolean paralyzed;
    public boolean disabled;
    public int[] statusTimes = new int[16];

    // ---- look ----
    public int headPart = -1;
    public int hairPart = -1;
    public int bodyPart = -1;
    public int legPart = -1;
    public int weaponPart = -1;
    public int capePart = -1;
    public int shownHeadPart = -1;
    public int colorIndex;
    public int variant;
    public int appearance;
    public int bodyStyle;
    public int hairStyle;
    public int faceStyle;
    public short equipId;
    public byte modelIndex;
    public short modelValue;
    public short modelId;
    public byte badge = -1;
    public ItemTemplate template;
    public ItemTemplate guildInfo;
    public ItemTemplate tag;
    public ItemTemplate mount;
    public int color;
    public int height = 50;
    public int width = 24;
    public int imageHeight;
    public int spriteWidth;
    public int spriteHeight;
    public int frameWidth;
    public int frameHeight;
    public short frameSize;
    public int sizeDivisor = 1;
    public int drawOffsetX;
    public int drawOffsetY;
    public int shadowOffset;
    public int labelOffset = 50;
    public int drawLayer;
    public boolean hidden;
    public boolean visible = true;
    public boolean showFlag;
    public int iconId = -1;
    public int imageId;
    public int spriteMode;
    public int lifeTicks;
    public int spawnTick;
    public int moveType;
    public int zOrder;
    public byte[] equips;
    public byte[] data;
    /** Columns of the preview's pose animation, stepped by frameIndex. */
    public byte[] frames = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1 };
    public int mapIcon;
    public int effectFlag;
    public static GameImage markerImage;
    public static GameImage badgeImage;
    public static GameImage baseImage;
    public boolean showMarker;
    public int vanishState;
    public boolean explodeOnArrival;
    public boolean exploded;
    public int randomDelay;
    public byte sparkleSpriteId = -1;
    public int sparkleFrame;
    public int spriteOffsetX;
    public int spriteOffsetY;
    /** Icons of the NPC menu buttons. */
    public static app.geometry.AnimSprite iconSprite;
    public GameImage hudIcon;
    public GameImage captcha;
    public GameImage captchaOverlay;
    public int captchaState;
    public int captchaTimer;
    public int cellW = -1;
    public int cellH = -1;
    public int frameDivisor = 1;
    public int heightOffset;
    public int hitOffsetX;
    public int hitOffsetY;
    public boolean hasSprite;
    public boolean silent;
    public long lastEventMs;
    public int fallFrames;
    public int fuseSeconds = -1;
    public int dropFlag;
    public boolean burstActive;
    public int burstTicks;
    /** A ground item: its sprite index, the stack count and its fly-out motion. */
    public short index;
    public int count;
    public int size;
    public int xv;
    public int yv;
    public int travelTicks;
    public boolean showBadge;
    public boolean blinking;
    public int blinkTick;

    // ---- the local player ----
    public AttrValue[] attributes = new AttrValue[0];
    public long gold;
    public long gems;
    public long experience;
    public int hair;
    public short jobId;
    public short otherMode;
    public int petType = -1;
    public int skillState;
    public int stage;
    public int itemTableId;
    public short effectId = -1;
    public boolean effectEnabled;
    public boolean effectShown;
    public short extraEffect1 = -1, extraEffect2 = -1, extraEffect3 = -1, extraEffect4 = -1, extraEffect5 = -1,
            extraEffect6 = -1, extraEffect7 = -1, extraEffect8 = -1, extraEffect9 = -1;
    public boolean canTrade = true;
    public boolean cameraLocked;
    public String lastInput = "";
    public int timeOverride;
    public int targetPixelX;
    public int targetPixelY;
    public ItemTemplate item;
    public ObjectList inventory = new ObjectList("Actor inventory");
    /** Actions the player played (action type, unit index), oldest first. */
    public ObjectList actionQueue = new ObjectList("Actor actionQueue");
    public UnitAction queued;
    public Actor pendingTarget;
    boolean acting;

    // ---- attached objects ----
    /** Status effect groups shown on the actor. */
    public ObjectList effects = new ObjectList("Actor effects");
    /** Effect animators on the actor: until removed by id, and those with an end time. */
    public ObjectList activeEffects = new ObjectList("Actor activeEffects");
    public ObjectList queuedEffects = new ObjectList("Actor queuedEffects");
    java.util.Hashtable effectEnds = new java.util.Hashtable();
    public ObjectList buffs = new ObjectList("Actor buffs");
    /** The action the actor is playing out (attack or walk to a target). */
    public UnitAction handler = new UnitAction();
    /** Ticks the animation of the current action. */
    public ModeMachine mover = new ModeMachine();
    public Tooltip bubble;
    public Actor linkedActor;

    public Actor() {
    }

    /**
     * The player character, other players and list entries are built here.
     */
    public Actor(int id, byte type, String name, int x, int y) {
        // The id is kept as a short. Every position field starts on the spawn point, so posX
        // equals destX and no walk begins on the first update.
        this.id = (short) id;
        this.typeCode = type;
        this.name = name;
        this.posX = x;
        this.posY = y;
        this.destX = x;
        this.destY = y;
        this.fromX = x;
        this.fromY = y;
        this.toX = x;
        this.toY = y;
        this.pixelX = x;
        this.pixelY = y;
        this.worldX = x;
        this.worldY = y;
        this.homeX = x;
        this.homeY = y;
    }

    // =====================================================================================
    // Lookups
    // =====================================================================================

    /**
     * The actor with this id and object type in the world (Game.actors, the pets in Game.objects,
     * Game.entities, or the player), or null.
     */
    public static Actor find(int id, byte type) {
        // Lists are searched in this order and the first match wins; the player is checked last,
        // so a list entry with the same id and type shadows it. Removed actors are not skipped
        // here.
        ObjectList[] lists = { Game.actors, Game.objects, Game.entities };
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                // Every element of all three lists must be an Actor or null, or this cast throws.
                Actor a = (Actor) lists[l].get(i);
                if (a != null && a.id == id && a.typeCode == type) {
                    return a;
                }
            }
        }
        Actor p = Game.player;
        if (p != null && p.id == id && p.typeCode == type) {
            return p;
        }
        return null;
    }

    /**
     * Like find, but actors already removed are skipped.
     */
    public static Actor findActor(int id, byte type) {
        Actor a = find(id, type);
        if (a == null || a.removed) {
            return null;
        }
        return a;
    }

    /**
     * The actor with this id whose kind matches.
     */
    public static Actor findActorByKind(int id, byte kind) {
        // Only Game.actors is searched, and kind is compared instead of typeCode.
        ObjectList list = Game.actors;
        for (int i = 0; i < list.size(); i++) {
            Actor a = (Actor) list.get(i);
            if (a != null && a.id == id && a.kind == kind && !a.removed) {
                return a;
            }
        }
        return null;
    }

    /**
     * The actor of the given type, or when there is none, any actor with this id.
     */
    public static Actor findAny(int id, byte type) {
        Actor a = find(id, type);
        if (a != null) {
            return a;
        }
        // The fallback ignores the type and looks in Game.actors only.
        ObjectList list = Game.actors;
        for (int i = 0; i < list.size(); i++) {
            a = (Actor) list.get(i);
            if (a != null && a.id == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * The floating frame still waiting for the data of this sprite id, or null.
     */
    public static Frame findFrame(short id) {
        ObjectList list = Game.floatingItems;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // floatingItems holds more than frames, hence the instanceof check.
            if (o instanceof Frame && ((Frame) o).spriteId == id) {
                return (Frame) o;
            }
        }
        return null;
    }

    /**
     * True when the item id is in the list of usable items sent by the server.
     */
    public static boolean canUse(int itemId) {
        for (int i = 0; i < itemIds.length; i++) {
            if (itemIds[i] == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Straight-line distance between two points, rounded down.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The squares are taken in long so large differences do not overflow int. The result is
        // truncated: (0,0)-(3,4) gives 5, (0,0)-(1,1) gives 1.
        long dx = x1 - x2;
        long dy = y1 - y2;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A monster killed by an attacker: it enters the death action and is knocked away from the
     * attacker; variant (0..2) picks how hard.
     */
    public static void kill(Monster monster, int attackerId, int variant) {
        if (monster == null) {
            return;
        }
        monster.hp = 0;
        monster.stance = 4;
        monster.state = 4;
        // The attacker is looked up among players only; when it is not found dx and dy stay 0 and
        // knockBack still runs with no push.
        Actor attacker = find(attackerId, TYPE_PLAYER);
        int dx = 0;
        int dy = 0;
        if (attacker != null) {
            // Each axis gives -1, 0 or 1, so an attacker off on both axes knocks the monster
            // diagonally.
            dx = monster.posX > attacker.posX ? 1 : (monster.posX < attacker.posX ? -1 : 0);
            dy = monster.posY > attacker.posY ? 1 : (monster.posY < attacker.posY ? -1 : 0);
        }
        // Variant 0, 1 and 2 give power 4, 6 and 8; with the attacker up and to the left at
        // variant 2 this calls knockBack(8, 8, 7, 8).
        int power = 4 + variant * 2;
        monster.knockBack(dx * power, dy * power, 5 + variant, power);
    }

    // =====================================================================================
    // Update
    // =====================================================================================

    /**
     * One game tick: the action animation, the walk along the route or toward destX/destY, status
     * timers, attached effects and the speech bubble.
     */
    public void update() {
        if (this.acting) {
            this.mover.step(this);
            // The hit lands on the tick the lunge reaches the action's range (UnitAction.attack).
            this.handler.attack();
            // The && binds before ||, so the action ends either on tick 35 whatever its kind, or,
            // for action 0, once more than two ticks have passed and the lunge has reached the
            // handler's moveRange.
            if (this.ticks >= 35 || this.action == 0 && this.ticks > 2 && this.reach >= this.handler.moveRange) {
                this.acting = false;
            }
        }
        // State 4 is the death state set by startDying; dying actors neither walk nor drift.
        if (this.state != 4) {
            this.updatePosition();
            // Monsters, NPCs and effects move by velX/velY, which updateMovement sets.
            this.updateMovement();
            // Velocity persists across ticks; only stepTowardDest, stop, resetPath and the
            // blocking-tile check zero it.
            this.posX += this.velX;
            this.posY += this.velY;
        }
        boolean player = this.typeCode == TYPE_PLAYER;
        // Monsters tick their effects in their own update.
        if (this.typeCode != TYPE_MONSTER) {
            this.updateEffects();
        }
        int px = this.posX;
        int py = this.posY;
        if (this.bubble != null) {
            // getSpriteHeight is measured while drawing, so until the first draw the bubble sits
            // above the default height.
            this.bubble.setPosition(px, py - this.getSpriteHeight() - 10);
            if (this.bubble.isExpired()) {
                this.bubble = null;
            }
        }
        if (this.hitFlash > 0) {
            // Counts down by 10 a tick; a value not a multiple of 10 ends below zero, which also
            // stops it.
            this.hitFlash -= 10;
        }
        this.pixelX = px;
        this.pixelY = py;
        this.worldX = px;
        this.worldY = py;
        this.spriteX = px;
        this.spriteY = py - this.getSpriteHeight() / 2;
        if (player) {
            // The walk frame cycles 0, 1, 2 every three steps: moveCounter 0..2 gives 0, 3..5
            // gives 1, 6..8 gives 2, 9 gives 0 again.
            this.frame = this.moving ? this.moveCounter / 3 % 3 : 0;
        }
    }

    /**
     * Walks the next tile of the route, or steps toward destX/destY: other players walk to the
     * spot the server gives; the local player's taps are walked by Game.
     */
    public void updatePosition() {
        if (this.route != null && this.routeStep < this.route.length) {
            int tile = this.route[this.routeStep];
            int size = app.batch.Config.TILE_SIZE;
            // A map width of 0 would divide by zero in the tile-to-pixel conversion, so 1 is used
            // until the world has a width.
            int w = Client.world.mapWidth > 0 ? Client.world.mapWidth : 1;
            // Tile index to pixel centre: on a 40-wide map tile 85 is column 85 % 40 = 5 and row
            // 85 / 40 = 2, giving (5 * size + size / 2, 2 * size + size / 2).
            this.destX = (tile % w) * size + size / 2;
            this.destY = (tile / w) * size + size / 2;
            this.moving = true;
            // stepTowardDest returns true only when the actor already stands on the tile centre,
            // so routeStep moves on one tick after arrival, and that tick the velocity is zero.
            if (this.stepTowardDest()) {
                this.routeStep++;
                if (this.routeStep >= this.route.length) {
                    this.route = null;
                    this.routeStep = 0;
                }
            }
        } else if (this.moving || this.typeCode == TYPE_PLAYER && this != Game.player
                && (this.posX != this.destX || this.posY != this.destY) && Game.actors.contains(this)) {
            this.moveToDest();
        }
    }

    /**
     * Steps toward destX/destY; when reached, the actor stops and goes back to idle.
     */
    public void moveToDest() {
        if (this.stepTowardDest()) {
            this.moving = false;
            this.velX = 0;
            this.velY = 0;
            if (this.action == 1) {
                this.action = 0;
                this.frame = 0;
            }
        }
    }

    /**
     * Sets velX/velY to at most speed pixels toward destX/destY, along x first, facing the way it
     * goes; update moves the actor by them. Returns true once the destination is reached.
     */
    public boolean stepTowardDest() {
        // With the default speed 4 this is 4 pixels a tick, or 5 while statusTimes[3] runs.
        int step = this.speed + this.speedBonus();
        int dx = this.destX - this.posX;
        int dy = this.destY - this.posY;
        if (dx == 0 && dy == 0) {
            this.velX = 0;
            this.velY = 0;
            return true;
        }
        // The walk is L-shaped: all of x first, then y. From (0, 0) to (10, 6) at step 4 the
        // velocities are (4,0), (4,0), (2,0), (0,4), (0,2), and the next call returns true.
        if (Math.abs(dx) > 0) {
            // The last step is clamped to what remains, so the actor never overshoots its target.
            this.velX = Math.abs(dx) > step ? (dx > 0 ? step : -step) : dx;
            this.velY = 0;
            // Direction codes: 0 down, 1 up, 2 left, 3 right; drawFigure draws 3 as the sideways
            // row mirrored.
            this.direction = dx > 0 ? 3 : 2;
        } else {
            this.velY = Math.abs(dy) > step ? (dy > 0 ? step : -step) : dy;
            this.velX = 0;
            this.direction = dy > 0 ? 0 : 1;
        }
        this.moveCounter++;
        // Standing (0) turns into walking (1); moveToDest and stop turn 1 back into 0 and leave
        // other actions alone.
        if (this.action == 0) {
            this.action = 1;
        }
        return false;
    }

    /**
     * Extra pixels per step; slowed actors get none taken off here, hasted ones get one more.
     */
    public int speedBonus() {
        // Status 3 is the only one that changes speed here.
        return this.statusTimes[3] > 0 ? 1 : 0;
    }

    /**
     * Starts walking in the current direction at the given speed.
     */
    public void walk(int stepSpeed) {
        switch (this.direction) {
        case 0:
            this.velY = stepSpeed;
            this.velX = 0;
            break;
        case 1:
            this.velY = -stepSpeed;
            this.velX = 0;
            break;
        case 2:
            this.velX = -stepSpeed;
            this.velY = 0;
            break;
        default:
            this.velX = stepSpeed;
            this.velY = 0;
        }
        // With the actor marked moving, this class's updatePosition hands it to moveToDest, whose
        // stepTowardDest replaces velX/velY with speed-based ones; stepSpeed thus sets how far
        // ahead the target lies, 8 steps (32 pixels at stepSpeed 4).
        this.destX = this.posX + this.velX * 8;
        this.destY = this.posY + this.velY * 8;
        this.moving = true;
    }

    /**
     * Wanders in the current direction with the given speed, using the velX/velY pair.
     */
    public void wander(int stepSpeed) {
        switch (this.direction) {
        case 0:
            this.velX = 0;
            this.velY = stepSpeed;
            break;
        case 1:
            this.velX = 0;
            this.velY = -stepSpeed;
            break;
        case 2:
            this.velX = -stepSpeed;
            this.velY = 0;
            break;
        default:
            this.velX = stepSpeed;
            this.velY = 0;
        }
        // moving and the destination are left alone, so updatePosition does not touch velX/velY
        // and update keeps adding them to the position every tick until something else zeroes
        // them.
        this.action = 1;
    }

    /**
     * Picks a random spot within wanderRange of the spawn point as the next destination.
     */
    public void wander() {
        this.stepCounter++;
        // A new spot is picked only on every 30th call; moving is not set here.
        if (this.stepCounter < 30) {
            return;
        }
        this.stepCounter = 0;
        // Math.random() * (2 * range + 1) truncated gives 0..2 * range, so the offset runs from
        // -range to +range; with the default 48 that is -48..48 pixels.
        this.destX = this.spawnX + (int) (Math.random() * (2 * this.wanderRange + 1)) - this.wanderRange;
        this.destY = this.spawnY + (int) (Math.random() * (2 * this.wanderRange + 1)) - this.wanderRange;
    }

    /**
     * Clears the route and walk target, so the actor stands where it is.
     */
    public void resetPath() {
        this.route = null;
        this.routeStep = 0;
        // moving is left as it is; if it was set, the next moveToDest finds the target reached and
        // clears it.
        this.destX = this.posX;
        this.destY = this.posY;
        this.velX = 0;
        this.velY = 0;
    }

    /**
     * Stops on the spot and drops the route.
     */
    public void stop() {
        this.route = null;
        this.routeStep = 0;
        this.destX = this.posX;
        this.destY = this.posY;
        this.velX = 0;
        this.velY = 0;
        this.moving = false;
        if (this.action == 1) {
            this.action = 0;
        }
    }

    /**
     * Moves the actor to the point and makes it its walk target too.
     */
    public void moveTo(int px, int py) {
        this.posX = px;
        this.posY = py;
        this.destX = px;
        this.destY = py;
        // The route is kept, so an actor moved while on a route walks on to its next tile from the
        // new spot.
        this.moving = false;
    }

    /**
     * Moves the lunge of the current action on by the given number of steps, toward (toX, toY).
     */
    public void advance(int steps) {
        this.reach += steps;
        int dx = this.toX - this.fromX;
        int dy = this.toY - this.fromY;
        int len = distance(this.fromX, this.fromY, this.toX, this.toY);
        if (len > 0) {
            // The lunge moves twice reach pixels along the line to (toX, toY): from (0, 0) to (30,
            // 40) the length is 50, and reach 5 gives an offset of (6, 8). Integer division
            // truncates toward zero; a zero length leaves the offset as it was.
            this.offsetX = dx * this.reach * 2 / len;
            this.offsetY = dy * this.reach * 2 / len;
        }
    }

    /**
     * Turns to face the actor in targetId, left or right.
     */
    public void faceTarget() {
        // findAny falls back to any actor with this id when no player has it; only left (2) or
        // right (3) is chosen.
        Actor t = findAny(this.targetId, TYPE_PLAYER);
        if (t != null) {
            this.direction = this.posX > t.posX ? 2 : 3;
        }
    }

    public int getDirection() {
        return this.direction;
    }

    // =====================================================================================
    // Actions
    // =====================================================================================

    /**
     * Starts an action from scratch: the lunge and the animation counters are reset, and the
     * mover plays the action's animation from the next update.
     */
    public void reset() {
        // acting is set here, so callers that only want a cleared state (resetState, cancelAction)
        // must clear it again afterwards.
        this.acting = true;
        this.action = 0;
        this.frame = 0;
        this.ticks = 0;
        this.reach = 0;
        this.intensity = 0;
        this.combo = 0;
        this.score = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Back to a standing, living state: the action, the walk and the death timers are cleared.
     */
    public void resetState() {
        this.reset();
        // reset above set acting to true; it is cleared so no action plays on the next update.
        this.acting = false;
        this.state = 0;
        this.stance = 0;
        this.dead = false;
        this.dying = false;
        this.deathTimer = 0;
        this.stop();
    }

    /**
     * Drops the action being played and the pending target.
     */
    public void cancelAction() {
        this.actionIndex = -1;
        this.actionId = -1;
        this.targetId = -1;
        this.pendingPath = null;
        this.reset();
        this.acting = false;
    }

    /**
     * Drops every queued action and effect animation.
     */
    public void clearActions() {
        this.cancelAction();
        this.activeEffects.clear();
        this.queuedEffects.clear();
    }

    public void resetAction() {
        this.cancelAction();
    }

    public void startAttack() {
        this.action = 2;
        this.frame = 0;
        this.faceTarget();
    }

    public void releaseQueue() {
    }

    public void attack() {
        this.startAttack();
    }

    public void attackEnd() {
        this.action = 0;
        this.frame = 0;
        this.attacking = false;
    }

    public void castSkill() {
        this.startAttack();
    }

    /**
     * Starts attacking the actor in targetId.
     */
    public void engageTarget() {
        this.hasTarget = true;
        this.chasing = true;
        this.lastHitTime = Client.currentTime;
        this.startAttack();
    }

    public void tickCooldown() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
    }

    public void updateState() {
        // Actors with no hp data (maxHp 0) never enter the death state here.
        if (this.hp <= 0 && this.maxHp > 0 && this.state != 4) {
            this.startDying();
        }
    }

    /**
     * Sets velX/velY for this tick; update then moves posX/posY by them. The default keeps the
     * velocity the actor already has.
     */
    public void updateMovement() {
    }

    public void updateTarget() {
        Actor t = findActor(this.targetId, TYPE_PLAYER);
        if (t == null) {
            this.hasTarget = false;
        } else {
            this.destX = t.posX;
            this.destY = t.posY;
        }
    }

    /**
     * Enters the death state; updateDying plays it out.
     */
    public void startDying() {
        this.dying = true;
        this.state = 4;
        this.action = 4;
        this.frame = 0;
        this.deathTimer = 0;
        this.stateTime = Client.currentTime;
        // Status timers and their flags are wiped on death, so revived actors start with none.
        this.clearStatus();
    }

    public void updateDying() {
        if (this.dying) {
            this.deathTimer++;
            // dead is set on the 31st call after startDying.
            if (this.deathTimer > 30) {
                this.dead = true;
                this.dying = false;
            }
        }
    }

    /**
     * Counts down the status timers and clears the flags of those that ran out.
     */
    public void updateStatus() {
        for (int i = 0; i < this.statusTimes.length; i++) {
            // The pre-decrement clears a timer of 1 on this tick; timers already at 0 or below are
            // left alone.
            if (this.statusTimes[i] > 0 && --this.statusTimes[i] == 0) {
                this.setStatus(i, (short) 0);
            }
        }
    }

    /**
     * Sets a status for the given number of ticks (0 clears it): 11 stun, 12 freeze,
     * 13 sleep, 14 root.
     */
    public void setStatus(int which, short value) {
        // Only indexes 0..15 (the length of statusTimes) are taken; others are ignored.
        if (which < 0 || which >= this.statusTimes.length) {
            return;
        }
        this.statusTimes[which] = value;
        boolean on = value > 0;
        switch (which) {
        case 11:
            this.stunned = on;
            break;
        case 12:
            this.frozen = on;
            break;
        case 13:
            this.sleeping = on;
            break;
        case 14:
            this.rooted = on;
            break;
        }
        // status holds only the last change: clearing any one status sets it to 0 even while
        // another timer still runs.
        this.status = on ? which : 0;
    }

    public void clearStatus() {
        for (int i = 0; i < this.statusTimes.length; i++) {
            this.statusTimes[i] = 0;
        }
        this.stunned = false;
        this.frozen = false;
        this.petrified = false;
        this.sleeping = false;
        this.rooted = false;
        this.paralyzed = false;
        this.status = 0;
    }

    /**
     * Ticks the status effect groups and animators on the actor, dropping finished groups and
     * timed animators whose end time has passed.
     */
    public void updateEffects() {
        for (int i = 0; i < this.effects.size(); i++) {
            EffectGroup group = (EffectGroup) this.effects.get(i);
            group.update();
            if (group.dead) {
                // Stepping i back after removeAt keeps the element that slid into this index from
                // being skipped.
                this.effects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < this.activeEffects.size(); i++) {
            ((Animator) this.activeEffects.get(i)).update();
        }
        // End times are compared with GameUtil.now(), so the endTime given to applyEffectTimed or
        // applyEffectFull must be on that clock.
        long now = GameUtil.now();
        for (int i = 0; i < this.queuedEffects.size(); i++) {
            Animator a = (Animator) this.queuedEffects.get(i);
            Long end = (Long) this.effectEnds.get(a);
            // An end time of 0 or less never expires; such animators stay until the list is
            // cleared. Animators in activeEffects are never dropped here.
            if (end != null && end.longValue() > 0L && end.longValue() < now) {
                this.queuedEffects.removeAt(i);
                this.effectEnds.remove(a);
                i--;
            } else {
                a.update();
            }
        }
    }

    /**
     * Shows a status effect group of the given type on the actor for durationMs milliseconds.
     */
    public void spawnEffect(int effectType, int durationMs, int variant) {
        this.effects.add(new EffectGroup(effectType, durationMs, variant));
    }

    /**
     * Plays effect animation effectId on the actor until it is removed by id.
     */
    public void applyEffect(int effectId, byte[] effectData, byte tagIndex, byte tagValue) {
        Animator a = new Animator((short) effectId, this.spriteX, this.spriteY, effectData);
        this.activeEffects.add(a);
    }

    /**
     * Plays effect animation effectId on the actor until endTime.
     */
    public void applyEffectTimed(int effectId, byte[] effectData, byte tagIndex, byte tagValue, long endTime, byte group) {
        this.applyEffectFull(effectId, this.spriteX, this.spriteY, 0, 0, 0, 0, effectData, (byte) 0, endTime, group, tagIndex, tagValue);
    }

    /**
     * Plays effect animation effectId once, right away, at the actor.
     */
    public void applyEffectNow(int effectId, byte[] effectData, byte tagIndex, byte tagValue, long endTime, byte group) {
        Game.effectQueue.add(new Animator((short) effectId, this.spriteX, this.spriteY, effectData));
    }

    /**
     * Plays effect animation effectId at (ex + dx, ey + dy) on the actor; with an end time the
     * animator is dropped once it has passed.
     */
    public void applyEffectFull(int effectId, int ex, int ey, int dx, int dy, int unusedA, int unusedB, byte[] effectData,
            byte strength, long endTime, byte group, byte tagIndex, byte tagValue) {
        Animator a = new Animator((short) effectId, ex + dx, ey + dy, effectData);
        this.queuedEffects.add(a);
        this.effectEnds.put(a, Long.valueOf(endTime));
    }

    /**
     * Plays effect animation effectId once at (ex + dx, ey + dy).
     */
    public void playEffect(byte effectId, int ex, int ey, int dx, int dy, int unusedA, int unusedB) {
        Game.effectQueue.add(new Animator((short) effectId, ex + dx, ey + dy, (byte[]) null));
    }

    // =====================================================================================
    // Server data
    // =====================================================================================

    /**
     * Shows a line of speech above the actor.
     */
    public void say(String text) {
        // A new bubble replaces any previous one. It is placed using height here; update moves it
        // by the measured sprite height on the next tick.
        this.bubble = new Tooltip();
        this.bubble.show(text, true);
        this.bubble.setPosition(this.posX, this.posY - this.height - 10);
        chatLog.add(this.name + ": " + text);
    }

    /**
     * Shows a notice above the actor; it stays until the next notice.
     */
    public void showNotice(String text) {
        this.bubble = new Tooltip();
        this.bubble.show(text, false);
        this.bubble.style = 1;
        this.bubble.setPosition(this.posX, this.posY - this.height - 10);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Skin, hair and face chosen for the character.
     */
    public void setAppearance(byte skin, byte hair, byte face) {
        this.headPart = face;
        this.hairPart = hair;
        this.shownHeadPart = face;
        this.colorIndex = skin;
    }

    public void setLook(byte skin, byte hair, byte face) {
        this.setAppearance(skin, hair, face);
    }

    /**
     * Hair, ultimate look and job shown for another player.
     */
    public void applyInfo(int hair, int look, int jobType) {
        this.hairPart = hair;
        this.appearance = look;
        this.classId = jobType;
    }

    /**
     * Equipment parts worn, one byte each: body, legs, weapon, cape. Null takes everything off.
     */
    public void setEquips(byte[] parts) {
        this.equips = parts;
        if (parts == null) {
            this.clearEquipment();
            return;
        }
        // Bytes missing from a short array become -1, which drawFigure skips.
        this.bodyPart = parts.length > 0 ? parts[0] : -1;
        this.legPart = parts.length > 1 ? parts[1] : -1;
        this.weaponPart = parts.length > 2 ? parts[2] : -1;
        this.capePart = parts.length > 3 ? parts[3] : -1;
    }

    public void setEquipment(byte[] parts) {
        this.setEquips(parts);
    }

    public void clearEquipment() {
        this.equips = null;
        this.bodyPart = -1;
        this.legPart = -1;
        this.weaponPart = -1;
        this.capePart = -1;
    }

    /**
     * Character data of a preview sprite: head, hair, body, legs, weapon and cape parts.
     */
    public void setData(byte[] bytes) {
        this.data = bytes;
        if (bytes == null) {
            return;
        }
        // Unlike setEquips, a short array leaves the later parts as they were instead of clearing
        // them.
        if (bytes.length > 0) this.headPart = bytes[0];
        if (bytes.length > 1) this.hairPart = bytes[1];
        if (bytes.length > 2) this.bodyPart = bytes[2];
        if (bytes.length > 3) this.legPart = bytes[3];
        if (bytes.length > 4) this.weaponPart = bytes[4];
        if (bytes.length > 5) this.capePart = bytes[5];
        // shownHeadPart follows the new head so drawFigure shows it.
        this.shownHeadPart = this.headPart;
    }

    public void setParts(int head, int hair, int body) {
        this.headPart = head;
        this.shownHeadPart = head;
        this.hairPart = hair;
        this.bodyPart = body;
    }

    public void setStats(int classId, int colorIndex, int level) {
        this.classId = classId;
        this.colorIndex = colorIndex;
        this.level = level;
    }

    public void setBonuses(byte[] values) {
        this.bonuses = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Bytes are copied signed, so 0xFF becomes -1.
            this.bonuses[i] = values[i];
        }
    }

    public void setEquipBonus(int which, int value) {
        // which must be 0..2, the length of equipBonus, or the array access throws.
        this.equipBonus[which] = value;
    }

    public void setSlots(byte[] slots) {
        this.slots = slots;
    }

    public void setSkills(short[][] skills) {
        this.skills = skills;
    }

    public void setSkills(byte[] skillSlots) {
        this.skillSlots = skillSlots;
    }

    /**
     * One of the sixteen player flags (4: hp low).
     */
    public void setFlag(byte which, boolean on) {
        // which must be 0..15, or the array access throws.
        this.flagBits[which] = on;
    }

    /**
     * Rebuilds an NPC in place from a new server message; only NPCs built from such a message
     * override it.
     */
    public void reinit(byte set, short x, short y, byte offsetX, byte offsetY, byte scale, String tip, String name,
            short x2, short y2, byte level, byte variant, byte[] statsData, byte[] spriteBytes, byte[] frames) {
        this.posX = x;
        this.posY = y;
        this.name = name;
        this.label = tip;
        this.level = level;
        this.variant = variant;
    }

    /**
     * Shows a status effect group, or restarts the one of the same type and variant.
     */
    public void addEffect(byte type, int durationMs, int variant) {
        for (int i = 0; i < this.effects.size(); i++) {
            EffectGroup group = (EffectGroup) this.effects.get(i);
            // A dead group is not reused; a new one is spawned beside it.
            if (group.type == type && group.variant == variant && !group.dead) {
                // The lifetime is given in whole seconds, so 2500 ms restarts it at 2 and anything
                // under 1000 ms at 0, while a new group gets the full milliseconds.
                group.setLifetime(durationMs / 1000);
                return;
            }
        }
        this.spawnEffect(type, durationMs, variant);
    }

    /**
     * A monster's mode changed on the server: mode, its timer and the data version.
     */
    public void applyUpdate(byte mode, short time, byte version) {
        this.mode = mode;
        this.timer = time;
        this.subState = version;
    }

    /**
     * The hit list of an action of the player on target: one entry for the target.
     */
    public ObjectList buildPath(int unitIndex, Actor target) {
        ObjectList list = new ObjectList("Actor path");
        if (target != null) {
            // One target gives one entry; a null target gives an empty list, while actionIndex is
            // set either way.
            list.add(new AttackEntry(target.id, (byte) target.typeCode));
        }
        this.actionIndex = unitIndex;
        return list;
    }

    public void clearPath() {
        this.route = null;
        this.routeStep = 0;
        this.pendingPath = null;
    }

    public void clearSelection() {
        this.pendingTarget = null;
        this.targetId = -1;
        if (selectedTarget != null) {
            selectedTarget = null;
        }
    }

    /**
     * The player on entering the world: standing, full of nothing queued.
     */
    public void initState() {
        this.resetState();
        this.actionQueue.clear();
        this.queued = null;
        this.pendingTarget = null;
        this.skillState = 0;
    }

    public void onConnectionLost() {
        this.stop();
        this.actionQueue.clear();
        this.queued = null;
        this.cancelAction();
    }

    /**
     * Remembers an action the player played; only the last ten are kept.
     */
    public void recordAction(int actionType, int unitIndex) {
        this.actionQueue.add(new int[] { actionType, unitIndex });
        // After the eleventh add the oldest entry is dropped, so at most ten stay.
        if (this.actionQueue.size() > 10) {
            this.actionQueue.removeAt(0);
        }
    }

    /**
     * Redraw state after a screen change: the figure is measured again and put back on its
     * position.
     */
    public void refresh() {
        // With spriteHeight 0, getSpriteHeight falls back to height until drawFigure measures the
        // figure again.
        this.spriteHeight = 0;
        this.pixelX = this.posX;
        this.pixelY = this.posY;
        this.worldX = this.posX;
        this.worldY = this.posY;
    }

    public void refreshState() {
        // Only an actor in the death state that has hp again is revived.
        if (this.hp > 0 && this.state == 4) {
            this.revive();
        }
        this.refresh();
    }

    public void resetAnimation() {
        this.frame = 0;
        this.frameIndex = 0;
        this.ticks = 0;
        this.action = 0;
        this.acting = false;
    }

    /**
     * Back to the position the server last confirmed.
     */
    public void resetPosition() {
        this.stop();
        // pixelX/pixelY are set to posX/posY at the end of every update and in refresh, so this
        // undoes only movement since the last of those.
        this.posX = this.pixelX;
        this.posY = this.pixelY;
        this.destX = this.posX;
        this.destY = this.posY;
    }

    /**
     * Back to life after death.
     */
    public void revive() {
        this.resetState();
        this.clearStatus();
        this.hidden = false;
    }

    public void stopAction() {
        this.cancelAction();
        this.stop();
    }

    /**
     * The idle animation of a standing preview: the pose columns run slowly.
     */
    public void updateIdle() {
        this.ticks++;
        // Each pose lasts 8 ticks: ticks 0..7 give frame 0, 8..15 frame 1, 16..23 frame 2.
        this.frame = this.ticks / 8 % 3;
    }

    // =====================================================================================
    // Queries
    // =====================================================================================

    public boolean isAlive() {
        return !this.dead && !this.dying && this.state != 4 && this.action != 4;
    }

    public boolean isBusy() {
        return this.action == 2 || this.action == 3 || this.busy;
    }

    public boolean isAttacking() {
        return this.action == 2;
    }

    public boolean isSleeping() {
        return this.sleeping;
    }

    public boolean isImmobile() {
        return this.rooted || this.frozen || this.petrified || this.stunned;
    }

    public boolean isBoss() {
        // Tier 3 and above counts as boss, tier 2 as giant; the two never overlap.
        return this.tier >= 3;
    }

    public boolean isGiant() {
        return this.tier == 2;
    }

    public boolean isNamed() {
        return this.nickname != null && this.nickname.length() > 0;
    }

    public boolean isRanged() {
        // A skill reaching beyond 60 pixels, the default attackRange, counts as ranged.
        return this.skill != null && this.skill.range > 60;
    }

    public boolean isNpc() {
        return this.isNpc || this.isNpcServer();
    }

    public boolean isNpcServer() {
        return false;
    }

    public boolean isEnemy() {
        return this.typeCode == TYPE_MONSTER;
    }

    public boolean isAttackable() {
        return this.typeCode == TYPE_MONSTER || this.typeCode == TYPE_PLAYER;
    }

    public boolean isInteractable() {
        return false;
    }

    /**
     * Players and monsters that are still standing can be picked as target.
     */
    public boolean isSelectable() {
        return !this.removed && !this.hidden && this.state != 4;
    }

    public boolean isSpecialKind() {
        return false;
    }

    public boolean isSpecialState() {
        return false;
    }

    public int getSpriteId() {
        return this.iconId;
    }

    public int getSpriteHeight() {
        // Until a figure has been drawn the default height of 50 stands in.
        return this.spriteHeight > 0 ? this.spriteHeight : this.height;
    }

    public int bodyHeight() {
        // Offset from the feet up to the body centre: -25 at the default height of 50.
        return -this.getSpriteHeight() / 2;
    }

    /**
     * True when the actor's spot is within the visible part of the map.
     */
    public boolean isOnScreen(Actor a) {
        return this.isAreaOnScreen(a.posX, a.posY, a.width, a.height);
    }

    public boolean isAreaOnScreen(int ax, int ay, int w, int h) {
        int left = Game.camera.currentX;
        int top = Game.camera.currentY;
        // ax is the horizontal centre and ay the feet; the box spans w around ax and from ay - h
        // up to ay, checked against the camera's screen area.
        return ax + w / 2 >= left && ax - w / 2 <= left + Client.screenWidth && ay >= top
                && ay - h <= top + Client.screenHeight;
    }

    /**
     * This overloads rather than overrides Object.equals, so code that calls equals(Object), such
     * as Hashtable, still compares actors by identity.
     */
    public boolean equals(Actor other) {
        return other != null && other.id == this.id && other.typeCode == this.typeCode;
    }

    // =====================================================================================
    // NPC interaction hooks
    // =====================================================================================

    public void onInteract() {
    }

    /**
     * Runs after an NPC menu option: the menu is closed and the NPC deselected.
     */
    public void handleMenuOption(int actionId, int triggerIndex) {
        Client.dialog.close();
        if (selectedTarget == this) {
            selectedTarget = null;
        }
    }

    /**
     * The player turns to face the NPC it talks to.
     */
    public void interact(Actor player, Actor npc) {
        if (player != null && npc != null) {
            player.stop();
            player.direction = player.posX > npc.posX ? 2 : 3;
            selectedTarget = npc;
        }
    }

    /**
     * An NPC acts only while the player is alive and near it.
     */
    public boolean canAct(Actor npc) {
        Actor p = Game.player;
        // Near means within 200 pixels, straight-line.
        return p != null && p.state != 4 && distance(p.posX, p.posY, npc.posX, npc.posY) <= 200;
    }

    /**
     * Lets go of the actor linked to this one.
     */
    public void detach(Actor other, boolean both) {
        // With both set, the other actor's link is cleared only if it points back at this one.
        if (other != null && both && other.linkedActor == this) {
            other.linkedActor = null;
        }
        if (this.linkedActor == other) {
            this.linkedActor = null;
        }
    }

    public void applyTerrain(int walkMode, int tile) {
        this.applyTile(walkMode, tile);
    }

    /**
     * Blocking tiles (1 and -1) stop the step about to be taken.
     */
    public void applyTile(int walkMode, int tile) {
        // The velocity is zeroed for this tick only; the next stepTowardDest sets it again.
        if (tile == 1 || tile == -1) {
            this.velX = 0;
            this.velY = 0;
        }
    }

    public void remove() {
        this.removed = true;
        // Only Game.actors is changed; an actor also held in Game.objects or Game.entities stays
        // there with removed set, which findActor skips.
        Game.actors.remove(this);
    }

    public void onSpawn() {
    }

    public void onDespawn() {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void updateBehavior() {
    }

    public void setState(int id, int radius, short newLevel) {
        this.state = id;
        this.level = newLevel;
    }

    public void setType(byte sub) {
        this.sub = sub;
    }

    public void advanceFrame() {
        this.frame++;
    }

    // =====================================================================================
    // Drawing
    // =====================================================================================

    public void paint(ScaledGraphics g) {
        this.render(g);
    }

    /**
     * The figure with its shadow at (x, y), as on the selection and timer screens.
     */
    public void paint(ScaledGraphics g, int style) {
        this.drawShadow(g, this.posX, this.posY);
        this.drawFigure(g, this.posX, this.posY, style);
    }

    /**
     * The shadow, the figure, the name and the status icons.
     */
    public void render(ScaledGraphics g) {
        if (this.hidden) {
            return;
        }
        // Drawn back to front. drawBody comes before drawName because it measures spriteHeight,
        // which places the name and status icons.
        this.drawBackEffects(g);
        this.drawShadow(g);
        this.drawBody(g, this.posX + this.offsetX, this.posY + this.offsetY);
        this.drawName(g, 0);
        if (this.bubble != null) {
            this.bubble.render(g);
        }
        this.drawStatusIcons(g, this.posX, this.posY);
        this.drawFrontEffects(g);
    }

    public void draw(ScaledGraphics g) {
        this.render(g);
    }

    public void draw(ScaledGraphics g, int dx, int dy) {
        this.drawBody(g, dx, dy);
    }

    public void draw(ScaledGraphics g, int style) {
        this.drawShadow(g, this.posX, this.posY);
        this.drawFigure(g, this.posX, this.posY, style);
    }

    /**
     * The shadow under the actor, at (posX, posY).
     */
    public void drawShadow(ScaledGraphics g) {
        this.drawShadow(g, this.posX, this.posY);
    }

    public void drawShadow(ScaledGraphics g, int offset) {
        this.drawShadow(g, this.posX, this.posY + offset);
    }

    public void drawShadow(ScaledGraphics g, int sx, int sy) {
        if (shadowImage != null) {
            g.drawImage(shadowImage, sx, sy + this.shadowOffset, 3, false);
        }
    }

    /**
     * The character figure standing at (bx, by): cape, legs, body, head, hair and weapon. Each
     * part is an image index the server sends (Assets.getAnimation); its sheet has three walk
     * frames side by side and three rows: facing down, up and sideways (mirrored for right).
     */
    public void drawBody(ScaledGraphics g, int bx, int by) {
        this.drawFigure(g, bx, by, 0);
    }

    public void drawFigure(ScaledGraphics g, int fx, int fy, int style) {
        // Sheet rows: 0 down, 1 up, 2 sideways; direction 3 uses row 2 mirrored.
        int dir = this.direction > 2 ? 2 : this.direction;
        int flip = this.direction > 2 ? 2 : 0;
        // Parts are drawn in this order, so the weapon is drawn over the hair and the cape behind
        // everything. A shown head of -1 falls back to the real head.
        int[] parts = new int[] { this.capePart, this.legPart, this.bodyPart, this.shownHeadPart >= 0 ? this.shownHeadPart : this.headPart,
                this.hairPart, this.weaponPart };
        int top = fy;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] < 0) {
                continue;
            }
            Animation anim = Assets.getAnimation((short) parts[i]);
            if (anim == null || anim.image == null) {
                continue;
            }
            // Each sheet is three frames wide and three rows high, so a 72 by 96 sheet gives 24 by
            // 32 frames.
            int fw = GameImage.getTileWidth(anim.image.bitmap) / 3;
            int fh = GameImage.getTileHeight(anim.image.bitmap) / 3;
            int col = this.frame % 3;
            g.drawRegion(anim.image, col * fw, dir * fh, fw, fh, flip, fx, fy, 33, false);
            // top follows the tallest part drawn: parts 48 and 56 high give a spriteHeight of 56.
            // When nothing is drawn the old height is kept.
            if (fy - fh < top) {
                top = fy - fh;
            }
        }
        if (top < fy) {
            this.spriteHeight = fy - top;
        }
    }

    /**
     * A preview figure at (dx, dy) facing dir.
     */
    public void drawAt(ScaledGraphics g, int dx, int dy, int dir) {
        // The facing is restored so the map actor does not turn, though spriteHeight is still
        // remeasured by the preview.
        int saved = this.direction;
        this.direction = dir;
        this.drawFigure(g, dx, dy, 0);
        this.direction = saved;
    }

    /**
     * The character as shown in a tab row: the figure at the middle of the row.
     */
    public void drawRow(ScaledGraphics g, Object images, int rowY, int tabIndex) {
        this.drawFigure(g, Client.screenWidth / 2, rowY, tabIndex);
    }

    public void drawName(ScaledGraphics g, int style) {
        if (this.name == null || this.name.length() == 0) {
            return;
        }
        // The name sits 12 pixels above the measured top of the figure.
        this.drawNameTag(g, this.posX, this.posY - this.getSpriteHeight() - 12);
    }

    public void drawNameTag(ScaledGraphics g, int nx, int ny) {
        this.drawNameTag(g, nx, ny, 2);
    }

    public void drawNameTag(ScaledGraphics g, int nx, int ny, int align) {
        // A nickname takes the place of the name.
        String text = this.nickname != null && this.nickname.length() > 0 ? this.nickname : this.name;
        if (text == null || text.length() == 0) {
            return;
        }
        Fonts.mainFont.drawString(g, text, nx, ny, align, false);
    }

    /**
     * The actor's badge (an image index, -1 for none) beside its name.
     */
    public void drawBadge(ScaledGraphics g, int bx, int by, int offset) {
        this.drawBadge(g, bx, by, offset, this.badge);
    }

    public void drawBadge(ScaledGraphics g, int bx, int by, int offset, int which) {
        if (which < 0) {
            return;
        }
        Animation anim = Assets.getAnimation((short) which);
        if (anim != null && anim.image != null) {
            g.drawImage(anim.image, bx + offset, by, 3, false);
        }
    }

    /**
     * A badge image above the actor at (bx, by).
     */
    public void drawBadge(ScaledGraphics g, GameImage image, int bx, int by, int anchor) {
        if (image != null) {
            g.drawImage(image, bx, by, anchor == 2 ? 3 : anchor, false);
        }
    }

    /**
     * The stack count of a ground item beside it; one or less shows nothing.
     */
    public void drawCount(ScaledGraphics g, int amount) {
        if (amount > 1) {
            Fonts.mainFont.drawString(g, "" + amount, this.posX + 8, this.posY - 16, 0, false);
        }
    }

    /**
     * A speech bubble with the chat text, or the nickname, over the actor.
     */
    public void drawBubble(ScaledGraphics g, int bx, int by, int align) {
        if (this.bubble != null) {
            this.bubble.setPosition(bx, by);
            this.bubble.render(g);
        } else {
            this.drawNameTag(g, bx, by, align);
        }
    }

    /**
     * One small mark per active status (stun, freeze, sleep, root...), in a row above the actor.
     */
    public void drawStatusIcons(ScaledGraphics g, int sx, int sy) {
        int n = 0;
        for (int i = 0; i < this.statusTimes.length; i++) {
            if (this.statusTimes[i] > 0) {
                // Colours cycle by index mod 5: stun (11), freeze (12), sleep (13) and root (14)
                // get colours 1 to 4, and statuses 10 and 15 share colour 0.
                g.setColor(STATUS_COLORS[i % STATUS_COLORS.length]);
                // Marks are 4-pixel squares 6 pixels apart starting 8 left of sx, 20 pixels above
                // the figure: three marks sit at sx - 8, sx - 2 and sx + 4.
                g.fillRect(sx - 8 + n * 6, sy - this.getSpriteHeight() - 20, 4, 4, false);
                n++;
            }
        }
    }

    static final int[] STATUS_COLORS = { 0xffffff00, 0xff00c0ff, 0xffa0a0ff, 0xff80ff80, 0xffff8040 };

    public void drawStatus(ScaledGraphics g, int sx, int sy) {
        this.drawStatusIcons(g, sx, sy);
    }

    public void drawAura(ScaledGraphics g) {
        this.drawAura(g, this.posX, this.posY);
    }

    /**
     * The status effect groups around the actor's feet.
     */
    public void drawAura(ScaledGraphics g, int ax, int ay) {
        for (int i = 0; i < this.effects.size(); i++) {
            ((EffectGroup) this.effects.get(i)).draw(g, ax, ay);
        }
    }

    public void drawBackEffects(ScaledGraphics g) {
        this.drawAura(g, this.posX, this.posY);
    }

    /**
     * The effect animations playing on the actor.
     */
    public void drawFrontEffects(ScaledGraphics g) {
        for (int i = 0; i < this.activeEffects.size(); i++) {
            ((Animator) this.activeEffects.get(i)).paint(g);
        }
        for (int i = 0; i < this.queuedEffects.size(); i++) {
            ((Animator) this.queuedEffects.get(i)).paint(g);
        }
    }

    public void drawOverlay(ScaledGraphics g) {
        this.drawFrontEffects(g);
        if (this.bubble != null) {
            this.bubble.render(g);
        }
    }

    public void renderShadow(ScaledGraphics g) {
        this.drawShadow(g);
    }

    public void renderIcon(ScaledGraphics g, int ix, int iy) {
        this.drawFigure(g, ix, iy, 0);
    }

    public void renderLabel(ScaledGraphics g, int lx, int ly) {
        this.drawNameTag(g, lx, ly, 2);
    }

    public void drawIcon(ScaledGraphics g, int ix, int iy) {
        this.renderIcon(g, ix, iy);
    }
}
