package effect;

/**
 * Three one-byte choices, e.g. the bonus indices of Player.info.
 */
public class Data {
    public byte indexA;
    public byte indexB;
    public byte indexC;

    /**
     * The indices are stored as given and no range is checked.
     */
    public Data(byte indexA, byte indexB, byte indexC) {
        this.indexA = indexA;
        this.indexB = indexB;
        this.indexC = indexC;
    }
}
