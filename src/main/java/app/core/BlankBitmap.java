/*
 * Creates a mutable ARGB_8888 bitmap of the given size, fully transparent at first, and keeps it
 * in a package-visible field.
 */
package app.core;

import android.graphics.Bitmap;

public class BlankBitmap {

    Bitmap bitmap;

    public static BlankBitmap createBlank(int w, int h) {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        return new BlankBitmap(bitmap);
    }

    public BlankBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


}
