package app.ui2;

import app.core.ObjectMap;
import effect.Item;
import effect.Monster;

/**
 * Client-side state of the current level: the skill selection, the selected pet and item, the
 * status slots, the loading counters and the monsters the server has described.
 */
public class ClientState {
    /**
     * Static helpers and fields mean this instance exists mainly so reset() can be called on it.
     */
    public static ClientState instance = new ClientState();

    // Pick the first character automatically on the character screen.
    public static boolean autoPick;
    // Rows of {level, 0, index} of the skills that can be chosen, selectedCount rows.
    public static int[][] selection;
    public static int selectedCount;
    public static Item selectedItem;
    public static Item selectedPet;
    public static int petStage;
    /**
     * -1 means no stall is picked; reset puts it back there.
     */
    public static int stallIndex = -1;
    // Two status bonuses in percent, and per status slot {.., active flag, item index}.
    public static byte[] stats = new byte[2];
    public static int slotCount;
    public static int[][] slots = new int[0][3];
    public static boolean serverFlag;
    // Loading progress: images arrived so far of the totalCount that opened the wait box.
    public static int loadedCount;
    public static int totalCount;
    // Monsters described by the server in this level, by id.
    public static ObjectMap monsters = new ObjectMap();

    /**
     * Records a monster the server has just described.
     */
    public static void register(Monster monster) {
        // Keyed by the id as a string, so a later description of the same id replaces the earlier
        // one.
        monsters.put("" + monster.id, monster);
    }

    /**
     * Clears the selections and the monster table when a new level has loaded.
     */
    public void reset() {
        selection = null;
        selectedCount = 0;
        selectedItem = null;
        selectedPet = null;
        petStage = 0;
        stallIndex = -1;
        monsters.clear();
    }
}
