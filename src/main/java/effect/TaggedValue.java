/*
 * Holds a label with two byte tags, kind and level, as public fields the constructor fills.
 */
package effect;

public class TaggedValue {
    public byte kind;
    public byte level;
    public String label;

    public TaggedValue(byte kind, byte level, String label) {
        this.kind = kind;
        this.level = level;
        this.label = label;
    }
}
