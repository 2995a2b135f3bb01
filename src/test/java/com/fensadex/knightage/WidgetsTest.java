package com.fensadex.knightage;

import static com.fensadex.knightage.DispatcherTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import app.core.TextInput;
import app.effects.Client;
import app.geometry.Strings;
import app.manager.PacketWriter;
import app.ui2.Button;
import app.ui2.InputDialog;

/**
 * The screens' toolkit in the running activity: a dialog of text fields (the server's form), a
 * former BaseState screen (character creation) and a MenuScreen (the character screen), each
 * driven by taps on its own Buttons and fields.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    static String message() {
        return Npcs.text(Client.dialog);
    }

    @Test
    public void formCreationAndCharacterScreensAnswerTaps() throws IOException {
        Host host = new Host();
        host.steps(2);

        // a form of two text fields (server menu type 1): type into the second, OK, then close it
        deliver(PacketWriter.PACKET_1, o -> {
            o.writeShort(1);
            o.writeByte(2);
            o.writeUTF("Name");
            o.writeUTF("Phone");
            o.writeUTF("OK");
            o.writeUTF("Contact");
        });
        InputDialog form = Client.activeListDialog;
        assertNotNull(form);
        // Index 1 is the second field, "Phone".
        TextInput phone = ((TextInput[]) Host.field(form, "items"))[1];
        host.fill(phone, "5550123");
        assertEquals("5550123", phone.getText());
        host.tap(form.leftWidget);
        host.waitFor("sent notice", () -> Client.dialog.isOpen);
        assertEquals(Strings.infoSentMessage, message());
        // The notice's first button closes it.
        host.tap((Button) ((app.core.ObjectList) Host.field(Client.dialog, "buttons")).get(0));
        assertTrue(!Client.dialog.isOpen);
        // Closing the form clears activeListDialog.
        host.tap(form.rightWidget); // its close icon
        assertEquals(null, Client.activeListDialog);

        // character creation (a former BaseState): the class button steps to the next class
        deliver(PacketWriter.PACKET_2, o -> o.writeByte(0));
        host.waitFor("creation", () -> Client.currentScreen == Client.charCreateScreen);
        Button classButton = (Button) Host.field(Client.charCreateScreen, "headLabel");
        int shown = (Integer) Host.field(Client.charCreateScreen, "selectedIndex");
        assertEquals(Strings.characterClassNames[shown], classButton.text);
        host.tap(classButton);
        // The class list wraps: from the last class the button steps back to index 0.
        assertEquals(Strings.characterClassNames[(shown + 1) % Strings.characterClassNames.length], classButton.text);

        // the character screen (a MenuScreen): its Menu button goes back to the login screen
        deliver(PacketWriter.PACKET_2, o -> {
            o.writeByte(1);
            o.writeInt(5);
            o.writeUTF("cara");
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeShort(1);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeShort(-1);
        });
        host.waitFor("character screen", () -> Client.currentScreen == Client.selectScreen);
        // centerWidget is the Menu button.
        host.tap(Client.selectScreen.centerWidget);
        host.waitFor("login screen", () -> Client.currentScreen == Client.loginScreen);
    }
}
