/*
 * Runs the character-creation menu. A carousel of four preview actors (one per class) is scrolled
 * through the shared boldFont offsets, and four rows (class, hair style, face, colour) change the
 * previewed actor. Keys drive it through useSelectedItem, taps through onPointerDown and the
 * touch-mode label buttons. render draws and animates the previews, while onHide steps a timed
 * pose script for the selected actor. Confirm checks the typed name and sends the chosen parts
 * with the mode stored by show; back returns to the select screen, or to login when no characters
 * exist.
 */
package app.ui;

import app.core.CommandSender;
import app.core.Fonts;
import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.scene.Background;
import app.ui2.Button;
import effect.Actor;
import effect.Battle;

public class CharCreateScreen extends MenuScreen
{
    public static final int STATE_NONE = 0;
    /**
     * Static, so it is created in the static initializer before any constructor runs; buildLayout
     * clears it before refilling, so building again does not stack duplicate actors.
     */
    public static ObjectList charList;
    TextInput nameInput;
    int pendingCount;
    /**
     * Frame counter for the pose script in onHide; setting it to 0 restarts the script for the
     * newly selected actor.
     */
    int stateTimer;
    int animTick;
    byte[] slotFlags;
    Button headLabel;
    Button bodyLabel;
    Button faceLabel;
    Button extraLabel;
    Button backButton;
    int blinkPhase;
    int panelWidth;
    int panelHeight;
    /**
     * Row under the cursor: 0 class, 1 hair style, 2 face, 3 colour, matching the
     * characterCategories labels and the changeValue cases.
     */
    int selectedRow;
    /**
     * Index into charList of the previewed class, kept in 0..3 after clampValue.
     */
    int selectedIndex;
    // Unused 4x3 byte grid.
    byte colorGrid[][];
    // Unused 2x2 byte table.
    byte[][] presets;
    byte[][] defaultValues;
    /**
     * Number of hair styles per class pair; changeValue uses it to keep hairPart inside the
     * selected class pair's block.
     */
    int columnCount;
    /**
     * Same role as columnCount, but for headPart, whose values start at 8.
     */
    int cmdColumns;
    /**
     * Mode given to show, passed unchanged to createCharacter on confirm.
     */
    byte commandType;
    ObjectList labelList;

    public CharCreateScreen()
    {
    	selectedIndex = 0;
        colorGrid = GameUtil.newByteArray2D(4, 3);
        presets = (byte[][])(new byte[][] {
            new byte[] {
                8, 9
            }, new byte[] {
                10, 11
            }
        });
        defaultValues = (byte[][])(new byte[][] {
            new byte[] {
                0, 1
            }, new byte[] {
                2, 3
            }
        });
        columnCount = 2;
        cmdColumns = 2;
        commandType = 0;
        labelList = new ObjectList("CreateChar veccmd");
        // The panel size must be set before buildLayout, because actor positions, the name field
        // and button placement are all derived from it.
        panelWidth = 180;
        panelHeight = 160;
        if(Client.touchMode)
        {
            panelHeight = 182;
            panelWidth = 200;
        }
        buildLayout();
    }

    public void show(byte mode)
    {
    	CommandSender.stopMusic();
        if(Session.loginMode == 0)
        {
        	CommandSender.playMusic(0, CommandSender.musicVolume, true);
        } else
        {
        	CommandSender.playMusic(1, CommandSender.musicVolume, true);
        }
        commandType = mode;
        super.enter();
    }

    public void buildLayout()
    {
    	// The static list is cleared first so the four actors below are the only entries.
    	charList.clear();
        centerWidget = new Button(Strings.confirmLabel, 0);
        backButton = new Button(Strings.backLabel, 1);
        if(Client.touchMode)
        {
            // Half-gap between the two touch buttons, never less than a quarter panel, so confirm
            // sits left and back right of centre below the panel.
            int i = Button.boxWidth / 2;
            if(i < panelWidth / 4)
                i = panelWidth / 4;
            centerWidget.setButton((Client.centerX - i) + 0, Client.centerY + panelHeight / 2 + 4, null, centerWidget.text);
            backButton.setButton(Client.centerX + i + 0, Client.centerY + panelHeight / 2 + 4, null, backButton.text);
        }
        // Both the confirm and back buttons carry ids that onPointerDrag(int, int) switches on: 0
        // confirms, 1 goes back.
        leftWidget = backButton;
        for(int j = 0; j < 4; j++)
        {
            // Builds the default look for class j: hair j, face j+8 (face names are indexed by
            // headPart - 8), no weapon or cape. Slots are spaced a quarter panel apart; with
            // panelWidth 180 the x values are 36, 81, 126 and 171, and y is 64.
            Actor slotsprite = new Actor(j, (byte)0, "", 0, 0);
            slotsprite.classId = (byte)j;
            slotsprite.bodyPart = j;
            slotsprite.legPart = j;
            slotsprite.weaponPart = -1;
            slotsprite.colorIndex = 0;
            slotsprite.hairPart = j;
            slotsprite.headPart = j + 8;
            slotsprite.shownHeadPart = slotsprite.headPart;
            slotsprite.direction = 0;
            slotsprite.capePart = -1;
            slotsprite.posX = panelWidth / 5 + (panelWidth * j) / 4;
            slotsprite.posY = (panelHeight / 5) * 2;
            slotsprite.effectFlag = 0;
            charList.add(slotsprite);
        }

        slotFlags = new byte[4];
        // Picks a random starting class and aligns the scroll bounds to that slot.
        int k = MathUtil.randomInt(4);
        selectedIndex = k;
        selectedRow = 0;
        MenuScreen.boldFont.setBounds((k * panelWidth) / 4, (charList.size() * panelWidth) / 4, (k * panelWidth) / 4, k);
        // The y value works out to centerY + 10, because the minus and plus panelHeight / 2
        // cancel.
        nameInput = new TextInput((Client.centerX - panelWidth / 2) + panelWidth / 5 - 25, (Client.centerY - panelHeight / 2) + panelHeight / 2 + 10, 60);
        if(!Client.touchMode)
        {
        	nameInput.setFocused(true);
        } else
        {
            // Touch mode shows the current values as tappable buttons with ids 0-3; their ids
            // match the rows handled in onPointerDown.
            headLabel = new Button(Strings.characterClassNames[selectedIndex], 0, this);
            labelList.add(headLabel);
            Actor slotsprite1 = (Actor)charList.get(selectedIndex);
            bodyLabel = new Button(Strings.hairStyleNames[selectedIndex / 2][slotsprite1.hairPart % columnCount], 1, this);
            labelList.add(bodyLabel);
            // Same face lookup as render: fall back to shownHeadPart when headPart is below 8,
            // then subtract 8 to index the face names.
            int l = slotsprite1.headPart;
            if(l < 8)
                l = slotsprite1.shownHeadPart;
            l -= 8;
            faceLabel = new Button(Strings.hairColorNames[0][l], 2, this);
            labelList.add(faceLabel);
            extraLabel = new Button(Strings.hairColorNames[1][slotsprite1.colorIndex], 3, this);
            labelList.add(extraLabel);
            int i1 = Client.centerX - panelWidth / 2;
            int j1 = (Client.centerY - panelHeight / 2) - Client.barHeight / 2;
            for(int k1 = 0; k1 < labelList.size(); k1++)
            {
                Button button = (Button)labelList.get(k1);
                // Places the k-th button at row k+1 of the value column (two thirds across), level
                // with the values that render draws in non-touch mode.
                button.setButton(((panelWidth / 3) * 2 + i1) + 0, j1 + (panelHeight / 5) * (k1 + 1) + 5, Overlay.labelFrame, button.text);
            }

        }
    }

    @Override
    public void onPointerDown(int id, int arg)
    {
        switch(id)
        {
        default:
            break;

        // The class button only steps forward; the check for 4 runs before clampValue, so it still
        // sees the out-of-range value and can move the scroll start one slot to the left of slot
        // 0.
        case 0: // '\0'
            selectedRow = 0;
            selectedIndex++;
            stateTimer = 0;
            // jump the scroll offset when wrapping past the last slot
            if(selectedIndex == 4)
                MenuScreen.boldFont.displayOffset = -panelWidth / 4;
            selectedIndex = clampValue(selectedIndex, Strings.characterClassNames.length - 1, true);
            // Target scroll offset: one quarter panel per slot, for example slot 2 of 180 gives
            // 90.
            MenuScreen.boldFont.offset = (selectedIndex * panelWidth) / 4;
            headLabel.text = Strings.characterClassNames[selectedIndex];
            Actor slotsprite = (Actor)charList.get(selectedIndex);
            bodyLabel.text = Strings.hairStyleNames[selectedIndex / 2][slotsprite.hairPart % columnCount];
            break;

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            // Taps on the hair, face or colour buttons select that row and then step its value by
            // +1.
            selectedRow = id;
            changeValue(1);
            break;
        }
    }

    @Override
    public void render(ScaledGraphics g)
    {
        Background.paintMiddle(g);
        Background.paintFront(g);
        // Everything below is drawn relative to the panel's top-left corner, which is raised by
        // half the bar height.
        drawCard(g, Client.centerX - panelWidth / 2, (Client.centerY - panelHeight / 2) - Client.barHeight / 2, panelWidth, panelHeight, true, (byte)0);
        g.translate(Client.centerX - panelWidth / 2, (Client.centerY - panelHeight / 2) - Client.barHeight / 2);
        Actor slotsprite = (Actor)charList.get(selectedIndex);
        for(int i = 0; i < Strings.characterCategories.length; i++)
            Fonts.labelFont.drawString(g, Strings.characterCategories[i], (panelWidth / 3) * 2, (panelHeight / 5) * i + panelHeight / 10, 2, false);

        if(!Client.touchMode)
        {
            drawOutlinedText(g, Strings.characterClassNames[selectedIndex], (panelWidth / 3) * 2, panelHeight / 5, 2, 2);
            drawOutlinedText(g, Strings.hairStyleNames[selectedIndex / 2][slotsprite.hairPart % columnCount], (panelWidth / 3) * 2, (panelHeight / 5) * 2, 2, 2);
            int j = slotsprite.headPart;
            if(j < 8)
                j = slotsprite.shownHeadPart;
            drawOutlinedText(g, Strings.hairColorNames[0][j - 8], (panelWidth / 3) * 2, (panelHeight / 5) * 3, 2, 2);
            drawOutlinedText(g, Strings.hairColorNames[1][slotsprite.colorIndex], (panelWidth / 3) * 2, (panelHeight / 5) * 4, 2, 2);
        }
        if(!Client.touchMode)
        {
        	// The arrows bob 0 to 3 pixels, changing every two ticks through (animTick / 2) % 4,
        	// and frame the current row at 35 px either side of the value column.
        	g.drawRegion(Actor.arrowSprite, 0, 0, 11, 9, 5, ((panelWidth / 3) * 2 - 35) - (animTick / 2) % 4, (panelHeight / 5) * (selectedRow + 1) + 4, 3, false);
        	g.drawRegion(Actor.arrowSprite, 0, 0, 11, 9, 6, ((panelWidth / 3) * 2 + 35) + (animTick / 2) % 4, (panelHeight / 5) * (selectedRow + 1) + 4, 3, false);
        }
        Fonts.titleFont.drawString(g, Strings.characterNameLabel, panelWidth / 5 + 4, panelHeight / 2 + 5, 2, false);
        g.drawRect(8, 2, (panelWidth / 5) * 2 - 12, panelHeight - 4, false);
        ScaledGraphics.restoreTranslation(g);
        g.saveState();
        g.translate(Client.centerX - panelWidth / 2, (Client.centerY - panelHeight / 2) - Client.barHeight / 2);
        // Clips the actor strip to the left preview box; the translation by -displayOffset makes
        // it scroll as the offset moves.
        g.setClip(8, 2, (panelWidth / 5) * 2 - 12, panelHeight - 4);
        g.translate(-MenuScreen.boldFont.displayOffset, 0);
        for(int k = 0; k < charList.size(); k++)
        {
            Actor slotsprite1 = (Actor)charList.get(k);
            // The first actor is drawn again one full strip (panelWidth) to the right and the last
            // one strip to the left, so the carousel looks continuous while the offset wraps past
            // either end.
            if(k == 0)
                slotsprite1.drawAt(g, slotsprite1.posX + (panelWidth / 4) * charList.size(), slotsprite1.posY, slotsprite1.direction);
            if(k == charList.size() - 1)
                slotsprite1.drawAt(g, slotsprite1.posX - (panelWidth / 4) * charList.size(), slotsprite1.posY, slotsprite1.direction);
            slotsprite1.draw(g, -1);
            // Per-actor animation runs inside render: state 2 lets its mover step, state 1 cycles
            // the frames list and wraps to 0, and any other state runs idle.
            if(slotsprite1.state == 2)
            	slotsprite1.mover.step(slotsprite1);
            else if(slotsprite1.state == 1)
            {
                slotsprite1.frameIndex++;
                if(slotsprite1.frameIndex > slotsprite1.frames.length - 1)
                    slotsprite1.frameIndex = 0;
                slotsprite1.frame = slotsprite1.frames[slotsprite1.frameIndex];
            } else
            {
                slotsprite1.updateIdle();
            }
            slotsprite1.updatePosition();
        }

        ScaledGraphics.restoreTranslation(g);
        g.restoreState();
        Client.drawHud(g);
        for(int l = 0; l < labelList.size(); l++)
        {
            Button button = (Button)labelList.get(l);
            button.render(g, button.posX, button.posY);
        }

        nameInput.paint(g);
        g.resetClip();
        // displayMode 0 draws the frame image unless the screen is small; mode 1 paints the
        // overlay instead.
        if(Overlay.displayMode == 0)
        {
            if(!GameUtil.smallScreen)
                g.drawImage(HudPanel.frameImage, 0, 0, 0, false);
        } else
        if(Overlay.displayMode == 1)
            Overlay.paint(g);
        if(Session.downloading)
        {
            Fonts.smallFont.drawString(g, Strings.loadingLabel, Client.screenWidth, 0, 1, false);
            g.setColor(0xfbfd3a);
            // The download bar is right-aligned, shifted 14 px on small screens, with width
            // progressWidth.
            g.fillRect((Client.screenWidth - Session.progressWidth) + (GameUtil.smallScreen ? 14 : 0), 10, Session.progressWidth, 1, false);
        }
        super.render(g);
    }

    @Override
    public void onHide()
    {
        // Raises the fade level by 4 per call and caps it at 20.
        if(Session.fadeLevel < 20)
        {
            Session.fadeLevel += 4;
            if(Session.fadeLevel > 20)
                Session.fadeLevel = 20;
        }
        // Pose script for the selected actor, keyed on stateTimer: face forward at 0, start the
        // mover action at 10 and 30, switch to frame cycling at 50, and after 80 return to idle,
        // turn one direction (mod 4) and restart at 1. The increment below then makes it 2.
        if(stateTimer == 0)
            ((Actor)charList.get(selectedIndex)).direction = 0;
        else
        if(stateTimer == 30 || stateTimer == 10)
        {
            Actor slotsprite = (Actor)charList.get(selectedIndex);
            slotsprite.state = 2;
            slotsprite.frameIndex = 0;
            slotsprite.resetAction();
            slotsprite.mover.setMode(slotsprite.classId);
        } else
        if(stateTimer == 50)
        {
            Actor slotsprite1 = (Actor)charList.get(selectedIndex);
            slotsprite1.state = 1;
            slotsprite1.frameIndex = 0;
        } else
        if(stateTimer > 80)
        {
            Actor slotsprite2 = (Actor)charList.get(selectedIndex);
            stateTimer = 1;
            slotsprite2.state = 0;
            slotsprite2.frameIndex = 0;
            slotsprite2.direction = ++slotsprite2.direction % 4;
        }
        stateTimer++;
        nameInput.updateCaret();
        animTick++;
        // Called twice, which moves the scroll twice per tick.
        MenuScreen.boldFont.animateScroll();
        MenuScreen.boldFont.animateScroll();
        Background.update();
    }

    @Override
    public void useSelectedItem()
    {
        if(Client.keyPressed[4])
        {
            if(selectedRow == 0)
            {
                selectedIndex--;
                stateTimer = 0;
            } else
            {
                changeValue(-1);
            }
            Client.clearKeyHeld(4);
            // Moves the name field's caret one past the end of the text after a left or right
            // change.
            nameInput.cursorPos = nameInput.getText().length() + 1;
        } else
        if(Client.keyPressed[6])
        {
            if(selectedRow == 0)
            {
                selectedIndex++;
                stateTimer = 0;
            } else
            {
                changeValue(1);
            }
            Client.clearKeyHeld(6);
            nameInput.cursorPos = nameInput.getText().length() + 1;
        } else
        if(Client.keyPressed[2])
        {
            selectedRow--;
            Client.clearKeyHeld(2);
        } else
        if(Client.keyPressed[8])
        {
            selectedRow++;
            Client.clearKeyHeld(8);
        }
        // Up and down move between rows; the result is passed through clampValue against the last
        // category index.
        selectedRow = clampValue(selectedRow, Strings.characterCategories.length - 1, true);
        // jump the scroll offset when the selection wraps around
        if(selectedIndex == 4)
            MenuScreen.boldFont.displayOffset = -panelWidth / 4;
        else
        if(selectedIndex == -1)
            MenuScreen.boldFont.displayOffset = (panelWidth * 4) / 4;
        selectedIndex = clampValue(selectedIndex, Strings.characterClassNames.length - 1, true);
        MenuScreen.boldFont.offset = (selectedIndex * panelWidth) / 4;
        // While the name field has focus, its popup becomes the right soft-key widget.
        if(nameInput.isFocused())
            rightWidget = nameInput.getPopup();
        else
            rightWidget = null;
        if(Client.keyPressed[3])
            blinkPhase = (blinkPhase + 1) % 4;
        super.useSelectedItem();
    }

    /**
     * Steps the value on the current row by i (plus or minus 1). Rows 1 and 2 keep the part within
     * the selected class pair's block: the base (selectedIndex / columns) * columns is removed,
     * the offset is passed through clampValue with bound columns - 1, and the base is added back.
     * For example, class 3 with hairPart 3 stepped +1 gives offset 4 - 2 = 2 before clamping.
     */
    public void changeValue(int i)
    {
        Actor slotsprite = (Actor)charList.get(selectedIndex);
        switch(selectedRow)
        {
        default:
            break;

        case 1: // '\001'
            slotsprite.hairPart += i;
            slotsprite.hairPart = (selectedIndex / columnCount) * columnCount + clampValue(slotsprite.hairPart - (selectedIndex / columnCount) * columnCount, columnCount - 1, true);
            if(Client.touchMode)
                bodyLabel.text = Strings.hairStyleNames[selectedIndex / 2][slotsprite.hairPart % columnCount];
            break;

        case 2: // '\002'
            slotsprite.headPart += i;
            slotsprite.headPart = 8 + (selectedIndex / cmdColumns) * cmdColumns + clampValue(slotsprite.headPart - 8 - (selectedIndex / cmdColumns) * cmdColumns, cmdColumns - 1, true);
            // shownHeadPart follows headPart, and it is the value sent to createCharacter.
            slotsprite.shownHeadPart = slotsprite.headPart;
            if(Client.touchMode)
            {
                int j = slotsprite.headPart;
                if(j < 8)
                    j = slotsprite.shownHeadPart;
                faceLabel.text = Strings.hairColorNames[0][j - 8];
            }
            break;

        case 3: // '\003'
            slotsprite.colorIndex += i;
            slotsprite.colorIndex = clampValue(slotsprite.colorIndex, Strings.hairColorNames[1].length - 1, true);
            if(Client.touchMode)
                extraLabel.text = Strings.hairColorNames[1][slotsprite.colorIndex];
            break;
        }
    }

    @Override
    public void onPointerDrag(int i)
    {
        if(nameInput.isFocused())
            nameInput.canHandleKey(i);
        super.onPointerDrag(i);
    }

    @Override
    public void handleClick()
    {
    	// A click removes focus from the name field first, then each label button gets a chance to
    	// handle the click.
    	nameInput.onFocusLost();
        for(int i = 0; i < labelList.size(); i++)
            ((Button)labelList.get(i)).handleInput();

        super.handleClick();
    }

    @Override
    public void onPointerDrag(int i, int j)
    {
        switch(i)
        {
        default:
            break;

        case 0: // '\0'
            String s = nameInput.getText();
            // Names shorter than 6 characters are refused with a message, and nothing is sent.
            if(s.length() < 6)
            {
                Client.showMessage(Strings.nameTooShortMessage);
            } else
            {
                Actor slotsprite = (Actor)charList.get(selectedIndex);
                Client.showDialog(Strings.pleaseWaitLabel, null);
                // Sends the selected actor's class, the name and its hair, shown face and colour
                // as bytes, plus the mode from show, while a wait dialog is shown.
                EffectLoader.getInstance().createCharacter(slotsprite.classId, s, (byte)slotsprite.hairPart, (byte)slotsprite.shownHeadPart, (byte)slotsprite.colorIndex, commandType);
            }
            break;
            
        case 1: // '\001'
        	// With no existing characters, back returns to login, disconnects and resets the
        	// player to a placeholder actor; otherwise it returns to the character-select screen.
        	if(SelectCharScreen.selectChars.size() == 0)
        	{
        		Client.loginScreen.enter();
        		NetworkConnection.getInstance().disconnect();
        		Game.player = new Actor(0, (byte)0, "unname", 0, 0);
        	} else
        	{
        		Client.selectScreen.enter();
        	}
            break;
        }
        super.onPointerDrag(i, j);
    }

    @Override
    public void onTick()
    {
        backButton.perform();
    }

    static 
    {
        charList = new ObjectList("CreateChar VecDefaultchar");
    }
}
