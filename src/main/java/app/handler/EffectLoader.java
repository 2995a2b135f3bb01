package app.handler;

import app.core.ObjectList;
import app.manager.PacketWriter;
import effect.AttackEntry;

import java.util.Hashtable;

/**
 * The one request sender: every request to the game server is built here with PacketWriter's
 * helpers and queued on NetworkConnection. The request types are the REQ_ constants in
 * PacketWriter.
 */
public class EffectLoader extends PacketWriter {
    /**
     * Created on first use; every caller shares the one requested table.
     */
    private static EffectLoader instance;

    // Image data already asked for with load(); cleared when a level has finished loading.
    private final Hashtable requested = new Hashtable();

    public static EffectLoader getInstance() {
        if (instance == null) {
            instance = new EffectLoader();
        }
        return instance;
    }

    /**
     * In every request the order and width of the writes is the packet layout the server reads;
     * reordering them or changing a width breaks the request.
     */
    public void login(String user, String pass) {
        startPacket(REQ_LOGIN);
        writeUTF2(user);
        writeUTF2(pass);
        send();
    }

    public void register(String user, String pass) {
        startPacket(REQ_REGISTER);
        writeUTF2(user);
        writeUTF2(pass);
        send();
    }

    /**
     * classId goes out in one byte, like the appearance bytes.
     */
    public void createCharacter(int classId, String name, byte hair, byte head, byte color, byte commandType) {
        startPacket(REQ_CREATE_CHAR);
        writeByte2(classId);
        writeUTF2(name);
        writeByte2(hair);
        writeByte2(head);
        writeByte2(color);
        writeByte2(commandType);
        send();
    }

    /**
     * Character select; action 0 enters the world with that character.
     */
    public void send(byte action, int charId) {
        // The send overloads differ only by parameter types: a byte and an int pick this one, two
        // bytes and an array the sync one, two strings the private chat one.
        startPacket(REQ_SELECT_CHAR);
        writeByte2(action);
        writeInt2(charId);
        send();
    }

    /**
     * Sync and list requests: a type (SyncMessages' type constants), a sub-kind and an optional
     * payload, the same layout the server's sync answers use.
     */
    public void send(byte type, byte sub, byte[] data) {
        // A null data goes out as an empty payload of length 0.
        startPacket(REQ_SYNC);
        writeByte2(type);
        writeByte2(sub);
        writeBytes(data);
        send();
    }

    public void request(byte code) {
        startPacket(REQ_COMMAND);
        writeByte2(code);
        send();
    }

    /**
     * Forgets which image data load() has already asked for, so it can be asked for again.
     */
    public void clear() {
        // Until cleared, load() sends nothing for a kind and id it has already seen.
        requested.clear();
    }

    public void sendPosition(short x, short y) {
        startPacket(REQ_POSITION);
        // Each coordinate is an i16.
        writeShort2(x);
        writeShort2(y);
        send();
    }

    /**
     * Attack with a skill; kind is the target kind (0 player, 1 monster), path the AttackEntry
     * targets.
     */
    public void setRoute(byte skill, int kind, ObjectList path) {
        startPacket(REQ_ATTACK);
        writeByte2(skill);
        writeByte2(kind);
        // Target count in one byte, then one i16 id per target.
        writeByte2(path.size());
        for (int i = 0; i < path.size(); i++) {
            writeShort2(((AttackEntry) path.get(i)).targetId);
        }
        send();
    }

    /**
     * An attack by the actor attackerId (of kind attackerKind, 1 = monster) with skill skillId on
     * the AttackEntry targets.
     */
    public void sendAttack(int skillId, int attackerId, byte attackerKind, ObjectList targets, int level) {
        // Shares writeActorAttack with sendSpecialAttack; only the request type differs.
        writeActorAttack(REQ_ACTOR_ATTACK, skillId, attackerId, attackerKind, targets, level);
    }

    /**
     * The same for the special skill (124).
     */
    public void sendSpecialAttack(int skillId, int attackerId, byte attackerKind, ObjectList targets, int level) {
        writeActorAttack(REQ_SPECIAL_ATTACK, skillId, attackerId, attackerKind, targets, level);
    }

    private void writeActorAttack(byte type, int skillId, int attackerId, byte attackerKind, ObjectList targets, int level) {
        startPacket(type);
        writeShort2(skillId);
        writeShort2(attackerId);
        writeByte2(attackerKind);
        // Target count in one byte before the ids, level last.
        writeByte2(targets.size());
        for (int i = 0; i < targets.size(); i++) {
            writeShort2(((AttackEntry) targets.get(i)).targetId);
        }
        writeByte2(level);
        send();
    }

    public void sendOwn(String text) {
        startPacket(REQ_CHAT);
        writeUTF2(text);
        send();
    }

    public void send(String peer, String text) {
        startPacket(REQ_PRIVATE_CHAT);
        writeUTF2(peer);
        writeUTF2(text);
        send();
    }

    public void openDialog(byte npcId) {
        startPacket(REQ_OPEN_NPC);
        writeByte2(npcId);
        send();
    }

    /**
     * Answer to a server menu or confirm dialog: its pending id and flags come back unchanged.
     */
    public void sendChoice(short pendingId, byte flags, byte index) {
        startPacket(REQ_MENU_CHOICE);
        writeShort2(pendingId);
        writeByte2(flags);
        writeByte2(index);
        send();
    }

    /**
     * Answer to a notification about the player named.
     */
    public void sendChoice(byte choice, String name) {
        startPacket(REQ_NOTICE_CHOICE);
        writeByte2(choice);
        writeUTF2(name);
        send();
    }

    public void sendTrade(byte sub, String name, byte itemType, short itemId, int amount) {
        startPacket(REQ_TRADE);
        writeByte2(sub);
        writeUTF2(name);
        writeByte2(itemType);
        writeShort2(itemId);
        // itemId as an i16, amount as a 32-bit int.
        writeInt2(amount);
        send();
    }

    public void sendPartyRequest(byte sub, String name) {
        startPacket(REQ_PARTY);
        writeByte2(sub);
        writeUTF2(name);
        send();
    }

    public void sendReportRequest(byte sub, String name, byte kind, short id, int value) {
        startPacket(REQ_REPORT);
        writeByte2(sub);
        writeUTF2(name);
        writeByte2(kind);
        writeShort2(id);
        writeInt2(value);
        send();
    }

    public void sendViewRequest(byte sub, String name) {
        startPacket(REQ_VIEW);
        writeByte2(sub);
        writeUTF2(name);
        send();
    }

    public void sendBuyRequest(int kind, byte[] data, String text, short targetId, int itemId, byte count) {
        startPacket(REQ_BUY);
        writeByte2(kind);
        writeBytes(data);
        writeUTF2(text);
        writeShort2(targetId);
        writeShort2(itemId);
        writeByte2(count);
        send();
    }

    public void requestItemInfo(byte kind, byte id) {
        startPacket(REQ_ITEM_INFO);
        writeByte2(kind);
        writeByte2(id);
        send();
    }

    public void requestPlayer(short id) {
        startPacket(REQ_PLAYER_INFO);
        writeShort2(id);
        send();
    }

    public void requestMonster(short id) {
        startPacket(REQ_MONSTER_INFO);
        writeShort2(id);
        send();
    }

    public void requestNpc(short id) {
        startPacket(REQ_NPC_INFO);
        writeShort2(id);
        send();
    }

    public void requestItem(short id) {
        startPacket(REQ_ITEM_TEMPLATE);
        writeShort2(id);
        send();
    }

    /**
     * Asks for one image with its data (answered by an image-data packet of the same kind and id).
     */
    public void requestImage(byte kind, short id) {
        startPacket(REQ_IMAGE_DATA);
        writeByte2(kind);
        writeShort2(id);
        send();
    }

    /**
     * Like requestImage, but asks for each kind and id only once until clear().
     */
    public void load(byte kind, short id) {
        // byte and short both print as decimal numbers here: kind 3, id 120 gives "3_120".
        String key = kind + "_" + id;
        if (requested.get(key) == null) {
            // Only presence matters, so the key is stored as its own value. It is marked before
            // sending, so a second call before the answer sends nothing.
            requested.put(key, key);
            requestImage(kind, id);
        }
    }

    /**
     * Asks for the image stored at index (answered by an image packet with that index).
     */
    public void show(short index) {
        startPacket(REQ_IMAGE);
        writeShort2(index);
        send();
    }

    public void sendTimer(byte level) {
        startPacket(REQ_TIMER);
        writeByte2(level);
        send();
    }

    public void upgradeStat(byte kind, byte stat, short amount) {
        startPacket(REQ_UPGRADE_STAT);
        writeByte2(kind);
        writeByte2(stat);
        writeShort2(amount);
        send();
    }

    public void sendInputs(short type, String[] values) {
        startPacket(REQ_INPUTS);
        writeShort2(type);
        // Count in one byte, then each value as a UTF string in order.
        writeByte2(values.length);
        for (int i = 0; i < values.length; i++) {
            writeUTF2(values[i]);
        }
        send();
    }

    public void sendRequest(short code, short type, ObjectList values) {
        startPacket(REQ_FORM);
        writeShort2(code);
        writeShort2(type);
        // values must hold only Strings; the cast fails on anything else.
        writeByte2(values.size());
        for (int i = 0; i < values.size(); i++) {
            writeUTF2((String) values.get(i));
        }
        send();
    }

    public void sendRequest(byte kind, short a, byte b, short c) {
        startPacket(REQ_LIST);
        writeByte2(kind);
        writeShort2(a);
        writeByte2(b);
        writeShort2(c);
        send();
    }

    public void sendRequest(byte mode, String text) {
        startPacket(REQ_MODE);
        writeByte2(mode);
        writeUTF2(text);
        send();
    }

    public void sendClaim(byte sub, String name) {
        startPacket(REQ_CLAIM);
        writeByte2(sub);
        writeUTF2(name);
        send();
    }

    public void sendConfirm(String name, byte sub) {
        startPacket(REQ_CONFIRM);
        writeUTF2(name);
        writeByte2(sub);
        send();
    }

    public void sendDelete(byte sub, String name) {
        startPacket(REQ_DELETE);
        writeByte2(sub);
        writeUTF2(name);
        send();
    }

    public void sendIdRequest(byte sub, short id) {
        startPacket(REQ_ID);
        writeByte2(sub);
        writeShort2(id);
        send();
    }

    /**
     * A quest action on quest taskId: 0 accept, 1 hand in, 2 report.
     */
    public void sendTask(byte action, short taskId) {
        startPacket(REQ_TASK);
        writeByte2(action);
        writeShort2(taskId);
        send();
    }

    /**
     * The three purchase strings go out in this order.
     */
    public void onPurchaseCompleted(String orderId, String signature, String token) {
        startPacket(REQ_PURCHASE);
        writeUTF2(orderId);
        writeUTF2(signature);
        writeUTF2(token);
        send();
    }

    // A payload as i16 length and bytes; null is written as length 0.
    private void writeBytes(byte[] data) {
        // null writes length 0 and no bytes.
        if (data == null) {
            writeShort2(0);
            return;
        }
        // The length is an i16, written before the raw bytes.
        writeShort2(data.length);
        try {
            // An exception here is printed, not thrown, so the caller goes on to send().
            this.connection.getOutputStream().write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
