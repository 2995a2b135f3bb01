/*
 * Holds one CanvasRenderer, created when the holder is constructed.
 */
package app.core;

public class CanvasHolder {
    public CanvasRenderer canvas;
    public CanvasHolder() {
        canvas = new CanvasRenderer();
    }
}
