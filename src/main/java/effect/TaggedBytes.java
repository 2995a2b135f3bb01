/*
 * Pairs a short tag with a byte payload array.
 */
package effect;

public class TaggedBytes {
    public short tag;
    public byte[] payload;

    public TaggedBytes(short tag, byte[] payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
