package effect;

/**
 * A marker on the minimap: an NPC or a spawn point at (x, y). state picks the icon (an NPC's
 * quest marker: 1 offered, 2 under way, 3 ready).
 */
public class SkillBank {
    public int id;
    public int npcId;
    public int state;
    public int x;
    public int y;

    /**
     * npcId starts equal to id, and state starts at 0, which is none of the marker values 1 to 3.
     */
    public SkillBank(int id, int x, int y) {
        this.id = id;
        this.npcId = id;
        this.x = x;
        this.y = y;
    }
}
