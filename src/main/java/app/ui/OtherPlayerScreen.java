/*
 * Shows another player's profile (name, badge, level, HP, figure) over the parent screen, above a
 * grid of item slots paged by 12. Shared static state drives it: itemData is the player, and
 * itemCache maps the string of pageOffset plus slot to an item. Keys or taps move selectedIndex
 * and reset MoreInfoPanel.hoverTimer. onHide then passes the selected item to useItem each call,
 * which counts the timer up and fills the info box when it reaches sideMargin. If the item has no
 * names yet, useItem asks the server for them. Button ids are split across three callbacks:
 * onPointerDrag handles close, menu and view; onPointerDown handles buy and page turns;
 * onPointerMove handles the popup menu actions.
 */
package app.ui;

import app.batch.Config;
import app.core.Fonts;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui2.Button;
import app.ui2.MoreInfoPanel;
import app.ui2.ScrollController;
import app.ui2.ShopSlots;
import effect.Actor;
import effect.Effect2;
import effect.Item;
import effect.Battle;

public class OtherPlayerScreen
  extends MenuScreen
{
  /**
   * Drawn beside the figure whenever it is not null.
   */
  public static Item shopImage = new Item();
  
  public static Actor itemData = new Actor();
  /**
   * Keys are decimal strings of pageOffset plus slot, so slot 3 on the second page is "15".
   */
  public static ObjectMap itemCache = new ObjectMap();
  Effect2 selectedItem;
  
  /**
   * Only MODE_MENU changes behaviour; setMode turns any other value into MODE_NONE.
   */
  public static byte MODE_NONE = 0;
  public static byte MODE_MENU = 1;
  public static byte MODE_MAX = 100;
  byte mode;
  /**
   * Slot on the current page; -1 means nothing selected.
   */
  int selectedIndex;
  /**
   * Either 0 or 12, as set by turnPage.
   */
  int pageOffset = 0;
  MoreInfoPanel itemPanel = new MoreInfoPanel();
  /**
   * Side length of the square profile panel: 180, or 160 in compact mode.
   */
  int cellSize = 180;
  /**
   * Side length of one grid cell.
   */
  int cellGap = MoreInfoPanel.cellSize;
  int rowGap;
  int columns;
  int rows;
  int panelX;
  int panelY;
  int gridX;
  int gridY;
  Button infoButton;
  Button backButton;
  Button infoItem;
  Button tradeItem;
  Button kickItem;
  Button reportItem;
  Button giftItem;
  Button tabBuy;
  Button sellTab;
  Button tabPageB;
  Button tabPageA;
  
  public OtherPlayerScreen()
  {
    if (Client.compactMode) {
      this.cellSize = 160;
    }
    this.rowGap = 12;
    this.columns = 6;
    this.rows = 2;
    // The panel is centred on screen, and raised by half a button height when not in touch mode.
    this.panelX = (Client.centerX - this.cellSize / 2);
    this.panelY = (Client.centerY - this.cellSize / 2);
    if (!Client.touchMode) {
      this.panelY -= Button.boxHeight / 2;
    }
    // Centres the columns*cellGap-wide grid under the panel: the panel's centre is centerX, so
    // gridX is centerX minus three cells.
    this.gridX = (this.panelX + this.cellSize / 2 - this.columns * this.cellGap / 2);
    // The grid starts two thirds down the panel, 120 pixels for a 180 panel.
    this.gridY = (this.panelY + this.cellSize / 3 * 2);
    
    // The ids of infoItem through giftItem, 0 to 4, line up with the cases of onPointerMove, in
    // the order info, trade, party invite, report and gift.
    this.infoButton = new Button(Strings.closeLabel, -1);
    this.backButton = new Button(Strings.menuLabel, 0);
    this.infoItem = new Button(Strings.infoLabel, 0);
    this.tradeItem = new Button(Strings.tradeLabel, 1);
    this.kickItem = new Button(Strings.inviteToGroupLabel, 2);
    this.reportItem = new Button(Strings.reportLabel, 3);
    this.giftItem = new Button(Strings.gift, 4);
    this.tabBuy = new Button(Strings.buyLabel, 1);
    if (Client.touchMode)
    {
      // In touch mode the buy tab sits just below the panel and the close icon sits in its
      // top-right corner.
      this.tabBuy.setButton(this.panelX + this.cellSize / 2, this.panelY + this.cellSize + Button.boxHeight / 2, null, this.tabBuy.text);
      this.infoButton.setButton(this.panelX + this.cellSize - 12, this.panelY + 10, Overlay.closeIcon, "");
    }
    // These three take this screen as listener; their ids 0, 1 and 2 match onPointerDown's buy,
    // next page and previous page.
    this.sellTab = new Button(Strings.buyLabel, 0, this);
    this.tabPageA = new Button(Strings.nextPageLabel, 1, this);
    this.tabPageB = new Button(Strings.previousPage, 2, this);
    if (Client.touchMode)
    {
      // Both page tabs share one spot; render and onHide use only the one that fits pageOffset.
      this.tabPageA.setButton(this.panelX + Button.boxWidth / 2, this.gridY - Button.boxHeight / 2, Overlay.tabIcon, this.tabPageA.text);
      this.tabPageB.setButton(this.panelX + Button.boxWidth / 2, this.gridY - Button.boxHeight / 2, Overlay.tabIcon, this.tabPageB.text);
    }
    if (!Client.touchMode) {
      // Without touch the centre softkey starts as "next page", and onPointerDown swaps it on each
      // turn.
      this.centerWidget = this.tabPageA;
    }
  }
  
  @Override
  public void enterWithParent(MenuScreen p1)
  {
    super.enterWithParent(p1);
    // Keyboard users start on slot 0; touch users start with no selection.
    if (!Client.touchMode)
    {
      this.selectedIndex = 0;
      this.selectedItem = ((Effect2)itemCache.get("" + (this.selectedIndex + this.pageOffset)));
    }
    else
    {
      this.selectedIndex = -1;
    }
    this.itemPanel.scrollBar = null;
    this.selectedItem = null;
  }
  
  @Override
  public void onPointerDrag(int method, int p2)
  {
    switch (method)
    {
    case -1: 
      // Closing goes back to the parent, passing the grandparent along when there is one so the
      // parent keeps its own back link.
      if (this.parent.parent != null) {
        this.parent.enterWithParent(this.parent.parent);
      } else {
        this.parent.enter();
      }
      break;
    case 0: 
      showInfoMenu();
      break;
    case 1: 
      // The view request takes type 1 here; onPointerMove's gift case sends type 0.
      EffectLoader.getInstance().sendViewRequest((byte)1, itemData.name);
      break;
    }
    super.onPointerDrag(method, p2);
  }
  
  @Override
  public void onPointerDown(int method, int arg)
  {
    // Read before the switch, so a buy uses the slot under the current page and selection.
    Effect2 lastItem = slotItem();
    switch (method)
    {
    case 0: 
      if (lastItem != null)
      {
        // Buys the selected item from the viewed player, using the player's id and the item's id.
        EffectLoader.getInstance().sendBuyRequest(5, null, "", (short)itemData.id, lastItem.id, (byte)0);
        GameUtil.logInfo("send buy fastion item to sv " + lastItem.id + " " + itemData.id);
      }
      break;
    case 1: 
      turnPage(12);
      if (!Client.touchMode) {
        this.centerWidget = this.tabPageB;
      }
      break;
    case 2: 
      turnPage(0);
      if (!Client.touchMode) {
        this.centerWidget = this.tabPageA;
      }
      break;
    }
  }

  // The slot under the current selection on the current page; a negative index gives no item.
  private Effect2 slotItem()
  {
    // With pageOffset 12 and selectedIndex 3, the key is "15".
    return this.selectedIndex < 0 ? null : (Effect2)itemCache.get("" + (this.selectedIndex + this.pageOffset));
  }

  // Shows the page at this offset, with the info box closed and the selection's item on it.
  private void turnPage(int offset)
  {
    this.pageOffset = offset;
    MoreInfoPanel.hoverTimer = 0;
    this.selectedItem = slotItem();
    this.itemPanel.scrollBar = null;
  }
  
  @Override
  public void onPointerMove(int method, int arg)
  {
    switch (method)
    {
    case 0: 
      // The chat target is set before the player screen opens.
      Client.chatTarget = itemData.name;
      Client.showPlayerScreen();
      break;
    case 1: 
      EffectLoader.getInstance().sendTrade((byte)0, itemData.name, (byte)0, (short)0, 0);
      break;
    case 2: 
      EffectLoader.getInstance().sendPartyRequest((byte)1, itemData.name);
      break;
    case 3: 
      EffectLoader.getInstance().sendReportRequest((byte)0, itemData.name, (byte)0, (short)0, 0);
      break;
    case 4: 
      EffectLoader.getInstance().sendViewRequest((byte)0, itemData.name);
      break;
    }
    super.onPointerMove(method, arg);
  }
  
  public void setMode(byte m)
  {
    // Touch mode clears the centre widget first, so MODE_NONE leaves no centre button.
    if (Client.touchMode) {
      this.centerWidget = null;
    }
    this.mode = m;
    if (this.mode == MODE_MENU)
    {
      if (!Client.touchMode)
      {
        this.rightWidget = this.infoButton;
        this.centerWidget = this.tabBuy;
        this.leftWidget = this.backButton;
      }
      else
      {
        this.centerWidget = this.tabBuy;
        this.rightWidget = this.infoButton;
      }
    }
    else
    {
      // Any value other than MODE_MENU is stored as MODE_NONE.
      this.mode = MODE_NONE;
      if (!Client.touchMode)
      {
        this.rightWidget = this.infoButton;
        this.leftWidget = this.backButton;
      }
      else
      {
        this.rightWidget = this.infoButton;
      }
    }
  }
  
  private void showInfoMenu()
  {
    ObjectList menu = new ObjectList("Info_Other_Player menu");
    menu.add(this.infoItem);
    menu.add(this.tradeItem);
    // The party invite is offered only when the player has no party or a party of fewer than 5.
    if ((Battle.party == null) || (Battle.party.parties.size() < 5)) {
      menu.add(this.kickItem);
    }
    menu.add(this.reportItem);
    // Gift appears only outside menu mode and when Config.gameMode is not 1.
    if ((this.mode == MODE_NONE) && (Config.gameMode != 1)) {
      menu.add(this.giftItem);
    }
    Client.popup.show(menu, 2, Strings.menuLabel, false, null);
  }
  
  @Override
  public void render(ScaledGraphics g)
  {
    // The parent is painted first, so this screen draws as an overlay on it.
    this.parent.render(g);
    if (Client.currentScreen != this) {
      return;
    }
    Client.paintBackdrop(g);
    
    int y0 = this.panelY;
    int x0 = this.panelX;
    drawTitledBox(g, x0, y0, this.cellSize, this.cellSize, itemData.name);
    x0 += 10;
    // Text starts below the title row; each line after that is rowGap (12) pixels lower.
    y0 += Client.itemHeight + 2;
    // The badge is drawn only when badge is 0 or more, and it pushes the lines below it down.
    if (itemData.badge >= 0)
    {
      itemData.drawBadge(g, x0 - 10 + this.cellSize / 2, y0 + 7, -2);
      y0 += this.rowGap;
    }
    Fonts.regularFont.drawString(g, Strings.levelLabel + itemData.level, x0, y0, 0, false);
    y0 += this.rowGap;
    Fonts.regularFont.drawString(g, "HP: " + itemData.hp + "/" + itemData.maxHp, x0, y0, 0, false);
    y0 += this.rowGap;
    
    if (shopImage != null) {
      shopImage.drawItem(g, this.panelX + this.cellSize / 2 + 30, this.panelY + 90 - MoreInfoPanel.cellSize / 2 + 5, MoreInfoPanel.cellSize, MoreInfoPanel.cellSize / 2, 0, 0);
    }
    itemData.drawFigure(g, this.panelX + this.cellSize / 2, this.panelY + 90, 0);
    for (byte i = 0; i < ShopSlots.slotCount; i = (byte)(i + 1))
    {
      // Slot i sits at column i%6 and row i/6: slot 7 is column 1, row 1.
      int x = this.gridX + i % this.columns * this.cellGap;
      int y = this.gridY + i / this.columns * this.cellGap;
      Effect2 item = (Effect2)itemCache.get("" + (this.pageOffset + i));
      if (item != null)
      {
        // Items with negative ids count as empty. On the first page an empty slot shows the
        // placeholder cut from the 20-pixel row i of icons[6]; on the second page it stays blank.
        if (item.id > -1) {
          item.paint(g, x + MoreInfoPanel.cellSize / 2, y + MoreInfoPanel.cellSize / 2, MoreInfoPanel.cellSize, 0, 0);
        }
        else if (this.pageOffset < 12)
        {
          g.drawRegion(MoreInfoPanel.icons[6], 0, i * 20, 20, 20, 0, x + MoreInfoPanel.cellSize / 2, y + MoreInfoPanel.cellSize / 2, 3, false);
        }
      }
      else if (this.pageOffset < 12) {
        g.drawRegion(MoreInfoPanel.icons[6], 0, i * 20, 20, 20, 0, x + MoreInfoPanel.cellSize / 2, y + MoreInfoPanel.cellSize / 2, 3, false);
      }
      g.setColor(MoreInfoPanel.palette[4]);
      g.drawRect(x, y, this.cellGap, this.cellGap, false);
    }
    g.setColor(MoreInfoPanel.palette[3]);
    // The selection is two nested rectangles in palette colours 3 and 2.
    if (this.selectedIndex >= 0)
    {
      x0 = this.selectedIndex % this.columns * this.cellGap + this.gridX;
      y0 = this.selectedIndex / this.columns * this.cellGap + this.gridY;
      g.drawRect(x0, y0, this.cellGap, this.cellGap, false);
      g.setColor(MoreInfoPanel.palette[2]);
      g.drawRect(x0 + 1, y0 + 1, this.cellGap - 2, this.cellGap - 2, false);
    }
    if (Client.touchMode) {
      if (this.pageOffset < 12) {
        this.tabPageA.render(g, this.panelX + Button.boxWidth / 2, this.gridY - Button.boxHeight / 2);
      } else {
        this.tabPageB.render(g, this.panelX + Button.boxWidth / 2, this.gridY - Button.boxHeight / 2);
      }
    }
    // The info box is drawn only when no popup or dialog is open and the hover timer has passed
    // sideMargin.
    if ((!Client.popup.visible) && (Client.currentDialog == null) && (MoreInfoPanel.hoverTimer > MoreInfoPanel.sideMargin)) {
      this.itemPanel.drawBox(g, false);
    }
    
    super.render(g);
  }
  
  @Override
  public void onHide()
  {
    if (Client.touchMode) {
      if (this.pageOffset < 12) {
        this.tabPageA.handleInput();
      } else {
        this.tabPageB.handleInput();
      }
    }
    // With no player data, the screen closes itself through the close button.
    if (itemData == null) {
      this.infoButton.perform();
    }
    this.parent.onHide();
    if (this.itemPanel.scrollBar != null) {
      this.itemPanel.scrollBar.animateScroll();
    }
    // While an item is selected, useItem runs on every call here, which moves the hover delay
    // forward.
    if (this.selectedItem != null) {
      useItem(this.selectedItem);
    }
    if (this.itemPanel != null) {
      this.itemPanel.onHide();
    }
  }
  
  public void useItem(Effect2 item)
  {
    // the info box opens once the selection has been held for a few frames
    if (MoreInfoPanel.hoverTimer < MoreInfoPanel.sideMargin + 2)
    {
      MoreInfoPanel.hoverTimer += 1;
      if (MoreInfoPanel.hoverTimer == MoreInfoPanel.sideMargin) {
        selectItem(item);
      }
    }
    // Details are fetched or copied only while the box has no names; items of type 5 are skipped.
    if ((this.itemPanel.names == null) && (item != null) && (item.type != 5))
    {
      if (item.names == null)
      {
        // useCount counts calls while names are missing. The server is asked on the 4th call
        // (value 3) and then every 100 calls (103, 203 and so on), and only while the panel's
        // state is 0.
        if (item.useCount % 100 == 3)
        {
          if (this.itemPanel.state == 0) {
            EffectLoader.getInstance().requestItemInfo((byte)0, (byte)item.id);
          }
          item.useCount += 1;
        }
        else
        {
          item.useCount += 1;
        }
      }
      else
      {
        // Once names have arrived on the item, they are copied in and the box is laid out again.
        this.itemPanel.itemList = item.itemList;
        this.itemPanel.names = item.names;
        this.itemPanel.nameFonts = item.nameFonts;
        setItemPanel(item);
      }
    }
  }
  
  @Override
  public void useSelectedItem()
  {
    int previousIndex = this.selectedIndex;
    // While the info box can scroll, up and down (keys 2 and 8) scroll it by one line, clamped
    // between 0 and maxOffset, instead of moving the selection.
    if (this.itemPanel.scrollBar != null)
    {
      if (Client.keyPressed[2])
      {
        if (this.itemPanel.scrollBar.offset > 0) {
          this.itemPanel.scrollBar.offset -= Client.lineHeight;
        } else {
          this.itemPanel.scrollBar.offset = 0;
        }
        Client.clearKeyPressed(2);
      }
      else if (Client.keyPressed[8])
      {
        if (this.itemPanel.scrollBar.offset < this.itemPanel.scrollBar.maxOffset) {
          this.itemPanel.scrollBar.offset += Client.lineHeight;
        } else {
          this.itemPanel.scrollBar.offset = this.itemPanel.scrollBar.maxOffset;
        }
        Client.clearKeyPressed(8);
      }
    }
    else if (Client.keyPressed[2])
    {
      // Up or down moves by one row of 6, and only when the result stays inside the slots.
      if (this.selectedIndex >= this.columns) {
        this.selectedIndex -= this.columns;
      }
      Client.clearKeyPressed(2);
    }
    else if (Client.keyPressed[8])
    {
      if (this.selectedIndex < ShopSlots.slotCount - this.columns) {
        this.selectedIndex += this.columns;
      }
      Client.clearKeyPressed(8);
    }
    // Left and right move by one without a bound check; the result is clamped or cleared below.
    if (Client.keyPressed[4])
    {
      this.selectedIndex -= 1;
      Client.clearKeyPressed(4);
    }
    else if (Client.keyPressed[6])
    {
      this.selectedIndex += 1;
      Client.clearKeyPressed(6);
    }
    if (previousIndex != this.selectedIndex)
    {
      // Going below slot 0 clears the selection. Any other change restarts the hover delay and
      // loads the new slot's item.
      if (this.selectedIndex >= 0)
      {
        this.selectedIndex = ((byte)clampValue(this.selectedIndex, ShopSlots.slotCount - 1, false));
        MoreInfoPanel.hoverTimer = 0;
        this.selectedItem = ((Effect2)itemCache.get("" + (this.selectedIndex + this.pageOffset)));
      }
      else
      {
        this.selectedIndex = -1;
      }
      this.itemPanel.scrollBar = null;
    }
    super.useSelectedItem();
  }
  
  public void selectItem(Effect2 item)
  {
    // With no slot or no item, the timer resets, so the box stays closed until the timer climbs
    // again.
    if (this.selectedIndex < 0)
    {
      MoreInfoPanel.hoverTimer = 0;
      return;
    }
    this.itemPanel.names = null;
    this.itemPanel.values = null;
    this.itemPanel.subLines = null;
    
    int j = this.selectedIndex;
    if (item == null)
    {
      MoreInfoPanel.hoverTimer = 0;
      return;
    }
    if (item.isEmpty())
    {
      MoreInfoPanel.hoverTimer = 0;
    }
    else
    {
      this.itemPanel.boxWidth = item.boxWidth;
      // The box is centred on the selected cell's column, then pushed back inside the screen
      // edges: a 100-wide box near the left edge with boxX -20 moves to 0.
      this.itemPanel.boxX = (this.gridX + j % this.columns * this.cellGap + MoreInfoPanel.cellSize / 2 - this.itemPanel.boxWidth / 2);
      if (this.itemPanel.boxX < 0) {
        this.itemPanel.boxX = 0;
      }
      if (this.itemPanel.boxX + this.itemPanel.boxWidth > Client.screenWidth) {
        this.itemPanel.boxX = (Client.screenWidth - this.itemPanel.boxWidth);
      }
      // boxX and boxWidth must be set before this call, because setItemPanel builds the scroll
      // controller from them.
      setItemPanel(item);
      this.itemPanel.titleText = item.title;
      this.itemPanel.subLines = item.subLines;
      this.itemPanel.subFonts = item.subFonts;
      this.itemPanel.boxTextColor = item.boxTextColor;
      this.itemPanel.itemList = item.itemList;
    }
  }
  
  public void setItemPanel(Effect2 item)
  {
    // Two fixed rows, plus one row for each name and each sub line.
    int rowCount = 2;
    this.itemPanel.names = item.names;
    this.itemPanel.itemList = item.itemList;
    this.itemPanel.nameFonts = item.nameFonts;
    if (item.names != null) {
      rowCount += item.names.length;
    }
    if (item.subLines != null) {
      rowCount += item.subLines.length;
    }
    int j = this.selectedIndex;
    // The box opens just under the selected row: row 0 gives gridY plus one cell.
    this.itemPanel.boxY = (this.gridY + (j / this.columns + 1) * this.cellGap);
    if (Client.touchMode)
    {
      // The box is kept on screen; without touch it also stays above the softkey row of height
      // Button.boxHeight.
      if (this.itemPanel.boxY + Client.lineHeight * rowCount > Client.screenHeight) {
        this.itemPanel.boxY = (Client.screenHeight - Client.lineHeight * rowCount);
      }
    }
    else if (this.itemPanel.boxY + Client.lineHeight * rowCount > Client.screenHeight - Button.boxHeight) {
      this.itemPanel.boxY = (Client.screenHeight - Button.boxHeight - Client.lineHeight * rowCount);
    }
    // In touch menu mode, the box also stays within the bottom of the panel.
    if ((Client.touchMode) && (this.mode == MODE_MENU) && (this.itemPanel.boxY + Client.lineHeight * rowCount > this.panelY + this.cellSize)) {
      this.itemPanel.boxY = (this.panelY + this.cellSize - Client.lineHeight * rowCount);
    }
    this.itemPanel.scrollBar = null;
    // A scroll bar is added when the rows plus one exceed innerHeight; its maximum offset is that
    // excess.
    if ((rowCount + 1) * Client.lineHeight > MoreInfoPanel.innerHeight) {
      this.itemPanel.scrollBar = new ScrollController(this.itemPanel.boxX, this.itemPanel.boxY, this.itemPanel.boxWidth, MoreInfoPanel.innerHeight, 0, 0, (rowCount + 1) * Client.lineHeight - MoreInfoPanel.innerHeight);
    }
    // Items with actionType 1 get a wider box carrying sellTab, whose id 0 triggers the buy in
    // onPointerDown.
    if (item.actionType == 1)
    {
      this.itemPanel.boxWidth += Button.boxWidth / 2;
      this.itemPanel.actionButton = this.sellTab;
    }
    else
    {
      this.itemPanel.actionButton = null;
      this.itemPanel.buttonX = 0;
      this.itemPanel.buttonY = 0;
    }
  }
  
  @Override
  public void handleClick()
  {
    if ((this.itemPanel.scrollBar != null) && (Client.isPointerDownIn(this.itemPanel.scrollBar.left, this.itemPanel.scrollBar.top, this.itemPanel.scrollBar.width, this.itemPanel.scrollBar.height))) {
      this.itemPanel.scrollBar.trackPrimaryTouch();
    }
    if (Client.isPointerIn(this.gridX, this.gridY, this.cellGap * this.columns, this.cellGap * this.rows))
    {
      // Clearing pointerClicked uses up a tap on the grid, so the figure check below cannot also
      // fire.
      Client.pointerClicked = false;
      // Index is column plus row times 6: a tap 2.5 cells right and 1.2 cells down gives 2 + 6 =
      // 8.
      byte itemIndex = (byte)((Client.pointerX - this.gridX) / this.cellGap + (Client.pointerY - this.gridY) / this.cellGap * this.columns);
      if ((itemIndex >= 0) && (itemIndex < ShopSlots.slotCount) && (itemIndex != this.selectedIndex))
      {
        this.selectedIndex = itemIndex;
        MoreInfoPanel.hoverTimer = 0;
        this.selectedItem = ((Effect2)itemCache.get("" + (this.selectedIndex + this.pageOffset)));
        this.itemPanel.scrollBar = null;
      }
    }
    // A tap in the 50x70 area around the figure triggers backButton, the menu button.
    if ((Client.pointerClicked) && (Client.isPointerDownIn(this.panelX + this.cellSize / 2 - 25, this.panelY + 90 - 60, 50, 70)))
    {
      this.backButton.perform();
      Client.pointerClicked = false;
    }
    super.handleClick();
  }
}
