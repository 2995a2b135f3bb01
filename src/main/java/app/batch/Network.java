package app.batch;

import app.core.ObjectList;
import app.geometry.MathUtil;
import effect.TaggedBytes;

/**
 * Local copies of what the server sends: image records wait in records until UpdateHub's saver
 * thread has written them (the loading screen waits for the list to drain), and images of the
 * image message that are kept are stored at once through store.
 */
public class Network {
    /**
     * UpdateHub takes and removes entries while holding this list's lock, so code that adds
     * records should hold the same lock.
     */
    public static ObjectList records = new ObjectList("Network records");
    public static Network store = new Network();

    /**
     * Stores an image of the image message under "img_" plus its index.
     */
    public void save(TaggedBytes image) {
        MathUtil.saveRecord("img_" + image.tag, image.payload);
    }
}
