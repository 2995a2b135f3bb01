package effect;

/**
 * One sprite part placed in an effect frame: its offset, the part it draws, how the part is
 * flipped (1 mirrors it) and its group (0 for the overlay pieces).
 */
public class FramePiece {
    public int posX;
    public int posY;
    public int partIndex;
    public int flipMode;
    public byte group;

    /**
     * flipMode and group are not set here and start at 0, so a new piece is unflipped and in group
     * 0.
     */
    public FramePiece(short posX, short posY, byte partIndex) {
        this.posX = posX;
        this.posY = posY;
        this.partIndex = partIndex;
    }
}
