/*
 * Pairs a display name with a one-byte code.
 */
package effect;

public class NamedCode {
    public String name;
    public byte code;

    public NamedCode(String name, byte code) {
        this.name = name;
        this.code = code;
    }
}
