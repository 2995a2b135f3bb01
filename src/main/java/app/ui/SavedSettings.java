package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.fensadex.knightage.TemMidlet;

import app.core.CommandSender;
import app.core.GameUtil;
import app.effects.Client;

/**
 * The settings saved on the device under Client.dataKey: byte serverIndex, boolean sound,
 * boolean vibration, byte layout, byte music volume and byte sound volume (both 0..100).
 */
public class SavedSettings {
    public static byte[] data;

    /**
     * Applies saved settings; keepServer leaves the server chosen now in place. Without data the
     * current settings stay.
     */
    public static void load(byte[] saved, boolean keepServer) {
        if (saved == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
            // readByte is signed, so a stored index above 127 reads back negative. An index out of
            // range is ignored, and the current server stays.
            int serverIndex = in.readByte();
            if (!keepServer && serverIndex >= 0 && serverIndex < GameUtil.primaryServers.length) {
                Client.serverIndex = serverIndex;
            }
            // Fields must be read in exactly the order save writes them. A record too short throws
            // EOFException after the earlier fields have been applied.
            GameUtil.soundEnabled = in.readBoolean();
            GameUtil.vibrationEnabled = in.readBoolean();
            Session.layout = in.readByte();
            // Example: a stored 75 becomes 0.75f.
            CommandSender.musicVolume = in.readByte() / 100f;
            CommandSender.soundVolume = in.readByte() / 100f;
        } catch (IOException e) {
            GameUtil.logError("saved settings: " + e);
        }
    }

    /**
     * Saves the settings in use now under Client.dataKey, in the layout load reads.
     */
    public static void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(Client.serverIndex);
            out.writeBoolean(GameUtil.soundEnabled);
            out.writeBoolean(GameUtil.vibrationEnabled);
            out.writeByte(Session.layout);
            // Example: 0.75 becomes 75. writeByte keeps only the low 8 bits, so the volumes must
            // stay in 0..1 to round-trip.
            out.writeByte(Math.round(CommandSender.musicVolume * 100));
            out.writeByte(Math.round(CommandSender.soundVolume * 100));
        } catch (IOException e) {
            GameUtil.logError("saved settings: " + e);
        }
        data = bytes.toByteArray();
        // The bytes also stay in data, so refresh and save leave the same copy there.
        TemMidlet.saveData(Client.dataKey, data);
    }

    /**
     * Reads the saved settings again and applies them over the server just chosen.
     */
    public static void refresh() {
        data = TemMidlet.loadData(Client.dataKey);
        // keepServer is true, so the server chosen since the last save is not replaced.
        load(data, true);
    }
}
