package app.ui;

import anim.Animator;
import anim.Sprite2;
import anim.SpriteEntry;
import anim.ProjectileSprite;
import app.batch.Config;
import app.batch.ImageIds;
import app.batch.MiniMapScreen;
import app.core.Fonts;
import app.core.GameUtil;
import app.core.TextInput;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.MathUtil;
import app.geometry.ProgressBar;
import app.geometry.SpriteList;
import app.geometry.Strings;
import app.geometry.Viewport;
import app.handler.EffectLoader;
import app.entity.ItemEntry;
import app.entity.ItemTable;
import app.ui2.Button;
import app.ui2.ChatScreen;
import app.ui2.DialogBase;
import effect.Actor;
import effect.Battle;
import effect.FloatingItem;
import effect.Frame;
import effect.HomingMissile;
import effect.Monster;
import effect.Party;
import effect.PartyMember;
import effect.Pet;
import effect.Player;
import effect.TimedLabel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The world and the game screen. The world state is static: the local player, the actor lists,
 * the effects drawn over the map, the camera and the tutorial. The one screen instance draws the
 * map from Client.world/Client.world with the camera following the player, and a tap on the map
 * walks the player there along a path found over the map tiles.
 */
public class Game extends MenuScreen {
    // Actor object types as the handlers use them.
    static final byte TYPE_PLAYER = 0;
    static final byte TYPE_NPC = 2;

    private static Game instance;

    /** The local player's character. */
    public static Actor player;
    /** The actor last added as the player, so the player is put into the world only once. */
    public static Actor mainActor = new Actor();
    /** Players, monsters and ground items in the world. */
    public static ObjectList actors = new ObjectList("Game actors");
    /** Map NPCs and their sparkles. */
    public static ObjectList entities = new ObjectList("Game entities");
    /** Pets in the world. */
    public static ObjectList objects = new ObjectList("Game objects");
    public static Pet activePet;
    public static Monster pendingTarget;
    public static Selection selection = new Selection();
    public static ObjectList buffs = new ObjectList("Game buffs");
    /** One-shot animations: Animators added by the handlers and by spawnEffect. */
    public static ObjectList effectQueue = new ObjectList("Game effectQueue");
    /** Frames played at a map position until they finish. */
    public static ObjectList floatingItems = new ObjectList("Game floatingItems");
    /** Notice lines shown over the map. */
    public static ObjectList labels = new ObjectList("Game labels");
    public static ObjectList animations = new ObjectList("Game animations");
    /** Floating texts (damage, gains), removed once dead. */
    static ObjectList texts = new ObjectList("Game texts");
    /** Homing missiles, removed once they have arrived. */
    static ObjectList missiles = new ObjectList("Game missiles");
    public static MapEffects effects = new MapEffects();
    public static ObjectMap cache = new ObjectMap();
    public static ObjectMap baseImages = new ObjectMap();
    public static ObjectMap images3000 = new ObjectMap();
    public static Camera camera = new Camera();
    public static View view = new View();
    public static Tutorial tutorial = new Tutorial();
    public static SyncState session = new SyncState();
    public static WorldState world = new WorldState();
    public static Viewport listScroll = new Viewport();
    public static StatusBar statusBar = new StatusBar();
    public static Clip clipRegion = new Clip();
    public static Counter frameCounter = new Counter();
    public static ServerBackground serverBackground = new ServerBackground();
    public static ProgressBar progressBar;
    public static DialogBase pendingDialog;
    public static PathFinder pathFinder = new PathFinder();
    public static String[] notices;
    public static short[] extraIds = new short[0];
    public static boolean canBuy;
    public static boolean canSell;
    public static boolean enabled = true;
    public static boolean fullView;
    public static boolean inputLocked;
    public static boolean noReconnect;
    public static boolean pendingRefresh;
    public static long serverTime;
    public static long tagId;
    public static String tagName = "";
    public static short reportRequestCode;

    /** The HUD line at the top left (level and mode). */
    public Button hudLabel = new Button("", -1);
    /** The map overview; its image is rebuilt when a map is entered. */
    public app.batch.MiniMap miniMap = new app.batch.MiniMap();
    // The map the overview was built for.
    int miniMapId = -1;
    /** Set while the world is changing area; the area handler clears it. */
    public boolean loading;

    // The tile route the player walks after a tap, each entry ty * mapWidth + tx.
    static short[] walkRoute;
    static int walkIndex;
    // The last position sent with sendPosition.
    static int sentX;
    static int sentY;
    // Pixels the player moves per tick while walking.
    static final int WALK_SPEED = 4;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public static Game getCurrentScreen() {
        return getInstance();
    }

    /** The game screen carries the HUD commands and the HUD label. */
    public static Game getHud() {
        return getInstance();
    }

    public static Game getNavigator() {
        return getInstance();
    }

    public static PathFinder getPathFinder() {
        return pathFinder;
    }

    public Game() {
        tutorial.load();
        ItemTable.initRoutes();
    }

    /**
     * Leaves the current screen for its parent, or for the game screen when it has none.
     */
    public void back() {
        MenuScreen current = Client.currentScreen;
        if (current != null && current != this && current.parent != null) {
            current.parent.enter();
        } else {
            enter();
        }
    }

    // ---- the world lists ----

    public static void addActor(Actor actor) {
        // Adding the player also marks it as mainActor. An actor already in the list is not added
        // twice.
        if (actor == player) {
            mainActor = actor;
        }
        if (!actors.contains(actor)) {
            actors.add(actor);
        }
    }

    public static void addEntity(Actor entity) {
        entities.add(entity);
    }

    public static void addPet(Pet pet) {
        if (!objects.contains(pet)) {
            objects.add(pet);
        }
    }

    public static void addFloatingItem(FloatingItem item) {
        // Ground items go into actors, not floatingItems, so they are drawn, hit by actorAt, and
        // dropped through their removed flag like the other actors.
        actors.add(item);
    }

    public static void addBuff(byte buffId, boolean active, short param, short seconds) {
        buffs.add(new anim.BuffEffect(buffId, active, param, seconds));
    }

    /**
     * Empties the world for a new map; the player stays and is put back on the next addActor.
     */
    public static void clearWorld() {
        actors.clear();
        entities.clear();
        objects.clear();
        effectQueue.clear();
        floatingItems.clear();
        texts.clear();
        missiles.clear();
        labels.clear();
        // The selection and the pending target point at actors of the old map, so they are dropped
        // with it.
        selection.actor = null;
        selection.item = null;
        selection.npc = null;
        pendingTarget = null;
        walkRoute = null;
        frameCounter.count = 0;
        app.batch.MiniMap.npcMarkers.clear();
        // The player and the active pet are put back after the clear, so they stay through a map
        // change.
        if (player != null) {
            actors.add(player);
            mainActor = player;
        }
        if (activePet != null) {
            objects.add(activePet);
        }
    }

    /**
     * Clears the world and drops the player, as on a logout.
     */
    public static void resetWorld() {
        // loading is set before the clear, so the world reads as loading until the area handler
        // clears it.
        getInstance().loading = true;
        clearWorld();
        buffs.clear();
        animations.clear();
        effects.clear();
        activePet = null;
        resetCamera();
    }

    public static void resetCamera() {
        camera.setPosition(0, 0);
        // -1 marks no fixed camera point, so the camera follows the player again.
        view.cameraX = -1;
        view.cameraY = -1;
    }

    /** The actor with this id and object type in any world list, or null. */
    public static Actor findActor(short id, byte type) {
        return Actor.find(id, type);
    }

    /** The first actor with this id, whatever its type. */
    public static Actor findActorById(short id) {
        // The lists are searched in this order, and the first actor with the id wins whatever its
        // type.
        ObjectList[] lists = {actors, entities, objects};
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                Actor actor = (Actor) lists[l].get(i);
                if (actor.id == id) {
                    return actor;
                }
            }
        }
        return null;
    }

    public static Actor findPlayer(short id) {
        return Actor.find(id, TYPE_PLAYER);
    }

    public static Actor findNpc(short id) {
        return Actor.find(id, TYPE_NPC);
    }

    /** The pet that belongs to the given player, or null. */
    public static Pet findPet(Actor owner) {
        for (int i = 0; i < objects.size(); i++) {
            Pet pet = (Pet) objects.get(i);
            if (pet.owner == owner) {
                return pet;
            }
        }
        return null;
    }

    /** The actor nearest to the point within the given radius, the player and dying monsters excluded. */
    static Actor actorAt(int x, int y, int radius) {
        Actor best = null;
        // Only actors strictly closer than radius count. The distance is x plus y distance to the
        // middle of the actor's height. For example, an actor at (100, 200) of height 40 and a tap
        // at (105, 185) give 5 + 5 = 10.
        int bestDistance = radius;
        ObjectList[] lists = {actors, entities};
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                Actor actor = (Actor) lists[l].get(i);
                // The && binds before ||, so only monsters are skipped for being dead; other types
                // are hit even when not alive.
                if (actor == player || actor.removed || actor.typeCode == Actor.TYPE_MONSTER && !actor.isAlive()) {
                    continue;
                }
                int d = MathUtil.abs(actor.posX - x) + MathUtil.abs(actor.posY - actor.height / 2 - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = actor;
                }
            }
        }
        return best;
    }

    // ---- effects and floating texts ----

    /** A one-shot animation at a map position. */
    public static void spawnEffect(int effectId, int x, int y) {
        effectQueue.add(new Animator((short) effectId, x, y, (byte[]) null));
    }

    /**
     * An effect bound to an actor: it follows the actor until the actor is gone or the effect is
     * finished (a later value of 0 finishes it), and lives in SpriteList.back.
     */
    public static void spawnEffect(int effectId, int x, int y, int value, short actorId, byte actorKind) {
        SpriteList.addFront(new TargetEffect(effectId, x, y, value, findActor(actorId, actorKind)));
    }

    /**
     * An effect from one actor to another; it plays on the target.
     */
    public static void spawnEffect(int effectId, int sourceId, int sourceKind, int targetId, int targetKind, int value, int extra) {
        Actor target = findActor((short) targetId, (byte) targetKind);
        if (target != null) {
            SpriteList.addFront(new TargetEffect(effectId, target.posX, target.posY, value, target));
        }
    }

    /**
     * An effect from one actor to another that lasts the given time in milliseconds.
     */
    public static void spawnEffect(int effectId, int sourceId, int sourceKind, int targetId, int targetKind, int value, int hp, int frame, int millis) {
        Actor target = findActor((short) targetId, (byte) targetKind);
        if (target != null) {
            TargetEffect effect = new TargetEffect(effectId, target.posX, target.posY, value, target);
            // expireTime is an absolute GameUtil.now() time in milliseconds.
            effect.expireTime = GameUtil.now() + millis;
            SpriteList.addFront(effect);
        }
    }

    /**
     * A missile from source to target; on arrival it shows the value and the impact sprite.
     */
    public static void spawnEffect(int effectId, Actor source, Actor target, int x, int y, int value, short spriteId, int trailSprite, int impactSprite) {
        HomingMissile missile = new HomingMissile();
        missile.draw(effectId, x, y, value, spriteId, source, target);
        missile.setTarget(trailSprite, impactSprite);
        missiles.add(missile);
    }

    /**
     * An effect that plays where a move from (x, y) ends, at (toX, toY).
     */
    public static void addEffect(int effectId, int x, int y, int toX, int toY, int speed, int direction) {
        effectQueue.add(new Animator((short) effectId, toX, toY, (byte[]) null));
    }

    /**
     * A skill effect on an actor lasting the given seconds.
     */
    public static void addSkillEffect(int effectId, int x, int y, short value, short actorId, byte actorKind, short seconds, byte level, boolean loop) {
        TargetEffect effect = new TargetEffect(effectId, x, y, value, findActor(actorId, actorKind));
        if (!loop) {
            // A looping effect gets no expiry: it ends only when it finishes or its target is
            // gone.
            effect.expireTime = GameUtil.now() + seconds * 1000L;
        }
        SpriteList.addFront(effect);
    }

    /** A sprite event at a map position (trails and impacts). */
    public static void spawnSprite(int spriteId, int frame, int x, int y) {
        SpriteList.addEvent(new SpriteEntry(spriteId, frame, x, y));
    }

    /**
     * A floating text rising from a map position. Kind picks the style (see ProjectileSprite);
     * ownerId is the actor it belongs to.
     */
    public static void showText(String text, int x, int y, int kind, int ownerId) {
        texts.add(new ProjectileSprite(text, x, y, kind));
    }

    /** A floating text with a font style (kind 8 or negative kinds use the style). */
    public static void showText(String text, int x, int y, int kind, int style, int ownerId) {
        texts.add(new ProjectileSprite(text, x, y, kind, style));
    }

    /** A speech bubble effect over an actor. */
    public static void showBubble(int effectId, int x, int y, int millis, short actorId, byte actorKind) {
        TargetEffect effect = new TargetEffect(effectId, x, y, 0, findActor(actorId, actorKind));
        // The time counts in tens of milliseconds here: 150 keeps the bubble 1500 ms.
        effect.expireTime = GameUtil.now() + millis * 10L;
        SpriteList.addFront(effect);
    }

    /**
     * Attack animations: the action's effect is played at the attacker and on each target of
     * the list.
     */
    public static void spawn(int effectId, int actorId, int actorKind, ObjectList targets) {
        spawn(effectId, actorId, actorKind, targets, 0, 0);
    }

    public static void spawn(int effectId, int actorId, int actorKind, ObjectList targets, int value, int delay) {
        Actor source = findActor((short) actorId, (byte) actorKind);
        if (source != null) {
            spawnEffect(effectId, source.posX, source.posY);
        }
        if (targets == null) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            effect.AttackEntry entry = (effect.AttackEntry) targets.get(i);
            Actor target = Actor.find(entry.targetId, entry.targetType);
            if (target != null) {
                // On each target the effect plays at half the target's height, while the
                // attacker's effect plays at its position.
                spawnEffect(effectId, target.posX, target.posY - target.height / 2);
            }
        }
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int seconds) {
        // For example, 3725 gives 1:02:05 and 65 gives 1:05.
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        String ss = (s < 10 ? "0" : "") + s;
        if (h > 0) {
            return h + ":" + (m < 10 ? "0" : "") + m + ":" + ss;
        }
        return m + ":" + ss;
    }

    // ---- walking ----

    /**
     * Walks the player to the map point along a path over the tiles. A point the player cannot
     * reach leaves the player where it is.
     */
    public static void walkTo(int x, int y) {
        if (player == null || Client.world == null) {
            return;
        }
        int ts = Config.TILE_SIZE;
        // The search is at most as deep as the map has tiles.
        int limit = Client.world.mapWidth * Client.world.mapHeight;
        // A tap on a blocked tile is ignored before any search.
        if (!PathFinder.isOpen(x / ts, y / ts)) {
            return;
        }
        // The tapped tile is passed as the start and the player's tile as the goal, so the route
        // read back runs from the player to the tap. The player's own tile counts as open even
        // when it is marked blocked.
        short[] route = pathFinder.findPath(x / ts, y / ts, player.posX / ts, player.posY / ts, limit);
        if (route == null) {
            return;
        }
        walkRoute = route;
        // The player's own path is cleared so it does not move the player alongside the walk
        // route.
        player.clearPath();
        walkIndex = 0;
        player.destX = x;
        player.destY = y;
    }

    /**
     * Moves the player one tick along the walk route and reports the position each time a tile
     * is reached.
     */
    static void stepWalk() {
        if (walkRoute == null || player == null) {
            return;
        }
        int ts = Config.TILE_SIZE;
        int tx;
        int ty;
        if (walkIndex < walkRoute.length) {
            // A route entry is turned back into a tile centre. For example, entry 130 on a map 40
            // wide with 16-pixel tiles is tile (10, 3), at pixel (168, 56).
            tx = walkRoute[walkIndex] % Client.world.mapWidth * ts + ts / 2;
            ty = walkRoute[walkIndex] / Client.world.mapWidth * ts + ts / 2;
        } else {
            tx = player.destX;
            ty = player.destY;
        }
        int dx = tx - player.posX;
        int dy = ty - player.posY;
        if (dx != 0 || dy != 0) {
            player.direction = directionOf(dx, dy);
        }
        // Each axis moves at most WALK_SPEED per tick: dx 10 moves 4, dx -3 moves -3. Both axes
        // move at once, so diagonal steps cover more ground.
        player.posX += dx > WALK_SPEED ? WALK_SPEED : (dx < -WALK_SPEED ? -WALK_SPEED : dx);
        player.posY += dy > WALK_SPEED ? WALK_SPEED : (dy < -WALK_SPEED ? -WALK_SPEED : dy);
        if (player.posX == tx && player.posY == ty) {
            walkIndex++;
            // walkIndex passes the route's length once for the final point, and only then is the
            // route dropped.
            if (walkIndex > walkRoute.length) {
                walkRoute = null;
            }
            // The position goes out at each tile centre and at the end point; sendPosition skips
            // it when it has not changed since the last send.
            sendPosition();
        }
    }

    static void sendPosition() {
        if (player.posX != sentX || player.posY != sentY) {
            sentX = player.posX;
            sentY = player.posY;
            // The coordinates go to the server as 16-bit values.
            EffectLoader.getInstance().sendPosition((short) player.posX, (short) player.posY);
        }
    }

    /**
     * The player attacks target with the skill of the selected shortcut slot, or with skill 0
     * (the plain attack) when no slot is selected: UnitAction walks it within the skill's reach,
     * plays the action and sends the hit (EffectLoader.setRoute) when the lunge lands.
     */
    public static void attack(Actor target) {
        // A negative slot value counts as skill 0 in the call below.
        int skill = Player.selectedIndex >= 0 ? Player.shortcuts[0][Player.selectedIndex] : 0;
        // a new attack drops the walk toward the last target (stepApproach would replay it); the
        // server hears where the player stands first, as stepApproach tells it
        walkRoute = null;
        player.pendingPath = null;
        sendPosition();
        player.handler.assign(player, player.buildPath(skill < 0 ? 0 : skill, target), skill < 0 ? 0 : skill, (byte) -1);
    }

    /**
     * The player's walk toward a target out of reach (UnitAction.moveTowards: a tile route, then
     * straight on to the point in reach). Once it is there, the position goes to the server and
     * the action is started again.
     */
    static void stepApproach() {
        // stepApproach waits while a route is still being walked.
        if (player == null || player.pendingPath == null || player.route != null && player.routeStep < player.route.length) {
            return;
        }
        player.route = null;
        // It then finishes the walk straight to the point in reach, and only once the player
        // stands there is the action replayed.
        if (player.posX != player.toX || player.posY != player.toY) {
            player.destX = player.toX;
            player.destY = player.toY;
            player.moving = true;
            return;
        }
        ObjectList path = player.pendingPath;
        player.pendingPath = null;
        sendPosition();
        // The hit index of the interrupted action is kept for the replay.
        player.handler.assign(player, path, player.actionIndex, player.handler.hitIndex);
    }

    /** Direction code 0..3: down, left, up, right, by the larger axis. */
    static int directionOf(int dx, int dy) {
        // Ties go to the vertical axis: dx 5, dy 5 gives 0, down.
        if (MathUtil.abs(dx) > MathUtil.abs(dy)) {
            return dx < 0 ? 1 : 3;
        }
        return dy < 0 ? 2 : 0;
    }

    // ---- the screen ----

    /**
     * Commands of the buttons that name the game screen: 13 is an entry of the server's menu,
     * whose value goes back to the server as a command.
     */
    @Override
    public void onPointerDown(int command, int index) {
        switch (command) {
            case 13:
                // The index is checked against menuCount before menuValues is read, and the value
                // goes out as a byte.
                if (index >= 0 && index < Config.menuCount) {
                    EffectLoader.getInstance().request((byte) Config.menuValues[index]);
                }
                break;
            case CMD_MENU:
                showMenu();
                break;
            case CMD_CHAT:
                ChatScreen.getInstance().toggle();
                break;
            case CMD_MINIMAP:
                MiniMapScreen.getInstance().enter();
                break;
            case CMD_WORLD_MAP:
                MapScreen.getInstance().enter();
                break;
            case CMD_CHARACTER:
                showCharacter();
                break;
            case 0: // Retry of the lost-connection box: connect again and log in with the saved account
                if (!app.core.NetworkConnection.getInstance().connected) {
                    Client.loginScreen.onPointerDown(LoginScreen.CMD_LOGIN, 0);
                }
                break;
            case 6: // its Close: back to the login screen
                Client.loginScreen.show();
                break;
            default:
        }
    }

    /** Commands of buttons without a listener end here, as on the other screens. */
    @Override
    public void onPointerDrag(int command, int index) {
        onPointerDown(command, index);
    }

    public void onMenuCommand(int command, int index) {
        onPointerDown(command, index);
    }

    @Override
    public void enter() {
        super.enter();
        camera.reset();
    }

    /** Advances the world one tick. */
    @Override
    public void onHide() {
        // a timed trip the server started (-103): its screen takes over
        if (view.timerShown) {
            // The flag is cleared first, so the timer screen is entered once. The world does not
            // advance on this tick.
            view.timerShown = false;
            TimerScreen.getInstance().enter();
            return;
        }
        frameCounter.count++;
        // The overview is rebuilt once per map id, and only once the map has a size.
        if (Client.world.mapId != miniMapId && Client.world.mapWidth > 0) {
            miniMapId = Client.world.mapId;
            miniMap.update();
        }
        stepWalk();
        stepApproach();
        // These loops run from the end so that removeAt does not skip the next entry.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor actor = (Actor) actors.get(i);
            if (actor.removed) {
                actors.removeAt(i);
            } else if (actor != player || walkRoute == null) {
                actor.update();
            }
        }
        for (int i = entities.size() - 1; i >= 0; i--) {
            ((Actor) entities.get(i)).update();
        }
        for (int i = objects.size() - 1; i >= 0; i--) {
            Pet pet = (Pet) objects.get(i);
            // a pet goes with its owner when the owner leaves the map
            if (pet.owner != null && pet.owner.removed) {
                objects.removeAt(i);
            } else {
                pet.update();
            }
        }
        for (int i = effectQueue.size() - 1; i >= 0; i--) {
            Animator animator = (Animator) effectQueue.get(i);
            animator.update();
            if (animator.finished) {
                effectQueue.removeAt(i);
            }
        }
        for (int i = floatingItems.size() - 1; i >= 0; i--) {
            Frame frame = (Frame) floatingItems.get(i);
            if (frame.finished) {
                floatingItems.removeAt(i);
            }
        }
        for (int i = missiles.size() - 1; i >= 0; i--) {
            HomingMissile missile = (HomingMissile) missiles.get(i);
            missile.update();
            if (missile.visible) {
                missiles.removeAt(i);
            }
        }
        for (int i = texts.size() - 1; i >= 0; i--) {
            Sprite2 text = (Sprite2) texts.get(i);
            text.saveState();
            if (text.dead) {
                texts.removeAt(i);
            }
        }
        for (int i = labels.size() - 1; i >= 0; i--) {
            TimedLabel label = (TimedLabel) labels.get(i);
            label.tick();
            if (label.expired) {
                labels.removeAt(i);
            }
        }
        for (int i = buffs.size() - 1; i >= 0; i--) {
            anim.BuffEffect buff = (anim.BuffEffect) buffs.get(i);
            // A buff ends once its seconds have passed since startTime, and is removed in the same
            // tick.
            if (!buff.done && GameUtil.now() - buff.startTime >= buff.seconds * 1000L) {
                buff.end();
            }
            if (buff.done) {
                buffs.removeAt(i);
            }
        }
        if (progressBar != null) {
            progressBar.update();
            if (progressBar.done) {
                progressBar = null;
            }
        }
        if (ChatScreen.visible) {
            ChatScreen.getInstance().update();
            // On touch the chat line has no send key: the text editor's OK sends the line.
            TextInput line = ChatScreen.getInstance().inputPanel;
            if (Client.touchMode && line.editor == null && !line.focused) {
                ChatScreen.getInstance().submit();
            }
        }
        if (player != null && miniMap.viewWidth > 0) {
            // The player's position is scaled down to minimap units and centred in the overview's
            // view.
            miniMap.viewport.setTarget((player.posX / ImageIds.worldScale - miniMap.viewWidth / 2) * app.batch.MiniMap.scale, (player.posY / ImageIds.worldScale - miniMap.viewHeight / 2) * app.batch.MiniMap.scale);
            miniMap.viewport.update();
        }
        SpriteList.back.updateAll();
        SpriteList.front.updateAll();
        effects.update();
        // A fixed camera point is used only when both coordinates are 0 or more.
        if (view.cameraX >= 0 && view.cameraY >= 0) {
            camera.lookAt(view.cameraX, view.cameraY);
        } else {
            camera.follow();
        }
        // The camera moves toward its target only after the target is set for this tick.
        camera.update();
    }

    /**
     * A tap on an actor selects it; a tap elsewhere on the map walks the player there.
     */
    @Override
    public void handleClick() {
        // The HUD gets the tap first, so a tap it takes never reaches the map.
        if (handleHud() || inputLocked || player == null) {
            return;
        }
        // Screen coordinates become map coordinates by adding the camera offset.
        int x = Client.pointerX + camera.currentX;
        int y = Client.pointerY + camera.currentY;
        // An actor within one tile of the tap, by actorAt's measure, is hit.
        Actor actor = actorAt(x, y, Config.TILE_SIZE);
        if (actor != null) {
            if (actor.typeCode == TYPE_NPC) {
                // A tapped NPC is talked to.
                actor.onInteract();
            } else if (actor instanceof FloatingItem) {
                // A tapped drop: the player walks onto it and the server hands it over there.
                walkTo(actor.posX, actor.posY);
            } else if (actor.typeCode == Actor.TYPE_MONSTER) {
                selection.actor = actor;
                attack(actor);
            } else {
                selection.actor = actor;
                if (actor.typeCode == Actor.TYPE_PLAYER && actor != player) {
                    // A tapped player: the server sends what there is to see of them.
                    EffectLoader.getInstance().sendViewRequest((byte) 1, actor.name);
                }
            }
            return;
        }
        walkTo(x, y);
    }

    @Override
    public void render(ScaledGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
        g.translate(-camera.currentX, -camera.currentY);
        if (clipRegion.width > 0) {
            g.setClip(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
        }
        drawMap(g);
        drawExits(g);
        effects.paint(g);
        for (int i = 0; i < floatingItems.size(); i++) {
            Frame frame = (Frame) floatingItems.get(i);
            frame.drawNormal(g, frame.baseX, frame.baseY);
        }
        SpriteList.back.render(g);
        for (int i = 0; i < entities.size(); i++) {
            ((Actor) entities.get(i)).render(g);
        }
        for (int i = 0; i < objects.size(); i++) {
            ((Actor) objects.get(i)).render(g);
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.get(i);
            actor.draw(g);
            drawNameAndHp(g, actor);
        }
        for (int i = 0; i < effectQueue.size(); i++) {
            ((Animator) effectQueue.get(i)).paint(g);
        }
        for (int i = 0; i < missiles.size(); i++) {
            ((HomingMissile) missiles.get(i)).attach(g);
        }
        SpriteList.front.render(g);
        for (int i = 0; i < texts.size(); i++) {
            ((Sprite2) texts.get(i)).restoreTranslation(g);
        }
        ScaledGraphics.restoreTranslation(g);
        g.resetClip();
        for (int i = 0; i < labels.size(); i++) {
            ((TimedLabel) labels.get(i)).render(g);
        }
        renderHud(g);
        // One line per running buff under the HUD bars: its type and the seconds left.
        for (int i = 0; i < buffs.size(); i++) {
            anim.BuffEffect buff = (anim.BuffEffect) buffs.get(i);
            int left = (int) (buff.seconds - (GameUtil.now() - buff.startTime) / 1000L);
            drawShadowedText(g, "#" + buff.type + " " + formatTime(left < 0 ? 0 : left), 4, 52 + i * 12, 0);
        }
        view.paintClock(g);
        super.render(g);
    }

    /**
     * The map image from the server when there is one, otherwise the tiles coloured by type.
     */
    void drawMap(ScaledGraphics g) {
        if (Client.world.mapImage != null && Client.world.mapImage.bitmap != null) {
            g.drawImage(Client.world.mapImage, 0, 0, 0, false);
            return;
        }
        // Past this point the map has no image, and its tiles are drawn one by one as squares.
        if (Client.world == null || Client.world.tileIds == null) {
            return;
        }
        int ts = Config.TILE_SIZE;
        // Only the tiles on screen are drawn. For example, with the camera at x 100, 16-pixel
        // tiles and a screen 240 wide, tiles 6 to 21 are drawn, capped at the map's last column.
        int x0 = camera.currentX / ts;
        int y0 = camera.currentY / ts;
        int x1 = MathUtil.min(Client.world.mapWidth - 1, (camera.currentX + Client.screenWidth) / ts);
        int y1 = MathUtil.min(Client.world.mapHeight - 1, (camera.currentY + Client.screenHeight) / ts);
        for (int ty = y0; ty <= y1; ty++) {
            for (int tx = x0; tx <= x1; tx++) {
                int type = Client.world.tileAt(tx * ts + ts / 2, ty * ts + ts / 2);
                // A tile type outside the colour table is drawn in the first colour.
                g.setColor(tileColors[type < 0 || type >= tileColors.length ? 0 : type]);
                g.fillRect(tx * ts, ty * ts, ts, ts, false);
            }
        }
    }

    /**
     * The map's exits (Config.labels, placed by loadWorld): the name of where each leads and an
     * arrow bobbing toward the map edge.
     */
    void drawExits(ScaledGraphics g) {
        // bob cycles 0 to 3, one step every 3 ticks.
        int bob = frameCounter.count / 3 % 4;
        for (int i = 0; i < Config.labels.size(); i++) {
            app.geometry.Effect exit = (app.geometry.Effect) Config.labels.get(i);
            drawShadowedText(g, exit.tag, exit.baseX, exit.decay, exit.age);
            int x = exit.x + exit.velX * bob;
            int y = exit.y + exit.velY * bob;
            g.setColor(-256);
            for (int j = 0; j < 6; j++) {
                if (exit.velX != 0) {
                    // The arrow is 6 strips narrowing from 11 to 1 pixels, forming a triangle that
                    // points along velX or velY.
                    g.fillRect(x + exit.velX * j, y - 5 + j, 1, 11 - j * 2, false);
                } else {
                    g.fillRect(x - 5 + j, y + exit.velY * j, 11 - j * 2, 1, false);
                }
            }
        }
    }

    // Colours per tile type: ground (0), blocked, water, and walkable ground of the other types.
    static final int[] tileColors = {-10912170, -11453618, -13418343, -9868951, -8421536, -10592674};

    /** The actor's HP bar at its feet, when it has hit points (the actor draws its own name). */
    void drawNameAndHp(ScaledGraphics g, Actor actor) {
        int top = actor.posY + 4;
        if (actor.maxHp > 0) {
            int w = 30;
            g.setColor(-16777216);
            g.fillRect(actor.posX - w / 2 - 1, top - 1, w + 2, 5, false);
            g.setColor(actor == player ? -16725933 : -3407872);
            // The product is taken as a long so that large values do not overflow, and negative HP
            // draws an empty bar. For example, 45 of 90 HP gives 15 of 30 pixels.
            g.fillRect(actor.posX - w / 2, top, (int) ((long) w * MathUtil.max(0, actor.hp) / actor.maxHp), 3, false);
        }
    }

    // ---- the HUD ----

    // Commands of the HUD buttons and of the menu's entries.
    static final int CMD_MENU = 20;
    static final int CMD_CHAT = 21;
    static final int CMD_MINIMAP = 22;
    static final int CMD_WORLD_MAP = 23;
    static final int CMD_CHARACTER = 24;
    /** Shortcut slots on the HUD (the first entries of Player.shortcuts[0]) and their size. */
    static final int SHORTCUT_SLOTS = 5;
    static final int SLOT_SIZE = 24;
    static final int BAR_WIDTH = 100;
    static final int MINIMAP_Y = 5;

    /** The chat and menu buttons in the bottom corners, placed on the first draw. */
    public Button chatButton;
    public Button menuButton;

    void layoutHud() {
        chatButton = new Button(Strings.chatLabel, CMD_CHAT, this);
        chatButton.setButton(44, hudRowY(), ServerConfig.menuButtonImage, Strings.chatLabel);
        menuButton = new Button(Strings.menuLabel, CMD_MENU, this);
        menuButton.setButton(Client.screenWidth - 44, hudRowY(), ServerConfig.menuButtonImage, Strings.menuLabel);
    }

    /** The middle of the HUD's bottom row, above the soft keys. */
    static int hudRowY() {
        return Client.screenHeight - Button.boxHeight - 24;
    }

    /** The left edge of shortcut slot i; the row is centred. */
    static int slotX(int i) {
        // The slots are 28 apart, and the row is 5 * 28 - 4 = 136 wide. For example, with centerX
        // 120, slot i starts at 52 + 28 * i.
        return Client.centerX - (SHORTCUT_SLOTS * (SLOT_SIZE + 4) - 4) / 2 + i * (SLOT_SIZE + 4);
    }

    /** The top of party member i's line, under the player's bars. */
    public static int partyRowY(int i) {
        return 54 + i * 12;
    }

    /** The minimap's left edge: it sits in the top right corner. */
    int miniMapX() {
        return Client.screenWidth - miniMap.viewWidth * app.batch.MiniMap.scale - 5;
    }

    /** A bar of value out of max, with the numbers after it. */
    static void drawBar(ScaledGraphics g, int x, int y, int value, int max, int color, String text) {
        g.setColor(-16777216);
        g.fillRect(x, y, BAR_WIDTH + 2, 7, false);
        g.setColor(-12052464);
        g.fillRect(x + 1, y + 1, BAR_WIDTH, 5, false);
        if (max > 0) {
            g.setColor(color);
            // The value is held within 0..max, and the product is taken as a long. For example,
            // 250 of 1000 fills 25 of the 100 pixels.
            g.fillRect(x + 1, y + 1, (int) ((long) BAR_WIDTH * MathUtil.min(MathUtil.max(0, value), max) / max), 5, false);
        }
        if (text != null) {
            drawShadowedText(g, text, x + BAR_WIDTH + 6, y - 3, 0);
        }
    }

    /**
     * The HUD over the map: the name, level and mode line with the HP, MP and experience bars
     * (xp is the level's progress in tenths of a percent), the party members' names and HP, the
     * minimap, the shortcut row with the chat and menu buttons, the server's progress bar and
     * notices, and the chat line.
     */
    void renderHud(ScaledGraphics g) {
        if (chatButton == null) {
            // Both renderHud and handleHud place the buttons, so whichever runs first does it.
            layoutHud();
        }
        if (player != null) {
            Fonts.regularFont.drawString(g, player.name + "  Lv " + player.level + "  " + hudLabel.text, 4, 4, 0, false);
            drawBar(g, 4, 20, player.hp, player.maxHp, -3407872, player.hp + "/" + player.maxHp);
            drawBar(g, 4, 30, player.mp, player.maxMp, -16750849, player.mp + "/" + player.maxMp);
            // The text shows tenths of a percent: xp 537 reads 53.7%.
            drawBar(g, 4, 40, player.xp, 1000, -256, player.xp / 10 + "." + player.xp % 10 + "%");
            Party party = Battle.party;
            for (int i = 0; party != null && i < party.parties.size(); i++) {
                PartyMember member = (PartyMember) party.parties.get(i);
                drawBar(g, 4, partyRowY(i), member.hp, member.maxHp, -3407872, member.name + " " + member.hp + "/" + member.maxHp);
            }
            if (miniMap.viewWidth > 0) {
                // The minimap leaves its clip set (resetClip clears none), so it is drawn within a
                // saved state.
                g.saveState();
                g.translate(miniMapX(), MINIMAP_Y);
                miniMap.draw(g);
                ScaledGraphics.restoreTranslation(g);
                g.restoreState();
            }
        }
        for (int i = 0; i < SHORTCUT_SLOTS; i++) {
            int x = slotX(i);
            int y = hudRowY() - SLOT_SIZE / 2;
            g.setColor(i == Player.selectedIndex ? -470164 : -9164782);
            g.fillRect(x, y, SLOT_SIZE, SLOT_SIZE, false);
            g.setColor(-12052464);
            g.fillRect(x + 2, y + 2, SLOT_SIZE - 4, SLOT_SIZE - 4, false);
            // A negative slot value is an empty slot and is not looked up.
            ItemEntry skill = Player.shortcuts[0][i] >= 0 ? ItemTable.find(Player.shortcuts[0][i]) : null;
            if (skill != null) {
                skill.drawSmall(g, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2, 3);
            }
        }
        chatButton.render(g, chatButton.posX, chatButton.posY);
        menuButton.render(g, menuButton.posX, menuButton.posY);
        if (progressBar != null) {
            progressBar.draw(g, Client.centerX - 30, 70);
        }
        if (notices != null) {
            for (int i = 0; i < notices.length; i++) {
                // The notices stack upward from above the bottom row, with the last notice lowest.
                drawShadowedText(g, notices[i], Client.centerX, hudRowY() - 30 - (notices.length - i) * 12, 2);
            }
        }
        if (ChatScreen.visible) {
            ChatScreen.getInstance().render(g);
        }
        Client.chatLog.render(g);
    }

    /**
     * Taps on the HUD: the soft keys, the chat line while it shows, the buttons, a shortcut slot
     * (it becomes the selected one) and the minimap (it opens over the whole map). True when the
     * tap was the HUD's.
     */
    boolean handleHud() {
        if (chatButton == null) {
            layoutHud();
        }
        if (Client.chatLog.handleTap()) {
            return true;
        }
        super.handleClick();
        if (ChatScreen.visible) {
            ChatScreen.getInstance().handleClick();
        }
        chatButton.handleInput();
        menuButton.handleInput();
        // Until a click is complete, the tap still belongs to the HUD, so the map does not act on
        // it.
        if (!Client.pointerClicked) {
            return true;
        }
        for (int i = 0; i < SHORTCUT_SLOTS; i++) {
            if (Client.isPointerClickIn(slotX(i), hudRowY() - SLOT_SIZE / 2, SLOT_SIZE, SLOT_SIZE)) {
                Player.selectedIndex = i;
                return true;
            }
        }
        // The hit area is the overview's size on screen. Before the overview is built, its width
        // is 0.
        if (Client.isPointerClickIn(miniMapX(), MINIMAP_Y, miniMap.viewWidth * app.batch.MiniMap.scale, miniMap.viewHeight * app.batch.MiniMap.scale)) {
            onPointerDown(CMD_MINIMAP, 0);
            return true;
        }
        return false;
    }

    /** The menu: the world map and the minimap. */
    void showMenu() {
        ObjectList items = new ObjectList("Game menu");
        items.add(new Button(Strings.mapLabel, CMD_WORLD_MAP, this));
        items.add(new Button(Strings.miniMapLabel, CMD_MINIMAP, this));
        items.add(new Button(Strings.characterLabel, CMD_CHARACTER, this));
        Client.popup.show(items, 2, Strings.menuLabel, false, null);
    }

    /**
     * The character's tab screen: the bag (its items are used from there) and the stats with the
     * points to spend.
     */
    void showCharacter() {
        ObjectList tabs = new ObjectList("Game character tabs");
        tabs.add(new app.ui2.ItemListPanel(effect.Item2.all, (byte) 1, Strings.inventoryLabel, app.handler.PacketHandler.OP_USE, app.ui2.ItemListPanel.MODE_DEFAULT));
        tabs.add(new app.ui2.UpgradePanel(Strings.attributesText));
        tabs.add(new app.ui2.ItemListPanel(new ObjectList(), (byte) 1, Strings.equipmentTabLabel, app.handler.PacketHandler.OP_EQUIP, app.ui2.ItemListPanel.MODE_DEFAULT));
        Client.tabScreen = new TabScreen();
        Client.tabScreen.currentTab = 0;
        Client.tabScreen.setTabs(tabs);
        Client.tabScreen.enterWithParent(this);
    }

    // ---- the state objects ----

    /** The world camera: eases toward the player and keeps inside the map. */
    public static class Camera extends Viewport {
        int mapPixelWidth() {
            return Client.world == null ? 0 : Client.world.mapWidth * Config.TILE_SIZE;
        }

        int mapPixelHeight() {
            return Client.world == null ? 0 : Client.world.mapHeight * Config.TILE_SIZE;
        }

        public void lookAt(int x, int y) {
            // The camera can scroll up to the map's size minus the screen's, and the point is
            // placed at the screen's centre.
            setBoundsAndTarget(mapPixelWidth() - Client.screenWidth, mapPixelHeight() - Client.screenHeight, x - Client.screenWidth / 2, y - Client.screenHeight / 2);
        }

        /** Sets the player as the target the camera eases to. */
        public void follow() {
            if (player != null) {
                lookAt(player.posX, player.posY);
            }
        }

        /** Jumps onto the player at once. */
        public void reset() {
            if (player != null) {
                setBounds(mapPixelWidth() - Client.screenWidth, mapPixelHeight() - Client.screenHeight, player.posX - Client.screenWidth / 2, player.posY - Client.screenHeight / 2);
            }
        }
    }

    /** What the player has selected on the map. */
    public static class Selection {
        public Actor actor;
        public Object item;
        public Actor npc;
    }

    /** An effect drawn on an actor until it is finished, its actor is gone or it expires. */
    public static class TargetEffect extends Sprite2 {
        AnimSprite sprite;
        long expireTime;
        int value;

        TargetEffect(int effectId, int x, int y, int value, Actor target) {
            this.type = effectId;
            this.posX = x;
            this.posY = y;
            this.value = value;
            this.target = target;
            this.sprite = new AnimSprite(effectId);
        }

        @Override
        public void saveState() {
            // The effect follows its target's position each tick before the end checks.
            if (this.target != null) {
                this.posX = this.target.posX;
                this.posY = this.target.posY;
            }
            ++this.animFrame;
            if (this.finished || (this.target != null && this.target.removed) || (this.expireTime > 0 && GameUtil.now() > this.expireTime)) {
                this.flipped = true;
            }
            // Without a target or a time the effect plays once.
            if (this.target == null && this.expireTime == 0 && this.sprite.frameCount > 0 && this.animFrame >= this.sprite.frameCount) {
                this.flipped = true;
            }
        }

        @Override
        public void restoreTranslation(ScaledGraphics g) {
            if (this.sprite.frameCount > 0) {
                // The modulo makes the animation loop while the effect lives.
                this.sprite.drawStrip(this.animFrame % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
            }
        }
    }

    /**
     * The map's ambient animation (maps 19 and 67 have one) and the timed burst the handlers
     * reset on each map.
     */
    public static class MapEffects {
        public Animator animator;
        public long startTime = -1;
        public int burst = -1;
        public int mapId = -1;
        long endTime;

        public void clear() {
            animator = null;
            startTime = -1;
            burst = -1;
            endTime = 0;
        }

        /** Starts the map's effect time: seconds of effect from now on the given map. */
        public void renewEffect(int mapId, long now, int seconds) {
            this.mapId = mapId;
            this.startTime = now;
            // The seconds are widened to long before the multiply.
            this.endTime = now + seconds * 1000L;
        }

        public void update() {
            if (animator != null) {
                animator.update();
            }
            // A startTime of -1 marks that no effect time is running.
            if (startTime >= 0 && GameUtil.now() > endTime) {
                startTime = -1;
            }
        }

        public void paint(ScaledGraphics g) {
            if (animator != null) {
                animator.paint(g);
            }
        }
    }

    /** The server-set view: a fixed camera point (negative follows the player) and the clock. */
    public static class View {
        public int cameraX = -1;
        public int cameraY = -1;
        public boolean timerShown;
        int hour;
        int minute;
        int second;
        long setAt;
        boolean clockSet;

        public void setClock(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.setAt = GameUtil.now();
            this.clockSet = true;
        }

        /** The world clock, running on from the time it was set. */
        void paintClock(ScaledGraphics g) {
            if (!clockSet) {
                return;
            }
            // The clock wraps at a day. For example, set at 23:59:30, 45 seconds later it reads
            // 00:00 (86415 % 86400 = 15).
            int total = (hour * 3600 + minute * 60 + second + (int) ((GameUtil.now() - setAt) / 1000L)) % 86400;
            int h = total / 3600;
            int m = total / 60 % 60;
            // under the minimap
            int y = MINIMAP_Y + getInstance().miniMap.viewHeight * app.batch.MiniMap.scale + 6;
            drawShadowedText(g, (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m, Client.screenWidth - 4, y, 1);
        }
    }

    /**
     * Tutorial progress: a step and a sub-step, a counter of actions within the sub-step, and the
     * tab type the hint arrow points at (-1 none). Saved in the "tutorial" record.
     */
    public static class Tutorial {
        public int step;
        // A new tutorial (no saved record) stands at sub-step -5: the story pages come first.
        public int subStep = -5;
        public int counter;
        public int arrowTarget = -1;

        public boolean isAt(int step, int subStep) {
            return this.step == step && this.subStep == subStep;
        }

        /** Moves on to the first sub-step of the next step. */
        public void nextStep() {
            step++;
            subStep = 0;
            counter = 0;
        }

        public void save() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // The record holds three big-endian ints in this order; load must read them in the
                // same order.
                out.writeInt(step);
                out.writeInt(subStep);
                out.writeInt(counter);
                out.close();
                MathUtil.saveRecord("tutorial", bytes.toByteArray());
            } catch (Exception e) {
                GameUtil.logError("tutorial save: " + e);
            }
        }

        void load() {
            try {
                byte[] data = MathUtil.loadRecord("tutorial");
                if (data != null) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    // A short record throws and is logged. Fields read before that keep their new
                    // values.
                    step = in.readInt();
                    subStep = in.readInt();
                    counter = in.readInt();
                }
            } catch (Exception e) {
                GameUtil.logError("tutorial load: " + e);
            }
        }

        /** A bouncing arrow over the hinted button, or at the top of the screen without one. */
        public void paintHint(ScaledGraphics g, Button target, int tabType) {
            if (arrowTarget < 0) {
                return;
            }
            int x = target != null ? target.posX : Client.screenWidth / 2;
            // The arrow bounces up by 0, 2, 4 and 6 pixels, one step every 3 ticks.
            int y = (target != null ? target.posY : 0) - 10 - frameCounter.count / 3 % 4 * 2;
            g.setColor(-256);
            for (int i = 0; i < 6; i++) {
                g.fillRect(x - 6 + i, y + i, 12 - i * 2, 1, false);
            }
        }
    }

    /**
     * The session sync: state = i8 delta (positive when the server moved on), i8 offset;
     * the snapshot bytes are kept as received.
     */
    public static class SyncState {
        public int delta;
        public int offset;
        public byte[] snapshot;

        public void receiveState(byte[] data) {
            if (data != null && data.length >= 2) {
                // The bytes are signed, so each value is in -128..127.
                delta = data[0];
                offset = data[1];
            }
        }

        public void receiveSnapshot(byte[] data) {
            // This holds the caller's array itself.
            snapshot = data;
        }
    }

    /**
     * The world's event state: maps that have an event menu, sessions flagged by the event, and
     * whether the event keeps the world busy or loading.
     */
    public static class WorldState {
        public ObjectList menuMaps = new ObjectList("Game menuMaps");
        public ObjectList flags = new ObjectList("Game flags");
        public boolean busy;
        public String status = "";

        public boolean hasMenu(int mapId) {
            return menuMaps.contains(Integer.valueOf(mapId));
        }

        public boolean hasFlag(int sessionId) {
            return flags.contains(Integer.valueOf(sessionId));
        }

        public boolean isBusy() {
            return busy;
        }

        public boolean isLoading() {
            return getInstance().loading;
        }

        public void drawButton(ScaledGraphics g, int x, int y, int w, int h) {
            g.setColor(-12052464);
            g.fillRect(x, y, w, h, false);
            g.setColor(-470164);
            g.drawRect(x, y, w, h, false);
        }

        public void drawStatus(ScaledGraphics g, int x, int y) {
            Fonts.smallFont.drawString(g, status, x, y, 0, false);
        }
    }

    /** The player's name, level and gold line on the info panels. */
    public static class StatusBar {
        public void draw(ScaledGraphics g, int x, int y, boolean left, Fonts font) {
            if (player == null) {
                return;
            }
            String text = player.name + "  Lv " + player.level + "  " + player.gold;
            if (left) {
                font.drawString(g, text, x + 4, y + 4, 0, false);
            } else {
                // Here x counts from the screen's right edge.
                font.drawString(g, text, Client.screenWidth - x - 4, y + 4, 1, false);
            }
        }
    }

    /** The clip the world is drawn in; an empty one draws the whole screen. */
    public static class Clip {
        public int x;
        public int y;
        public int width;
        public int height;

        public void setClip(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /** Ticks since the map was entered. */
    public static class Counter {
        public int count;

        public int value() {
            return count;
        }
    }

    /**
     * The chosen server's name on the character select screen, faded in after a server change.
     */
    public static class ServerBackground {
        String name = "";
        int fade;

        public void load(String serverName) {
            // The fade restarts only when the server name changes.
            if (!serverName.equals(name)) {
                name = serverName;
                fade = 0;
            }
        }

        public void reset() {
            fade = 0;
        }

        public void update() {
            if (fade < 10) {
                fade++;
            }
        }

        public void paint(ScaledGraphics g, String serverName) {
            if (serverName.equals(name) && fade > 2) {
                // The name slides up as it fades in: fade 3 draws it at y 13 and fade 10 at y 6.
                Fonts.regularFont.drawString(g, name, Client.screenWidth / 2, 6 + (10 - fade), 2, false);
            }
        }
    }

    /**
     * Breadth-first search over the map tiles (types -1 and 1 block).
     */
    public static class PathFinder {
        /**
         * Searches from (fromX, fromY) toward (toX, toY), in tiles, at most maxSteps deep. Returns
         * the route read back from (toX, toY): the tiles after it up to and including (fromX,
         * fromY), each as ty * mapWidth + tx, so called with the goal first it gives the walking
         * order from the walker to the goal. Null when the goal is not reached; empty when both
         * are the same tile.
         */
        public short[] findPath(int fromX, int fromY, int toX, int toY, int maxSteps) {
            int w = Client.world.mapWidth;
            int h = Client.world.mapHeight;
            // A start or goal outside the map gives null.
            if (fromX < 0 || fromY < 0 || fromX >= w || fromY >= h || toX < 0 || toY < 0 || toX >= w || toY >= h) {
                return null;
            }
            int start = fromY * w + fromX;
            int goal = toY * w + toX;
            if (start == goal) {
                return new short[0];
            }
            // Each search allocates three arrays the size of the map. A parent of -1 marks an
            // unvisited tile.
            int[] parent = new int[w * h];
            int[] depth = new int[w * h];
            for (int i = 0; i < parent.length; i++) {
                parent[i] = -1;
            }
            int[] queue = new int[w * h];
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            // The start is its own parent, which marks it visited.
            parent[start] = start;
            int[] dx = {1, -1, 0, 0};
            int[] dy = {0, 0, 1, -1};
            // The search stops as soon as the goal gets a parent.
            while (head < tail && parent[goal] < 0) {
                int cell = queue[head++];
                // A tile at maxSteps depth is not expanded further.
                if (depth[cell] >= maxSteps) {
                    continue;
                }
                int cx = cell % w;
                int cy = cell / w;
                for (int d = 0; d < 4; d++) {
                    int nx = cx + dx[d];
                    int ny = cy + dy[d];
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) {
                        continue;
                    }
                    int next = ny * w + nx;
                    // The walker's own tile counts as open even when it is marked blocked.
                    if (parent[next] >= 0 || (next != goal && !isOpen(nx, ny))) {
                        continue;
                    }
                    parent[next] = cell;
                    depth[next] = depth[cell] + 1;
                    queue[tail++] = next;
                }
            }
            if (parent[goal] < 0) {
                return null;
            }
            // The goal itself is left out. For example, a goal at depth 3 gives [goal's parent,
            // its parent, start].
            short[] route = new short[depth[goal]];
            int cell = parent[goal];
            for (int i = 0; i < route.length; i++) {
                route[i] = (short) cell;
                cell = parent[cell];
            }
            return route;
        }

        static boolean isOpen(int tx, int ty) {
            int ts = Config.TILE_SIZE;
            int type = Client.world.tileAt(tx * ts + ts / 2, ty * ts + ts / 2);
            return type != -1 && type != 1;
        }
    }
}
