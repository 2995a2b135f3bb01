/*
 * Shows the primary servers as a scrollable list and switches the client to the one picked. The
 * constructor reloads saved settings and sizes the list to fit the screen. It builds one button
 * per server and hands the geometry and buttons to a ListScroller. onHide reads the scroller's
 * selection back into selectedRow, and render draws that row's highlight at the scroller's offset.
 * A pick arrives in onPointerDown with the row as the server index: it drops any live connection,
 * recomputes the server mode and language, and saves settings.
 */
package app.ui;

import com.fensadex.knightage.TemMidlet;

import app.geometry.GameText;
import app.geometry.HudPanel;
import app.geometry.IndoLoginHandler;
import app.geometry.SpanishStrings;
import app.geometry.Strings;
import app.core.Fonts;
import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.scene.Background;
import app.server.indo.IndoServerSetup;
import app.server.us.UsServerSetup;
import app.ui2.ListScroller;
import app.ui2.Button;
import app.ui2.MoreInfoPanel;

public class IpServerListScreen
  extends MenuScreen
{
  ObjectList serverList = new ObjectList("List_Ip_Server_Screen vecchoice");
  int rowHeight;
  int listWidth;
  int listHeight;
  int listX;
  int listY;
  int selectedRow;
  ListScroller scrollList;
  
  public IpServerListScreen()
  {
    SavedSettings.data = TemMidlet.loadData(Client.dataKey);
    SavedSettings.load(SavedSettings.data, false);
    this.rowHeight = Client.itemHeight;
    this.listWidth = (Client.screenWidth - 20);
    // The width is capped at 180: a 240-wide screen gives 220, which becomes 180.
    if (this.listWidth > 180) {
      this.listWidth = 180;
    }
    this.listHeight = (GameUtil.primaryServers.length * this.rowHeight);
    int gap = 0;
    // Height is capped at four fifths of the screen, and gap keeps the overflow the scroller can
    // reach: 10 rows of 20 on a 200-high screen gives 200, capped to 160 with a gap of 40.
    if (this.listHeight > Client.screenHeight / 5 * 4)
    {
      gap = this.listHeight - Client.screenHeight / 5 * 4;
      this.listHeight = (Client.screenHeight / 5 * 4);
    }
    this.listX = (Client.centerX - this.listWidth / 2);
    // Half a row lower than centred, because render draws the titled box starting one row above
    // listY.
    this.listY = (Client.centerY - this.listHeight / 2 + this.rowHeight / 2);
    
    this.serverList.clear();
    for (int i = 0; i < GameUtil.primaryServers.length; i++) {
      // onPointerDown's case 0 reads its arg as the server index, and each button is built with 0
      // and its row i.
      this.serverList.add(new Button(GameUtil.primaryServers[i][0], 0, i, this));
    }
    if (Client.touchMode) {
      // With -1, drawSelection is skipped until a row is chosen; otherwise the default 0
      // highlights the first row.
      this.selectedRow = -1;
    }
    this.scrollList = new ListScroller(this.listX, this.listY, this.listWidth, this.listHeight, this.rowHeight, GameUtil.primaryServers.length, gap, this.selectedRow, this.serverList);
  }
  
  public void onShow() {}
  
  @Override
  public void onPointerDown(int method, int arg)
  {
    switch (method)
    {
    case 0: 
      // An open connection is closed before the server index changes.
      if (NetworkConnection.getInstance().connected) {
        NetworkConnection.getInstance().disconnect();
      }
      Client.serverIndex = ((byte)arg);
      Client.serverSelector.reset();
      boolean prevMode = Client.typeZeroServer;
      Client.typeZeroServer = (Client.serverTypes[Client.serverIndex] == 0);
      // Settings are refreshed and the notice shown only when the pick crosses between type-zero
      // and other servers.
      if (Client.typeZeroServer != prevMode)
      {
        SavedSettings.refresh();
        Client.showNotice(Strings.globalServerMessage);
      }
      if (Client.typeZeroServer) {
        Session.typeZeroServer = true;
      } else {
        Session.typeZeroServer = false;
      }
      // Both region setups force Session out of type-zero mode, whatever serverTypes says.
      if (IndoServerSetup.enabled)
      {
        Session.typeZeroServer = false;
        Client.language = new IndoLoginHandler();
        SavedSettings.refresh();
        boolean flag = GameUtil.isTrial;
      }
      if (UsServerSetup.enabled)
      {
        Session.typeZeroServer = false;
        // Only indexes 0 and 1 swap the language; any other index keeps the current one.
        if (Client.serverIndex == 0) {
          Client.language = new GameText();
        } else if (Client.serverIndex == 1) {
          Client.language = new SpanishStrings();
        }
        SavedSettings.refresh();
      }
      Client.serverSelector.select(Client.serverIndex);
      SavedSettings.save();
    }
  }
  
  @Override
  public void render(ScaledGraphics g)
  {
    Background.paintBack(g);
    if (Overlay.backgroundMode == 0)
    {
      if (!GameUtil.isTrial) {
        g.drawImage(HudPanel.frameImage2, 0, 0, 0, false);
      }
    }
    else if (Overlay.backgroundMode == 1) {
      Overlay.drawBackground(g);
    }
    Background.paintFront(g);
    drawTitledBox(g, this.listX, this.listY - this.rowHeight, this.listWidth, this.listHeight + this.rowHeight, Strings.selectServerLabel);
    
    g.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
    g.saveState();
    g.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
    // Rows are drawn at their unscrolled positions and shifted up by the scroll offset, with the
    // clip hiding rows outside the list.
    g.translate(0, -this.scrollList.currentOffset);
    if (this.selectedRow > -1) {
      drawSelection(g);
    }
    Button item;
    for (int i = 0; i < this.serverList.size(); i++)
    {
      item = (Button)this.serverList.get(i);
      // Text is centred horizontally and placed 6 pixels above the row's middle.
      Fonts.large.drawString(g, item.text, this.listX + this.listWidth / 2, this.listY + this.rowHeight / 2 + this.rowHeight * i - 6, 2, true);
      // Separators go between rows, so none follows the last one.
      if (i < this.serverList.size() - 1)
      {
        g.setColor(MoreInfoPanel.palette[4]);
        g.fillRect(this.listX + 8, this.listY + (i + 1) * this.rowHeight - 1, this.listWidth - 16, 1, true);
      }
    }
    ScaledGraphics.restoreTranslation(g);
    g.restoreState();
    g.resetClip();
  }
  
  public void drawSelection(ScaledGraphics g)
  {
    g.setColor(-3689060);
    // A 22-pixel band centred on the selected row, inset 5 pixels from each side.
    g.fillRect(this.listX + 5, this.listY + this.selectedRow * this.rowHeight + this.rowHeight / 2 - 11, this.listWidth - 10, 22, false);
  }
  
  @Override
  public void onHide()
  {
    this.scrollList.update();
    this.selectedRow = this.scrollList.selected;
    // A selection past the last button is cleared in both this screen and the scroller.
    if (this.selectedRow >= this.serverList.size())
    {
      this.selectedRow = -1;
      this.scrollList.selected = this.selectedRow;
    }
    Background.update();
  }
}
