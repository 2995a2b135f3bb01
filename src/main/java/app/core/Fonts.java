/*
 * Builds text styles from integer codes: each code fixes an ARGB colour, a text size, a row
 * height, a baseline offset and one of two typefaces loaded from the app assets. Callers work in
 * logical units: applySize multiplies the text size by ScaledGraphics.scale and measureWidth
 * divides measured widths by it, so layout math agrees with ScaledGraphics.drawStringWithPaint,
 * which scales positions. wrapText splits strings to a logical width using measureWidth, and
 * wrapLines copies that list into an array.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.fensadex.knightage.TemMidlet;

public class Fonts {
    
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    
    public int style;
    public int color;
     public static final int STYLE_0      = 0;
     public static final int STYLE_1       = 1;
      public static final int STYLE_2     = 2;
    
      /**
       * Vertical step between lines in logical units, set by applySize: 8 for code 22, 16 for
       * codes 30 and above, 12 below 9, and 11 otherwise.
       */
      int rowHeight;

     public int size ;

    public Boolean bold = false;
    /**
     * Point size before scaling in applySize, then the scaled size given to the paint.
     */
    private float textSize = 0f;
    /**
     * Added to y in drawString, so callers pass the top of a text row rather than its baseline.
     */
    private int baselineOffset = 0;
    private Paint paint;

    // Shared instances, made on first use (after TemMidlet.assets and ScaledGraphics.scale
    // are set). Style fonts 0..8 of MoreInfoPanel.fontForStyle are codes 0..8; the small ones of
    // smallFontForStyle are the size-9 codes of the same colour (brown, style 7, has none and
    // uses code 30; near-black, style 2, gets labelFont, the light face ProgressBar draws over
    // shadowFont). outlineFont is the dark outline SelectCharScreen draws round normalFont.
    public static Fonts defaultFont = new Fonts(TYPE_0);
    public static Fonts smallFont = new Fonts(TYPE_1);
    public static Fonts textFont = new Fonts(TYPE_2);
    public static Fonts headerFont = new Fonts(TYPE_3);
    public static Fonts accentFont = new Fonts(TYPE_4);
    public static Fonts valueFont = new Fonts(TYPE_5);
    public static Fonts bigFont = new Fonts(TYPE_6);
    public static Fonts highlightFont = new Fonts(TYPE_7);
    public static Fonts iconFont = new Fonts(TYPE_8);
    public static Fonts outlineFont = new Fonts(9);
    public static Fonts smallDefaultFont = new Fonts(12);
    public static Fonts captionFont = new Fonts(14);
    public static Fonts labelFont = new Fonts(10);
    public static Fonts tinyFont = new Fonts(11);
    public static Fonts numberFont = new Fonts(21);
    public static Fonts smallBoldFont = new Fonts(19);
    public static Fonts hintFont = new Fonts(30);
    public static Fonts shadowFont = new Fonts(9);
    public static Fonts regularFont = new Fonts(10);
    public static Fonts normalFont = new Fonts(10);
    public static Fonts inputFont = new Fonts(9);
    public static Fonts altFont = new Fonts(10);
    public static Fonts mainFont = new Fonts(10);
    public static Fonts titleFont = new Fonts(30);
    public static Fonts bodyFont = new Fonts(TYPE_0);
    public static Fonts large = new Fonts(TYPE_5);
    public static Fonts font = new Fonts(9);
    public static Fonts wrapper = new Fonts(10);
    public static Fonts wide = new Fonts(TYPE_5);
    public static Fonts fontBold = new Fonts(31);
    public static Fonts fontSmall = new Fonts(10);
    public static Fonts standard = new Fonts(TYPE_5);
    public static Fonts highlight = new Fonts(TYPE_3);
    public static Fonts emphasis = new Fonts(TYPE_6);
    public static Fonts notice = new Fonts(TYPE_1);
    public static Fonts alert = new Fonts(TYPE_8);
    public static Fonts positive = new Fonts(15);
    public static Fonts negative = new Fonts(13);
    public static Fonts bonus = new Fonts(18);

    /**
     * Codes 9 through 29 load one asset typeface; every other code, such as 0 to 8, 30 and 31,
     * loads the other. Each instance loads its own typeface from the assets.
     */
    public Fonts(int i) {

        paint = new Paint();
        this.size = i;
        applySize();


        if (this.size > 8 && this.size < 30) {
          paint.setTypeface(Typeface.createFromAsset(TemMidlet.assets, "Nokia Standard.ttf"));
        } else {
        paint.setTypeface(Typeface.createFromAsset(TemMidlet.assets, "fontbu.TTF"));
        }

    }

    public static Fonts create(int size) {
        return new Fonts(size);
    }

    /**
     * Codes with no case, such as 24 to 29 or 32 and up, keep whatever color already held, which
     * is 0 on a new instance. Metrics are tested in order: 22 first, then 30 and up, then below 9,
     * then everything else. So code 5 gets 9.5 with row 12, code 10 gets 9 with row 11, and code
     * 30 gets 11.5 with row 16.
     */
    public void applySize() {

        switch (size) {
            case TYPE_0:
                color = 0xFFFE9D2A;
                break;
            case TYPE_1:
                color = 0xFF729DFF;
                break;
            case TYPE_2:
                color = 0xFF131313;
                break;
            case TYPE_3:
                color = 0xFFFCFE3B;
                break;
            case TYPE_4:
                color = 0xFFB482FF;
                break;
            case TYPE_5:
                color = 0xFFFFFFFF;
                break;
            case TYPE_6:
                color = 0xFF66DF31;
                break;
            case TYPE_7:
                color = 0xFF481810;
                break;
            case TYPE_8:
                color = 0xFFFF0000;
                break;
            case 9:
                color = 0xFF131313;
                break;
            case 10:
               color = 0xFFFFFFFF;
                break;
            case 11:
                color = 0xFFFCFE3B;
                break;
            case 12:       
                color = 0xFFFE9D2A;
                break;
            case 13:
                color = 0xFFFF0000;
                break;
            case 14:
                color = 0xFF729DFF;
                break;
            case 15:       
               color = 0xFF66DF31;
                break;
            case 0x10:   
              color = 0xFFFCFE3B;
                break;
            case 17:        
                color = 0xFFFF0000;
                break;
            case 18:       
                 color = 0xFF66DF31;
                break;
            case 30:
                color = 0xFFB67531;
                break;
            case 31:
                color = 0xFF131313;
                break;
            case 21:
                color = 0xFFB482FF;
                break;
             case 22:
                color = 0xFFFCFE3B;
                break;
            case 23:
                color = 0xFF676767;
                break;
            case 19:
               color = 0xFFFFFFFF;
                break;
            case 20:
               color = 0xFFFE9D2A;
                break;
        }

        setColor(color);



         if (size == 22) {
            paint.setFakeBoldText(false);
            textSize = 0f + 8 ;
            rowHeight = 8;
            baselineOffset = 8;
        } else if (size >= 30) {
            paint.setFakeBoldText(false);
            textSize = 0f + 11.5f ;
            rowHeight = 16;
            baselineOffset = 10;
        } else if (size < 9) {
            paint.setFakeBoldText(false);
            textSize = 0f + 9.5f;
            rowHeight = 12;
            baselineOffset = 9;
        } else {
            paint.setFakeBoldText(false);
            textSize = 0f + 9;
            rowHeight = 11;
            baselineOffset = 9;
        }

        // Example: code 10 at scale 2 gives the paint 9 × 2 = 18 pixels, while rowHeight stays 11
        // logical units.
        textSize *= ScaledGraphics.scale;
        paint.setTextSize(textSize);
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void onStyleChange(int mode) {
    }

    /**
     * The string is measured as given, spaces included, and the result is truncated: 37 pixels at
     * scale 2 gives 18.
     */
    public  int measureWidth(String s) {
        s.trim();
         return (int)(paint.measureText(s) / ScaledGraphics.scale);
    }

    /**
     * baselineOffset is added before ScaledGraphics scales both coordinates; anchor and
     * screenSpace pass through unchanged.
     */
    public  void drawString(ScaledGraphics c, String str, int xx, int yy, int anchor, boolean screenSpace) {
        str.trim();
        c.drawStringWithPaint(str, xx, yy + baselineOffset, anchor, paint, screenSpace);
    }

    private  void setColor(int color) {
        paint.setColor(color);
    }

      /**
       * Grows the current line one character at a time and re-measures it. Once it is wider than
       * wrapWidth, the part before its last space becomes a line, the space is dropped, and i is
       * rewound so the next line starts after it. Example: "ab cd" with room only for "ab c": the
       * overflow at 'd' (i 4) finds wi 2, stores "ab", sets i to 2, and the loop increment resumes
       * at 'c'.
       */
      public  ObjectList wrapText( String str,  int wrapWidth) {
        ObjectList tempList = new ObjectList();
        String temp = "";
        int lineWidth = 0;

        int len = str.length();

        for (int i = 0; i < len; i++) {
            // A newline closes the current line even when it is empty, so blank lines are kept.
            if (str.charAt(i) == '\n') {
                tempList.add(temp);
                temp = "";
                continue;
            }
            temp = temp + str.charAt(i);
            lineWidth = measureWidth(temp);
            if (lineWidth > wrapWidth) {

                int wi = temp.length() - 1;
                while (wi >= 0) {
                    if (temp.charAt(wi) == ' ') {
                        break;
                    }
                    wi--;
                }
                // No space in the overflowing text: the break falls at its last character.
                if (wi < 0) {
                    wi = temp.length() - 1;
                }
                tempList.add(temp.substring(0, wi));
                i = (i - (temp.length() - wi)) + 1;
                temp="";
            }
            // The leftover is stored when the loop reaches the final character, unless it is all
            // spaces.
            if (i == len - 1 && !temp.trim().equals("")) {
                tempList.add(temp);
            }
        }
        return tempList;
    }

    /**
     * Shortens every word but the last to its first letter plus a hyphen and keeps the last word
     * whole. State 0 means a word starts here; state 1 skips to the next space. Example "Iron
     * Sword": 'I' has a later space, giving "I-". The space at index 4 resets the state, and
     * "Sword" has no later space, so it is appended whole, giving "I-Sword".
     */
    public String shortenText(String text) {
        String tempStr = "";
        int state = 0;
        for (int i = 0; i < text.length(); i++) {
            switch (state) {
                case 0: {
                    String lenString = text.substring(i, text.length());
                    tempStr += (containsChar(lenString, " ")) ? text.charAt(i) + "-" : lenString;
                    state = 1;
                    break;
                }
                case 1: {
                    if (text.charAt(i) == ' ') {
                        state = 0;
                    }
                    break;
                }
            }
        }
        return tempStr;
    }

       /**
        * Same lines as wrapText, as a String array; an empty list gives an empty array.
        */
       public  String[] wrapLines(String str, int width) {
        ObjectList list = wrapText(str, width);
        String[] out = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            out[i] =  list.get(i).toString();
        }
        return out;
    }
   


    /**
     * True when any single character of a equals b, so a b of two or more characters, or an empty
     * a, gives false.
     */
    public boolean containsChar(String a, String b) {
        boolean found = false;
        for (int i = 0; i < a.length(); i++) {
            String ch = String.valueOf(a.charAt(i));
            if (ch.equals(b)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
