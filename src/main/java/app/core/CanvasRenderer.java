/*
 * Draws onto an Android Canvas in integer coordinates: bitmaps placed by anchor and orientation
 * codes, aligned text, outlined and filled shapes, clipping and translation. Every shape and
 * string goes through the one Paint field, so color, alpha, style and text alignment left by one
 * call carry into later ones. Shape methods set their own fill or stroke style, but drawString and
 * drawChar use whatever style is current. A canvas must come from the constructor or setCanvas
 * before any drawing method runs.
 */
package app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.fensadex.knightage.TemMidlet;

@TargetApi(Build.VERSION_CODES.O)
public class CanvasRenderer {

    /**
     * Stays null after the no-argument constructor until setCanvas is called.
     */
    public Canvas canvas;

    /**
     * setFont reads only fontSize from these parameters and applies it as the paint's text size in
     * pixels.
     */
    public static class FontParams {
        public static int FONT_STYLE_PLAIN = 0;
        public static int FONT_STYLE_BOLD = 1;
        public static int FONT_STYLE_ITALIC = 2;
        public static int FONT_STYLE_UNDERLINED = 3;

        public static int FONT_SIZE_SMALL = 0;
        public static int FONT_SIZE_LARGE = 3;

        public int fontStyle;
        public float fontSize;

        public static float DEFAULT_FONT_SIZE = 10.0f;

        public FontParams(int fontStyle, float fontSize) {
            this.fontStyle = fontStyle;
            this.fontSize = fontSize;
        }


    }
    public static final int TRANS_NORMAL_UNUSED = 0;

    /**
     * Orientation codes for drawBitmapAnchored. ROT90, ROT270, FLIP_ROT90 and FLIP_ROT270 turn the
     * region a quarter turn, so its width and height swap on screen.
     */
    public static final int ORIENT_ROT90 = 5;
    public static final int ORIENT_ROT180 = 3;
    public static final int ORIENT_ROT270 = 6;
    public static final int ORIENT_FLIP_H = 2;
    public static final int ORIENT_FLIP_ROT270 = 7;
    public static final int ORIENT_FLIP_ROT180 = 1;
    public static final int ORIENT_FLIP_ROT90 = 4;

    /**
     * Anchor flags add up to the codes matched in drawBitmapAnchored and drawBitmapWithAnchor: 20
     * is TOP|LEFT (16+4), 17 TOP|HCENTER, 24 TOP|RIGHT, 6 VCENTER|LEFT, 3 VCENTER|HCENTER, 10
     * VCENTER|RIGHT, 36 BOTTOM|LEFT, 33 BOTTOM|HCENTER and 40 BOTTOM|RIGHT. ANCHOR_BASELINE is
     * part of none of these codes, so a code that includes it is placed top-left.
     */
    public static int ANCHOR_TOP = 16;
    public static int ANCHOR_BOTTOM = 32;
    public static int ANCHOR_VCENTER = 2;
    public static int ANCHOR_LEFT = 4;
    public static int ANCHOR_RIGHT = 8;
    public static int ANCHOR_HCENTER = 1;
    public static int ANCHOR_BASELINE = 64;


    public static int FLAG_DEFAULT = 1;
    public static int FLAG_NONE = 0;

    public Paint paint;

    /**
     * These hold the running total of translate calls; canvas.restore undoes the canvas transform
     * but leaves these two values unchanged.
     */
    public int offsetX=0;
    public int offsetY=0;


    /**
     * Leaves canvas null and keeps the paint at Android's defaults, which means fill style with no
     * anti-aliasing.
     */
    public CanvasRenderer(){
        paint = new Paint();
    }

    public CanvasRenderer(Canvas canvas) {
        this.canvas = canvas;
        paint = new Paint();
        // Shapes are outlined by default. Fill methods switch the shared paint to FILL, and it
        // stays that way until a stroke method sets STROKE again.
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }

    // METHOD DRAW IMAGE REGION
    public void drawBitmapRegion(Bitmap image, int x, int y, int width, int height, int dx, int dy, boolean adjust) {
        if (image != null) {
            // Copies the region into a new bitmap on every call; Bitmap.createBitmap throws
            // IllegalArgumentException if the region runs outside the image.
            Bitmap bmpTmp = Bitmap.createBitmap(image, x, y, width, height);

            canvas.drawBitmap(bmpTmp, dx, dy, null);

        }
    }

    public void drawBitmapAligned(Bitmap image, int wi, int hi, int w, int h, int trans, int dx, int dy) {
        // anchored at top left
        drawBitmapAnchored(image, wi, hi, w, h, trans, dx, dy, 20);
    }

    /**
     * Draws the w×h region at (wi, hi) of the image, turned by orientation code trans, so that the
     * chosen anchor point of the turned region lands on (dx, dy). canvas.save and restore bracket
     * the transform and clip so that neither leaks into later draws.
     */
    public void drawBitmapAnchored(Bitmap image, int wi, int hi, int w, int h, int trans, int dx, int dy, int anchor) {
        if (image != null) {
            canvas.save();
            // size of the region once the transform is applied
            int spanW = w, spanH = h;
            // Quarter turns swap the sides, so a 30×10 region shows as 10 wide and 30 tall.
            switch (trans) {
                case ORIENT_FLIP_ROT90:
                case ORIENT_ROT270:
                case ORIENT_FLIP_ROT270:
                case ORIENT_ROT90:
                    spanW = h;
                    spanH = w;
                    break;
            }

            int marginX = 0, marginY = 0;
            // Margins move the target from the anchor point to the top-left corner of the turned
            // region; any unlisted code keeps zero margins and is placed top-left.
            switch (anchor) {
                // Case TOP LEFT
                case 20:
                    marginX = 0;
                    marginY = 0;
                    break;
                // Case TOP CENTER
                case 17:
                    marginX = spanW / 2;
                    marginY = 0;
                    break;
                // Case TOP RIGHT
                case 24:
                    marginX = spanW;
                    marginY = 0;
                    break;
                // Case CENTER LEFT
                case 6:
                    marginX = 0;
                    marginY = spanH / 2;
                    break;
                // Case CENTER CENTER
                case 3:
                    marginX = spanW / 2;
                    marginY = spanH / 2;
                    break;
                // Case CENTER RIGHT
                case 10:
                    marginX = spanW;
                    marginY = spanH / 2;
                    break;
                // Case BOTTOM LEFT
                case 36:
                    marginX = 0;
                    marginY = spanH;
                    break;
                // Case BOTTOM CENTER
                case 33:
                    marginX = spanW / 2;
                    marginY = spanH;
                    break;
                // case BOTTOM RIGHT
                case 40:
                    marginX = spanW;
                    marginY = spanH;
                    break;
            }

            // Example: a 30×10 region with ORIENT_ROT90 and anchor 3 at (100, 100) gets margins 5
            // and 15, so the top-left target becomes (95, 85).
            dx -= marginX;
            dy -= marginY;

            int tempW = 0, tempH = 0;
            // Each turn or flip pivots on (dx, dy), and tempW and tempH shift the drawn rectangle
            // so the transformed result extends right and down from the pivot. Continuing the
            // example, ROT90 sets tempH to 10, so the clip is (95, 75)-(125, 85) in rotated space,
            // which lands on screen as (95, 85)-(105, 115).
            switch (trans) {
                case ORIENT_FLIP_ROT180:
                    canvas.scale(-1, 1, dx, dy);

                    canvas.rotate(180, dx, dy);
                    tempH = h;
                    break;
                case ORIENT_FLIP_H:

                    canvas.scale(-1, 1, dx, dy);
                    tempW = w;
                    break;
                case ORIENT_ROT180:

                    canvas.rotate(180, dx, dy);
                    tempH = h;
                    tempW = w;
                    break;
                case ORIENT_FLIP_ROT90:

                    canvas.scale(-1, 1, dx, dy);
                    canvas.rotate(90, dx, dy);

                    break;
                case ORIENT_ROT90:

                    canvas.rotate(90, dx, dy);
                    tempH = h;
                    break;
                case ORIENT_ROT270:

                    canvas.rotate(270, dx, dy);
                    tempW = w;
                    break;
                case ORIENT_FLIP_ROT270:

                    canvas.scale(-1, 1, dx, dy);

                    canvas.rotate(270, dx, dy);
                    tempH = h;
                    tempW = w;

                    break;
            }
            // The clip keeps the rest of the source sheet from showing, and drawing the bitmap
            // offset by (wi, hi) puts the region's corner on the clip's corner.
            canvas.clipRect(dx - tempW, dy - tempH, (dx - tempW) + w, (dy - tempH) + h);
            canvas.drawBitmap(image, (dx - tempW) - wi, (dy - tempH) - hi, null);
            canvas.restore();
        }
    }

    public void drawBitmapAt(Bitmap image, int x, int y, boolean adjust) {
        if (image != null) {
            canvas.drawBitmap(image, x, y, null);
        }
    }

    /**
     * Uses the same anchor codes as drawBitmapAnchored, but measures the whole bitmap and applies
     * no transform. For example, a 40×20 image with anchor 33 at (100, 50) is drawn at (80, 30).
     */
    public void drawBitmapWithAnchor(Bitmap image, int x, int y, int anchor, boolean adjust) {
        if (image != null) {
            int w = image.getWidth(), h = image.getHeight();
            int adjustW = 0, adjustH = 0;
            switch (anchor) {
                // Case TOP LEFT
                case 20:
                    adjustW = 0;
                    adjustH = 0;
                    break;
                // Case CENTER CENTER
                case 3:
                    adjustW = w / 2;
                    adjustH = h / 2;
                    break;
                // Case TOP RIGHT
                case 24:
                    adjustW = w;
                    adjustH = 0;
                    break;
                // Case CENTER LEFT
                case 6:
                    adjustW = 0;
                    adjustH = h / 2;
                    break;
                // Case TOP CENTER
                case 17:
                    adjustW = w / 2;
                    adjustH = 0;
                    break;
                // Case CENTER RIGHT
                case 10:
                    adjustW = w;
                    adjustH = h / 2;
                    break;
                // Case BOTTOM LEFT
                case 36:
                    adjustW = 0;
                    adjustH = h;
                    break;
                // Case BOTTOM CENTER
                case 33:
                    adjustW = w / 2;
                    adjustH = h;
                    break;
                // case BOTTOM RIGHT
                case 40:
                    adjustW = w;
                    adjustH = h;
                    break;
            }

            canvas.drawBitmap(image, x - adjustW, y - adjustH, null);

        }
    }

    public void drawBitmapRotatedAt(Bitmap image, int x, int y, int rotation, int flipVertical, boolean adjust) {
        if (image != null) {
            int ox = image.getWidth();
            int oy = image.getHeight();
            Matrix m = new Matrix();
            // Bitmap.createBitmap with a matrix returns a new filtered bitmap sized to the rotated
            // bounds, which is drawn with its top-left corner at (x, y). At angles other than
            // multiples of 90 the result is larger than the source.
            m.setRotate(rotation, ox / 2 + x, oy / 2 + y);

            Bitmap newp = Bitmap.createBitmap(image, 0, 0, ox, oy, m, true);
            canvas.drawBitmap(newp, x, y, null);
        }
    }

    public void drawChar(char c, int x, int y) {
        char[] data = {'0'};
        data[0] = c;
        canvas.drawText(data, 0, 1, x, y, paint);
    }

    public void drawChars(char data[], int offset, int length, int x, int y) {
        canvas.drawText(data, offset, length, x, y, paint);
    }

    /**
     * y is the text baseline; alignment and style are whatever earlier calls left on the shared
     * paint.
     */
    public void drawString(String str, int x, int y, boolean adjust) {
        canvas.drawText(
                str,
                x,
                y,
                paint);
    }

    /**
     * Changes the alignment and anti-aliasing of the caller's Paint, not this renderer's paint; y
     * is the baseline.
     */
    public void drawStringWithPaint(String s, int x, int y, int align, Paint paint, boolean adjust) {

        s.trim();
        // Only one newline is removed, and a trailing one is checked first: "\nabc\n" becomes
        // "\nabc", while "\nabc" becomes "abc".
        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        } else if (s.startsWith("\n")) {
            s = s.substring(1, s.length());
        }

        // Alignment codes are 0 for left, 1 for right and 2 for center, and any other value falls
        // back to left. With right alignment x is where the text ends, and with center it is the
        // text's midpoint.
        switch (align) {
            case 1:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 0:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setAntiAlias(true);
        canvas.drawText(
                s,
                x,
                y,
                paint);
    }

    public void drawStringAligned(String s, int x, int y, int align, boolean adjust) {
        s.trim();
        // Switches the shared paint to FILL, and that style remains for later text and shape
        // calls.
        paint.setStyle(Paint.Style.FILL);

        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        } else if (s.startsWith("\n")) {
            s = s.substring(1, s.length());
        }

        switch (align) {
            case 1:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 0:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setAntiAlias(true);
        canvas.drawText(
                s,
                x,
                y,
                paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        // FILL stays set on the shared paint after this call.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(
                x,
                y,
                x + width,
                y + height,
                paint);
    }

    public void drawRect(int x, int y, int width, int height, boolean adjust) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(
                x
                , y
                , x + width
                , y + height
                , paint);
    }

    public void setAlpha(int value) {
        paint.setAlpha(value);
    }

    // METHOD SET COLOR
    public void setColor(int color) {
        // 0 and 1 are read as shorthand for black and white, so 0x000001 paints white, while a
        // nearby value such as 0x000002 passes through unchanged.
        if (color == 0) {
            color = Color.BLACK;
        } else if (color == 1) {
            color = Color.WHITE;
        }
        // Rebuilding the color with Color.rgb drops its alpha and makes the paint opaque, which
        // also cancels an earlier setAlpha: 0x80FF0000 ends up as 0xFFFF0000.
        paint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
    }

    // METHOD SET COLOR
    public void setRgb(int r, int g, int b) {
        paint.setARGB(255, r, g, b);
    }

    // METHOD DRAW LINE
    public void drawLine(int x1, int y1, int x2, int y2, boolean adjust) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * Angles are in degrees, measured clockwise from three o'clock; with useCenter false only the
     * curve is stroked.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF();
        oval.set(x, y, x + width, y + height);

        canvas.drawArc(
                oval,
                startAngle,
                arcAngle,
                false,
                paint);
    }

    // METHOD FILL ARC
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);

        RectF oval;
        // At scale 2 the oval's left edge moves one pixel right; at any other scale the exact
        // bounds are used.
        if (ScaledGraphics.scale == 2) {
            oval = new RectF(x + 1, y, x + width, y + height);
        } else {
            oval = new RectF(x, y, x + width, y + height);
        }
        // With useCenter false, the filled shape is closed by the chord between the arc's ends
        // rather than by lines to the center.
        canvas.drawArc(
                oval,
                startAngle,
                arcAngle,
                false,
                paint);
    }

    /**
     * Both the canvas and the offset counters move, so getOffsetX and getOffsetY return the sum of
     * all translate calls since construction.
     */
    public void translate(int dx, int dy) {
        canvas.translate(dx, dy);
        offsetX += dx;
        offsetY += dy;
    }

    public int getOffsetX(){
        return offsetX;
    }
    public int getOffsetY(){
        return offsetY;
    }

    public void setFont(FontParams f) {
        paint.setTextSize(f.fontSize);
    }

    /** Takes the clip back to the whole canvas. */
    public void reset() {
        // When TemMidlet.clipDisabled is set, reset and setClip do nothing and the current clip
        // stays as it is.
        if (!TemMidlet.clipDisabled) {
            // REPLACE discards the previous clip instead of intersecting with it, unlike clipRect
            // further down.
            canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE);
        }
    }

    public void setClip(int x, int y, int width, int height) {
        if (!TemMidlet.clipDisabled) {
            canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
        }
    }

    public int getClipX() {
        // getClipBounds reports local coordinates, so after translate these values are relative to
        // the translated origin.
        Rect clip = canvas.getClipBounds();
        return clip != null ? clip.left : 0;
    }

    public int getClipY() {
        Rect clip = canvas.getClipBounds();
        return clip != null ? clip.top : 0;
    }

    public int getClipWidth() {
        Rect clip = canvas.getClipBounds();
        return clip != null ? clip.width() : 0;
    }

    public int getClipHeight() {
        Rect clip = canvas.getClipBounds();
        return clip != null ? clip.height() : 0;
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        paint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF();
        rect.set(x, y, x + width, y + height);
        canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        paint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF();
        rect.set(x, y, x + width, y + height);

        canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
    }

    /**
     * transparentBg is passed as the hasAlpha flag, so false makes Android treat every pixel as
     * opaque.
     */
    public void drawRgb(int[] rgbData, int offset, int scansize, int x, int y, int width, int height, boolean transparentBg) {
        // the row stride is taken from width
        canvas.drawBitmap(rgbData, offset, width, x, y, width, height, transparentBg, null);
    }

    /**
     * The path closes back to the first corner, and the FILL style stays set afterwards.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();

        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);

        path.close();

        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();

        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);

        path.close();

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Bitmap createSubBitmap(Bitmap image, int x, int y, int w, int h) {
        return Bitmap.createBitmap(image, x, y, w, h);
    }

    public int identity(int color){
        return color;
    }

    public void setDimColor(int color, float percent) {
        int dimVal = (int)(10*percent);
        if (color == 0) {
            color = Color.BLACK;
        } else if (color == 1) {
            color = Color.WHITE;
        }
        paint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        // Sets the color the same way setColor does, then fixes alpha at 90 of 255, so the shade
        // is drawn at roughly one-third opacity.
        paint.setAlpha(90);
    }

    /**
     * The paint is left black, fully opaque and in FILL style afterwards, so later calls must set
     * their own color.
     */
    public void fillRectAlpha(int x, int y, int width, int height, int alpha) {
        paint.setColor(android.graphics.Color.BLACK);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x,
                y,
                x + width,
                y + height,
                paint);
        paint.setAlpha(255);
    }

    public void fillRectColorAlpha(int x, int y, int width, int height, int alpha, int color) {
        paint.setColor(color);
        // Calling setAlpha after setColor overrides any alpha carried in color; afterwards the
        // color stays set at alpha 255.
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x,
                y,
                x + width,
                y + height,
                paint);
        paint.setAlpha(255);
    }

    public void clipRect(int x, int y, int width, int height) {
        // Intersects with the current clip, so it can only shrink it; surround it with save and
        // restore to undo it.
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void save(){
        canvas.save();
    }
    public void restore(){
        canvas.restore();
    }
}
