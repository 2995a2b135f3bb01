/*
 * Holds a tile's position and facing. setPlacement narrows x to short and z to byte, so
 * out-of-range values wrap, and height is set on its own.
 */
package app.entity;

public class TileStats {
    public static byte MODE_BACK = -1;
    public static byte MODE_STILL = 0;
    public static byte MODE_FORWARD = 1;

    public short posX;
    public short posY;
    public byte posZ;
    public byte facing;

    public void setPlacement(int x, int z, byte facing) {
        this.posX = (short) x;
        this.posZ = (byte) z;
        this.facing = facing;
    }

    public void setHeight(short y) {
        this.posY = y;
    }
}
