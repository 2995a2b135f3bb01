/*
 * Loads bitmaps from the app's assets and wraps each one in a GameImage. Most loaders choose a
 * scale-specific asset by putting "x" plus ScaledGraphics.scale in front of the name. Names ending
 * in "img" are read whole, and every byte is restored before BitmapFactory decodes them; other
 * names are decoded straight from the stream. Sizes given in logical units are multiplied by the
 * scale when a blank image is made and divided by it again in getTileWidth and getTileHeight.
 * getGraphics gives each image one drawing renderer, which is created on the first call and then
 * reused.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fensadex.knightage.TemMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameImage {
    /**
     * Created on the first getGraphics call and then reused; it wraps a Canvas bound to the bitmap
     * current at that time, so assigning a new bitmap later does not change its drawing target.
     */
    private CanvasRenderer graphics;
    public Bitmap bitmap;

    public GameImage() {
    }

    public void release() {
    }

    /**
     * Strips a single leading slash to make the path relative, so "/a/b.png" becomes "a/b.png"; an
     * empty string throws, because charAt(0) is read without a length check.
     */
    public static String normalizePath(String path) {
        if (path.charAt(0) == '/') {
            path = path.substring(1);
        }
        return path;
    }

    public static GameImage loadEncrypted(String name) {
        int i = 0;
        GameImage image = new GameImage();
        // Picks the copy for the current scale: at scale 2, "a.img" opens "x2a.img".
        name = "x" + ScaledGraphics.scale + name;
        try {
            DataInputStream inputStream = new DataInputStream(TemMidlet.assets.open(normalizePath(name)));
            // The number of available bytes is taken as the asset's length, and the whole buffer
            // is filled with a single read call.
            final int length = inputStream.available();
            byte[] data = new byte[length];
            inputStream.read(data, 0, length);
            // image files are stored XOR-ed with 3
            while (i < data.length) {
                data[i] = (byte) (data[i] ^ 3);
                i++;
            }
            // decodeByteArray returns null for data it cannot decode, and the check below turns
            // that null into a null result.
            image.bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        } catch (IOException e) {
            GameUtil.logError("IOException :" + e.getMessage());
        } catch (IllegalArgumentException e) {
            GameUtil.logError(name + " IllegalArgumentException :" + e.getMessage());
        }
        // Any read or decode failure gives null instead of a wrapper with an empty bitmap.
        if (image.bitmap == null) {
            return null;
        } else {
            return image;
        }
    }

    public static GameImage loadFromPath(String path) {
        int dotIndex = path.lastIndexOf('.');
        // dotIndex > 0 gives an empty extension both when there is no dot and when the only dot is
        // the first character; "map.img" yields "img".
        final String extension = dotIndex > 0 ? path.substring(dotIndex + 1, path.length()) : "";
        if (extension.compareTo("img") == 0) {
            // The path is passed on without a prefix because loadEncrypted adds the scale prefix
            // itself.
            return loadEncrypted(path);
        } else {
            GameImage image = new GameImage();
            InputStream inputStream = null;
            boolean error = false;
            try {
                inputStream = TemMidlet.assets.open("x" + ScaledGraphics.scale + path);
            } catch (IOException e) {
                error = true;
            }
            if (!error) {
                image.bitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                // Only a failure to open gives null here; if decodeStream cannot decode an opened
                // stream, a wrapper with a null bitmap is returned instead.
                image = null;
            }
            return image;
        }
    }

    /**
     * Opens the name exactly as given, with no scale prefix and no slash stripping, and always
     * returns a wrapper whose bitmap may be null.
     */
    public static GameImage loadRaw(String name) {
        GameImage image = new GameImage();
        InputStream inputStream = null;
        try {
            inputStream = TemMidlet.assets.open(name);
        } catch (IOException e) {
            /* exception ignored */
        }
        image.bitmap = BitmapFactory.decodeStream(inputStream);
        return image;
    }

    public static GameImage createPlaceholder(String name, int flags) {
        return new GameImage();
    }

    /**
     * Opens a non-image asset with any leading slash stripped but no scale prefix; returns null if
     * it cannot be opened.
     */
    public static DataInputStream openDataStream(String path) {
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(TemMidlet.assets.open(normalizePath(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    public static GameImage createBlank(int width, int height) {
        GameImage image = new GameImage();
        // Width and height are in logical units, so 10x20 at scale 2 makes a 20x40 pixel bitmap.
        image.bitmap = Bitmap.createBitmap(width * ScaledGraphics.scale, height * ScaledGraphics.scale, Bitmap.Config.ARGB_8888);
        return image;
    }

    public static GameImage fromBytes(byte[] data, int flags, int length, String label) {
        GameImage image = new GameImage();
        // Decodes the whole array from offset 0; flags, length and label do not affect the result.
        image.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return image;
    }

    /**
     * Returns a new holder on every call, but all holders share the one renderer.
     */
    public CanvasHolder getGraphics() {
        CanvasHolder holder = new CanvasHolder();
        if (graphics == null) {
            Canvas c = new Canvas();
            c.setBitmap(bitmap);
            graphics = new CanvasRenderer(c);
        }
        holder.canvas = graphics;
        return holder;
    }

    public static int getTileWidth(Bitmap b) {
        // Integer division truncates, so a 41-pixel width at scale 2 gives 20.
        return b.getWidth() / ScaledGraphics.scale;
    }

    public static int getTileHeight(Bitmap b) {
        return b.getHeight() / ScaledGraphics.scale;
    }

    public void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        // Coordinates here are bitmap pixels, not logical units.
        bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }

    public static GameImage fromPixels(int[] pixels, int width, int height, boolean flag) {
        GameImage image = new GameImage();
        // pixels holds width times height ARGB values in row order; the flag does not affect the
        // result.
        image.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return image;
    }

}
