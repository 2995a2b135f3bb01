/*
 * Wraps an Android Bitmap created from an asset path, an encoded byte range or an ARGB pixel
 * array, and reports its size either in raw pixels or divided by the shared ScaledGraphics.scale.
 * Each factory returns a fresh wrapper, and its public bitmap field may be null when decoding
 * fails.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fensadex.knightage.TemMidlet;

import java.io.IOException;

public class BitmapImage {

    public Bitmap bitmap;

    /**
     * Removes at most one leading '/', so "/img/a.png" becomes "img/a.png"; an empty string throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public static String stripLeadingSlash(String filename){
        return filename.charAt(0)=='/'?filename.substring(1):filename;
    }
    public static BitmapImage load(String filename) throws IOException {
        BitmapImage img = new BitmapImage();
        // The path is opened relative to the asset root held in TemMidlet.assets; decodeStream
        // returns null rather than throwing when it cannot decode the data.
        img.bitmap = BitmapFactory.decodeStream(TemMidlet.assets.open(filename));
        return img;
    }

    public static BitmapImage fromBytes(byte[] data, int offset, int length) {
        BitmapImage img = new BitmapImage();
        img.bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        return img;
    }

    public int getScaledWidth() {
        // Integer division truncates, so a bitmap 101 pixels wide reports 50 at scale 2.
        return bitmap.getWidth() / ScaledGraphics.scale;
    }

    public int getScaledHeight() {
        return bitmap.getHeight() / ScaledGraphics.scale;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        if (this.bitmap==null) GameUtil.logInfo("getImageHeight:null");
        return bitmap.getHeight();
    }

    public void getPixels(int[] data, int offset, int scanLength, int x, int y, int w, int h) {
        this.bitmap.getPixels(data, offset, scanLength, x, y, w, h);
    }

    public static BitmapImage fromPixels(int[] rgbData, int offset, int scanLength, boolean alpha) {
        BitmapImage img = new BitmapImage();
        img.bitmap = Bitmap.createBitmap(rgbData, offset, scanLength, Bitmap.Config.ARGB_8888);
        return img;
    }


}
