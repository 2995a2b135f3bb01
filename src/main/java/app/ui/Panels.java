package app.ui;

import app.core.ObjectList;

/**
 * The main and secondary panel lists, emptied when the player enters the game.
 */
public class Panels {
    /**
     * Static, so every screen that adds to these shares the same two lists.
     */
    public static ObjectList mainPanel = new ObjectList("Panels mainPanel");
    public static ObjectList subPanel = new ObjectList("Panels subPanel");
}
