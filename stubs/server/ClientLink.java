/*
 * Part of the stand-in for the game's server (see GameServer). One connected client: the -40 key
 * exchange, then frames in both directions exactly as app.core.NetworkConnection writes and reads
 * them (type, length, body; every byte XOR-ed with the running key, one key index per direction;
 * the 4-byte length, key applied in reverse order, for -51/-52/-54 and inside the 126 wrapper).
 * Plain Java, no Android classes.
 */
package server;

import transport.PacketBuffer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Random;

public class ClientLink implements Runnable {
    private final GameServer server;
    private final Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private byte[] key;
    private int readIndex;   // client -> server key index
    private int writeIndex;  // server -> client key index
    private volatile boolean open = true;

    // session state, kept by GameServer
    GameServer.Account account;
    GameServer.Chara chara;

    ClientLink(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // the client's key request: an unencrypted, empty packet of type -40
            byte type = in.readByte();
            int len = in.readUnsignedShort();
            in.readFully(new byte[len]);
            if (type != -40) {
                throw new IOException("expected the key request, got type " + type);
            }
            sendKey();
            while (open) {
                PacketBuffer request = readFrame();
                try {
                    server.handle(this, request);
                } catch (Exception e) {
                    // a request the stand-in cannot read is dropped, the connection stays
                    GameServer.log("request " + request.type + " failed: " + e);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            close();
            server.left(this);
        }
    }

    private void sendKey() throws IOException {
        Random random = new Random();
        byte[] raw = new byte[8];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) (1 + random.nextInt(255));
        }
        synchronized (this) {
            out.writeByte(-40);
            out.writeShort(1 + raw.length);
            out.writeByte(raw.length);
            out.write(raw);
            out.flush();
            // the working key is the running XOR of the raw key, as the client derives it
            key = new byte[raw.length];
            key[0] = raw[0];
            for (int i = 1; i < raw.length; i++) {
                key[i] = (byte) (raw[i] ^ key[i - 1]);
            }
        }
    }

    private byte dec(byte b) {
        byte r = (byte) (b ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return r;
    }

    private byte enc(int b) {
        byte r = (byte) (b ^ key[writeIndex]);
        writeIndex = (writeIndex + 1) % key.length;
        return r;
    }

    private PacketBuffer readFrame() throws IOException {
        byte type = dec(in.readByte());
        int len = (dec(in.readByte()) & 0xFF) << 8 | dec(in.readByte()) & 0xFF;
        byte[] body = new byte[len];
        in.readFully(body);
        for (int i = 0; i < len; i++) {
            body[i] = dec(body[i]);
        }
        return new PacketBuffer(type, body);
    }

    /**
     * Sends one packet; the body is taken as written so far.
     */
    public void send(Msg msg) {
        send(msg.type, msg.body());
    }

    public synchronized void send(byte type, byte[] body) {
        if (!open) {
            return;
        }
        try {
            boolean longForm = type == -51 || type == -52 || type == -54;
            if (longForm || body.length > 0xFFFF) {
                if (!longForm) {
                    out.writeByte(enc(126));
                }
                out.writeByte(enc(type));
                // the client decodes the four length bytes last to first
                int p = writeIndex;
                int n = key.length;
                out.writeByte((body.length >>> 24 & 0xFF) ^ key[(p + 3) % n] & 0xFF);
                out.writeByte((body.length >>> 16 & 0xFF) ^ key[(p + 2) % n] & 0xFF);
                out.writeByte((body.length >>> 8 & 0xFF) ^ key[(p + 1) % n] & 0xFF);
                out.writeByte((body.length & 0xFF) ^ key[p] & 0xFF);
                writeIndex = (p + 4) % n;
            } else {
                out.writeByte(enc(type));
                out.writeByte(enc(body.length >> 8));
                out.writeByte(enc(body.length & 0xFF));
            }
            byte[] data = new byte[body.length];
            for (int i = 0; i < body.length; i++) {
                data[i] = enc(body[i]);
            }
            out.write(data);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    public void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
