package app.ui;

import app.core.GameImage;
import app.core.TextInput;

/**
 * Login state shared by the login, character select and loading screens: the typed and saved
 * account, the login mode, the logo, and the fade-in and download progress of the screens.
 */
public class Session {
    /** The account and password fields of the login screen. */
    public static TextInput userField;
    public static TextInput passwordField;
    /** The account that logged in, and the account and password saved on this device. */
    public static String currentUser = "";
    public static String savedUser = "";
    public static String savedPassword = "";
    /** 0 is the usual login; any other mode also picks the second music track. */
    public static int loginMode = 0;
    /** Whether the chosen server is of type 0. */
    public static boolean typeZeroServer = false;
    /** The game logo drawn by the character and loading screens, loaded by the login screen. */
    public static GameImage logoImage;
    /** Fades screens in from 0 to 20. */
    public static int fadeLevel = 0;
    /** Width of the download bar drawn while downloading is set. */
    public static int progressWidth = 0;
    public static boolean downloading = false;
    /** Layout of the info panels: 1 is only possible outside the compact layout. */
    public static int layout = 0;
    /** Step of the login data exchange; 0 once the game data has arrived. */
    public static int stage = 0;

    /**
     * Starts the screens' fade and download bar over.
     */
    public static void resetAll() {
        // Leaves the account fields alone. clearAll, in turn, leaves the fade and download bar
        // alone.
        fadeLevel = 0;
        progressWidth = 0;
        downloading = false;
    }

    /**
     * Forgets the account that logged in and ends the login exchange.
     */
    public static void clearAll() {
        // The saved account and password and the login fields stay as they are.
        currentUser = "";
        stage = 0;
    }
}
