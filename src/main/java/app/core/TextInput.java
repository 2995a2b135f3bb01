/*
 * A single-line text field drawn on the game canvas, whose typing happens in a TextEditorPopup.
 * show() builds the popup from the field's settings. When the pointer falls outside the field,
 * onCommit or onPointerReleased copies the popup's string back with setText and closes it. The
 * field keeps text, a masked copy for password mode, and displayText, which each draw sets to one
 * of them or to the hint. cursorPos indexes text; updateScroll and updateCaret turn it into
 * offsets, and drawTextClipped shifts the text by caretPos inside a clip.
 */
package app.core;

import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.HudPanel;
import app.ui2.Button;
import app.ui2.Packet;
import com.fensadex.knightage.GameView;
import com.fensadex.knightage.TemMidlet;

public class TextInput {
	public static GameView skin;
	public static TemMidlet midlet;

	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	
	
	public static int cursorBlinkFlag;
	public  int fieldWidth;
	public static int lineCount;
	public static boolean ignoreFocusLoss;
	public static Packet popupRef;
	public static boolean inputActive;
	public static int cursorStyle = 2;
	public static int scrollStart = 0;
	public Button button;

    public static final int FOCUS_NONE = 1;
    public boolean focused;
    public static AnimSprite fontRef;
    public static int defaultHeight = 11;
    // Side margin of a field laid across the whole screen.
    public static int textSettings;


	public static final int KEY_CLEAR = 4;
	public static final int KEY_BACK = 5;

    public TextEditorPopup editor;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_NUMERIC = 1;
    // Password input: text is shown masked
    public static final int MODE_PASSWORD = 2;
    public static final int MODE_ALPHA = 3;


    public static final String[] charSets = {"abc", "Abc", "ABC", "123"};

    private static final int maxLinesLimit = 10;





    /**
     * Computed when each instance is created, from the scale at that moment. Constructors taking
     * ww overwrite width, and updateLayout overwrites height with getRowHeight.
     */
    public int width = ScaledGraphics.scale * 120;
    public int height = ScaledGraphics.scale * 30;
        private String maskedText = "";

        /**
         * Replaces any earlier popup with a new one, width × scale by 35 × scale, at the field's
         * scaled position. It carries over the text, inputType, maxLength, wrapEnabled and
         * fieldWidth, and sets editor.field so the popup can reach this field. The closing setText
         * puts cursorPos at the end of the text and recomputes scrolling.
         */
        public void show() {
            if (editor != null)editor = null;

            focused = true;
            String _text = getText();
            if (_text == null) {
                _text = "";
            }

            editor = new  TextEditorPopup(GameView.context , this.width * ScaledGraphics.scale , (35) * ScaledGraphics.scale  );
            editor.field = this;
            editor.setPosition( x * ScaledGraphics.scale , y * ScaledGraphics.scale );
            editor.setText(_text);
            editor.setmyInputType(inputType);
            editor.setMaxTextInput(maxLength);
            editor.setVisible(true);
            this.editor.maxWidth = fieldWidth;
            this.editor.wrap =wrapEnabled;


            ((TemMidlet)GameView.activity).showPopup(1, editor);
            this.setText(_text);

        }

        public void onTick() {
        }

        /**
         * ASCII only: digits and unaccented Latin letters, so 'é' or '_' returns false.
         */
        public static boolean isAlphanumeric(char ch) {
            return (ch >= '0' && ch <= '9') ||
                    (ch >= 'A' && ch <= 'Z') ||
                    (ch >= 'a' && ch <= 'z');
        }
     public static void onLayoutChange(int _s){

     }

    public Button getPopup() {
        popupRef = button.handler;
        return null;
    }

    public int x;
    public int y;
    public int padding = 0;

    public boolean editable	=	  false;
	public boolean visible 	= true;
	public boolean confirmOnExit = true;
    private String text = "";
    public String displayText = "";
    private int maxLength = 500;
    public int scrollOffset = 0;
    public boolean wrapEnabled = true;
    public int inputType = MODE_NORMAL;
	public String hintText = "";
	public boolean highlighted = false;
	public String title = "";
	boolean changed = false;
	int selectedIndex = -1;

	/**
	 * Runs in every constructor. minWidthOffset is static, so each new field rewrites it with the
	 * same value: the regularFont width of "ABC" plus 5, which updateScroll depends on. fieldWidth
	 * comes from TemMidlet.getDisplayMode and becomes the popup's maxWidth.
	 */
	void initComponents() {
         button = new Button("", new Packet() {
             @Override
             public void onAction(){

             }
         });
        minWidthOffset = Fonts.regularFont.measureWidth("ABC") + 5;
        TemMidlet.focusManager.register(this);
        fieldWidth =  TemMidlet.getDisplayMode() ;
	}

        /**
         * 28 on large screens, otherwise 20; updateLayout makes this the field's height.
         */
        public static int getRowHeight() {
            return Client.largeScreen ? 20 + 8 : 20;
         }

        public void updateLayout(){
            height = getRowHeight() ; 
    
        }

        public void setHint(String hi)
        {
            hint = hi;
        }

    /**
     * Removes the character before the cursor and steps the cursor back: "abc" with cursorPos 2
     * becomes "ac" with cursorPos 1. Nothing happens at position 0.
     */
    public  void deleteChar() {
        if (cursorPos > 0 && text.length() > 0) {
            text = text.substring(0, cursorPos - 1) + text.substring(cursorPos, text.length());
            cursorPos--;
            updateScroll();
            syncMaskedText();
        }
    }

    /**
     * Clears Client.suppressInput and opens the editor popup at once.
     */
    public  void onFocusGained() {
        ignoreFocusLoss = true;
        Client.suppressInput = false;
        show();
    }
  
    /**
     * scrollOffset is 0 or negative, the leftward shift of the text. First, scrolled text whose
     * end would leave a gap is pulled back so it ends at width - 10 - minWidthOffset. Then the
     * caret is kept in view: at or left of the edge it is placed 40 units in, and past width - 12
     * - minWidthOffset it goes 8 units before width - 10 - minWidthOffset. Example with width 120,
     * minWidthOffset 25 and 100 units before the caret: 100 ≥ 83, so scrollOffset becomes 85 - 100
     * - 8 = -23. cursorPos must not exceed displayText's length.
     */
    public void updateScroll() {
        if (inputType == MODE_PASSWORD) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
       
        if (scrollOffset <  0 && Fonts.regularFont.measureWidth(displayText)  + (scrollOffset ) < width - 4 - 13 - minWidthOffset)
        {
             scrollOffset = width - 10 - minWidthOffset  - Fonts.regularFont.measureWidth(displayText);
        }

        // keep the caret inside the visible part of the field
        if (scrollOffset + Fonts.smallFont.measureWidth(displayText.substring(0, cursorPos)) <= 0) {

            scrollOffset = - Fonts.regularFont.measureWidth(displayText.substring(0, cursorPos));
            scrollOffset += 40;
        }         
        else if ( scrollOffset + Fonts.regularFont.measureWidth(displayText.substring(0, cursorPos)) >=  width - 12 - minWidthOffset)
        {
            scrollOffset = (width - 10 -  minWidthOffset) -  Fonts.regularFont.measureWidth(displayText.substring(0, cursorPos)) - 8;
        } 

        // The text never starts right of its home position.
        if (scrollOffset > 0)
        {
            scrollOffset = 0;
        }
    }
    public void onCaretMove(int newPos) {
    }

    public boolean canHandleKey(int keyCode) {
        return true;
    }

    public void onResize(int newWidth, int newHeight) {
    }


    /**
     * The overlay is drawn before and after the clipped field, so it also ends on top of it.
     */
    public void paint(ScaledGraphics canvas) {
        if (inputType == MODE_PASSWORD)
                displayText = maskedText;
            else
                displayText = text;
        Client.drawOverlay(canvas);
        drawTextClipped(canvas);
          Client.drawOverlay(canvas);
    }

       /**
        * Unclipped variant, without the overlay.
        */
       public void paintBackground(ScaledGraphics canvas) {
        if (inputType == MODE_PASSWORD)
                displayText = maskedText;
            else
                displayText = text;

            drawText(canvas);
    }

        
        
        /**
         * Counts draw calls for the caret blink: the caret shows when the count modulo 10 is 7, 8
         * or 9, which is three draws in ten.
         */
        int blinkCounter =0;

      /**
       * Unclipped draw. An empty unfocused field shows the hint in the highlight font instead of its
       * text.
       */
      public void drawText(ScaledGraphics canvas) {
       boolean isTyping = isFocused() ;
		  int y_Offset = 0;
            Fonts currentFont = Fonts.inputFont;
            // Password text is drawn 2 units lower; switching to the hint resets this.
            if (inputType == MODE_PASSWORD) {
                displayText = maskedText;
                y_Offset = 2;
            } else {
                displayText = text;
            }

            canvas.setColor(0xFFC09860);

            blinkCounter++;
            // Caret x in logical units: the inputFont width of the text before the cursor, or 0
            // when unfocused, empty or at position 0.
            int cursorX = (isTyping && displayText.length() > 0 && cursorPos>0)  ?  Fonts.inputFont.measureWidth(displayText.substring(0, cursorPos)) : 0;
          HudPanel.drawPanelFrame(canvas, x, y , width , height  +2, isTyping);
               if (displayText.length() == 0 && !isTyping) {
                 y_Offset = 0;
                 displayText = hint;
                 currentFont = Fonts.highlightFont;
			}
                // y + height/2 - 5 is the row top; drawString adds the baseline offset, which is 9
                // for both fonts used here.
                currentFont.drawString(canvas,displayText, x + 4 , y +( height /2) - 5 + y_Offset, 0, true);
            if (isTyping) {
               if (blinkCounter % 10 > 6) {
                canvas.setColor(0);
                // The caret is 1 unit wide and 14 tall, starts 7 above the middle, and sits 3
                // units right of x plus cursorX.
                canvas.fillRect(x + 3 + (cursorX) , y + (height/2) - 7 ,1,14,true);
                }
           }

       }

        /**
         * Draws like drawText, but inside a clip 2 units in from the frame, with content shifted
         * left by caretPos from updateCaret; restoreState drops the clip afterwards.
         */
        public void drawTextClipped(ScaledGraphics canvas) {
       boolean isTyping = isFocused() ;
		    int y_Offset = 0;
            Fonts currentFont = Fonts.inputFont;
            if (inputType == MODE_PASSWORD) {
                displayText = maskedText;
                y_Offset = 2;
            } else {
                displayText = text;
            }

            canvas.setColor(0xFFC09860);

            blinkCounter++;
            int cursorX = (isTyping && displayText.length() > 0 && cursorPos>0)  ?  Fonts.inputFont.measureWidth(displayText.substring(0, cursorPos)) : 0;
          HudPanel.drawPanelFrame(canvas, x, y , width , height  +2, isTyping);
             int ix =  x + 2;
        int iy =   y + 2;
            canvas.fillRect(ix , iy , width - 4, height - 3 );



           canvas.saveState();
            canvas.setClip(   ix  , iy , width - 4  ,height - 3 );

            canvas.translate( -caretPos , 0);

                if (displayText.length() == 0 && !isTyping) {
                 displayText = hint;
                 currentFont = Fonts.highlightFont;
                 y_Offset = 0;
			}
                currentFont.drawString(canvas,displayText, x + 4 , y +( height /2) - 5 + y_Offset, 0, true);
            if (isTyping) {
               if (blinkCounter % 10 > 6) {
                canvas.setColor(0);
                canvas.fillRect(x + 3 + (cursorX) , y + (height/2) - 7 ,1,14,false);
                }
           }

            canvas.restoreState();
            canvas.fillRect(0, 0, Client.screenWidth, Client.screenHeight);
                Client.drawOverlay(canvas);
		}


     public  boolean isFocused(){
         return focused;
     }

  /**
   * In password mode, rebuilds one '*' per character. With selectionLength above 0, the character
   * just before the cursor is shown plainly, so "abc" with cursorPos 3 gives "**c". Other modes
   * leave maskedText as it is.
   */
  private void syncMaskedText() {
            if (inputType == MODE_PASSWORD) {
                maskedText = "";
                for (int i = 0; i < text.length(); i++) {
                    maskedText += "*";
                }
                if (selectionLength > 0 && cursorPos >0) {
                     maskedText = maskedText.substring(0, cursorPos -1 ) + text.charAt(cursorPos - 1) + maskedText.substring(cursorPos,maskedText.length());
                }
            }
   
    }




	public static int minWidthOffset;



	public String hint ="";
	

    public int cursorPos = 0;
    public int selectionPos = 0;
    public int selectionLength = 0;
	int inputScrollOffset = 0;



	public static int rowCount;
    public int lineSpacing = 10;


    public TextInput() {
            this.text = "";
            initComponents();
             updateLayout();
    }

    public TextInput(int x_, int y_) {
        this.text = "";
        this.x = x_;
        this.y = y_;
       
        initComponents();
        setFocused(false);
        updateLayout();
    }

            public TextInput(int x_, int y_, int ww) {
            this.text = "";
            this.x = x_;
            this.y = y_;
            this.width = ww;
            this.padding=0;
            initComponents();
            setFocused(false);
            updateLayout();
    }

        public TextInput(int x_, int y_, int ww, int pd) {
            this.text = "";
            this.x = x_;
            this.y = y_;
            this.width = ww;
            this.padding=pd;
            initComponents();
            setFocused(false);
            updateLayout();
    }

    /**
     * x and y stay 0. The text is stored directly rather than through setText, so cursorPos starts
     * at 0.
     */
    public TextInput(String text, int maxLength, int inputType_) {

        this.text = text;
        this.maxLength = maxLength;
        this.inputType = inputType_;
          updateLayout();
        initComponents();

    }

     /**
      * Commits only while Client.inputPending is set and the client popup is not open.
      */
     public void onFocusLost() {
            if (Client.inputPending && !Client.popup.isOpen)
                onCommit();
        }
    /**
     * A pointer inside the field, whose width is reduced by padding on both sides, focuses it and
     * opens a fresh popup. Outside, the field loses focus and an open popup's string is copied
     * back before the popup is hidden and closed, so the read must come first. The display is
     * refreshed in both cases.
     */
    public void onCommit() {
     if (Client.isPointerIn(x,y,  (width - padding - padding), height))
    {
        if (Client.overlay != null&& !focused)
            focused = true;
                  show();
    }
    else 
    {
      focused = false;
            if (editor != null) {
                setText(editor.getString());
                  ((TemMidlet)GameView.activity).hidePopup();
                editor.close();
                editor = null;

                GameUtil.logError("00000000000000 k88888888");
            }
          if (confirmOnExit) {
                 focused = false;
            }
    }
    
        TemMidlet.display.refresh();

    }



     public String getText() {
        return text;
     }



    /**
     * null is ignored. The masked copy is rebuilt before updateScroll, so password mode measures
     * the new text, and the cursor lands at the end.
     */
    public void setText(String text_) {
        if (text_ != null) {
            this.text = text_;
            this.displayText = text_;
            syncMaskedText();
            cursorPos = text.length();
            updateScroll();
            if (text_ == "" && editor != null) {
                editor.clear();
            }
        }
    }



    /**
     * Inserts at the cursor and moves past the insert: "ac" with cursorPos 1 plus "b" gives "abc"
     * with cursorPos 2.
     */
    public void insertText(String s) {
            text = text.substring(0, cursorPos) + s + text.substring(cursorPos);
            syncMaskedText();
            cursorPos += s.length();

            updateScroll();
        }



    public int getMaxLength() {
                return maxLength;
            }

    public void setMaxLength(int maxLength1) {
                this.maxLength = maxLength1;
            }

    public int getInputType() {
                return inputType;
            }

	public void setInputType(int inputType1) {
                this.inputType = inputType1;
	}




        public void setFocused(boolean f) {
                this.focused = f;
            }

    /**
     * The outside branch works as in onCommit: the popup's string is saved into the field before
     * the popup is hidden and closed.
     */
    public void onPointerReleased() {
           if (!Client.isPointerIn(x,y,  (width - padding - padding), height))
    {
      focused = false;
            if (editor != null) {
                setText(editor.getString());
                  ((TemMidlet)GameView.activity).hidePopup();
                editor.close();
                editor = null;

                GameUtil.logError("00000000000000 k88888888");
            }
          if (confirmOnExit) {
                 focused = false;
            }
    }

         if (Client.overlay!=null && focused==false)
            focused = true;
           show();
    }



    /**
     * Estimates the shift as 5 units per character, starting from -width/2 + 4. It then caps the
     * value at the text width minus width plus 8 and raises it to at least 0, in that order, so
     * text narrower than the field gives 0. Example: width 120, cursorPos 30 and text 150 wide
     * give -60 + 150 + 4 = 94, capped to 38. Unfocused fields get 0.
     */
    public  void updateCaret() {
        if (isFocused()) {
            String str = (inputType == MODE_PASSWORD) ? maskedText : text;
            caretPos = -width/2  + (cursorPos * 5) + 4;

            int maxOffset = Fonts.inputFont.measureWidth(str) - width + 8;
            if (caretPos > maxOffset) caretPos = maxOffset;
            if (caretPos < 0) caretPos = 0;
        } else {
            caretPos = 0;
        }
    }

    /**
     * Leftward shift that drawTextClipped applies; only updateCaret sets it.
     */
    int caretPos = 0;


}
