package app.geometry;

/**
 * Icon id for dialogs that belong to no actor.
 */
public class Anchor {
    public static final int DEFAULT = -1;
}
