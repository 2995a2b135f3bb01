/*
 * A clickable menu and HUD button that holds a label, an optional animated icon and background
 * sprite, a position, and a target for its command. The sizing setters fix the position and the
 * box size. A sprite-backed box is clamped to at least 28 by 28, and without a sprite the box is
 * 70 wide and boxHeight tall. Each frame, handleInput or one of the offset variants sets
 * hoverState from the pointer and calls perform on a click inside a padded hit box. The draw
 * methods then use hoverState to pick sprite frames. perform plays a sound and passes code and
 * subCode to the first non-null receiver, in this fixed order: handler, listener, owner, active
 * dialog, MathUtil, current screen, game screen.
 */
package app.ui2;

import app.core.CommandSender;
import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.ui.ServerConfig;
import effect.Actor;

public class Button {
   public String text;
   /**
    * A value of -1 means not placed. isPlaced needs both coordinates above zero, so render then
    * draws at the coordinates the caller passes.
    */
   public int posX = -1;
   public int posY = -1;
   public Object data;
   /**
    * When set, this takes priority in perform, and code and subCode are not sent anywhere.
    */
   public Packet handler;
   AnimSprite icon;
   /**
    * Stays -1 when the constructor is given no sub code, and is passed on to receivers unchanged.
    */
   public byte subCode = -1;
   /**
    * Static, so a change here affects every button. drawBox uses both values for a plain box, and
    * the sizing setters use boxHeight for the default height.
    */
   public static int boxWidth = 70;
   public static int boxHeight = 24;
   public String hintText = "";
   public int hintOffsetX;
   public HudPanel listener;
   // An NPC whose menu this button belongs to; it gets the button's code and sub code.
   public Actor owner;
   public int hintOffsetY;
   /**
    * Stored as a byte, so an int code outside -128..127 wraps; for example 200 becomes -56.
    */
   public byte code;
   public String[] lines;
   public int value = 0;
   /**
    * Only the customSize branch of handleInput keeps this updated, and drawBox uses it to choose
    * the slot style.
    */
   public boolean highlighted = false;
   /**
    * 0 means normal and 1 means hovered. It is used directly as the frame index into the
    * background strip.
    */
   public int hoverState = 0;
   /**
    * Set only by setSizedButton. It makes posX and posY the top-left corner for hit testing and
    * centres the label inside width by height.
    */
   public boolean customSize = false;
   AnimSprite background;
   int iconWidth;
   int iconHeight;
   int frameCount;
   int frameOffset;
   /**
    * Measured only by setIcon and setIconFrames, and used to place the icon to the left of centred
    * text.
    */
   int textWidth;
   /**
    * Hit-box and custom-box size, filled in by the sizing setters. It stays 0 until one of them
    * runs.
    */
   int width;
   int height;

   /**
    * With no receiver set, perform sends this button's code to the dialog or screen branches.
    */
   public Button(String t, int code) {
      this.text = t;
      this.code = (byte)code;
   }

   public Button(String t, int code, int sub) {
      this.text = t;
      this.code = (byte)code;
      this.subCode = (byte)sub;
   }

   public Button(String t, int code, int sub, HudPanel l) {
      this.text = t;
      this.code = (byte)code;
      this.subCode = (byte)sub;
      this.listener = l;
   }

   public Button(String t, int code, HudPanel l) {
      this.text = t;
      this.code = (byte)code;
      this.listener = l;
   }

   public Button(String t, int code, Object data, HudPanel l) {
      this.text = t;
      this.code = (byte)code;
      this.listener = l;
      this.data = data;
   }

   public Button(String t, int code, Actor owner) {
      this.text = t;
      this.code = (byte)code;
      this.owner = owner;
   }

   public Button(String t, int code, int sub, Actor owner) {
      this.text = t;
      this.code = (byte)code;
      this.subCode = (byte)sub;
      this.owner = owner;
   }

   /**
    * The code is left at 0 and the subCode at -1, because the handler path never reads them.
    */
   public Button(String t, Packet handler) {
      this.text = t;
      this.handler = handler;
   }

   /**
    * The icon animates over all of the sprite's frames starting at frame 0. The text width is
    * measured with whichever font is selected at call time.
    */
   public void setIcon(AnimSprite sprite) {
      this.icon = sprite;
      this.iconWidth = this.icon.cellWidth;
      this.iconHeight = this.icon.cellHeight;
      this.frameCount = this.icon.frameCount;
      this.frameOffset = 0;
      if (Client.useAltFont) {
         this.textWidth = Fonts.altFont.measureWidth(this.text);
      } else {
         this.textWidth = Fonts.mainFont.measureWidth(this.text);
      }
   }

   /**
    * The icon animates over frameCount frames, starting at frameOffset in the strip.
    */
   public void setIconFrames(AnimSprite sprite, int frameCount, int frameOffset) {
      this.icon = sprite;
      this.iconWidth = this.icon.cellWidth;
      this.iconHeight = this.icon.cellHeight;
      this.frameCount = frameCount;
      this.frameOffset = frameOffset;
      if (Client.useAltFont) {
         this.textWidth = Fonts.altFont.measureWidth(this.text);
      } else {
         this.textWidth = Fonts.mainFont.measureWidth(this.text);
      }
   }

   /**
    * Size comes from the background set earlier, not from the icon. This method does not measure
    * textWidth, so any value from an earlier setIcon call is kept.
    */
   public void setIconAt(int x, int y, AnimSprite sprite, int frameCount, int frameOffset) {
      this.posX = x;
      this.posY = y;
      this.icon = sprite;
      this.iconWidth = this.icon.cellWidth;
      this.iconHeight = this.icon.cellHeight;
      this.frameCount = frameCount;
      this.frameOffset = frameOffset;
      if (this.background != null) {
         this.width = this.background.cellWidth;
         this.height = this.background.cellHeight;
         // The clamp keeps small sprites clickable; for example, a 20x40 cell gives a 28x40 box.
         if (this.width < 28) {
            this.width = 28;
         }

         if (this.height < 28) {
            this.height = 28;
         }
      } else {
         this.width = 70;
         this.height = boxHeight;
      }
   }

   /**
    * The box is treated as centred on posX, posY when the hit test runs.
    */
   public void setButton(int x, int y, AnimSprite sprite, String text) {
      this.text = text;
      this.posX = x;
      this.posY = y;
      this.background = sprite;
      if (sprite != null) {
         this.width = this.background.cellWidth;
         this.height = this.background.cellHeight;
         if (this.width < 28) {
            this.width = 28;
         }

         if (this.height < 28) {
            this.height = 28;
         }
      } else {
         this.width = 70;
         this.height = boxHeight;
      }
   }

   /**
    * The width and height arguments are used only when the sprite is null; otherwise the clamped
    * cell size is used.
    */
   public void setSizedButton(int x, int y, AnimSprite sprite, String text, int width, int height) {
      this.customSize = true;
      this.text = text;
      this.posX = x;
      this.posY = y;
      this.background = sprite;
      if (sprite != null) {
         this.width = this.background.cellWidth;
         this.height = this.background.cellHeight;
         if (this.width < 28) {
            this.width = 28;
         }

         if (this.height < 28) {
            this.height = 28;
         }
      } else {
         this.width = width;
         this.height = height;
      }
   }

   /**
    * The label is cleared, and hintText is drawn at the given offset only while the button is
    * hovered.
    */
   public void setHintButton(int x, int y, AnimSprite sprite, String hintText, int ox, int oy) {
      this.text = "";
      this.hintText = hintText;
      this.posX = x;
      this.posY = y;
      this.hintOffsetX = ox;
      this.hintOffsetY = oy;
      this.background = sprite;
      if (sprite != null) {
         this.width = this.background.cellWidth;
         this.height = this.background.cellHeight;
         if (this.width < 28) {
            this.width = 28;
         }

         if (this.height < 28) {
            this.height = 28;
         }
      } else {
         this.width = 70;
         this.height = boxHeight;
      }
   }

   public void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * The popup state is captured before it is closed, so the fromMenu branch below can still route
    * a menu button to the screen.
    */
   public void perform() {
      // Any open popup is closed before dispatch unless its owner refuses through canClose; a
      // button of the menu still goes to the screen's menu commands below.
      boolean fromMenu = Client.popup.isOpen;
      if (Client.popup.isOpen && (Client.popup.owner == null || Client.popup.owner.canClose())) {
         Client.popup.close();
      }

      // The handler path hides the menu, redraws, clears the pointer, and only then plays sound
      // 41.
      if (this.handler != null) {
         this.handler.onAction();
         Client.menuVisible = false;
         Client.refreshScreen();
         Client.clearPointer();
         CommandSender.playSound(41, CommandSender.soundVolume);
      } else {
         // In this path the sound plays before the command is sent.
         CommandSender.playSound(41, CommandSender.soundVolume);
         // Dispatch the command to the first available receiver
         if (this.listener != null) {
            // When data is set, it is passed with the code and the subCode is not used.
            if (this.data != null) {
               this.listener.onMessage(this.code, this.data);
            } else {
               this.listener.onPointerDown(this.code, this.subCode);
            }

            Client.menuVisible = false;
            Client.refreshScreen();
            Client.clearPointer();
         } else if (this.owner != null) {
            this.owner.handleMenuOption(this.code, this.subCode);
            Client.menuVisible = false;
            Client.refreshScreen();
            Client.clearPointer();
         } else if (Client.activeDialog != null || Client.activeListDialog != null) {
            // The input dialog on top takes the commands of its own buttons.
            (Client.activeDialog != null ? Client.activeDialog : Client.activeListDialog).onPointerDrag(this.code, this.subCode);
            Client.menuVisible = false;
            Client.refreshScreen();
            Client.clearPointer();
         } else if (MathUtil.active) {
            // Unlike the branches above, this one leaves the menu, the screen and the pointer
            // state as they are.
            MathUtil.getInstance().onMenuCommand(this.code, this.subCode);
         } else if (fromMenu && Client.currentScreen != null) {
            Client.currentScreen.onPointerMove(this.code, this.subCode);
         } else if (Client.currentScreen != null) {
            Client.currentScreen.onPointerDrag(this.code, this.subCode);
         } else {
            Client.gameScreen.onPointerDrag(this.code, this.subCode);
         }
      }

   }

   /**
    * Does nothing.
    */
   public void refresh() {
   }

   /**
    * A placed button ignores x and y. In both cases the label is drawn 6 px above the centre, in
    * mode 2.
    */
   public void render(ScaledGraphics g2d, int x, int y) {
      if (this.isPlaced()) {
         if (this.background != null) {
            this.background.drawStrip(this.hoverState, this.posX, this.posY, 0, 3, g2d);
         } else {
            this.drawBox(g2d, this.posX, this.posY);
         }

         this.drawLabel(g2d, this.posX, this.posY - 6, 2);
      } else {
         if (this.background != null) {
            this.background.drawStrip(this.hoverState, x, y, 0, 3, g2d);
         } else {
            this.drawBox(g2d, x, y);
         }

         this.drawLabel(g2d, x, y - 6, 2);
      }

   }

   /**
    * Mode 2 centres the icon and text together, and mode 0 puts the icon first and the text after
    * it. Any other mode draws the text only.
    */
   public void drawLabel(ScaledGraphics g2d, int cx, int cy, int mode) {
      if (this.text != null) {
         int textOffsetX = 0;
         if (this.icon != null) {
            // The icon animates with the client tick; the text is shifted past it
            if (mode == 2) {
               // The frame is frameOffset + (frameCounter/2 % frameCount), so it advances every
               // two ticks. With counter 9 and frameCount 4, that is offset + 0. A frameCount of 0
               // throws ArithmeticException. For example, with an icon 16 wide and text 40 wide,
               // the icon starts at cx-28 and the text shifts right by 8.
               textOffsetX = this.iconWidth / 2;
               this.icon.drawStrip(this.frameOffset + Client.frameCounter / 2 % this.frameCount, cx - this.iconWidth / 2 - this.textWidth / 2, cy + this.iconHeight / 2 - 3, 0, 3, g2d);
            } else if (mode == 0) {
               textOffsetX = this.iconWidth + 6;
               this.icon.drawStrip(this.frameOffset + Client.frameCounter / 2 % this.frameCount, cx + this.iconWidth / 2, cy + this.iconHeight / 2 - 4, 0, 3, g2d);
            }
         }

         // Here cx and cy are the top-left corner, and the text goes at the box centre, 1 px
         // lower.
         if (!this.customSize) {
            if (Client.useAltFont) {
               Fonts.altFont.drawString(g2d, this.text, cx + textOffsetX, cy, mode, false);
            } else {
               HudPanel.drawText(g2d, this.text, cx + textOffsetX, cy, mode, (byte) 0);
            }
         } else if (Client.useAltFont) {
            Fonts.altFont.drawString(g2d, this.text, this.width / 2 + (cx + textOffsetX), this.height / 2 + cy + 1, mode, false);
         } else {
            HudPanel.drawText(g2d, this.text, this.width / 2 + (cx + textOffsetX), this.height / 2 + cy + 1, mode, (byte) 0);
         }

      }
   }

   /**
    * Draws only the hint text, and only while the button is hovered and the hint is non-empty.
    */
   public void drawBackground(ScaledGraphics g2d, int cx, int cy, int anchor) {
      if (this.hoverState == 1 && this.hintText.length() > 0) {
         HudPanel.drawText(g2d, this.hintText, cx + this.hintOffsetX, cy + this.hintOffsetY, anchor, (byte) 0);
      }

   }

   /**
    * Works like drawLabel, but the icon is not raised by 3 or 4 px, and with the main font the
    * text uses drawTextPair with styles 7 and 0.
    */
   public void drawCaption(ScaledGraphics g2d, int cx, int cy, int mode) {
      int textOffsetX = 0;
      if (this.icon != null) {
         if (mode == 2) {
            textOffsetX = this.iconWidth / 2;
            this.icon.drawStrip(this.frameOffset + Client.frameCounter / 2 % this.frameCount, cx - this.iconWidth / 2 - this.textWidth / 2, cy + this.iconHeight / 2, 0, 3, g2d);
         } else if (mode == 0) {
            textOffsetX = this.iconWidth + 6;
            this.icon.drawStrip(this.frameOffset + Client.frameCounter / 2 % this.frameCount, cx + this.iconWidth / 2, cy + this.iconHeight / 2, 0, 3, g2d);
         }
      }

      if (Client.useAltFont) {
         Fonts.altFont.drawString(g2d, this.text, cx + textOffsetX, cy, mode, false);
      } else {
         HudPanel.drawTextPair(g2d, this.text, cx + textOffsetX, cy, mode, (byte) 7, (byte) 0);
      }

   }

   /**
    * Mode 0 animates the icon, mode 1 shows a two-state frame, and any other mode shows
    * frameOffset as a still frame.
    */
   public void drawIcon(ScaledGraphics g2d, int x, int y, int anchor, int mode) {
      int frame = 1;
      if (this.icon != null) {
         if (mode == 0) {
            this.icon.drawStrip(this.frameOffset + Client.frameCounter / 2 % this.frameCount, x, y + this.iconHeight / 2, 0, anchor, g2d);
         } else if (mode == 1) {
            // Frame 1 only while offset plus hover state equals 1, otherwise frame 0
            if (this.frameOffset + this.hoverState != 1) {
               frame = 0;
            }

            // A frame above frameCount falls back to frameOffset - 1.
            int shownFrame = frame > this.frameCount ? this.frameOffset - 1 : frame;
            this.icon.drawStrip(shownFrame, x, y + this.iconHeight / 2, 0, anchor, g2d);
         } else {
            this.icon.drawStrip(this.frameOffset, x, y + this.iconHeight / 2, 0, anchor, g2d);
         }
      }

   }

   /**
    * Call this once per frame. Unplaced buttons take no input.
    */
   public void handleInput() {
      if (!this.customSize) {
         if (this.isPlaced()) {
            // With no mouse activity and no press, the hover state is cleared.
            if (!Client.mouseActive && !Client.pointerDown) {
               this.hoverState = 0;
            } else if (Client.isPointerIn(this.posX - this.width / 2 - 5, this.posY - this.height / 2 - 5, this.width + 10, this.height + 10)) {
               this.hoverState = 1;
            } else {
               this.hoverState = 0;
            }

            // Hover is reset after a click, so the button does not stay lit when the screen
            // changes.
            if (Client.isPointerClickIn(this.posX - this.width / 2 - 5, this.posY - this.height / 2 - 5, this.width + 10, this.height + 10)) {
               this.perform();
               Client.menuVisible = false;
               this.hoverState = 0;
            }
         }
      } else if (this.isPlaced()) {
         if (!Client.mouseActive && !Client.pointerDown) {
            this.hoverState = 0;
            this.highlighted = false;
         } else if (Client.isPointerIn(this.posX - 5, this.posY - 5, this.width + 10, this.height + 10)) {
            this.highlighted = true;
            this.hoverState = 1;
         } else {
            this.hoverState = 0;
            this.highlighted = false;
         }

         if (Client.isPointerClickIn(this.posX - 5, this.posY - 5, this.width + 10, this.height + 10)) {
            this.perform();
            Client.menuVisible = false;
            this.hoverState = 0;
            this.highlighted = false;
         }
      }

   }

   /**
    * x and y are subtracted from the position for buttons drawn inside an offset panel. The
    * padding here is 3 px.
    */
   public void handleInputOffset(int x, int y) {
      if (this.isPlaced()) {
         if (!Client.mouseActive && !Client.pointerDown) {
            this.hoverState = 0;
         } else if (Client.isPointerIn(this.posX - this.width / 2 - 3 - x, this.posY - this.height / 2 - 3 - y, this.width + 6, this.height + 6)) {
            this.hoverState = 1;
         } else {
            this.hoverState = 0;
         }

         if (Client.isPointerClickIn(this.posX - this.width / 2 - 3 - x, this.posY - this.height / 2 - 3 - y, this.width + 6, this.height + 6)) {
            this.perform();
            Client.menuVisible = false;
            this.hoverState = 0;
         }
      }

   }

   /**
    * The same hit test as handleInputOffset, but it never calls perform, so it only updates hover.
    */
   public void updateHoverOffset(int x, int y) {
      if (this.isPlaced()) {
         if (!Client.mouseActive && !Client.pointerDown) {
            this.hoverState = 0;
         } else if (Client.isPointerIn(this.posX - this.width / 2 - 3 - x, this.posY - this.height / 2 - 3 - y, this.width + 6, this.height + 6)) {
            this.hoverState = 1;
         } else {
            this.hoverState = 0;
         }
      }

   }

   /**
    * Uses a sprite when skinned buttons are enabled and no custom size is set; otherwise it draws
    * a slot, in style 1 when highlighted and style 2 when not.
    */
   public void drawBox(ScaledGraphics g2d, int x, int y) {
      int activeStyle = 1;
      if (Client.useSkinnedButtons) {
         if (!this.customSize) {
            ServerConfig.buttonSprite.drawStrip(this.hoverState, x, y, 0, 3, g2d);
         } else {
            HudPanel.drawSlot(g2d, x, y, this.width, this.height, !this.highlighted ? 2 : activeStyle);
         }
      } else if (!this.customSize) {
         // The plain box is centred on x, y, so with the defaults its top-left corner is at x-35,
         // y-12.
         HudPanel.drawSlot(g2d, x - boxWidth / 2, y - boxHeight / 2, boxWidth, boxHeight, !this.highlighted ? 2 : activeStyle);
      } else {
         HudPanel.drawSlot(g2d, x, y, this.width, this.height, !this.highlighted ? 2 : activeStyle);
      }

   }

   /**
    * A coordinate of 0 or below counts as unplaced, so a button whose position is 0 on either axis
    * is treated as unplaced.
    */
   public boolean isPlaced() {
      return this.posX > 0 && this.posY > 0;
   }
}
