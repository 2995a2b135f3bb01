package effect;

import app.core.ObjectList;
import app.handler.EffectLoader;

/**
 * A quest (task) entry and the quest lists. listA holds the quests an NPC offers, listB the
 * quests ready to be handed in, listC and listD the main and side quests under way. npcId is the
 * NPC the entry is shown at: the giver for listA, the NPC to talk to for the others.
 */
public class ObjectRemover {
    public static ObjectList listA = new ObjectList("ObjectRemover listA");
    public static ObjectList listB = new ObjectList("ObjectRemover listB");
    public static ObjectList listC = new ObjectList("ObjectRemover listC");
    public static ObjectList listD = new ObjectList("ObjectRemover listD");
    // Entries to remove once the current text pages have been read.
    public static ObjectList pending = new ObjectList("ObjectRemover pending");

    public short id;
    public boolean primary;
    public String title;
    public int npcId;
    public String detail;
    public String hint;
    public String extraText;
    public byte kind;
    public byte amount;
    // Map positions of the quest targets: x, y and the map id of each.
    public short[] pointX;
    public short[] pointY;
    public short[] pointMap;
    public int mode;

    // An offered quest.
    public ObjectRemover(short id, boolean primary, String title, byte npcId, String detail, byte amount, String extraText) {
        // Same as the hand-in entry, plus the amount.
        this(id, primary, title, npcId, detail, extraText);
        this.amount = amount;
    }

    // A quest ready to be handed in.
    public ObjectRemover(short id, boolean primary, String title, byte npcId, String detail, String extraText) {
        this.id = id;
        this.primary = primary;
        this.title = title;
        // The byte npcId is widened with its sign, so NPC ids above 127 arrive negative.
        this.npcId = npcId;
        this.detail = detail;
        this.extraText = extraText;
    }

    // A quest under way whose targets are places on the map.
    public ObjectRemover(short id, boolean primary, String title, String hint, byte kind, String detail, byte npcId,
            short[] pointX, short[] pointY, short[] pointMap, int mode) {
        this.id = id;
        this.primary = primary;
        this.title = title;
        this.hint = hint;
        this.kind = kind;
        this.detail = detail;
        this.npcId = npcId;
        this.pointX = pointX;
        this.pointY = pointY;
        this.pointMap = pointMap;
        this.mode = mode;
    }

    // A quest under way that is reported to an NPC.
    public ObjectRemover(short id, boolean primary, String title, String hint, byte npcId, String extraText) {
        this.id = id;
        this.primary = primary;
        this.title = title;
        this.hint = hint;
        this.npcId = npcId;
        this.extraText = extraText;
        // kind is fixed at 2 for quests reported to an NPC. The offered and hand-in constructors
        // leave kind at 0.
        this.kind = 2;
    }

    /**
     * Chosen in an NPC menu: accepts an offered quest (action 0) or hands in a finished one (1).
     */
    public void trigger() {
        // The action depends only on membership in listA. Any entry outside listA, including ones
        // in listC or listD, sends 1.
        EffectLoader.getInstance().sendTask(listA.contains(this) ? (byte) 0 : (byte) 1, this.id);
    }

    /**
     * Chosen in an NPC menu for a quest under way: reports it to the NPC (action 2).
     */
    public void dismiss() {
        EffectLoader.getInstance().sendTask((byte) 2, this.id);
    }

    /**
     * Takes this entry out of the quest lists.
     */
    public void remove() {
        // An entry is taken out of all four lists because the caller need not know which list
        // holds it.
        listA.remove(this);
        listB.remove(this);
        listC.remove(this);
        listD.remove(this);
    }

    /**
     * Takes the quests with this id out of the lists, e.g. when its target has been defeated.
     */
    public static void remove(short id) {
        ObjectList[] lists = { listA, listB, listC, listD };
        for (int l = 0; l < lists.length; l++) {
            // The loop walks backwards so removeAt does not shift entries still to be checked.
            // Every entry with the id is removed, not just the first. The lists must hold only
            // ObjectRemover.
            for (int i = lists[l].size() - 1; i >= 0; i--) {
                if (((ObjectRemover) lists[l].get(i)).id == id)
                    lists[l].removeAt(i);
            }
        }
    }
}
