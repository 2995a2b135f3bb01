package app.effects;

import app.core.ObjectList;

/**
 * The lines of chat, notices and system messages received, newest last, up to MAX_LINES.
 */
public class ChatHistory {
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
    }

    public final ObjectList lines = new ObjectList("ChatHistory lines");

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
    }

    /** A system line: same fields as a message. */
    public void addLine(String channel, String prefix, String text, byte style, boolean own) {
        addMessage(channel, prefix, text, style, own);
    }

    /** A notice from sender, in colour. */
    public void addMessage(String text, byte style, String sender, int color) {
        Line line = new Line();
        line.channel = sender;
        line.prefix = sender;
        line.text = text;
        line.style = style;
        line.color = color;
        add(line);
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
    }
}
