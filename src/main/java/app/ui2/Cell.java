package app.ui2;

import app.core.ObjectList;

/**
 * The chat log shown in the chat panel and the grid of chat cells, emptied on entering the game.
 */
public class Cell {
    /**
     * Static, so one chat log and one grid serve every panel at once.
     */
    public static ChatLog current;
    public static ObjectList grid = new ObjectList("Cell grid");
}
