package app.ui;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;

/**
 * Settings the server and the player switch (chat, effects), values the server sends (notice,
 * slot limit, server clock), the shared UI sprites, and duration formatting.
 */
public class ServerConfig {
    // sync sub-message 4: byte 0 chat, byte 1 effects
    public static boolean chatEnabled = true;
    public static boolean effectsEnabled = true;
    public static boolean alwaysDraw;
    public static boolean showDebug;

    public static int retryCount;
    public static int selectedServer = -1;
    public static byte slotLimit;
    // server notice shown on the banner (server-list message, case 0)
    public static int noticeId;
    public static String noticeText = "";
    // server clock in seconds
    public static long serverSeconds;

    // 0 draws the frame image, 1 paints the notice banner
    public static int bannerMode;
    public static int overlayX;
    // icon sprite of server menu entries; each entry shows the frame of its value
    public static AnimSprite menuKind;

    // shared UI sprites
    public static AnimSprite menuButtonImage;
    public static AnimSprite closeButtonImage;
    public static AnimSprite closeIcon;
    public static AnimSprite labelSprite;
    public static AnimSprite labelSpriteSmall;
    public static AnimSprite coinIcon;
    public static AnimSprite statusIcons;
    public static AnimSprite buttonSprite;

    /**
     * Applies a changed chat setting to the screen.
     */
    public static void apply() {
        Client.refreshHud();
    }

    /**
     * Minutes as "2d 2h", "3h 5m" or "5m".
     */
    public static String formatDuration(int minutes) {
        // Example: 3000 minutes gives 2 days and 50 % 24 = 2 hours, which is "2d 2h" with the
        // minutes dropped. 185 gives "3h 5m" and 45 gives "45m".
        int days = minutes / 1440;
        int hours = minutes / 60 % 24;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes % 60 + "m";
        }
        // Negative input reaches here too, since neither days nor hours is positive. For example,
        // -90 gives "-90m".
        return minutes + "m";
    }

    /**
     * Paints the server notice across the top of the screen.
     */
    public static void paintBanner(ScaledGraphics g) {
        Fonts.smallFont.drawString(g, noticeText, Client.screenWidth / 2, 2, 2, false);
    }
}
