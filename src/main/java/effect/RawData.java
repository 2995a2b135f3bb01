/*
 * Holds a byte array set by setData; the constructor ignores its key.
 */
package effect;

public class RawData
{
    public long time;
    public short key;
    public byte[] data;

    public RawData(short key) {}

    public void setData(byte[] data)
    {
        this.data = data;
    }
}
