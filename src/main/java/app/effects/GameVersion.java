/*
 * Holds the client version string and passes resource release to the running midlet.
 */
package app.effects;

import com.fensadex.knightage.TemMidlet;

public class GameVersion {
    public static String version = "3.0.5";
    
    public static void releaseResources() {
        TemMidlet.instance.releaseResources();
    }
}
