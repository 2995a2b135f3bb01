package app.ui2;

import app.core.ObjectList;

/**
 * The skill list the server sends (ItemEntry records), shared by the skill table, the selection
 * table and the status text, and the skill data of the sync messages.
 */
public class SharedData {
    public static ObjectList itemList = new ObjectList("SharedData itemList");
    // last skill data of sync sub-message 0; null until the server sends one
    public static byte[] data;

    /**
     * Keeps the skill data of sync sub-message 0; a null payload (the local call right after a
     * sync request) keeps the data already held.
     */
    public static void applyData(byte[] payload) {
        // A null payload never clears the data, so once set, data stays non-null.
        if (payload != null) {
            data = payload;
        }
    }
}
