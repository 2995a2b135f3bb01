package app.ui;

import app.core.Fonts;
import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ScaledGraphics;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.scene.Background;
import app.ui2.Button;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The login screen: the account and password fields (Session.userField/passwordField, edited in
 * the text editor popup), Login and Register, and the ways to another account and to the server
 * list. Login and Register connect to the chosen server and send the account and password; an
 * empty field shows the prompt for it and sends nothing. The account saved in the "user_pass"
 * record is put in the fields.
 */
public class LoginScreen extends MenuScreen {
    /**
     * Command codes the four buttons pass back to onPointerDown. Button narrows them to a byte, so
     * they must stay within 0..127.
     */
    static final int CMD_LOGIN = 0;
    static final int CMD_REGISTER = 1;
    static final int CMD_CHANGE_ACCOUNT = 2;
    static final int CMD_SERVER_LIST = 3;
    static final int FIELD_WIDTH = 160;

    Button loginButton;
    Button registerButton;
    Button changeAccountButton;
    Button serverListButton;
    int top;

    public LoginScreen() {
        // The fields live in Session, so they are made only once. A new LoginScreen reuses them
        // and the text already in them.
        if (Session.userField == null) {
            Session.userField = new TextInput();
        }
        if (Session.passwordField == null) {
            Session.passwordField = new TextInput();
        }
        // Set on every construction, so the password field always masks its text here, whatever
        // mode it was left in.
        Session.passwordField.setInputType(TextInput.MODE_PASSWORD);
        // Must come after both fields exist, because it calls setText on them.
        loadSavedAccount();
        loginButton = new Button(Strings.loginLabel, CMD_LOGIN, this);
        registerButton = new Button(Strings.registerLabel, CMD_REGISTER, this);
        changeAccountButton = new Button(Strings.changeAccountLabel, CMD_CHANGE_ACCOUNT, this);
        serverListButton = new Button(Strings.selectRegionLabel, CMD_SERVER_LIST, this);
    }

    /**
     * Puts the account and password of the "user_pass" record (two UTF strings) in the fields.
     */
    void loadSavedAccount() {
        byte[] data = MathUtil.loadRecord("user_pass");
        // With no saved record, the fields keep whatever text they already hold.
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // savedUser is set before the password is read. If the second readUTF fails, savedUser
            // changes but neither field does.
            Session.savedUser = in.readUTF();
            Session.savedPassword = in.readUTF();
            Session.userField.setText(Session.savedUser);
            Session.passwordField.setText(Session.savedPassword);
        } catch (Exception e) {
            // A bad record is only logged, and the screen still builds.
            GameUtil.logError("user_pass: " + e);
        }
    }

    /** Lays the fields and buttons out down the middle of the screen. */
    void layout() {
        // Example: with screenHeight 320, top is 50. The account field is at y 84, the password at
        // 134, the button rows at 190 and 230, and the server name at 256. Screens under 228 px
        // high clamp top to 4.
        top = Client.screenHeight / 2 - 110;
        if (top < 4) {
            top = 4;
        }
        // Example: with centerX 120 and FIELD_WIDTH 160, the fields run from x 40 to 200.
        int left = Client.centerX - FIELD_WIDTH / 2;
        TextInput user = Session.userField;
        user.x = left;
        user.y = top + 34;
        user.width = FIELD_WIDTH;
        user.hint = Strings.usernameLabel;
        TextInput pass = Session.passwordField;
        pass.x = left;
        pass.y = top + 84;
        pass.width = FIELD_WIDTH;
        pass.hint = Strings.passwordLabel;
        // The buttons are centred 90 px apart. With no sprite each one is 70 px wide, which leaves
        // a 20 px gap.
        loginButton.setButton(Client.centerX - 45, top + 140, null, Strings.loginLabel);
        registerButton.setButton(Client.centerX + 45, top + 140, null, Strings.registerLabel);
        changeAccountButton.setButton(Client.centerX - 45, top + 180, null, Strings.changeAccountLabel);
        serverListButton.setButton(Client.centerX + 45, top + 180, null, Strings.selectRegionLabel);
    }

    /** Shows this screen again, as after a logout. */
    public void show() {
        enter();
    }

    @Override
    public void enter() {
        // Layout comes before super.enter, so every entry places the fields and buttons for the
        // current screen size.
        layout();
        super.enter();
    }

    @Override
    public void onHide() {
        Background.update();
    }

    /**
     * A tap in a field opens its editor; a tap elsewhere takes the edited text back. The buttons
     * take their taps first.
     */
    @Override
    public void handleClick() {
        // The buttons are polled before the fields, so a tap on a button fires its command before
        // the fields see the click.
        loginButton.handleInput();
        registerButton.handleInput();
        changeAccountButton.handleInput();
        serverListButton.handleInput();
        if (!Client.pointerClicked) {
            return;
        }
        TextInput[] fields = {Session.userField, Session.passwordField};
        for (int i = 0; i < fields.length; i++) {
            TextInput field = fields[i];
            // A focused field also commits on a tap outside it, taking its edited text back.
            if (Client.isPointerIn(field.x, field.y, field.width, field.height) || field.focused) {
                field.onCommit();
            }
        }
        // The click is used up here, so it is not handled a second time.
        Client.clearPointer();
    }

    /** The text typed so far, from the open editor when there is one. */
    static String textOf(TextInput field) {
        // Copies the open editor's text into the field first, so Login pressed while editing sends
        // the latest typing.
        if (field.editor != null) {
            field.setText(field.editor.getString());
        }
        // Trimmed, so an account or password made only of spaces counts as empty.
        return field.getText().trim();
    }

    @Override
    public void onPointerDown(int command, int arg) {
        switch (command) {
            case CMD_LOGIN:
            case CMD_REGISTER: {
                String user = textOf(Session.userField);
                String pass = textOf(Session.passwordField);
                // Register with either field empty shows one combined prompt. Login checks the
                // account first and then the password.
                if (command == CMD_REGISTER && (user.length() == 0 || pass.length() == 0)) {
                    Client.showMessage(Strings.registerPromptMessage);
                    return;
                }
                if (user.length() == 0) {
                    Client.showMessage(Strings.enterAccountPrompt);
                    return;
                }
                if (pass.length() == 0) {
                    Client.showMessage(Strings.enterPasswordPrompt);
                    return;
                }
                // Connects to the chosen server only when there is no connection yet.
                if (!NetworkConnection.getInstance().connected) {
                    Client.serverSelector.select(Client.serverIndex);
                }
                // The wait box goes up first: the answer is handled on the network thread and
                // may come back before the next line runs.
                Client.showDialog(Strings.pleaseWaitLabel, null);
                if (command == CMD_LOGIN) {
                    EffectLoader.getInstance().login(user, pass);
                } else {
                    EffectLoader.getInstance().register(user, pass);
                }
                break;
            }
            case CMD_CHANGE_ACCOUNT:
                // Only the fields are emptied. The "user_pass" record and Session.savedUser stay
                // as they are.
                Session.userField.setText("");
                Session.passwordField.setText("");
                break;
            case CMD_SERVER_LIST:
                Client.serverListScreen.enterWithParent(this);
                break;
            default:
        }
    }

    @Override
    public void render(ScaledGraphics g) {
        Background.paintBack(g);
        if (Session.logoImage != null) {
            g.drawImage(Session.logoImage, Client.centerX, top - 10, 33, false);
        }
        Background.paintFront(g);
        // Each label is drawn 16 px above its field.
        Fonts.textFont.drawString(g, Strings.usernameLabel, Session.userField.x, Session.userField.y - 16, 0, false);
        Session.userField.drawText(g);
        Fonts.textFont.drawString(g, Strings.passwordLabel, Session.passwordField.x, Session.passwordField.y - 16, 0, false);
        Session.passwordField.drawText(g);
        loginButton.render(g, 0, 0);
        registerButton.render(g, 0, 0);
        changeAccountButton.render(g, 0, 0);
        serverListButton.render(g, 0, 0);
        // Client.serverIndex must index primaryServers. SavedSettings.load applies only indices
        // within that range.
        Fonts.textFont.drawString(g, GameUtil.primaryServers[Client.serverIndex][0], Client.centerX, top + 206, 2, false);
        // The base drawing comes last, so it lies over the screen.
        super.render(g);
    }
}
