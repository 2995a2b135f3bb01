/*
 * Outcome of one touch pass: chosen index, release result, still-dragging flag.
 */
package app.ui2;

public class TouchResult {
    public int index = -1;
    public boolean consumed = false;
    public boolean moved;
}
