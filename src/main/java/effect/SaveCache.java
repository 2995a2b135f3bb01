package effect;

import app.core.ObjectMap;

/**
 * Images and data the server sends with kinds below 50, kept as SaveRecords under "kind_id".
 */
public class SaveCache {
    /**
     * One static map for the whole app, kept until the process ends.
     */
    public static ObjectMap cache = new ObjectMap();
}
