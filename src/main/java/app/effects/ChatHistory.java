package app.effects;

import app.core.Fonts;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.ui.Game;
import app.ui2.Button;
import app.ui2.Cell;
import app.ui2.ChatLog;
import effect.Battle;
import effect.DialogOption;
import effect.NamedCode;
import effect.Party;

/**
 * The lines of chat, notices and system messages received, newest last, up to MAX_LINES; the
 * chat tabs (one ChatLog per channel or player, shown in the chat panel); and the invitations
 * waiting for an answer (notices of kind 1 to 5: friend, party, trade, ...), each answered
 * through its DialogOption.
 */
public class ChatHistory extends HudPanel {
    /**
     * add() trims from the front once the count passes this, so after any add lines holds at most
     * 100 entries, newest last.
     */
    public static final int MAX_LINES = 100;

    /** One line: channel, sender prefix, text, style and colour. */
    public static class Line {
        public String channel;
        public String prefix;
        public String text;
        public byte style;
        public int color;
        /** Commands offered with the line, or null. */
        public ObjectList commands;
        public int senderId = -1;
        /** An invitation's answer: its DialogOption takes the kind and the choice. */
        public DialogOption option;
    }

    static final int CMD_SEND = 0;
    static final int CMD_CLOSE = 1;
    static final int TAB_WIDTH = 60;
    static final int TAB_HEIGHT = 20;
    static final int INVITE_HEIGHT = 18;

    /** The chat tabs, in the order they opened, and their names. */
    public final ObjectList tabs = new ObjectList("ChatHistory tabs");
    final ObjectList tabNames = new ObjectList("ChatHistory tab names");
    /** Invitations waiting for an answer (Lines with an option), oldest first. */
    public final ObjectList invitations = new ObjectList("ChatHistory invitations");
    Button sendButton;
    Button closeButton;

    public final ObjectList lines = new ObjectList("ChatHistory lines");

    /**
     * The append and the trimming happen under one lock on lines, so a reader holding that lock
     * never sees more than MAX_LINES entries. Removing at index 0 drops the oldest entries first.
     */
    void add(Line line) {
        synchronized (this.lines) {
            this.lines.add(line);
            while (this.lines.size() > MAX_LINES) {
                this.lines.removeAt(0);
            }
        }
    }

    /** A message on channel, from prefix. */
    public void addMessage(String channel, String prefix, String text, byte style, boolean own) {
        Line line = new Line();
        line.channel = channel;
        line.prefix = prefix;
        line.text = text;
        line.style = style;
        add(line);
        // The channel's tab opens on its first message, with style as its type; later messages
        // reuse that tab whatever their style. The tab gets prefix and text joined into one
        // string.
        tab(channel, style).sendMessage(prefix + text, prefix);
    }

    /** A system line: same fields as a message. */
    public void addLine(String channel, String prefix, String text, byte style, boolean own) {
        // A system line takes the same path, so it also opens or feeds the tab of its channel.
        addMessage(channel, prefix, text, style, own);
    }

    /**
     * A notice from sender, in colour. Kind (style) 0 is a status line; kinds 1 to 5 are
     * invitations about the player named text (1 friend, 2 party, 3 trade, ...), kept until
     * answered through their DialogOption.
     */
    public void addMessage(String text, byte style, String sender, int color) {
        Line line = new Line();
        line.channel = sender;
        line.prefix = sender;
        line.text = text;
        line.style = style;
        line.color = color;
        add(line);
        // Only kinds above zero become invitations; kind 0 and negative bytes only add the line.
        if (style > 0) {
            // The new row goes below those already waiting. Its y is worked out again in handleTap
            // and render, because rows close up as answered ones are dropped.
            line.option = new DialogOption(2, inviteY(this.invitations.size()), text, sender);
            line.option.width = Client.screenWidth / 2;
            line.option.height = INVITE_HEIGHT;
            line.commands = new ObjectList("ChatHistory answer");
            // Yes carries 1 and No carries 0, and both hold the same DialogOption, so either
            // answer reaches that one option.
            line.commands.add(new Button(Strings.yesLabel, style, 1, line.option));
            line.commands.add(new Button(Strings.noLabel, style, 0, line.option));
            synchronized (this.invitations) {
                this.invitations.add(line);
            }
        }
    }

    /** The tab of channel (a channel or a player's name), opened with type if it is new. */
    public ChatLog tab(String channel, byte type) {
        // tabs and tabNames are parallel lists kept under the lock on tabs. Index i of one belongs
        // to index i of the other, so always add to both or to neither.
        synchronized (this.tabs) {
            int i = this.tabNames.indexOf(channel);
            if (i >= 0) {
                return (ChatLog) this.tabs.get(i);
            }
            ChatLog log = new ChatLog(channel, type);
            this.tabs.add(log);
            this.tabNames.add(channel);
            // The first tab opened becomes the current one when no tab is current.
            if (Cell.current == null) {
                Cell.current = log;
            }
            return log;
        }
    }

    /** Opens the chat panel on the tab of name (a player one writes to), or as it was when null. */
    public void open(String name) {
        // A null or empty name keeps the tab that was current.
        if (name != null && name.length() > 0) {
            Cell.current = tab(name, ChatLog.TYPE_PUBLIC);
        }
        Client.activeChat = Client.chatPanel;
        // The buttons are built on the first open only, and placed from chatPanel's bounds as they
        // are at that moment.
        if (this.sendButton == null) {
            Client.PanelBox p = Client.chatPanel;
            this.sendButton = new Button(Strings.hintSend, CMD_SEND, this);
            // The button row sits under the panel. On a 320-tall screen the panel has top 80 and
            // height 160, so y is 240 + boxHeight / 2 + 4. Send sits at a quarter of the width and
            // Close at three quarters.
            this.sendButton.setButton(p.left + p.width / 4, p.top + p.height + Button.boxHeight / 2 + 4, null, Strings.hintSend);
            this.closeButton = new Button(Strings.closeLabel, CMD_CLOSE, this);
            this.closeButton.setButton(p.left + p.width * 3 / 4, p.top + p.height + Button.boxHeight / 2 + 4, null, Strings.closeLabel);
        }
    }

    public boolean isOpen() {
        return Client.activeChat == Client.chatPanel;
    }

    /** The chat panel's buttons: send the line of the current tab to its player, or close. */
    @Override
    public void onPointerDown(int command, int index) {
        if (command == CMD_SEND && Cell.current != null) {
            Cell.current.sendOwnMessage(Game.player.name);
        } else if (command == CMD_CLOSE) {
            // isOpen compares activeChat with chatPanel, so setting it to null closes the panel.
            Client.activeChat = null;
        }
    }

    /** Top of invitation row i, under the HUD bars and the party's lines. */
    static int inviteY(int i) {
        Party party = Battle.party;
        // Rows start 16 pixels below the party's rows and step 20 pixels apart (18 high plus a 2
        // gap). For example, row 2 sits at partyRowY(n) + 56.
        return Game.partyRowY(party == null ? 0 : party.parties.size()) + 16 + i * (INVITE_HEIGHT + 2);
    }

    /**
     * Drops the answered invitations; a tap on one shows its question with Yes and No; while the
     * chat panel is open it takes the taps on its tabs, its text line and its buttons. True when
     * the tap was taken.
     */
    public boolean handleTap() {
        // The loop runs backwards so that removeAt does not skip the entry after each one removed.
        synchronized (this.invitations) {
            for (int i = this.invitations.size() - 1; i >= 0; i--) {
                if (((Line) this.invitations.get(i)).option.finished) {
                    this.invitations.removeAt(i);
                }
            }
            for (int i = 0; i < this.invitations.size(); i++) {
                Line line = (Line) this.invitations.get(i);
                // y is recomputed before the hit test, so the tap areas match the rows as drawn
                // after the drops above.
                line.option.y = inviteY(i);
                // isPointerClickIn consumes the tap, so nothing tested later in this frame sees
                // it.
                if (Client.isPointerClickIn(line.option.x, line.option.y, line.option.width, line.option.height)) {
                    Client.showDialog(line.text + ": " + line.option.hint, line.commands);
                    return true;
                }
            }
        }
        // While the panel is closed, only the invitations take taps.
        if (!isOpen()) {
            return false;
        }
        Client.PanelBox p = Client.chatPanel;
        synchronized (this.tabs) {
            for (int i = 0; i < this.tabs.size(); i++) {
                // Tabs lie left to right along the panel's top edge, TAB_WIDTH each: tab i spans
                // left + 60i to left + 60i + 60.
                if (Client.isPointerClickIn(p.left + i * TAB_WIDTH, p.top, TAB_WIDTH, TAB_HEIGHT)) {
                    Cell.current = (ChatLog) this.tabs.get(i);
                    return true;
                }
            }
        }
        ChatLog log = Cell.current;
        if (log != null && log.textPanel != null && Client.isPointerClickIn(log.textPanel.x, log.textPanel.y, log.textPanel.width, log.textPanel.height)) {
            log.textPanel.onFocusGained();
            return true;
        }
        // Send takes input only when the current tab has a text line; Close always does.
        if (log != null && log.textPanel != null) {
            this.sendButton.handleInput();
        }
        this.closeButton.handleInput();
        // Any tap on the panel or its button row (height + boxHeight + 8) is swallowed, so the
        // screen beneath does not act on it.
        if (Client.isPointerIn(p.left, p.top, p.width, p.height + Button.boxHeight + 8)) {
            Client.pointerClicked = false;
        }
        // This is true when a step above consumed the tap, and also when no tap arrived this
        // frame.
        return !Client.pointerClicked;
    }

    /** The invitations, and the chat panel while it is open: tabs, the current tab's last lines, its text line. */
    @Override
    public void render(ScaledGraphics g) {
        synchronized (this.invitations) {
            for (int i = 0; i < this.invitations.size(); i++) {
                Line line = (Line) this.invitations.get(i);
                // Rows are drawn at inviteY(i), the same positions handleTap uses.
                drawBox(g, line.option.x, inviteY(i), line.option.width, line.option.height);
                Fonts.valueFont.drawString(g, line.option.hint + " " + line.text, line.option.x + 4, inviteY(i) + 3, 0, false);
            }
        }
        if (!isOpen()) {
            return;
        }
        Client.PanelBox p = Client.chatPanel;
        drawBox(g, p.left, p.top, p.width, p.height);
        synchronized (this.tabs) {
            for (int i = 0; i < this.tabs.size(); i++) {
                boolean selected = this.tabs.get(i) == Cell.current;
                drawFramedBox(g, p.left + i * TAB_WIDTH, p.top, TAB_WIDTH, TAB_HEIGHT, selected);
                (selected ? Fonts.textFont : Fonts.valueFont).drawString(g, (String) this.tabNames.get(i), p.left + i * TAB_WIDTH + TAB_WIDTH / 2, p.top + 4, 2, false);
            }
        }
        ChatLog log = Cell.current;
        if (log == null) {
            return;
        }
        // The lines end 2 pixels above the text line, or at the panel's inner bottom when the tab
        // has none.
        int bottom = log.textPanel != null ? log.textPanel.y - 2 : p.top + p.height - p.contentPadding;
        // For a panel with top 80, height 160 and padding 4, and no text line: bottom = 236, and
        // rows = (236 - 80 - 20 - 4) / 15 = 8.
        int rows = (bottom - p.top - TAB_HEIGHT - p.contentPadding) / Client.lineHeight;
        // Only the last rows lines are shown; first stays 0 while the tab holds fewer.
        int first = Math.max(0, log.detailList.size() - rows);
        for (int i = first; i < log.detailList.size(); i++) {
            NamedCode row = (NamedCode) log.detailList.get(i);
            Fonts.valueFont.drawString(g, row.name, p.left + p.contentPadding, p.top + TAB_HEIGHT + p.contentPadding + (i - first) * Client.lineHeight, 0, false);
        }
        if (log.textPanel != null) {
            log.textPanel.paint(g);
            this.sendButton.render(g, this.sendButton.posX, this.sendButton.posY);
        }
        this.closeButton.render(g, this.closeButton.posX, this.closeButton.posY);
    }

    /** A message from senderId that offers commands to answer with. */
    public void addMessages(ObjectList commands, int style, int menuType, int senderId, String text) {
        Line line = new Line();
        line.text = text;
        line.style = (byte) style;
        line.color = menuType;
        line.commands = commands;
        line.senderId = senderId;
        add(line);
        Client.showDialog(text, commands);
    }
}
