package com.fensadex.knightage;

import app.manager.PacketWriter;
import server.Msg;
import transport.PacketBuffer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The other player of a test: a plain socket client of the stand-in server speaking the client's
 * protocol (the -40 key exchange, then XOR-ed frames as NetworkConnection writes and reads them).
 * Requests are built with the stand-in's Msg under the REQ_ numbers of PacketWriter; every packet
 * received is kept, in order, for the test to look at. No game logic.
 */
public class SecondPlayer {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private byte[] key;
    private int readIndex;
    private int writeIndex;
    /** One packet received: its type and body. */
    public static class Got {
        public final byte type;
        public final byte[] body;

        Got(byte type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        /** The body, read from its start. */
        public DataInputStream in() {
            return new PacketBuffer(type, body).getInputStream();
        }
    }

    /** Every packet received, oldest first. */
    public final List<Got> received = new ArrayList<>();
    public int charId;

    public SecondPlayer(int port) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        // -40 with an empty body opens the key exchange; the reply's type, length and key come
        // back unencoded.
        out.writeByte(-40);
        out.writeShort(0);
        out.flush();
        in.readByte();
        in.readUnsignedShort();
        // The key length is a single byte; an empty key would fail at key[0], and in enc by modulo
        // zero.
        byte[] raw = new byte[in.readByte()];
        in.readFully(raw);
        key = new byte[raw.length];
        // Each key byte is the raw byte XOR the previous key byte. Raw {5, 3, 6} gives key {5, 6,
        // 0}.
        key[0] = raw[0];
        for (int i = 1; i < raw.length; i++) {
            key[i] = (byte) (raw[i] ^ key[i - 1]);
        }
        // A daemon thread, so an open socket does not keep the JVM alive after the tests.
        Thread reader = new Thread(this::readLoop, "second player");
        reader.setDaemon(true);
        reader.start();
    }

    /** Registers user, makes one character named name and enters the world with it. */
    public static SecondPlayer enter(int port, String user, String name) throws IOException {
        SecondPlayer p = new SecondPlayer(port);
        p.send(new Msg(PacketWriter.REQ_REGISTER).utf(user).utf("pw"));
        p.send(new Msg(PacketWriter.REQ_CREATE_CHAR).b(0).utf(name).b(0).b(0).b(0).b(0));
        // The character list after creation: one byte is skipped, then the first character's id is
        // read.
        Got list = p.await(PacketWriter.PACKET_2, b -> b.readByte() == 1);
        try {
            DataInputStream d = list.in();
            d.readByte();
            p.charId = d.readInt();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        p.send(new Msg(PacketWriter.REQ_SELECT_CHAR).b(0).i(p.charId));
        // Entry is complete once packet 3 arrives, whatever its body.
        p.await(PacketWriter.PACKET_3, b -> true);
        return p;
    }

    /**
     * Synchronized so frames from two threads neither interleave nor share writeIndex steps.
     */
    public synchronized void send(Msg m) {
        byte[] body = m.body();
        try {
            // A frame is the type, the length high and low byte, then the body. Every byte uses
            // the next key byte, and writeIndex carries across frames, so both sides must stay in
            // step. The length keeps 16 bits.
            out.writeByte(enc(m.type));
            out.writeByte(enc(body.length >> 8));
            out.writeByte(enc(body.length));
            for (byte b : body) {
                out.writeByte(enc(b));
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte enc(int b) {
        byte r = (byte) (b ^ key[writeIndex]);
        writeIndex = (writeIndex + 1) % key.length;
        return r;
    }

    private int dec(int b) {
        // Masked so the result is 0 to 255.
        int r = (b ^ key[readIndex]) & 0xFF;
        readIndex = (readIndex + 1) % key.length;
        return r;
    }

    private void readLoop() {
        try {
            while (true) {
                byte type = (byte) dec(in.readByte());
                // Type 126 only escapes: the real type is in the next byte.
                if (type == 126) {
                    type = (byte) dec(in.readByte());
                }
                int len;
                // These types carry a 4-byte length, decoded with the key in reverse order: b[0]
                // with key p+3 through b[3] with key p. readIndex then moves on by 4.
                if (type == -51 || type == -52 || type == -54) {
                    byte[] b = new byte[4];
                    in.readFully(b);
                    int p = readIndex;
                    int n = key.length;
                    len = ((b[0] ^ key[(p + 3) % n]) & 0xFF) << 24 | ((b[1] ^ key[(p + 2) % n]) & 0xFF) << 16
                            | ((b[2] ^ key[(p + 1) % n]) & 0xFF) << 8 | (b[3] ^ key[p]) & 0xFF;
                    readIndex = (p + 4) % n;
                } else {
                    // A two-byte length, high byte first.
                    len = dec(in.readByte()) << 8 | dec(in.readByte());
                }
                byte[] body = new byte[len];
                in.readFully(body);
                for (int i = 0; i < len; i++) {
                    body[i] = (byte) dec(body[i]);
                }
                synchronized (received) {
                    received.add(new Got(type, body));
                    // Wakes any await blocked on the list.
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** A test on a packet's body, read from its start. */
    public interface Body {
        boolean test(DataInputStream body) throws IOException;
    }

    /** Waits (up to ten seconds) for a packet of type whose body passes the test. */
    public Got await(byte type, Body test) {
        return await(type, 0, test);
    }

    /** Waits for a packet of type, after the first skip of that type, whose body passes the test. */
    public Got await(byte type, int skip, Body test) {
        // A ten-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000L;
        int seen = 0;
        int ofType = 0;
        synchronized (received) {
            while (true) {
                // seen persists across wakes, so each packet is tested once. ofType counts every
                // packet of the type, passing or not, so skip 1 ignores the first.
                for (; seen < received.size(); seen++) {
                    Got p = received.get(seen);
                    if (p.type == type && ofType++ >= skip && passes(p, test)) {
                        return p;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("second player got no packet " + type);
                }
                try {
                    // wait releases the lock so the reader thread can add packets.
                    received.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** The packets of type received so far. */
    public List<Got> all(byte type) {
        // Copied under the lock, so the returned list does not change as packets arrive.
        List<Got> out = new ArrayList<>();
        synchronized (received) {
            for (Got p : received) {
                if (p.type == type) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    private static boolean passes(Got p, Body test) {
        try {
            return test.test(p.in());
        } catch (IOException e) {
            // A body too short for the test counts as not passing rather than as an error.
            return false;
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
