package app.ui2;

/**
 * Action run when a list item or button carrying it is used.
 */
public abstract class Packet {
    /**
     * Takes no arguments; a subclass holds whatever its action needs.
     */
    public abstract void onAction();
}
