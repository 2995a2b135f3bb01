/*
 * Builds and runs text-entry dialogs on a HudPanel, in three forms: wrapped text above one field,
 * a numeric field whose total line is rebuilt as the typed count changes, or a list of labelled
 * fields that scrolls once there are more than three. Each show method clears the three widget
 * slots, computes the box from Client screen metrics, creates TextInput fields and places buttons
 * one way for touch mode and another for key mode. Each frame, onHide runs key navigation and
 * pointer handling, then refreshes carets, and render draws the box and fields shifted by
 * Game.listScroll. Button commands reach onPointerDrag, where -1 closes and 0 and 1 send the field
 * texts through EffectLoader.
 */
package app.ui2;

import app.core.Fonts;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import app.ui.ServerConfig;

public class InputDialog extends DialogBase {
   /**
    * Index of the focused list row; useSelectedItem compares it before and after navigation to
    * decide whether to retarget the list scroll.
    */
   int        selected;
   /**
    * True for the two showChoices methods; render, onIndexChange, onHide and handleClick use it to
    * choose between items and inputField.
    */
   boolean    listMode;
   public TextInput  inputField;
   /**
    * Set only by the two number-input methods; it turns on the total-line rebuild in onHide.
    */
   boolean    numericInput;
   /**
    * Sent with every submission in onPointerDrag, both with the plain inputs (command 0) and with
    * a request (command 1).
    */
   short      type;
   /**
    * Starts at -1 and is set by the list methods; command 1 sends it, and a match with
    * Game.reportRequestCode adds version and channel.
    */
   short      requestCode;
   /**
    * Created only for scrollable lists; in touch mode handleClick drives its drag and momentum and
    * copies its display offset into Game.listScroll.
    */
   ScrollController scroller;
   TextInput[] items;
   /**
    * Static row pitch in pixels, so it is shared by all instances; both list methods set it to 50,
    * and it sets the scroll range, the clip height and the row hit test.
    */
   static int       itemSpacing;
   /**
    * Set when a list has more than three labels; it switches layout to a fixed-height box, drawing
    * to a clipped and translated region, and click handling to row hit tests.
    */
   boolean          scrollable;
   /**
    * Static space kept at the bottom of the box for the button row; 0 from the static block, and
    * Button.boxHeight + 5 once an instance is built in touch mode.
    */
   static int       titleHeight;
   /**
    * Static gap between the box header and the first text line; every constructor call sets it to
    * 15.
    */
   static int       contentPadding;
   /**
    * Amount per unit; onHide multiplies it by the typed count to build the total line.
    */
   long             step;
   /**
    * Text placed before the total line each time the number dialog rewraps its lines.
    */
   String           prefix;
   /**
    * Text placed after the computed total in the number dialog.
    */
   String           suffix;
   String           title;
   /**
    * Field text seen at the last rebuild; onHide rebuilds the total line only when the field text
    * differs from it.
    */
   String           lastInput;
   /**
    * Wraps messages to the box width and draws every text line in render.
    */
   Fonts textRenderer;
   /**
    * Close button built with command -1, which onPointerDrag treats as dismiss; touch mode puts it
    * at the top-right corner, key mode in the left slot.
    */
   Button actionButton;

   /**
    * Sets per-instance defaults and the shared static sizes, so titleHeight and contentPadding
    * change for every InputDialog once one instance exists.
    */
   public InputDialog() {
      listMode = false;
      numericInput = false;
      type = 0;
      requestCode = -1;
      textRenderer = Fonts.defaultFont;
      selected = 0;
      actionButton = new Button(Strings.closeLabel, -1);
      InputDialog.contentPadding = 15;
      if (Client.touchMode) {
         InputDialog.titleHeight = Button.boxHeight + 5;
      }
   }

   /**
    * Clears the global slot holding this dialog, checking activeDialog first, so when both slots
    * are set only activeDialog is cleared.
    */
   public void dismiss() {
      if (Client.activeDialog != null) {
         Client.activeDialog = null;
      }
      else {
         Client.activeListDialog = null;
      }
   }

   /**
    * Runs button commands before passing them to the panel base. Command 0 sends the texts of all
    * rows with type and shows a confirmation message, but leaves this dialog open. Command 1 sends
    * them as a request and then dismisses.
    */
   @Override
   public void onPointerDrag(final int command, final int value) {
      switch (command) {
         case -1: {
            this.dismiss();
            break;
         }
         case 0: {
            // Rows with no text are sent as "", so the array length always equals the number of
            // rows; this needs items, so commands 0 and 1 work only after a list method.
            String[] array = new String[this.items.length];
            for (int i = 0; i < array.length; ++i) {
               array[i] = "";
               if (this.items[i].getText().length() > 0) {
                  array[i] = this.items[i].getText();
               }
            }
            EffectLoader.getInstance().sendInputs(this.type, array);
            Client.showMessage(Strings.infoSentMessage, new Button(Strings.closeLabel, -1));
            break;
         }
         case 1: {
            final ObjectList list = new ObjectList();
            // The match is checked before the list is built; the version and channel are then
            // added after the row texts, so the receiver finds them past the last row.
            final boolean isReport = this.requestCode == Game.reportRequestCode;
            for (int j = 0; j < this.items.length; ++j) {
               String text = "";
               if (this.items[j].getText().length() > 0) {
                  text = this.items[j].getText();
               }
               list.add(text);
            }
            // Report requests also carry the app version and channel.
            if (isReport) {
               list.add(GameUtil.getAppVersion());
               list.add(GameUtil.getChannel());
            }
            EffectLoader.getInstance().sendRequest(this.requestCode, this.type, list);
            this.dismiss();
            break;
         }
      }
      super.onPointerDrag(command, value);
   }

   /**
    * Lays out a wrapped message above one text field; a null button first clears the active dialog
    * slot and, in touch mode, is then skipped when placing buttons.
    */
   public void showMessage(final String message, final Button leftWidget, final boolean numeric, final String title) {
      this.listMode = false;
      this.numericInput = false;
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      if (leftWidget == null) {
         Client.activeDialog = null;
      }
      // Width is the screen less a 30-pixel margin, capped at 200; a 176-pixel screen gives 146,
      // and a 320-pixel screen gives 290, capped to 200.
      this.width = Client.screenWidth - 30;
      if (this.width > 200) {
         this.width = 200;
      }
      // Lines wrap 20 pixels narrower than the box, leaving 10 pixels of margin on each side,
      // which matches the field's left offset of 10.
      this.lines = this.textRenderer.wrapLines(message, this.width - 20);
      this.title = title;
      // Each wrapped line takes 15 pixels (render spaces lines by the same 15), plus 10, one field
      // row and the header; three lines give 55 + row height + header.
      this.height = this.lines.length * 15 + 10 + TextInput.getRowHeight() + Client.headerHeight;
      this.height += InputDialog.titleHeight + InputDialog.contentPadding;
      this.left = Client.centerX - this.width / 2;
      // Anchors the box by its bottom edge at screenHeight - 2 * headerHeight + 15, so a taller
      // message grows the box upward.
      this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
      // Counts whole 32-pixel cells inside the box less 6 pixels; a width of 200 gives (194) / 32
      // = 6 columns.
      this.columns = (this.width - 6) / 32;
      this.rows = (this.height - 6) / 32;
      // The field sits at the bottom of the box, above the titleHeight reserve, with 8 pixels
      // beyond one row height as spacing.
      this.inputField = new TextInput(this.left + 10, this.top + this.height - InputDialog.titleHeight - (TextInput.getRowHeight() + 8), this.width - 20);
      this.inputField.setMaxLength(100);
      if (numeric) {
         this.inputField.setInputType(1);
      }
      this.inputField.setText("");
      // Touch mode centres the caller's button on the bottom edge, puts close at the top-right and
      // gives the field the message as its title. Key mode uses the three soft slots (close,
      // caller, field button) and focuses the field at once.
      if (Client.touchMode) {
         if (leftWidget != null) {
            leftWidget.setButton(this.left + this.width / 2, this.top + this.height - Button.boxHeight / 2 - 5, null, leftWidget.text);
         }
         this.actionButton.setButton(this.left + this.width - 13, this.top + 10, ServerConfig.closeIcon, "");
         this.rightWidget = this.actionButton;
         this.leftWidget = leftWidget;
         this.inputField.title = message;
      }
      else {
         this.centerWidget = leftWidget;
         this.leftWidget = this.actionButton;
         this.inputField.setFocused(true);
         this.rightWidget = this.inputField.button;
      }
   }

   /**
    * Lays out a list of labelled fields like showChoices, then, when hintMode is 0, shows each
    * label as its field's hint and fills each field from values. values needs at least as many
    * entries as labels. In touch mode leftWidget is dereferenced, so a button must be passed
    * there. In key mode the first row is focused, so labels must not be empty.
    */
   public void showChoicesWithLabels(final String[] labels, final Button leftWidget, final short type, final short requestCode, final String title, final String[] values, final byte hintMode) {
      this.listMode = true;
      this.numericInput = false;
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      this.items = null;
      InputDialog.itemSpacing = 50;
      this.type = type;
      this.requestCode = requestCode;
      if (leftWidget == null) {
         Client.activeListDialog = null;
      }
      this.width = Client.screenWidth - 30;
      if (this.width > 140) {
         this.width = 140;
      }
      this.items = new TextInput[labels.length];
      this.lines = labels;
      this.title = title;
      if (this.items.length > 3) {
         this.scrollable = true;
      }
      if (this.scrollable) {
         this.width = Client.screenWidth / 4 * 3;
         // The scrollable box height is four fifths of the screen clamped to 210..280; a 320-pixel
         // screen gives 256 and keeps it, while a 480-pixel screen gives 384 and is cut to 280.
         this.height = Client.screenHeight / 5 * 4;
         this.width = Client.screenWidth - 30;
         if (this.width > 140) {
            this.width = 140;
         }
         if (this.height < 210) {
            this.height = 210;
         }
         else {
            if (this.height > 280) {
               this.height = 280;
            }
         }
         if (this.height < 210) {
            this.height = 210;
         }
         else {
            if (this.height > 280) {
               this.height = 280;
            }
         }
         this.left = Client.centerX - this.width / 2;
         // The scrollable box is centred vertically but kept at least 20 pixels from the top;
         // compactMode pins it to the very top.
         this.top = Client.centerY - this.height / 2;
         if (this.top < 20) {
            this.top = 20;
         }
         if (Client.compactMode) {
            this.top = 0;
         }
      }
      else {
         // Without scrolling, each row takes one row height + 18 (its label plus its field), plus
         // 6, the header and the shared title and padding reserves.
         this.height = (TextInput.getRowHeight() + 18) * this.lines.length + 6 + Client.headerHeight;
         this.height += InputDialog.titleHeight + InputDialog.contentPadding;
         this.left = Client.centerX - this.width / 2;
         this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
      }
      this.columns = (this.width - 6) / 32;
      this.rows = (this.height - 6) / 32;
      for (int i = 0; i < this.items.length; ++i) {
         // Row i's field starts at top + 8 + i * (row height + 18) + padding + header; render
         // draws its label at top + padding + header - 5 + i * (row height + 18), 13 pixels above
         // the field.
         this.items[i] = new TextInput(this.left + 10, this.top + 8 + (TextInput.getRowHeight() + 18) * i + InputDialog.contentPadding + Client.headerHeight, this.width - 20);
         this.items[i].setText("");
      }
      if (Client.touchMode) {
         leftWidget.setButton(this.left + this.width / 2, this.top + this.height - Button.boxHeight / 2 - 5, null, leftWidget.text);
         this.actionButton.setButton(this.left + this.width - 13, this.top + 10, ServerConfig.closeIcon, "");
         // On the game screen the close button is placed but not put in a slot, so it is neither
         // drawn nor usable there.
         if (Client.currentScreen != Client.gameScreen) {
            this.rightWidget = this.actionButton;
         }
         this.leftWidget = leftWidget;
      }
      else {
         this.centerWidget = leftWidget;
         this.leftWidget = this.actionButton;
      }
      if (!Client.touchMode) {
         // Key mode starts with focus on row 0, so useSelectedItem has a focused row to move from
         // when arrow keys arrive.
         this.items[0].setFocused(true);
         this.rightWidget = this.items[0].button;
      }
      if (this.scrollable) {
         // The scroll range is the rows' total pitch less the box height, plus the header and 30;
         // six rows, height 256 and header 20 give 300 - 256 + 20 + 30 = 94. The controller is
         // built after this call and takes its maximum from Game.listScroll.maxY.
         Game.listScroll.setBounds(0, this.items.length * InputDialog.itemSpacing - this.height + Client.headerHeight + 30, 0, 0);
         this.scroller = new ScrollController(this.left, this.top, this.width, this.height, InputDialog.itemSpacing, 0, Game.listScroll.maxY);
      }
      if (hintMode == 0) {
         for (int j = 0; j < this.items.length; ++j) {
            this.items[j].setHint(labels[j]);
         }
      }
      // Runs after the hints are set and replaces the "" each field got at creation.
      for (int k = 0; k < this.items.length; ++k) {
         this.items[k].setText(values[k]);
      }
   }

   /**
    * Lays out a list of empty labelled fields with the same geometry as showChoicesWithLabels, but
    * without hints or prefilled values, and with close always in the right slot in touch mode. The
    * same preconditions hold: a button in touch mode, and at least one label in key mode.
    */
   public void showChoices(final String[] labels, final Button leftWidget, final short type, final short requestCode, final String title) {
      this.listMode = true;
      this.numericInput = false;
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      this.items = null;
      InputDialog.itemSpacing = 50;
      this.type = type;
      this.requestCode = requestCode;
      if (leftWidget == null) {
         Client.activeListDialog = null;
      }
      this.width = Client.screenWidth - 30;
      if (this.width > 140) {
         this.width = 140;
      }
      this.items = new TextInput[labels.length];
      this.lines = labels;
      this.title = title;
      if (this.items.length > 3) {
         this.scrollable = true;
      }
      if (this.scrollable) {
         this.width = Client.screenWidth / 4 * 3;
         this.height = Client.screenHeight / 5 * 4;
         this.width = Client.screenWidth - 30;
         if (this.width > 140) {
            this.width = 140;
         }
         if (this.height < 210) {
            this.height = 210;
         }
         else {
            if (this.height > 280) {
               this.height = 280;
            }
         }
         if (this.height < 210) {
            this.height = 210;
         }
         else {
            if (this.height > 280) {
               this.height = 280;
            }
         }
         this.left = Client.centerX - this.width / 2;
         this.top = Client.centerY - this.height / 2;
         if (this.top < 20) {
            this.top = 20;
         }
         if (Client.compactMode) {
            this.top = 0;
         }
      }
      else {
         this.height = (TextInput.getRowHeight() + 18) * this.lines.length + 6 + Client.headerHeight;
         this.height += InputDialog.titleHeight + InputDialog.contentPadding;
         this.left = Client.centerX - this.width / 2;
         this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
      }
      this.columns = (this.width - 6) / 32;
      this.rows = (this.height - 6) / 32;
      for (int i = 0; i < this.items.length; ++i) {
         this.items[i] = new TextInput(this.left + 10, this.top + 8 + (TextInput.getRowHeight() + 18) * i + InputDialog.contentPadding + Client.headerHeight, this.width - 20);
         this.items[i].setText("");
      }
      if (Client.touchMode) {
         leftWidget.setButton(this.left + this.width / 2, this.top + this.height - Button.boxHeight / 2 - 5, null, leftWidget.text);
         this.actionButton.setButton(this.left + this.width - 13, this.top + 10, ServerConfig.closeIcon, "");
         this.rightWidget = this.actionButton;
         this.leftWidget = leftWidget;
      }
      else {
         this.centerWidget = leftWidget;
         this.leftWidget = this.actionButton;
      }
      if (!Client.touchMode) {
         this.items[0].setFocused(true);
         this.rightWidget = this.items[0].button;
      }
      if (this.scrollable) {
         Game.listScroll.setBounds(0, this.items.length * InputDialog.itemSpacing - this.height + Client.headerHeight + 30, 0, 0);
         this.scroller = new ScrollController(this.left, this.top, this.width, this.height, InputDialog.itemSpacing, 0, Game.listScroll.maxY);
      }
   }

   /**
    * Shows a count field under the prefix text, with the field's starting text n when n is not
    * negative and no total line yet; onHide adds that line after the first edit. Width is two
    * thirds of the screen, capped at 160. In touch mode leftWidget must be given.
    */
   public void showNumberInput(final String prefix, final Button leftWidget, final boolean numeric, final int n, final long step, final String suffix) {
      this.listMode = false;
      this.numericInput = true;
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      if (leftWidget == null) {
         Client.activeDialog = null;
      }
      this.step = step;
      this.prefix = prefix;
      this.title = "";
      this.suffix = suffix;
      this.width = Client.screenWidth / 3 * 2;
      if (this.width > 160) {
         this.width = 160;
      }
      // Only the prefix and a space are wrapped at first, so the box opens one total line shorter
      // than after onHide's first rebuild.
      this.lines = this.textRenderer.wrapLines(prefix + " " + "", this.width - 20);
      this.height = this.lines.length * 15 + 10 + TextInput.getRowHeight() + Client.headerHeight;
      this.height += InputDialog.titleHeight + InputDialog.contentPadding;
      this.left = Client.centerX - this.width / 2;
      this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
      this.columns = (this.width - 6) / 32;
      this.rows = (this.height - 6) / 32;
      // The field is 100 pixels narrower than the box but at least 40 wide, centred: a width of
      // 160 gives 60, and 120 gives 20, raised to 40.
      final int fieldWidth = this.width - 100;
      this.inputField = new TextInput(this.left + this.width / 2 - ((fieldWidth < 40) ? 40 : fieldWidth) / 2, this.top + this.height - InputDialog.titleHeight - (TextInput.getRowHeight() + 8), (fieldWidth < 40) ? 40 : fieldWidth);
      if (numeric) {
         this.inputField.setInputType(1);
      }
      if (n >= 0) {
         this.inputField.setText(n + "");
      }
      // Records the starting text so onHide rebuilds only after the user changes it.
      this.lastInput = this.inputField.getText();
      if (Client.touchMode) {
         leftWidget.setButton(this.left + this.width / 2, this.top + this.height - Button.boxHeight / 2 - 5, null, leftWidget.text);
         this.actionButton.setButton(this.left + this.width - 12, this.top + 10, ServerConfig.closeIcon, "");
         this.rightWidget = this.actionButton;
         this.leftWidget = leftWidget;
      }
      else {
         this.centerWidget = leftWidget;
         this.leftWidget = this.actionButton;
         this.inputField.setFocused(true);
         this.rightWidget = this.inputField.button;
      }
   }

   /**
    * Same layout as showNumberInput with a title, but the total line is there from the start and
    * shows step itself, as one unit. The field starts at n when n is not negative, but the first
    * total is not scaled by n until onHide sees a change.
    */
   public void showNumberInputWithSuffix(final String prefix, final Button leftWidget, final boolean numeric, final int n, final long step, final String title, final String suffix) {
      this.listMode = false;
      this.numericInput = true;
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      if (leftWidget == null) {
         Client.activeDialog = null;
      }
      this.step = step;
      this.prefix = prefix;
      this.title = title;
      this.suffix = suffix;
      this.width = Client.screenWidth / 3 * 2;
      if (this.width > 160) {
         this.width = 160;
      }
      // The total line is the label, the step and the suffix, after a newline; onHide later
      // rebuilds it with step * count in place of step.
      final String totalLine = "\n" + Strings.totalLabel + " " + step + " " + suffix;
      this.lines = this.textRenderer.wrapLines(prefix + " " + totalLine, this.width - 20);
      this.height = this.lines.length * 15 + 10 + TextInput.getRowHeight() + Client.headerHeight;
      this.height += InputDialog.titleHeight + InputDialog.contentPadding;
      this.left = Client.centerX - this.width / 2;
      this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
      this.columns = (this.width - 6) / 32;
      this.rows = (this.height - 6) / 32;
      final int fieldWidth = this.width - 100;
      this.inputField = new TextInput(this.left + this.width / 2 - ((fieldWidth < 40) ? 40 : fieldWidth) / 2, this.top + this.height - InputDialog.titleHeight - (TextInput.getRowHeight() + 8), (fieldWidth < 40) ? 40 : fieldWidth);
      if (numeric) {
         this.inputField.setInputType(1);
      }
      if (n >= 0) {
         this.inputField.setText(n + "");
      }
      // Matches the field's starting text, so no rebuild happens until an edit, and the starting
      // total stays at one step.
      this.lastInput = this.inputField.getText();
      if (Client.touchMode) {
         leftWidget.setButton(this.left + this.width / 2, this.top + this.height - Button.boxHeight / 2 - 5, null, leftWidget.text);
         this.actionButton.setButton(this.left + this.width - 12, this.top + 10, ServerConfig.closeIcon, "");
         this.rightWidget = this.actionButton;
         this.leftWidget = leftWidget;
      }
      else {
         this.centerWidget = leftWidget;
         this.leftWidget = this.actionButton;
         this.inputField.setFocused(true);
         this.rightWidget = this.inputField.button;
      }
   }

   @Override
   public void render(final ScaledGraphics scaledGraphics) {
      Client.resetGraphics(scaledGraphics);
      this.drawTitledBox(scaledGraphics, this.left, this.top, this.width, this.height, this.title);
      // Scrollable lists are drawn inside a clipped region shifted by the scroll offset.
      if (this.scrollable) {
         // The clip leaves itemSpacing + 10 pixels at the bottom of the box uncovered for the
         // buttons; the translation by -currentY is what moves the rows as the list scrolls.
         scaledGraphics.fillRect(this.left + 10, this.top + Client.headerHeight, this.width, this.height - InputDialog.itemSpacing - 10);
         scaledGraphics.saveState();
         scaledGraphics.setClip(this.left + 10, this.top + Client.headerHeight, this.width, this.height - InputDialog.itemSpacing - 10);
         scaledGraphics.translate(0, -Game.listScroll.currentY);
      }
      // Base y for the text: top plus padding plus header. Lines are drawn 5 pixels above it,
      // centred on the screen's middle column.
      final int n = this.top + InputDialog.contentPadding + Client.headerHeight;
      if (this.listMode) {
         for (int i = 0; i < this.items.length; ++i) {
            this.textRenderer.drawString(scaledGraphics, this.lines[i], Client.screenWidth / 2, (TextInput.getRowHeight() + 18) * i + (n - 5), 2, true);
            // Scrollable rows draw only their field backgrounds; fixed lists paint the full
            // fields.
            if (this.scrollable) {
               this.items[i].paintBackground(scaledGraphics);
            }
            else {
               this.items[i].paint(scaledGraphics);
            }
         }
      }
      else {
         for (int j = 0; j < this.lines.length; ++j) {
            // Message lines are spaced 15 pixels apart, the same figure used when the height was
            // computed, so the field drawn next sits below the last line.
            this.textRenderer.drawString(scaledGraphics, this.lines[j], Client.screenWidth / 2, j * 15 + n - 5, 2, true);
         }
         this.inputField.paint(scaledGraphics);
      }
      if (this.scrollable) {
         ScaledGraphics.restoreTranslation(scaledGraphics);
         scaledGraphics.restoreState();
      }
      scaledGraphics.resetClip();
      Client.resetGraphics(scaledGraphics);
      super.renderPanels(scaledGraphics);
   }

   @Override
   public void onIndexChange(final int key) {
      if (this.listMode) {
         for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i].isFocused()) {
               this.items[i].canHandleKey(key);
               return;
            }
         }
      }
      else {
         this.inputField.canHandleKey(key);
      }
      super.onIndexChange(key);
   }

   @Override
   public void onHide() {
      this.useSelectedItem();
      this.handleClick();
      if (this.listMode) {
         for (int i = 0; i < this.items.length; ++i) {
            this.items[i].updateCaret();
         }
      }
      else if (this.inputField != null) {
         this.inputField.updateCaret();
         // In key mode the right slot is set back to the field's button whenever something else
         // took it.
         if (!Client.touchMode && this.rightWidget != this.inputField.button) {
            this.rightWidget = this.inputField.button;
         }
         if (this.numericInput && this.inputField.getText().compareTo(this.lastInput) != 0) {
            this.lastInput = this.inputField.getText();
            // Text that does not parse as an int leaves count at 0, so an empty or non-numeric
            // field shows a total of 0.
            int count = 0;
            try {
               count = Integer.parseInt(this.lastInput);
            }
            catch (Exception ex) {}
            // The total is step times count as a long; step 25 with "4" typed shows 100 before the
            // suffix.
            final String totalLine = "\n" + Strings.totalLabel + " " + this.step * count + " " + this.suffix;
            this.lines = this.textRenderer.wrapLines(this.prefix + " " + totalLine, this.width - 20);
            // The height is recomputed for the new line count, and top again anchors the bottom
            // edge, so extra wrapped lines grow the box upward; the width is unchanged.
            this.height = this.lines.length * 15 + 10 + TextInput.getRowHeight() + InputDialog.titleHeight + InputDialog.contentPadding + Client.headerHeight;
            final int n = this.width - 100;
            this.left = Client.centerX - this.width / 2;
            this.top = Client.screenHeight - Client.headerHeight * 2 - this.height + 15;
            this.columns = (this.width - 6) / 32;
            this.rows = (this.height - 6) / 32;
            // The field is moved rather than recreated, so its text and focus survive the resize;
            // its x uses the same 40-pixel minimum width as at creation.
            this.inputField.x = this.left + this.width / 2 - ((n < 40) ? 40 : n) / 2;
            this.inputField.y = this.top + this.height - (TextInput.getRowHeight() + 8) - InputDialog.titleHeight;
         }
      }
      super.onHide();
   }

   @Override
   public void useSelectedItem() {
      if (this.listMode) {
         final int previous = this.selected;
         if (Client.keyPressed[8]) {
            for (int i = 0; i < this.items.length; ++i) {
               if (this.items[i].isFocused()) {
                  this.items[i].setFocused(false);
                  if (i < this.items.length - 1) {
                     this.items[i + 1].setFocused(true);
                     this.selected = i + 1;
                     if (!Client.touchMode) {
                        this.rightWidget = this.items[i + 1].button;
                     }
                     break;
                  }
                  this.items[0].setFocused(true);
                  this.selected = 0;
                  if (!Client.touchMode) {
                     this.rightWidget = this.items[0].button;
                     break;
                  }
                  break;
               }
            }
            Client.clearKeyPressed(8);
         }
         else if (Client.keyPressed[2]) {
            for (int j = 0; j < this.items.length; ++j) {
               if (this.items[j].isFocused()) {
                  this.items[j].setFocused(false);
                  if (j > 0) {
                     this.items[j - 1].setFocused(true);
                     this.selected = j - 1;
                     if (!Client.touchMode) {
                        this.rightWidget = this.items[j - 1].button;
                     }
                     break;
                  }
                  this.items[this.items.length - 1].setFocused(true);
                  this.selected = this.items.length - 1;
                  if (!Client.touchMode) {
                     this.rightWidget = this.items[this.items.length - 1].button;
                  }
                  break;
               }
            }
            Client.clearKeyPressed(2);
         }
         // The index is clamped to the last row before the comparison, so only a real move
         // retargets the scroll.
         this.selected = clampValue(this.selected, this.items.length - 1, false);
         if (previous != this.selected) {
            // Aims the list so the selected row sits near the middle; row 5 with height 256 and
            // header 20 gives 200 - 128 + 40 + 20 = 132.
            Game.listScroll.setTarget(0, this.selected * 40 - this.height / 2 + 40 + Client.headerHeight);
         }
      }
      super.useSelectedItem();
   }

   @Override
   public void handleClick() {
      super.handleClick();
      if (this.listMode) {
         if (!this.scrollable) {
            for (int i = 0; i < this.items.length; ++i) {
               this.items[i].onFocusLost();
            }
         }
         else {
            // The hit area starts below the header. While any row is focused, the method returns
            // here, before any scroll update, so the list stays still that cycle.
            if (Client.isPointerIn(this.left, this.top + Client.headerHeight, this.width, this.height - Client.headerHeight)) {
               for (int j = 0; j < this.items.length; ++j) {
                  if (this.items[j].focused) {
                     return;
                  }
               }
               // Row under the pointer, taking the scroll offset into account.
               final int n = (Game.listScroll.currentY + Client.pointerY - this.top - Client.headerHeight) / InputDialog.itemSpacing;
               if (n >= 0 && n < this.items.length) {
                  if (Client.touchMode) {
                     this.items[n].setFocused(true);
                     this.items[n].onPointerReleased();
                  }
                  else {
                     this.items[n].onFocusLost();
                  }
               }
               // Marks the click as used once it lands in the body, even if no row was hit.
               Client.pointerClicked = false;
            }
         }
      }
      else if (this.inputField != null) {
         this.inputField.onFocusLost();
      }
      if (this.scrollable) {
         if (Client.touchMode && this.scroller != null) {
            this.scroller.animateScroll();
         }
         else {
            Game.listScroll.update();
         }
      }
      // Copies the controller's drawn offset into Game.listScroll.currentY, which render uses for
      // its translation, so touch drags move what is drawn.
      if (Client.touchMode && this.scroller != null) {
         this.scroller.trackPrimaryTouch();
         Game.listScroll.currentY = this.scroller.displayOffset;
      }
   }

   /**
    * Returns the rows' texts in row order; it needs a list method to have run first, since items
    * is only built there.
    */
   public String[] getItemTexts() {
      final String[] array = new String[this.items.length];
      for (int i = 0; i < array.length; ++i) {
         array[i] = this.items[i].getText();
      }
      return array;
   }

   static {
      InputDialog.titleHeight = 0;
      InputDialog.contentPadding = 0;
   }
}
