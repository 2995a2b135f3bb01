/*
 * Plain record of one party member, with every field public and read or written directly.
 */
package effect;

/**
 * One member of the party list.
 */
public class PartyMember {
    public String name;
    public short charId;
    public int level;
    public byte classId;
    public int exp;
    public int hp;
    public int maxHp;
    public boolean matched;
    public boolean removed;

    /**
     * Sets only name, id, level and class; exp, hp, maxHp and both flags start at zero or false.
     */
    public PartyMember(String name, short charId, int level, byte classId) {
        this.name = name;
        this.charId = charId;
        this.level = level;
        this.classId = classId;
    }
}
