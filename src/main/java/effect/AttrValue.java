package effect;

/**
 * One item attribute: its type (an index into the attribute tables of Effect2) and its value.
 * Ranged attributes also carry an upper value in max.
 */
public class AttrValue {
    public int type;
    public int value;
    public int max;

    public AttrValue(int type, int value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Built with the two-value constructor, max stays 0.
     */
    public AttrValue(int type, int value, int max) {
        this.type = type;
        this.value = value;
        this.max = max;
    }
}
