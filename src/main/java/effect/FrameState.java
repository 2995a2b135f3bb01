/*
 * Plain mutable holder of playback state fields, with no behaviour.
 */
package effect;

public class FrameState
{
    public boolean finished;
    public byte type;
    public long startTime;
    public int index;
    public int counter = 0;
}
