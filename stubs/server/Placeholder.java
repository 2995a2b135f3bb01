/*
 * Part of the stand-in for the game's server (see GameServer). Makes the placeholder images the
 * stand-in sends when the client asks for one: a PNG with one solid shape on a clear background
 * (a sheet of frames: one in each), the colour telling the kind of thing apart. Plain Java, no
 * Android classes.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Placeholder {
    public static final int CIRCLE = 0;
    public static final int SQUARE = 1;
    public static final int DIAMOND = 2;
    public static final int TRIANGLE = 3;

    /**
     * The image for an image index of the client's loadImage ranges (1000.. monsters, 2000..
     * items, 9999 captcha, below 1000 base images, others by their thousand).
     */
    public static byte[] forIndex(int index) {
        if (index == 9999) {
            return png(48, 24, 0xFFFFFFFF, SQUARE);
        }
        if (index == GameServer.NPC_SPRITE) {
            // the NPCs' sprite: a strip of one frame (NpcAttackActor.render)
            return png(24, 24, 0xFF1E88E5, SQUARE);
        }
        if (index == GameServer.PET_KIND) {
            // the pet's image: its animation takes the first 24 x 24 cell (Brawler.draw)
            return sheet(3, 3, 0xFFFB8C00, CIRCLE);
        }
        if (index < 1000) {
            // a character's figure part (Actor.drawFigure: three frames by three directions).
            // The own character draws its level as the part; another player draws on top the
            // face of its look (8 to 15 on the create screen), as the player info sends it.
            return sheet(3, 3, index >= 8 && index < 16 ? 0xFF43A047 : 0xFF9E9E9E, SQUARE);
        }
        if (index < 2000) {
            // a monster kind's sheet: two columns by three rows of frames (Enemy2.render)
            return sheet(2, 3, 0xFFE53935, CIRCLE);
        }
        if (index < 3000 || index >= 13000 || index >= 4000 && index < 5500 || index / 1000 == 7) {
            // item icons (Assets.getSprite3, 4, 5 and 7), also what a drop shows: a hue per icon
            return png(24, 24, hsv(index * 95 % 360), DIAMOND);
        }
        // every other range gets a hue of its own
        int hue = (index / 500) * 47 % 360;
        return png(24, 24, hsv(hue), TRIANGLE);
    }

    /**
     * The image for an image-data request (kind as the client's readImageData sorts them).
     */
    public static byte[] forKind(int kind, int id) {
        if (kind >= 110) {
            // effect images: purple diamonds
            return png(24, 24, 0xFF8E24AA, DIAMOND);
        }
        if (kind >= 50) {
            return png(24, 24, 0xFF1E88E5, CIRCLE);
        }
        return png(24, 24, hsv(kind * 53 % 360), SQUARE);
    }

    static int hsv(int hue) {
        float h = hue / 60f;
        int i = (int) h;
        float f = h - i;
        int q = (int) (255 * (1 - f));
        int t = (int) (255 * f);
        int r, g, b;
        switch (i % 6) {
            case 0: r = 255; g = t; b = 0; break;
            case 1: r = q; g = 255; b = 0; break;
            case 2: r = 0; g = 255; b = t; break;
            case 3: r = 0; g = q; b = 255; break;
            case 4: r = t; g = 0; b = 255; break;
            default: r = 255; g = 0; b = q; break;
        }
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /**
     * An RGBA PNG of w by h pixels with one shape of the colour argb.
     */
    public static byte[] png(int w, int h, int argb, int shape) {
        return png(w, h, w, h, argb, shape);
    }

    /**
     * A sheet of cols by rows frames of 24 x 24 pixels, the same whole shape in each.
     */
    static byte[] sheet(int cols, int rows, int argb, int shape) {
        return png(24 * cols, 24 * rows, 24, 24, argb, shape);
    }

    private static byte[] png(int w, int h, int cw, int ch, int argb, int shape) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                boolean in = inside(shape, x % cw + 0.5f, y % ch + 0.5f, cw, ch);
                int c = in ? argb : 0;
                raw.write(c >> 16 & 0xFF);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
                raw.write(c >>> 24);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            dos.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.writeByte(8);  // bit depth
            ih.writeByte(6);  // colour type RGBA
            ih.writeByte(0);
            ih.writeByte(0);
            ih.writeByte(0);
            chunk(dos, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream def = new DeflaterOutputStream(z);
            def.write(raw.toByteArray());
            def.close();
            chunk(dos, "IDAT", z.toByteArray());
            chunk(dos, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean inside(int shape, float x, float y, int w, int h) {
        float cx = w / 2f, cy = h / 2f;
        float nx = (x - cx) / cx, ny = (y - cy) / cy; // -1..1
        switch (shape) {
            case CIRCLE:
                return nx * nx + ny * ny <= 0.81f;
            case DIAMOND:
                return Math.abs(nx) + Math.abs(ny) <= 0.95f;
            case TRIANGLE:
                return ny >= -0.9f && ny <= 0.9f && Math.abs(nx) <= (ny + 0.9f) / 1.8f;
            default:
                return Math.abs(nx) <= 0.9f && Math.abs(ny) <= 0.9f;
        }
    }

    private static void chunk(DataOutputStream dos, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        dos.writeInt(data.length);
        dos.write(t);
        dos.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        dos.writeInt((int) crc.getValue());
    }
}
