/*
 * Draws in logical coordinates: positions and sizes are multiplied by the static scale and handed
 * to CanvasRenderer as device pixels, and getTranslateX and getTranslateY divide back. Clipping,
 * save, restore and the two translation helpers act only while TemMidlet.renderEnabled is set.
 * Only drawImage, drawLine, drawRect and the two string methods pass the wholeScreen flag on.
 */
package app.core;

import android.graphics.Paint;

import app.effects.Client;
import com.fensadex.knightage.TemMidlet;

public class ScaledGraphics {
    public CanvasRenderer canvas;
    /**
     * Device pixels per logical unit. Fonts reads it when it builds text sizes, so it must be set
     * before Fonts is first used.
     */
    public static int scale = 1;
    public ScaledGraphics(CanvasRenderer c) {
        canvas = c;
    }
  public static final int FLAG_TOP         = 1;
        public static final int FLAG_BOTTOM      = 2;
        public static final int FLAG_LEFT        = 4;
        public static final int FLAG_RIGHT       = 8;
        public static final int FLAG_CENTER      = 0x10;
        public static final int FLAG_VCENTER      = 32;
        public static final int FLAG_HCENTER      = 64;
        public static final int ALIGN_START      = 0;
        public static final int ALIGN_END        = 1;
        public static final boolean ENABLED      = true;
        public static final boolean DISABLED     = false;

    public void drawImage(GameImage gameImage, int i, int j, int k, boolean wholeScreen) {
        int ii  = i * scale;
        int jj  = j * scale;
        canvas.drawBitmapWithAnchor(gameImage.bitmap, ii, jj, k, wholeScreen);
    }

    /**
     * Thickens a line to about scale pixels. Pass h draws the line shifted by (h, h) and, for h
     * above 0, copies shifted by (h, 0) and (0, h). At scale 2 that is the base line plus three
     * copies one pixel over; at scale 1 only the base line is drawn.
     */
    public void drawLine(int i, int j, int k, int l, boolean wholeScreen){
        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;
        for (int h = 0 ; h < scale ; h++)
        {
              canvas.drawLine(h + ii,h + jj,h + kk,h + ll, wholeScreen);
              if (h > 0) {
                canvas.drawLine(h + ii,0 + jj,h + kk,0 + ll, wholeScreen);
                canvas.drawLine(0 + ii,h + jj,0 + kk,h + ll, wholeScreen);
              }
        }
     
    }

   /**
    * Draws scale outlines, each with its first corner moved in by h on both axes while the last
    * two arguments stay put, for a border about scale pixels thick.
    */
   public void drawRect(int i, int j, int k, int l, boolean wholeScreen){
        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;
        for (int h = 0 ; h < scale ; h++)
        {
            canvas.drawRect(h + ii,h + jj,kk,ll, wholeScreen);
        }
    }

    /**
     * j1 and k1 are scaled along with the four leading values; i1 and l1 pass through unchanged.
     */
    public void drawRegion(GameImage gameImage, int i, int j, int k, int l, int i1, int j1, int k1, int l1, boolean wholeScreen) {
        int j1a = j1 * scale;
        int k1a = k1 * scale;

        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;

        canvas.drawBitmapAnchored(gameImage.bitmap, ii, jj, kk, ll, i1, j1a, k1a, l1);
    }

       public void drawRoundRect(int i, int j, int k, int l, int i1, int j1, boolean wholeScreen){

        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;

        int i1a = i1 * scale;
        int j1a = j1 * scale;

        canvas.drawRoundRect(ii, jj, kk, ll, i1a, j1a);
    }

    public void drawStringAligned(String s, int i, int j, int k, boolean wholeScreen) {
        int ii  = i * scale;
        int jj  = j * scale;
        canvas.drawStringAligned(s, ii, jj, k, wholeScreen);
    }

    public void drawStringWithPaint(String s, int i, int j, int k, Paint paint, boolean wholeScreen) {
        int ii  = i * scale;
        int jj  = j * scale;
        canvas.drawStringWithPaint(s, ii, jj, k, paint, wholeScreen);
    }

     public void fillRect(int i, int j, int k, int l, boolean wholeScreen){
        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;

        canvas.fillRect(ii,jj,kk,ll);
    }

    public void fillRoundRect(int i, int j, int k, int l, int i1, int j1, boolean wholeScreen){

        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;

        int i1a = i1 * scale;
        int j1a = j1 * scale;

        canvas.fillRoundRect(ii, jj, kk, ll, i1a, j1a);
    }

    /**
     * The last two arguments pass unscaled, as fillCircle passes 0 and 360 there.
     */
    public void drawArc(int i, int j, int k, int l, int i1, int j1, boolean wholeScreen) {
        int ii  = i * scale;
        int jj  = j * scale;
        int kk  = k * scale;
        int ll  = l * scale;

        canvas.drawArc(ii, jj, kk, ll, i1, j1);
    }

    // A filled disc in the box x, y, w, h.
    public void fillCircle(int i, int j, int k, int l, boolean wholeScreen) {
        canvas.fillArc(i * scale, j * scale, k * scale, l * scale, 0, 360);
    }
    
    public void fillTriangle(int px1, int py1, int px2, int py2, int px3, int py3, boolean wholeScreen) {
        canvas.fillTriangle(px1 * scale,py1 * scale,px2 * scale,py2 * scale,px3 * scale,py3 * scale);
      }

      /**
       * alpha goes to the renderer unscaled.
       */
      public void fillRectAlpha(int px, int py, int nw, int nh, int ww, int alpha, boolean wholeScreen) {
         int ii  = px * scale;
        int jj  = py * scale;
        int kk  = nw * scale;
        int ll  = nh * scale;
        canvas.fillRectAlpha(ii,jj,kk,ll, alpha);
    }


      public void setDimColor(int px1, float px2) 
      {
        canvas.setDimColor(px1,px2);
      }

      /**
       * Returns to the origin by translating by the negated current offset: an offset of 30 pixels
       * at scale 2 reads as 15, which translate scales back to -30.
       */
      public static void restoreTranslation(ScaledGraphics canvas) {
        if (TemMidlet.renderEnabled) {
            canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
            canvas.translate(0, 0);
        }
    }

    /**
     * Clips the renderer's underlying canvas directly, turning width and height into right and
     * bottom edges. On an Android canvas this narrows the current clip, so wrap it in saveState
     * and restoreState to undo it.
     */
    public void setClip(int x1 ,int y1, int w, int h) {
        if (TemMidlet.renderEnabled) {
            x1 *= scale;
            y1 *= scale;
            w *= scale;
            h *= scale;            
            canvas.canvas.clipRect(x1, y1, x1 + w, y1 + h );
        }
    }

     public void fillRect(int x1 ,int y1, int w, int h) {

            x1 *= scale;
            y1 *= scale;
            w *= scale;
            h *= scale;

            canvas.setClip(x1, y1, w, h);
        
    }

     public void setColor(int col) {
        canvas.setColor(col);
    }


    public void translate(int x1 , int y1) {
        x1 *= scale;
        y1 *= scale;
        canvas.translate(x1, y1);
    }

    /**
     * Integer division, so a pixel offset that is not a multiple of scale loses its remainder.
     */
    public int getTranslateX() {
        return canvas.getOffsetX() / scale;
    }


    public int getTranslateY() {
         return canvas.getOffsetY() / scale;
    }

   

    public void translateWhenRendering(int xx, int yy) {
        if (TemMidlet.renderEnabled) {
            xx *= scale;
            yy *= scale;
            canvas.translate(xx, yy);
        }
    }

    /**
     * Shades everything outside the box x1, y1, w1, h1 with colour t, using four bands that do not
     * overlap: the full-width band above it, a left strip from y1 down, the band below it right of
     * x1, and the strip beside its right edge. The screen measures columns × 24 by rows × 24
     * logical units, so 20 columns give a width of 480.
     */
    public void fillOutside(int x1 ,int y1, int w1, int h1, int  t) {
        fillRectColorAlpha( 0,0, Client.layout.columns * 24, y1, t);
        fillRectColorAlpha( 0,y1, x1, Client.layout.rows * 24 - y1, t);

        fillRectColorAlpha( x1, y1 + h1, (Client.layout.columns * 24) - x1, (Client.layout.rows * 24) - (y1 + h1), t);
        fillRectColorAlpha( x1  + w1,y1, (Client.layout.columns * 24) - (x1 + w1), h1, t);
    }

        // scale aware
    public void fillRectColorAlpha(int x1, int y1, int w, int h, int cc) {
           x1 *= scale;
            y1 *= scale;
            w *= scale;
            h *= scale;
        canvas.fillRectColorAlpha(x1, y1, w, h,  50, cc);
    }


    public ScaledGraphics() 
    { }

      public void resetClip() {
            canvas.reset();
    }

    /**
     * Paired with restoreState; both check renderEnabled, so neither acts while it is off.
     */
    public void saveState() {
        if (TemMidlet.renderEnabled) {
            canvas.save();
        }
    }

    public void restoreState() {
        if (TemMidlet.renderEnabled) {
            canvas.restore();
        }
    }

}
