package effect;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.ui.Game;
import app.ui.MenuScreen;

/**
 * The battle (arena) screen and the battle state. The screen shows the game world like Game
 * does while the players taking part are tracked for the minimap; the static fields hold the
 * battle and the character's stat state sent by the server.
 */
public class Battle extends MenuScreen {
    /** The battle running now, or null. */
    public static Battle current;
    /** 1 while a battle runs. */
    public static int state;
    public static byte mode;
    public static byte phase;
    public static int battlePhase = -1;
    public static short turnId;
    public static long lastSync;
    public static byte[] battleData;
    public static int mapX;
    public static int mapY;
    public static boolean autoFight;
    /** Index of the battle action being chosen, -1 for none. */
    public static int activeIndex = -1;
    public static int inputMode;
    public static boolean pointerDown;
    public static int pointerX;
    public static int pointerY;
    public static int selectedX = -1;
    public static int selectedY = -1;
    public static int poisonTurns;
    public static int burnTurns;
    /** The party of the local player, or null. */
    public static Party party;
    /**
     * Stat points to spend, the stats as [0] base (attribute types 16..20 of the own character's
     * packet) and [1] bonus, and the skill levels.
     */
    public static int freePoints;
    public static int[][] statValues = new int[2][5];
    public static int[] levels = new int[64];
    public static int[] bonusLevels = new int[64];
    public static int[] slotTable = new int[0];

    /** Players taking part in this battle. */
    public ObjectList players = new ObjectList("Battle players");

    /**
     * Adds the actor, seen on the current map, to the players of the battle, or updates its place
     * when already there.
     */
    public void addActor(Actor actor) {
        // Players are matched by exact name (compareTo returns 0 only on equal strings). A known
        // name updates its place and map instead of adding a second entry. Every element is cast
        // to RemotePlayer.
        for (int i = 0; i < this.players.size(); i++) {
            RemotePlayer p = (RemotePlayer) this.players.get(i);
            if (p.name.compareTo(actor.name) == 0) {
                p.worldX = actor.posX;
                p.worldY = actor.posY;
                // The map id comes from the current world, not from the actor.
                p.mapId = Client.world.mapId;
                return;
            }
        }
        this.players.add(new RemotePlayer(actor.name, actor.posX, actor.posY, Client.world.mapId));
    }

    @Override
    public void onTick() {
        // Tick and render go to Game, so the world keeps running and drawing under the battle
        // screen.
        Game.getInstance().onTick();
    }

    @Override
    public void render(ScaledGraphics g) {
        Game.getInstance().render(g);
    }

    /**
     * Drops the battle action being chosen.
     */
    public static void cancel() {
        // These are the same "none" values the fields start with.
        activeIndex = -1;
        selectedX = -1;
        selectedY = -1;
        pointerDown = false;
    }

    /**
     * The connection dropped during a battle: the battle ends.
     */
    public static void onConnectionLost() {
        // The battle is cleared before the selection, so nothing reads a running battle after this
        // point.
        state = 0;
        current = null;
        autoFight = false;
        cancel();
    }
}
