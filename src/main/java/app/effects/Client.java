package app.effects;

import com.fensadex.knightage.GameView;

import app.batch.MiniMapScreen;
import app.core.CanvasHolder;
import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.GameText;
import app.geometry.Strings;
import app.handler.PacketDispatcher;
import app.handler.PacketHandler;
import app.ui.CharCreateScreen;
import app.ui.Game;
import app.ui.InfoScreen;
import app.ui.IpServerListScreen;
import app.ui.LevelScreen;
import app.ui.LoginScreen;
import app.ui.MenuScreen;
import app.ui.OtherPlayerScreen;
import app.ui.Overlay;
import app.ui.SelectCharScreen;
import app.ui.TabScreen;
import app.ui.TextPagerScreen;
import app.ui.TradeScreen;
import app.ui2.Button;
import app.ui2.ClientState;
import app.ui2.DialogBase;
import app.ui2.InputDialog;
import effect.Item2;

/**
 * The game canvas. GameView makes one and, every frame, calls update() then draw(); touches arrive
 * through onPress/onRelease/onDrag. Everything else is static: the screen size and layout metrics,
 * the input state of the frame, the clock, the screens and which one is current, the message box
 * and menu shown over the screen, the text pack, the packet handler and the server choice.
 *
 * To switch screens call the screen's enter() (or enterWithParent(parent)); it makes itself
 * Client.currentScreen. Messages: showMessage(text) and its variants open Client.dialog over the
 * screen; menus open in Client.popup.
 */
public class Client {
    // ---- screen size and layout (logical pixels, set by refreshLayout) ----
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /** Height of one line of text. */
    public static int lineHeight = 15;
    /** Height of a row in lists and panels. */
    public static int rowHeight = 15;
    /** Height of a tappable list row. */
    public static int itemHeight = 40;
    /** Height of a dialog's title band. */
    public static int headerHeight = 20;
    /** Height of the command bar at the bottom of the screen. */
    public static int barHeight = 25;
    public static int bottomMargin = 25;
    public static int margin = 10;
    /** Half the width of a soft-key area at the bottom corners. */
    public static int softKeyHalfWidth = 40;
    public static int maxTextWidth;
    public static int viewX;
    public static int viewY;
    public static int defaultAnchorX;
    public static int defaultAnchorY;
    public static int anchorY;
    public static int panelY;
    /** The screen in tiles of 24. */
    public static Layout layout = new Layout();
    public static boolean largeScreen;
    public static boolean tabletLayout;
    public static boolean compactMode;
    public static boolean hasSideNav;
    public static boolean simpleGraphics = false;
    public static boolean textMode = false;
    public static boolean useAltFont = false;
    public static boolean useSkinnedButtons = false;
    public static boolean useCompactTitle;
    public static boolean hasShadow = true;
    public static boolean boxImages = false;
    public static boolean reducedHelp = false;

    // ---- input state of the frame ----
    /** The device is driven by touch; there are no keys. */
    public static boolean touchMode = true;
    /** No mouse hovers on this host. */
    public static boolean mouseActive = false;
    /**
     * The key arrays are indexed by key code 0 to 29; the clearKey methods throw
     * ArrayIndexOutOfBoundsException for codes outside that range.
     */
    public static boolean[] keyPressed = new boolean[30];
    public static boolean[] keyHeld = new boolean[30];
    public static boolean[] keyReleased = new boolean[30];
    public static int pointerX;
    public static int pointerY;
    public static int releaseX;
    public static int releaseY;
    /** The pointer is down now. */
    public static boolean pointerDown;
    /** The pointer went down this frame. */
    public static boolean pointerPressed;
    /** The pointer went up this frame. */
    public static boolean pointerReleased;
    /** The pointer went up this frame without having been dragged: a tap, until consumed. */
    public static boolean pointerClicked;
    public static boolean inputConsumed;
    /** A tap ended this frame (not consumed by the buttons): a text field takes it. */
    public static boolean inputPending;
    public static boolean suppressInput;
    public static boolean menuVisible;
    public static boolean menuOpen;
    public static boolean redraw;
    public static boolean chatOpen;

    // ---- clock ----
    /** Time of this frame, in milliseconds. */
    public static long currentTime = System.currentTimeMillis();
    /** Frames since the start. */
    public static int frameCounter;
    /** When the countdown shown by the loading screen ends (0 for none). */
    public static long countdownEnd;
    public static long waitStart;
    public static long lastActionTime;
    public static long lastTick;
    public static long lastTick2;
    public static long spawnTime;

    // ---- screens ----
    public static MenuScreen currentScreen;
    public static Game gameScreen;
    public static LoginScreen loginScreen;
    public static SelectCharScreen selectScreen;
    public static LevelScreen loadingScreen;
    public static IpServerListScreen serverListScreen;
    public static MenuScreen nextScreen;
    public static TextPagerScreen state;
    public static TabScreen tabScreen;
    public static TradeScreen tradeScreen;
    public static CharCreateScreen charCreateScreen;
    public static OtherPlayerScreen otherPlayerScreen;
    public static MiniMapScreen miniMapScreen;
    public static InfoScreen infoScreen;
    public static MenuScreen currentMenu;
    public static MenuScreen menuMain = new MenuScreen();
    public static MenuScreen menuSub = new MenuScreen();
    public static MenuScreen menuTab = new MenuScreen();

    // ---- what is shown over the screen ----
    public static MessageBox dialog = new MessageBox();
    public static MessageBox popup = new MessageBox();
    /** The message box while it is open, else null. */
    public static DialogBase currentDialog;
    public static InputDialog activeDialog;
    public static InputDialog activeListDialog;
    public static Overlay overlay = new Overlay();
    public static ChatHistory chatLog = new ChatHistory();
    /** Text panel of the chat. */
    public static PanelBox chatPanel = new PanelBox();
    public static PanelBox activeChat;
    public static Object hudImages;

    // ---- session, world and server ----
    public static Strings language;
    public static Strings loginHandler;
    public static PacketHandler packetHandler;
    public static ServerSelector serverSelector = new ServerSelector();
    public static String serverUrl = "";
    public static int serverIndex;
    public static boolean typeZeroServer;
    /** Server type of each row of GameUtil.primaryServers; 0 unless a region setup says so. */
    public static int[] serverTypes = new int[GameUtil.primaryServers.length];
    public static String dataKey = "settings";
    public static short dataVersion;
    public static WorldMap world = new WorldMap();
    public static app.event.MapEvent blob;
    public static MapRenderState renderer = new MapRenderState();
    public static ConnectionSession session = new ConnectionSession();
    public static int pendingIndex = -1;
    public static byte loadoutFlag;
    public static boolean hideOthers;
    public static boolean autoMode;
    public static boolean busy;
    public static boolean configLoaded;
    public static boolean ready;
    public static boolean mapLoaded;
    /** Screen mode MapScreen2 starts in. */
    public static int nextState;
    /** When set, the minimap is filled with its colour first. */
    public static Highlight focus;
    /** Name of the player the chat writes to, when it writes to one. */
    public static String chatTarget = "";

    /** Back presses waiting for the game thread. */
    private static int backPending;
    /**
     * This lock guards the latched touch fields and backPending. The UI thread writes them in the
     * on* callbacks, and the game thread reads them in update.
     */
    private static final Object inputLock = new Object();
    private static boolean pressLatched;
    private static boolean releaseLatched;
    private static boolean dragged;
    private static int latchedX;
    private static int latchedY;
    private static int pressX;
    private static int pressY;
    /** A drag longer than this (logical pixels) is not a tap. */
    private static final int TAP_SLOP = 8;

    /**
     * One graphics object is reused every frame; draw only swaps in the holder's canvas.
     */
    private final ScaledGraphics graphics = new ScaledGraphics(null);

    public Client() {
        refreshLayout();
        Overlay.refresh();
        language = new GameText();
        // loginHandler and language are the same object.
        loginHandler = language;
        packetHandler = new PacketHandler();
        gameScreen = Game.getInstance();
        nextScreen = gameScreen;
        selectScreen = new SelectCharScreen();
        loadingScreen = new LevelScreen();
        serverListScreen = new IpServerListScreen();
        loginScreen = new LoginScreen();
        loginScreen.enter();
    }

    // ---- the frame ----

    /**
     * One frame: the clock, the input of the frame, then the top of the screen stack (the message
     * box, a menu, an input dialog, or the current screen) handles it.
     */
    public void update() {
        currentTime = System.currentTimeMillis();
        frameCounter++;
        // Input is latched once at the top of the frame, so every handler in this frame sees the
        // same pointer state, even while the UI thread delivers more touches.
        latchInput();
        // The wait box the image downloads opened closes once all of them have arrived.
        if (ClientState.totalCount > 0 && ClientState.loadedCount >= ClientState.totalCount) {
            ClientState.totalCount = 0;
            hideLoading();
        }
        int backs;
        // Back presses are taken and zeroed under the lock. Presses arriving later wait for the
        // next frame, and several presses in one frame act as one.
        synchronized (inputLock) {
            backs = backPending;
            backPending = 0;
        }
        try {
            // The screen keeps running under whatever is shown over it; only the top takes input.
            MenuScreen screen = currentScreen;
            if (screen != null) {
                screen.onHide();
            }
            // This is the order of precedence: message box, menu, input dialog, list dialog, then
            // the screen. Only the first one open takes the frame's input and the back press.
            if (dialog.isOpen) {
                if (backs > 0) {
                    dialog.close();
                }
                dialog.update();
            } else if (popup.isOpen) {
                if (backs > 0) {
                    popup.close();
                }
                popup.update();
            } else if (activeDialog != null) {
                if (backs > 0) {
                    activeDialog.dismiss();
                } else {
                    activeDialog.onHide();
                }
            } else if (activeListDialog != null) {
                if (backs > 0) {
                    activeListDialog.dismiss();
                } else {
                    activeListDialog.onHide();
                }
            } else if (screen != null && screen == currentScreen) {
                if (backs > 0) {
                    // The screen sees the back key as onTick.
                    screen.onTick();
                }
                screen.useSelectedItem();
                screen.handleClick();
            }
        } finally {
            // This sits in finally so that, even when a handler throws, currentDialog is refreshed
            // and the frame's edges are cleared; otherwise the same tap would fire again next
            // frame.
            currentDialog = dialog.isOpen ? dialog : null;
            endFrame();
        }
    }

    /**
     * Draws the current screen, then whatever is shown over it.
     */
    public void draw(CanvasHolder holder) {
        graphics.canvas = holder.canvas;
        ScaledGraphics g = graphics;
        if (currentScreen != null) {
            currentScreen.render(g);
        }
        // The reset happens after the screen has drawn, so the dialogs draw without its
        // translation or clip.
        resetGraphics(g);
        if (activeDialog != null) {
            activeDialog.render(g);
        } else if (activeListDialog != null) {
            activeListDialog.render(g);
        }
        // The menu and message box always draw, with the message box last so it is on top.
        popup.render(g);
        dialog.render(g);
    }

    // ---- touches (called on the UI thread; the frame takes them in latchInput) ----

    public void onPress(int x, int y) {
        synchronized (inputLock) {
            // Device pixels are turned into logical pixels by integer division: with scale 2, x
            // 481 becomes 240.
            latchedX = x / ScaledGraphics.scale;
            latchedY = y / ScaledGraphics.scale;
            pressX = latchedX;
            pressY = latchedY;
            pressLatched = true;
            // Each press starts as a possible tap again.
            dragged = false;
            // pointerDown is written here directly, not latched, so the game thread sees it change
            // within a frame.
            pointerDown = true;
        }
    }

    public void onDrag(int x, int y) {
        synchronized (inputLock) {
            latchedX = x / ScaledGraphics.scale;
            latchedY = y / ScaledGraphics.scale;
            // Moving more than 8 logical pixels on either axis from the press makes it a drag. The
            // flag stays set until the next press, so dragging back to the start point still gives
            // no tap.
            if (Math.abs(latchedX - pressX) > TAP_SLOP || Math.abs(latchedY - pressY) > TAP_SLOP) {
                dragged = true;
            }
        }
    }

    public void onRelease(int x, int y) {
        synchronized (inputLock) {
            latchedX = x / ScaledGraphics.scale;
            latchedY = y / ScaledGraphics.scale;
            releaseLatched = true;
            pointerDown = false;
        }
    }

    /** The back key: the current screen's back action (onTick), or closing what is shown over it. */
    public static void onBack() {
        // The press is only counted here; update acts on it on the game thread.
        synchronized (inputLock) {
            backPending++;
        }
    }

    private static void latchInput() {
        synchronized (inputLock) {
            pointerX = latchedX;
            pointerY = latchedY;
            // Each latched edge becomes a frame edge exactly once and is then cleared, so a press
            // or release is seen in one frame only.
            if (pressLatched) {
                pointerPressed = true;
                pressLatched = false;
            }
            if (releaseLatched) {
                releaseX = latchedX;
                releaseY = latchedY;
                pointerReleased = true;
                // Only a release that was not dragged counts as a tap.
                if (!dragged) {
                    pointerClicked = true;
                    inputPending = true;
                }
                releaseLatched = false;
            }
        }
    }

    /**
     * Only the edges of the frame are cleared; keyHeld and pointerDown carry over to the next
     * frame.
     */
    private static void endFrame() {
        pointerPressed = false;
        pointerReleased = false;
        pointerClicked = false;
        inputPending = false;
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
            keyReleased[i] = false;
        }
    }

    // ---- pointer tests ----

    /** The pointer lies in the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        // The rectangle is half-open: x and y are inside, x + w and y + h are not.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** The pointer is down in the rectangle, or went up there this frame (the end of a tap). */
    public static boolean isPointerDownIn(int x, int y, int w, int h) {
        return (pointerDown || pointerReleased) && isPointerIn(x, y, w, h);
    }

    /** A tap ended in the rectangle this frame; the tap is consumed. */
    public static boolean isPointerClickIn(int x, int y, int w, int h) {
        // The first caller in a frame wins the tap, so the order in which handlers test decides
        // who gets it.
        if (pointerClicked && isPointerIn(x, y, w, h)) {
            pointerClicked = false;
            return true;
        }
        return false;
    }

    /** Forgets the pointer's edges of this frame, so nothing else takes the same tap. */
    public static void clearPointer() {
        pointerPressed = false;
        pointerReleased = false;
        pointerClicked = false;
    }

    // ---- keys ----

    public static void clearKeyPressed(int key) {
        keyPressed[key] = false;
    }

    public static void clearKeyHeld(int key) {
        keyHeld[key] = false;
    }

    public static void clearKeyReleased(int key) {
        keyReleased[key] = false;
    }

    public static void clearKeyPresses() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
    }

    public static void clearKeyHolds() {
        for (int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = false;
        }
    }

    /** Drops every key and pointer state. */
    public static void clearInput() {
        clearKeyPresses();
        clearKeyHolds();
        for (int i = 0; i < keyReleased.length; i++) {
            keyReleased[i] = false;
        }
        clearPointer();
    }

    /** Hands a key to the screen under the current one. */
    public static void dispatchKey(int key) {
        // The key goes to the parent, never to the current screen itself; with no parent it is
        // dropped.
        if (currentScreen != null && currentScreen.parent != null) {
            currentScreen.parent.onIndexChange(key);
        }
    }

    // ---- layout and drawing helpers ----

    /**
     * Takes the screen size from GameView and sets the layout metrics from it.
     */
    public static void refreshLayout() {
        screenWidth = GameView.width;
        screenHeight = GameView.height;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // A screen is large from 240 x 240, a tablet from 480 x 320, and compact below 240 high.
        largeScreen = screenWidth >= 240 && screenHeight >= 240;
        tabletLayout = screenWidth >= 480 && screenHeight >= 320;
        compactMode = screenHeight < 240;
        hasSideNav = tabletLayout;
        useCompactTitle = compactMode;
        rowHeight = largeScreen ? 20 : 15;
        // bottomMargin follows barHeight whenever the layout is refreshed.
        bottomMargin = barHeight;
        maxTextWidth = screenWidth - 20;
        viewX = centerX;
        viewY = centerY;
        defaultAnchorX = centerX;
        defaultAnchorY = screenHeight / 4;
        // The tile counts round up: 250 wide gives (250 + 23) / 24 = 11 columns, while 240 gives
        // 10.
        layout.columns = (screenWidth + 23) / 24;
        layout.rows = (screenHeight + 23) / 24;
        // the chat panel: the middle half of the screen, its buttons under it
        chatPanel.left = 5;
        chatPanel.top = screenHeight / 4;
        chatPanel.width = screenWidth - 10;
        chatPanel.height = screenHeight / 2;
    }

    /** Undoes any translation and clip a screen left on the graphics. */
    public static void resetGraphics(ScaledGraphics g) {
        ScaledGraphics.restoreTranslation(g);
        g.resetClip();
    }

    public static void prepareGraphics(ScaledGraphics g) {
        resetGraphics(g);
    }

    public static void applyTransform(ScaledGraphics g) {
        resetGraphics(g);
    }

    /** Draws what is shown over a screen that draws itself: the message box and the menu. */
    public static void renderOverlay(ScaledGraphics g) {
        resetGraphics(g);
        popup.render(g);
        dialog.render(g);
    }

    public static void drawOverlay(ScaledGraphics g) {
        renderOverlay(g);
    }

    /** Fills the screen behind a screen that draws on part of it. */
    public static void paintBackdrop(ScaledGraphics g) {
        resetGraphics(g);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight, false);
    }

    public static void drawHud(ScaledGraphics g) {
        renderOverlay(g);
    }

    // ---- screens ----

    /** Leaves the current screen for its parent, or the game screen. */
    public static void popScreen() {
        if (currentScreen != null && currentScreen.parent != null) {
            currentScreen.parent.enter();
        } else if (gameScreen != null) {
            gameScreen.enter();
        }
    }

    /** Closes what is open over the screen (the trade screen's amount box, its cancel question). */
    public static void closeScreen() {
        closeDialogs();
    }

    /** Shows the current screen again after its content changed: drops the taps of this frame. */
    public static void refreshScreen() {
        clearPointer();
        redraw = true;
    }

    /** After a request from a panel (a stat point spent): what is open over it closes. */
    public static void refresh() {
        closeDialogs();
        refreshScreen();
    }

    public static void refreshList() {
        refreshScreen();
    }

    public static void refreshView() {
        refreshScreen();
    }

    public static void refreshHud() {
        refreshScreen();
    }

    public static void refreshA() {
        refreshLayout();
    }

    public static void refreshB() {
        refreshScreen();
    }

    /** Shows the tab screen just set up. */
    public static void showScreen() {
        refreshScreen();
    }

    /** Opens the chat panel on the tab of chatTarget, the player to write to. */
    public static void showPlayerScreen() {
        chatLog.open(chatTarget);
        // The game screen is entered only when it is not current already.
        if (gameScreen != null && currentScreen != gameScreen) {
            gameScreen.enter();
        }
        refreshScreen();
    }

    /** Back to the game after the world was reloaded. */
    public static void resetView() {
        closeWindows();
        if (gameScreen != null) {
            gameScreen.enter();
        }
    }

    /** Reloads the game screen's state after a sync asked for it. */
    public static void reloadState() {
        resetView();
    }

    /** Closes the menu and a wait box left by the screen before. */
    public static void clearOverlay() {
        popup.close();
        // A box with an empty button list, as showLoading opens, is closed; a box with buttons
        // stays open.
        if (dialog.isOpen && dialog.buttons.size() == 0) {
            dialog.close();
        }
    }

    public static void clearPanels() {
        popup.close();
        activeDialog = null;
        activeListDialog = null;
    }

    // ---- what is shown over the screen ----

    public static void showMessage(String text) {
        dialog.show(null, text, 0, (byte) 0, false, 0);
    }

    public static void showMessage(String text, Button button) {
        ObjectList buttons = new ObjectList("Client message");
        buttons.add(button);
        dialog.show(buttons, text, 0, (byte) 0, false, 0);
    }

    public static void showMessage(String text, String title) {
        dialog.show(null, text, 0, (byte) 0, false, 0);
        dialog.title = title;
    }

    public static void showAlert(String text, Button button) {
        showMessage(text, button);
    }

    /**
     * Shows text with buttons: an ObjectList of Buttons, one Button, the text of one button that
     * closes the box, or null for none (a box that stays until closed).
     */
    public static void showDialog(String text, Object buttons) {
        ObjectList list;
        if (buttons instanceof ObjectList) {
            list = (ObjectList) buttons;
        } else {
            list = new ObjectList("Client dialog");
            if (buttons instanceof Button) {
                list.add(buttons);
            } else if (buttons instanceof String) {
                // A button made from a string carries command -1.
                list.add(new Button((String) buttons, -1));
            }
        }
        // The flag is true only when buttons is null.
        dialog.show(list, text, 0, (byte) 0, buttons == null, 0);
    }

    public static void onMessage(String text, ObjectList buttons) {
        showDialog(text, (Object) buttons);
    }

    public static void showNotice(String text) {
        showMessage(text);
    }

    public static void showNotice(String text, byte kind) {
        dialog.show(null, text, kind, (byte) 0, false, 0);
    }

    public static void showInfo(String text) {
        showMessage(text);
    }

    public static void showWarning(String text) {
        showMessage(text, Strings.warningTitle);
    }

    public static void showText(String text) {
        showMessage(text);
    }

    public static void showTitled(String title, String text) {
        showMessage(text, title);
    }

    public static void showStatus(String text) {
        chatLog.addMessage(Strings.CHANNEL_SYSTEM, "", text, (byte) 0, false);
    }

    public static void openDetail(String text, String title) {
        showMessage(text, title);
    }

    /** The wait box shown while a download or a long request runs. */
    public static void showLoading() {
        // The wait box is an empty button list with the flag set; waitStart marks when it opened,
        // and hideLoading sets it back to 0.
        dialog.show(new ObjectList("Client loading"), Strings.pleaseWaitLabel, 0, (byte) 0, true, 0);
        waitStart = GameUtil.now();
    }

    public static void hideLoading() {
        // This closes whatever message box is open, not only the wait box.
        waitStart = 0L;
        dialog.close();
    }

    /** A list of text fields with OK: sends request type with their values. */
    public static void showMenu(String[] labels, Button ok, short type, short requestCode, String title) {
        InputDialog d = new InputDialog();
        d.showChoices(labels, ok, type, requestCode, title);
        activeListDialog = d;
    }

    public static void openMenu(String[] labels, Button ok, byte type, short requestCode, String title, String[] values, byte hintMode) {
        InputDialog d = new InputDialog();
        d.showChoicesWithLabels(labels, ok, type, requestCode, title, values, hintMode);
        activeListDialog = d;
    }

    /** Opens a menu under title whose only entry is back; the entries follow with popup.show. */
    public static void showMenu(String title, Button back) {
        ObjectList items = new ObjectList("Client menu");
        items.add(back);
        popup.show(items, 2, title, false, null);
    }

    /** Shows items in a list: the item list of a shop or a bag. */
    public static void showItemList(String title, String text, Item2[] items, byte panel, byte menu) {
        ObjectList buttons = new ObjectList("Client item list");
        for (int i = 0; i < items.length; i++) {
            // Null entries are skipped but i still advances, so each button's index is its
            // position in items, not in the list.
            if (items[i] != null) {
                buttons.add(new Button(items[i].name, menu, i));
            }
        }
        popup.show(buttons, panel, title, false, null);
    }

    public static void hideTooltips() {
        dialog.close();
    }

    public static void hideMenus() {
        popup.close();
    }

    public static void closeDialog() {
        dialog.close();
    }

    public static void closeDialogs() {
        dialog.close();
        popup.close();
        activeDialog = null;
        activeListDialog = null;
    }

    public static void closeWindows() {
        closeDialogs();
    }

    public static void clearMessages() {
        dialog.close();
    }

    // ---- the state objects ----

    /** A colour to fill with. */
    public static class Highlight {
        public int colorValue;
    }

    /** The screen in tiles of 24 pixels. */
    public static class Layout {
        public int columns;
        public int rows;
    }

    /** A rectangle on the screen with its inner padding, and scrolling in lines. */
    public static class PanelBox {
        public int left;
        public int top;
        public int width;
        public int height;
        public int contentPadding = 4;
        public int scrolled;

        public void scrollBy(int lines) {
            scrolled += lines;
        }
    }

    /** Where the map view starts drawing, and whether it is held still. */
    public static class MapRenderState {
        public int offset;
        public boolean locked;
    }

    /** The connection's login session. */
    public static class ConnectionSession {
        public int id;
        public int retries;

        /** Starts the login over on the connection chosen now. */
        public void refresh() {
            // This connects again to the row chosen last, through select.
            serverSelector.select(serverIndex);
        }
    }

    /**
     * Chooses the game server and connects to it. The host is the chosen row of
     * GameUtil.primaryServers. The system property server.address (host:port) puts another
     * address in its place; without it the row's host is used with DEFAULT_PORT.
     */
    public static class ServerSelector {
        public static final int DEFAULT_PORT = 19129;
        public static final String ADDRESS_PROPERTY = "server.address";
        public String host;
        public int port;

        /** Drops the connection to the server chosen before. */
        public void reset() {
            NetworkConnection connection = NetworkConnection.getInstance();
            // disconnect is called only while the connection reports itself connected.
            if (connection.connected) {
                connection.disconnect();
            }
        }

        /** Connects to server row index, with PacketDispatcher hearing it, and shows the login screen. */
        public void select(int index) {
            serverIndex = index;
            // Column 1 of the row holds the host; an index outside primaryServers throws.
            host = GameUtil.primaryServers[index][1];
            port = DEFAULT_PORT;
            String address = System.getProperty(ADDRESS_PROPERTY);
            if (address != null && address.length() > 0) {
                // The split uses the last colon, so a host that contains colons keeps them:
                // "localhost:7000" gives host "localhost" and port 7000.
                int colon = address.lastIndexOf(':');
                host = address.substring(0, colon);
                // A port that is not a number throws NumberFormatException here.
                port = Integer.parseInt(address.substring(colon + 1));
            }
            NetworkConnection connection = NetworkConnection.getInstance();
            // Keep setListener ahead of connect, so the dispatcher is in place when the connection
            // opens.
            connection.setListener(PacketDispatcher.getInstance());
            connection.connect(host, port);
            // The login screen is entered only when it is not already current.
            if (loginScreen != null && currentScreen != loginScreen) {
                loginScreen.enter();
            }
        }
    }
}
