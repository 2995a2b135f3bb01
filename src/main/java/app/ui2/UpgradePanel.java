/*
 * Shows the player's stat rows with the count of free attribute points, plus a scrollable list of
 * the player's attributes, and lets the player spend free points on the selected stat. layout
 * sizes the attribute list and its scroll bounds. render draws the rows, the highlight and each
 * attribute with its summed effect modifiers. useSelectedItem and handleClick move the selection.
 * Spending goes through onPointerDown: the select action opens a one-point confirmation or an
 * amount dialog, the amount is checked against Battle.freePoints, a preview from getWpnStatsText
 * is confirmed, and EffectLoader applies the upgrade.
 */
package app.ui2;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import app.ui.MenuScreen;
import effect.AttrValue;
import effect.Battle;
import effect.EffectGroup;
import effect.Item2;

public class UpgradePanel
        extends Bitmap2 {
    /**
     * Row under focus: indexes below Strings.statNames.length are stat rows, and 4 is the
     * attribute list, reachable by keys only when maxScroll is above zero.
     */
    int selected;
    /**
     * Greatest scroll offset of the attribute list in pixels; layout clamps it to zero when the
     * list fits.
     */
    int maxScroll;
    /**
     * Key-driven scroll position of the attribute list, handed to Game.listScroll and reset to 0
     * whenever a stat row is selected.
     */
    int scrollOffset;
    /**
     * Kept between calls because cases 1 and 3 of onPointerDown both read the typed amount back
     * from its inputField.
     */
    InputDialog amountDialog;
    ScrollController scrollBar2;
    int rowHeight = 20;
    int rowPadding = 0;
    int labelOffset = 30;
    /**
     * Countdown set to 10 by a pointer hit; in compact mode render shows the row highlight only
     * while it is positive, and onHide lowers it only when no dialog is open.
     */
    int cooldown = 0;
    /**
     * Text shown by Client.openDetail in text mode, built in layout from the player's attributes.
     */
    String detailText = "";
    /**
     * Shifts the stat slots and labels to the right; it is taken from width before layout runs.
     */
    int iconMargin;

    Button selectButton;
    Button confirmButton;
    Button buyAmountButton;
    Button buyOneButton;


    public UpgradePanel(String title) {
        // The screenHeight check comes after the compact check, so on a screen at most 200 high
        // rowHeight is 18 even in compact mode.
        layoutMode = 2;
        this.title = title;
        if (Client.compactMode)
            rowHeight = 22;
        if (Client.screenHeight <= 200)
            rowHeight = 18;
        // rowPadding is how much a row is taller than 20, e.g. 22 gives 2 and 18 gives -2; every
        // slot size and offset in render and handleClick adds it or half of it.
        rowPadding = rowHeight - 20;
        left = panelX + cellSize + cellPadding * 3;
        top = panelY + Client.screenHeight / 5 + cellSize;
        iconMargin = width / 4;
        layout();
        backButton = new Button(Strings.backLabel, -1, this);
        if (Client.compactMode)
            backButton.text = Strings.backLabel;
        // The ids given to these buttons (-1, 0, 3, 1, 2) match the cases handled in
        // onPointerDown.
        selectButton = new Button(Strings.addPointLabel, 0, this);
        confirmButton = new Button(Strings.okLabel, 3, this);
        buyAmountButton = new Button(Strings.okLabel, 1, this);
        buyOneButton = new Button(Strings.okLabel, 2, this);
    }


    @Override
    public void layout() {
        int i = 0;
        // y is the top of the attribute list: past the header line and the stat rows.
        int y = top + 4 + Client.lineHeight;
        y += rowHeight * Strings.statNames.length + 2;
        int h = height - (Client.lineHeight + 2 + rowHeight * Strings.statNames.length);
        // Pixels the attribute list overflows its area, e.g. 12 attributes of lineHeight 10 in an
        // h of 100 give 12*10-100+5 = 25.
        this.maxScroll = Game.player.attributes.length * Client.lineHeight - h + 5;
        this.scrollBar2 = new ScrollController(this.left, y, this.width, h, 0, 0, this.maxScroll);
        // With a side panel the scroll area moves into it and its maxOffset is measured against
        // contentHeight instead.
        if (this.sideWidth > 0) {
            this.scrollBar2.left = this.sideX;
            this.scrollBar2.top = this.sideY + this.cellSize;
            this.scrollBar2.width = this.sideWidth;
            this.scrollBar2.height = this.height - this.cellSize;
            this.scrollBar2.maxOffset = Game.player.attributes.length * Client.lineHeight - this.contentHeight + this.cellSize + 10;
        }
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // render translates the list by MenuScreen.boldFont.offset, so this gives that shared
        // offset its range from the scroll controller.
        MenuScreen.boldFont.setBounds(0, this.scrollBar2.maxOffset, 0, 0);

        // The select button goes in the center slot only while points remain; onHide keeps this in
        // step afterwards.
        if (!Client.compactMode) {
            rightWidget = backButton;
            if (Battle.freePoints > 0)
                centerWidget = this.selectButton;
        }
        cooldown = 0;
        super.layout();
        // Text mode draws no attribute list, so the same attribute lines are joined here for the
        // detail view opened from useSelectedItem.
        if (Client.textMode) {
            for (i = 0; i < Game.player.attributes.length; i++) {
                AttrValue attr = Game.player.attributes[i];
                // attribute types 23 to 26 are not listed
                if (attr.type >= 23 && attr.type <= 26)
                    continue;
                String str = detailText;
                detailText = new StringBuilder().append(str).append(Item2.attrNames[attr.type]).append(": ").append(Item2.formatAttr(Item2.attrFormats[attr.type], attr.value)).append("\n").toString();
            }
        }
    }


    @Override
    public void reset() {
        // Puts focus back on the buttons and the selection on the first stat row before the
        // superclass reset.
        focus = 0;
        selected = 0;
        super.reset();
    }


    @Override
    public void onPointerDown(int key, int value) {
        // Stays 0 if parsing fails, so bad input takes the same path as an amount below 1.
        short amount = 0;
        switch (key) {
            case -1:
                reset();
                break;
            case 0:
                // With exactly one free point no amount is asked; the confirmation text previews
                // one point and its button (id 2) spends it.
                if (Battle.freePoints == 1) {
                    Client.showDialog(new StringBuilder().append(Strings.upgradeConfirmText).append(Strings.statNames[selected]).append(Strings.effectsText).append(getWpnStatsText(1)).toString(), buyOneButton);
                    break;
                }
                if (Battle.freePoints > 0) {
                    // A new dialog each time; its confirm button (id 3) leads to case 3, which
                    // validates before anything is spent.
                    amountDialog = new InputDialog();
                    amountDialog.showMessage(new StringBuilder().append(Strings.enterPointsPrefix).append(Strings.statNames[selected]).append(" (").append(Strings.lessOrEqualLabel).append(Battle.freePoints).append(") ").toString(), confirmButton, true, Strings.closeLabel);
                    Client.activeDialog = amountDialog;
                }
                break;
            case 1:
                // Case 1 is the final confirmation after case 3, so the amount is parsed and
                // checked again from the same input field.
                try {
                    amount = Short.parseShort(amountDialog.inputField.getText());
                } catch (Exception e) {
                }
                // An amount below 1 returns at once, skipping super.onPointerDown.
                if (amount >= 1) {
                    if (amount > Battle.freePoints) {
                        Client.showMessage(new StringBuilder().append(Strings.maxPointsMessage).append(Battle.freePoints).toString());
                        break;
                    }
                    // Only reached when 1 <= amount <= Battle.freePoints.
                    EffectLoader.getInstance().upgradeStat((byte) 0, (byte) selected, amount);
                    Client.refresh();
                    if (Game.tutorial.isAt(7, 6)) {
                        Game.tutorial.subStep++;
                        Game.tutorial.save();
                    }
                    break;
                } else {
                    return;
                }
            case 2:
                EffectLoader.getInstance().upgradeStat((byte) 0, (byte) selected, (short) 1);
                if (Game.tutorial.isAt(7, 6)) {
                    Game.tutorial.subStep++;
                }
                Client.refresh();
                break;
            case 3:
                try {
                    amount = Short.parseShort(amountDialog.inputField.getText());
                } catch (Exception e) {
                }
                if (amount >= 1) {
                    // Over the limit shows a message and stops without the confirmation dialog.
                    if (amount > Battle.freePoints) {
                        Client.showMessage(new StringBuilder().append(Strings.maxPointsMessage).append(Battle.freePoints).toString());
                        break;
                    }
                    // Confirmation text holds the amount, the stat name and the getWpnStatsText
                    // preview for that amount; its button (id 1) runs case 1.
                    Client.showDialog(new StringBuilder().append(amount).append(Strings.pointsIntoText).append(Strings.statNames[selected]).append(Strings.effectsText).append(getWpnStatsText(amount)).toString(), buyAmountButton);
                    break;
                } else {
                    return;
                }
            default:
                break;
        }
        super.onPointerDown(key, value);
    }


    @Override
    public void render(ScaledGraphics g) {
        Fonts font = Fonts.regularFont;
        int x = left + 4;
        int y = top + 4;
        font.drawString(g, new StringBuilder().append(Strings.attributePointsPrefix).append(Battle.freePoints).toString(), x, y, 0, false);
        int rowsY = y + Client.lineHeight + 2;
        for (int i = 0; i < Strings.statNames.length; i++) {
            // Same x for every row; handleClick computes the same base for hit testing.
            x = left + iconMargin - iconMargin / 4 + labelOffset;
            y = rowHeight * i + rowsY + rowPadding;
            // Slot of 24x13 grown by rowPadding and centered by half of it, drawn as a box or from
            // icons[12].
            if (Client.boxImages)
                drawSlot(g, x + 2 - rowPadding / 2, y - 1 - rowPadding / 2, 24 + rowPadding, 13 + rowPadding, 4);
            else
                g.drawRegion(icons[12], 0, 0, 24 + rowPadding, 13 + rowPadding, 0, x + 2 - rowPadding / 2, y - 1 - rowPadding / 2, 0, false);
            // Label drawn left of the slot, four pixels further left in text mode.
            Fonts.labelFont.drawString(g, new StringBuilder().append(Strings.statNames[i]).append(":").toString(), x - rowPadding / 2 - labelOffset - iconMargin / 2 - (Client.textMode ? 4 : 0), y, 0, true);
            // Row 0 of Battle.statValues is drawn in the slot; row 1 is drawn beside it with a
            // plus sign, but only when positive.
            Fonts.labelFont.drawString(g, new StringBuilder().append(Battle.statValues[0][i]).toString(), x + 14, y, 2, true);
            if (Battle.statValues[1][i] > 0)
                Fonts.bonus.drawString(g, new StringBuilder().append("+").append(Battle.statValues[1][i]).toString(), x + 26 + rowPadding, y, 0, false);
        }

        g.setColor(palette[3]);
        // No highlight on the attribute row; in compact mode it shows only while cooldown runs
        // after a pointer hit.
        if ((selected != 4) && ((cooldown > 0) || (!Client.compactMode))) {
            if (focus == 1) {
                g.drawRect(left + iconMargin - iconMargin / 4 + labelOffset + 2 - rowPadding / 2, rowHeight * selected + rowsY + rowPadding / 2 - 1, 24 + rowPadding, 13 + rowPadding, false);
            }
        }
        // y3 is where attribute lines start: under the stat rows inline, or 4 inside the
        // translated side panel.
        int y3 = rowHeight * Strings.statNames.length + rowsY;
        x = sideX;
        y = sideY + cellSize + 4;
        int w = sideWidth;
        int h = contentHeight - cellSize - 6;

        int labelX = left + 4;
        if (sideWidth > 0) {
            y3 = 4;
            labelX = 4;
            Fonts.labelFont.drawString(g, Strings.attributesText, sideX + sideWidth / 2, sideY + cellSize / 4, 2, false);
        }
        g.saveState();
        g.setClip(x, y, w, h);
        // In the side panel the origin moves to the panel's content and up by the scroll offset,
        // so lines are drawn from y3 = 4.
        if (sideWidth > 0) {
            Client.renderOverlay(g);
            g.setClip(sideX, sideY + cellSize + 4, sideWidth, contentHeight - cellSize - 6);
            g.translate(sideX, sideY + cellSize);
            g.translate(0, -MenuScreen.boldFont.offset);
        } else {
            // The up and down arrows bob by Client.frameCounter % 3. Each arrow is drawn only while the
            // list can still scroll in that direction.
            if ((!Client.textMode) && (selected == 4)) {
                if (MenuScreen.boldFont.offset > 0) {
                    g.drawRegion(icons[7], 0, 0, 13, 8, 0, left + width - 16, y3 - 2 + Client.frameCounter % 3, 0, false);
                }
                if (MenuScreen.boldFont.offset < MenuScreen.boldFont.maxOffset) {
                    g.drawRegion(icons[7], 0, 8, 13, 8, 0, left + width - 16, top + height - 10 - Client.frameCounter % 3, 0, false);
                }
            }
            // Clips to the area under the stat rows and shifts the lines up by the scroll offset.
            if (!Client.textMode) {
                g.setClip(left, y3 - 5, width, top + height - y3 + 3);
                g.translate(0, -MenuScreen.boldFont.offset);
            }
        }
        if (!Client.textMode) {
            for (int i = 0; i < Game.player.attributes.length; i++) {
                AttrValue attr = Game.player.attributes[i];
                // Types 23 to 26 are skipped here as in layout.
                if ((attr.type >= 23) && (attr.type <= 26))
                    continue;
                Fonts attrFont = fontForStyle(Item2.attrColors[attr.type]);
                String attrName = new StringBuilder().append(Item2.attrNames[attr.type]).append(": ").append(Item2.formatAttr(Item2.attrFormats[attr.type], attr.value)).toString();

                attrFont.drawString(g, attrName, labelX, y3, 0, true);
                // sum of the active effects' modifiers on this attribute
                int delta = 0;
                if (Game.player.effects != null)
                    for (int j = 0; j < Game.player.effects.size(); j++) {
                        EffectGroup effect = (EffectGroup) Game.player.effects.get(j);
                        if (effect.current == null)
                            continue;
                        for (int k = 0; k < effect.current.length; k++)
                            if (attr.type == effect.current[k].type)
                                delta += effect.current[k].value;
                    }
                String modStr;
                Fonts deltaFont;
                // A zero delta draws nothing; a positive one gets a plus sign in the positive
                // font, a negative one keeps its own sign in the negative font.
                if (delta != 0) {
                    deltaFont = Fonts.positive;
                    if (delta > 0) {
                        modStr = new StringBuilder().append(" +").append(Item2.formatAttr(Item2.attrFormats[attr.type], delta)).toString();
                    } else {
                        modStr = new StringBuilder().append(" ").append(Item2.formatAttr(Item2.attrFormats[attr.type], delta)).toString();
                        deltaFont = Fonts.negative;
                    }
                    // The modifier is placed right after the attribute text, measured with the
                    // regular font.
                    int shiftX = Fonts.regularFont.measureWidth(attrName);
                    deltaFont.drawString(g, new StringBuilder().append(" ").append(modStr).toString(), labelX + shiftX, y3, 0, true);
                }

                // Each attribute, skipped types aside, takes one lineHeight, matching the scroll
                // range built in layout.
                y3 += Client.lineHeight;
            }
        } else {
            // Text mode draws only a heading; the list is opened as detail text from
            // useSelectedItem.
            Fonts.labelFont.drawString(g, Strings.attributesText, labelX + width / 2, y3 - Client.lineHeight / 2, 2, true);
        }

        // Undoes the translations before the saved state and clip are restored.
        ScaledGraphics.restoreTranslation(g);


        g.restoreState();
        g.resetClip();
    }


    @Override
    public void onHide() {
        // In compact mode the scroll controller's display offset drives Game.listScroll; otherwise
        // the shared boldFont selection steps.
        if (Client.compactMode) {
            scrollBar2.animateScroll();
            scrollBar2.trackPrimaryTouch();
            Game.listScroll.currentY = scrollBar2.displayOffset;
        } else {
            MenuScreen.boldFont.stepSelection();
        }


        if (!Client.compactMode) {
            // The select button is hidden with no points left or on the attribute row, and put
            // back otherwise.
            if ((Battle.freePoints <= 0) || (selected == 4)) {
                if (centerWidget != null)
                    centerWidget = null;
            } else if (centerWidget == null) {
                centerWidget = this.selectButton;
            }
        }

        // The cooldown pauses while a dialog is open, so the compact highlight stays until it
        // closes.
        if ((cooldown > 0) && (Client.activeDialog == null))
            cooldown -= 1;
    }


    @Override
    public void useSelectedItem() {
        int optionCount;
        // Keys act on the rows only when focus is 1; otherwise only the superclass handles them.
        if (focus == 1) {
            if (selected == 4) {
                // On the attribute row, text mode opens the detail text and moves the selection
                // back to row 3.
                if (Client.textMode) {
                    selected = 3;
                    Client.openDetail(detailText, Strings.attributesText);
                } else if (Client.keyHeld[2]) {
                    // Scrolling above zero leaves the attribute row for row 3; scrolling down
                    // stops at maxScroll.
                    scrollOffset -= Client.lineHeight;
                    if (scrollOffset < 0) {
                        selected = 3;
                    }
                    Client.clearKeyPressed(2);
                    Game.listScroll.setTarget(0, scrollOffset);
                } else if (Client.keyHeld[8]) {
                    scrollOffset += Client.lineHeight;
                    if (scrollOffset > maxScroll)
                        scrollOffset = maxScroll;
                    Client.clearKeyPressed(8);
                    Game.listScroll.setTarget(0, scrollOffset);
                }
            } else {
                // keyHeld[2] lowers the index and keyHeld[8] raises it; keyHeld[4] or keyHeld[6]
                // give focus back to the buttons.
                if (Client.keyHeld[2]) {
                    selected -= 1;
                    Client.clearKeyPressed(2);
                } else if (Client.keyHeld[8]) {
                    selected += 1;
                    Client.clearKeyPressed(8);
                } else if ((Client.keyHeld[4]) || (Client.keyHeld[6])) {
                    focus = 0;
                    Client.clearKeyPressed(4);
                    Client.clearKeyPressed(6);
                }
                // The last index is the last stat row, plus one for the attribute row when the
                // list can scroll.
                optionCount = Strings.statNames.length - 1;
                if (maxScroll > 0)
                    optionCount++;
                selected = clampValue(selected, optionCount, false);
                scrollOffset = 0;
            }
        }
        super.useSelectedItem();
    }


    @Override
    public void handleClick() {
        if (Client.pointerClicked) {
            // Four rows are tested. Each hit box is 4 pixels wider than the drawn slot on every
            // side, e.g. with rowPadding 0 a 24x13 slot at x+2,y-1 gets a 32x21 box at x-2,y-5.
            for (int i = 0; i < 4; i++) {
                int baseX = left + iconMargin - iconMargin / 4 + labelOffset;
                int baseY = top + Client.lineHeight + 4 + rowHeight * i + rowPadding + 2;
                if (Client.isPointerIn(baseX - 2 - rowPadding / 2, baseY - 5 - rowPadding / 2, 32 + rowPadding, 21 + rowPadding)) {
                    selected = i;
                    // A hit selects the row and runs the select action; clearing pointerClicked
                    // keeps the superclass from handling the same click.
                    selectButton.perform();
                    Client.pointerClicked = false;
                    cooldown = 10;
                    break;
                }
            }
        }
        super.handleClick();
    }


    public String getWpnStatsText(int amount) {
        // Every line starts with a newline, so the result is empty when selected matches no case,
        // and otherwise begins with a line break.
        String result = "";
        switch (selected) {
            case 0:
                // Example: selected 0, amount 3, classId 0 gives "+0.06%", "+0.6%" and then +12 on
                // two lines.
                result = new StringBuilder().append(result).append("\n").append(Strings.firstStatRateText).append(formatPercent(2, amount)).toString();
                result = new StringBuilder().append(result).append("\n").append(Strings.firstStatExtraRateText).append(formatPercent(20, amount)).toString();
                // Classes 0 and 1 get two flat lines of 4 per point; any other class gets the two
                // percent lines only.
                if (Game.player.classId == 0) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classZeroBonusText).append("+").append(amount * 4).toString();
                } else if (Game.player.classId == 1) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classOneBonusText).append("+").append(amount * 4).toString();
                }
                break;
            case 1:
                result = new StringBuilder().append(result).append("\n").append(Strings.secondStatRateText).append(formatPercent(2, amount)).toString();
                result = new StringBuilder().append(result).append("\n").append(Strings.secondStatBonusText).append(formatPercent(10, amount)).toString();
                // Classes 3 and 1 add 22 per point; any other class adds 20.
                if (Game.player.classId == 3) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.secondStatBonusText).append("+").append(amount * 22).toString();
                } else if (Game.player.classId == 1) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.secondStatBonusText).append("+").append(amount * 22).toString();
                } else {
                    result = new StringBuilder().append(result).append("\n").append(Strings.secondStatBonusText).append("+").append(amount * 20).toString();
                }
                break;
            case 2:
                result = new StringBuilder().append(result).append("\n").append(Strings.thirdStatRateText).append(formatPercent(2, amount)).toString();
                // Flat bonus per point is 320 for class 0, 310 plus 1 for class 2, and 300 for any
                // other class.
                if (Game.player.classId == 0) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.thirdStatBonusText).append("+").append(amount * 320).toString();
                } else if (Game.player.classId == 2) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.thirdStatBonusText).append("+").append(amount * 310).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.flatBonusText).append("+").append(amount * 1).toString();
                } else {
                    result = new StringBuilder().append(result).append("\n").append(Strings.thirdStatBonusText).append("+").append(amount * 300).toString();
                    if (Game.player.classId == 2)
                        result = new StringBuilder().append(result).append("\n").append(Strings.thirdStatExtraRateText).append(formatPercent(5, amount)).toString();
                }
                break;
            case 3:
                result = new StringBuilder().append(result).append("\n").append(Strings.fourthStatRateText).append(formatPercent(2, amount)).toString();
                // Classes 2 and 3 get 11 per point plus two 4-per-point lines and two lines of
                // 0.18% per point; any other class gets 10 per point only.
                if (Game.player.classId == 2) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.flatBonusText).append("+").append(amount * 11).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classTwoBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append(formatPercent(18, amount)).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classTwoBonusText).append(formatPercent(18, amount)).toString();
                } else if (Game.player.classId == 3) {
                    result = new StringBuilder().append(result).append("\n").append(Strings.flatBonusText).append("+").append(amount * 11).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classThreeBonusText).append("+").append(amount * 4).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.commonBonusText).append(formatPercent(18, amount)).toString();
                    result = new StringBuilder().append(result).append("\n").append(Strings.classThreeBonusText).append(formatPercent(18, amount)).toString();
                } else {
                    result = new StringBuilder().append(result).append("\n").append(Strings.flatBonusText).append("+").append(amount * 10).toString();
                }
                break;
        }
        return result;
    }


    // value is in hundredths of a percent, e.g. 250 -> "+2.5%"
    public String formatPercent(int useNum, int num) {
        // p is useNum times num, e.g. formatPercent(2, 3) gives p = 6.
        int p = useNum * num;
        String str;
        // Whole percents drop the decimals, e.g. 20*5 = 100 gives "+1%".
        if (p % 100 == 0) {
            str = "+" + p / 100 + "%";
        } else {
            // One decimal when the hundredths digit is 0, e.g. 5*2 = 10 gives "+0.1%".
            if (p % 10 == 0) {
                str = "+" + p / 100 + "." + p % 100 / 10 + "%";
            } else
                str = "+" + p / 100 + "." + p % 100 / 10 + (p % 10) + "%";
        }
        return str;
    }
}
