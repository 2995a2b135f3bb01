/*
 * Sends and receives small typed byte messages through EffectLoader. handleMessage sends each
 * incoming payload, by type, to the session, SharedData, the status parser or ServerConfig.
 * sendState writes the same layout that parseStatus reads: online flag, two stats, info flag,
 * three indices, phase, then one byte per slot from byte 8. parseStatus copies that payload into
 * static Player and ClientState fields and builds statusText. It shows statusText as a warning
 * dialog once, while warningPending stays set.
 */
package effect;

import app.handler.EffectLoader;
import app.effects.Client;
import app.entity.ItemEntry;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.server.indo.IndoServerSetup;
import app.ui.Game;
import app.ui.ServerConfig;
import app.ui2.ClientState;
import app.ui2.SharedData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SyncMessages {
    public static final byte TYPE_CHAT = 0;
    public static final byte TYPE_UPDATE = 1;
    public static final byte TYPE_SNAPSHOT = 2;
    public static final byte TYPE_PLAYER_INFO = 3;
    public static final byte TYPE_SETTINGS = 4;

    /**
     * Set once a snapshot message has been passed to the session.
     */
    public static boolean snapshotReceived = false;
    /**
     * parseStatus clears this after showing the dialog, so later status messages show no dialog
     * while it stays false.
     */
    public static boolean warningPending = true;
    public static String statusText = "";

    /**
     * Sends an update request with no payload, then locally runs the TYPE_CHAT branch with null
     * data, which reaches SharedData only when a player exists.
     */
    public static void requestSync() {
        EffectLoader.getInstance().send(TYPE_UPDATE, (byte) 0, null);
        handleMessage(TYPE_CHAT, null);
    }

    public static void handleMessage(byte type, byte[] data) {
        switch (type) {
            case TYPE_CHAT:
                if (Game.player != null)
                    SharedData.applyData(data);
                break;
            case TYPE_UPDATE:
                Game.session.receiveState(data);
                Client.redraw = true;
                // Refreshes only when the client is idle, the Indo setup is off, and the session
                // has a positive delta or an offset above -5. For example, delta 0 with offset -4
                // refreshes, but delta 0 with offset -5 does not.
                if (!Client.busy && !IndoServerSetup.enabled && (Game.session.delta > 0 || Game.session.offset > -5)) {
                    Game.pendingRefresh = true;
                    Client.reloadState();
                    Player.ready = false;
                }
                break;
            case TYPE_SNAPSHOT:
                Game.session.receiveSnapshot(data);
                snapshotReceived = true;
                break;
            case TYPE_PLAYER_INFO:
                if (data != null)
                    parseStatus(data);
                break;
            case TYPE_SETTINGS:
                if (data != null) {
                    // Byte 0 is applied only after config has loaded. Byte 1 is read whenever
                    // present, so a one-byte payload leaves effectsEnabled unchanged.
                    if (Client.configLoaded) {
                        ServerConfig.chatEnabled = data[0] == (byte) 1;
                        ServerConfig.apply();
                    }
                    if (data.length > 1) {
                        ServerConfig.effectsEnabled = data[1] == 1;
                    }
                }
                break;
        }
    }

    /**
     * Needs at least 8 bytes, since indices 0 to 7 are read without a length check. statusText is
     * reset first, so it always reflects only this message.
     */
    public static void parseStatus(byte[] data) {
        SyncMessages.statusText = "";
        Player.online = data[0] == (byte) 1;

        ClientState.stats[0] = data[1];
        ClientState.stats[1] = data[2];

        boolean hasText = false;
        if (Player.online && ServerConfig.effectsEnabled) {
            SyncMessages.statusText += Strings.statsTitle + "\n  +" + Strings.statNames[0] + ClientState.stats[0] + "%\n  +" + Strings.statNames[1] + ClientState.stats[1] + "%";
            hasText = true;
        }

        // When the flag is 0, Player.info keeps its earlier value, and the bonus lines below are
        // skipped.
        boolean hasInfo = data[3] == 1;
        if (hasInfo)
            Player.info = new Data(data[4], data[5], data[6]);
        if (hasInfo && ServerConfig.effectsEnabled) {
            if (hasText)
                SyncMessages.statusText += "\n";
            else
                hasText = true;
            // Each info index selects an entry from its own bonusValues row.
            SyncMessages.statusText += Strings.bonusTitle + "\n  +" + Strings.bonusNames[0] + ": " + Strings.bonusValues[0][Player.info.indexA];
            SyncMessages.statusText += "\n  +" + Strings.bonusNames[1] + ": " + Strings.bonusValues[1][Player.info.indexB];
            SyncMessages.statusText += "\n  +" + Strings.bonusNames[2] + ": " + Strings.bonusValues[2][Player.info.indexC];
        }

        Player.phase = data[7];
        // For example, a 10-byte payload with slotCount 4 gives 2 slots, filled from bytes 8 and
        // 9; slots 2 and 3 keep their old flags.
        int slotsAvail = ClientState.slotCount;
        // Shrinks the slot count when the payload holds fewer slot bytes, from byte 8, than the
        // local slot count.
        if (data.length - 8 < slotsAvail)
            slotsAvail = data.length - 8;
        for (int i = 0; i < slotsAvail; i++)
            ClientState.slots[i][1] = data[i + 8];

        if (Player.phase == 1 && ServerConfig.effectsEnabled) {
            if (hasText)
                SyncMessages.statusText += "\n";
            SyncMessages.statusText += Strings.slotsTitle;
            for (int i = 0; i < slotsAvail; i++) {
                if (ClientState.slots[i][1] == 1) {
                    // Column 2 of a slot holds an index into SharedData.itemList. Only slots whose
                    // column 1 flag is 1 are listed.
                    ItemEntry droneItem = (ItemEntry) SharedData.itemList.get(ClientState.slots[i][2]);
                    SyncMessages.statusText += "\n  " + droneItem.name;
                }
            }
        }

        // The dialog needs non-empty text, a pending warning and the game screen showing;
        // otherwise the text is built but no dialog appears.
        if (SyncMessages.statusText.length() > 0 && warningPending && Client.currentScreen == Client.gameScreen) {
            warningPending = false;
            Client.showDialog(Strings.warningPrefix + "\n  " + SyncMessages.statusText, Strings.warningTitle);
        }
    }

    public static void sendState() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            dos.writeByte(Player.online ? 1 : 0);
            dos.writeByte(ClientState.stats[0]);
            dos.writeByte(ClientState.stats[1]);
            // With no info, three zero bytes still follow, so phase always sits at byte 7 and slot
            // flags start at byte 8, as parseStatus expects.
            dos.writeByte(Player.info == null ? 0 : 1);

            if (Player.info == null) {
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
            } else {
                dos.writeByte(Player.info.indexA);
                dos.writeByte(Player.info.indexB);
                dos.writeByte(Player.info.indexC);
            }
            dos.writeByte(Player.phase);
            for (int i = 0; i < ClientState.slotCount; i++)
                dos.writeByte(ClientState.slots[i][1]);
            EffectLoader.getInstance().send(TYPE_PLAYER_INFO, (byte) 0, out.toByteArray());
            // The bytes were already taken by toByteArray, so closing after the send loses
            // nothing; any exception while writing or sending ends the method without sending.
            dos.close();
        } catch (Exception e) {
        }
    }

    public static void sendSettings() {
        // Two bytes in the order the TYPE_SETTINGS branch reads them: chat flag, then effects
        // flag.
        byte[] data = {(byte) (ServerConfig.chatEnabled ? 1 : 0), (byte) (ServerConfig.effectsEnabled ? 1 : 0)};
        try {
            EffectLoader.getInstance().send(TYPE_SETTINGS, (byte) 0, data);
        } catch (Exception e) {
        }
    }
}
