/*
 * Stand-in for the game's server. The real server is not part of this project; this plain Java
 * program (no Android classes) takes its place on the loopback address so the client has something to talk to.
 *
 *   java -cp <compiled classes> server.GameServer [port]   (default 19129, the client's
 *                                                           default; 0 picks a free port)
 *   GameServer.start(port) starts it in-process; getPort() tells the port.
 *
 * It speaks the client's framing and cipher (ClientLink), reads the requests exactly as
 * app.handler.EffectLoader writes them (the REQ_ types in app.manager.PacketWriter) and answers
 * with the packets the client's handlers read, under the type numbers
 * app.handler.PacketDispatcher maps them to (the S_ constants below). Its world is kept in memory: accounts, characters, two areas joined by exits (a meadow with monsters and a
 * merchant, a forest), item templates and
 * every connected player. Every answer is computed from that state and the request.
 */
package server;

import app.manager.PacketWriter;
import transport.PacketBuffer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    // Server -> client packet types: the numbers PacketDispatcher sends to each handler.
    static final byte S_CHAR_LIST = PacketWriter.PACKET_2;      // readItemList2
    static final byte S_OWN_CHAR = PacketWriter.PACKET_3;       // onMapData
    static final byte S_MAP = PacketWriter.PACKET_4;            // loadWorld
    static final byte S_POSITION = PacketWriter.PACKET_5;       // onEntityUpdate
    static final byte S_PLAYER_INFO = PacketWriter.PACKET_6;    // readPlayer
    static final byte S_MONSTER_INFO = PacketWriter.PACKET_7;   // readMonster
    static final byte S_EQUIPMENT = PacketWriter.PACKET_9;      // readEquipment
    static final byte S_HIT_MONSTERS = PacketWriter.PACKET_10;  // readStatus
    static final byte S_HIT_PLAYERS = PacketWriter.PACKET_12;   // handleActorStatus
    static final byte S_MONSTER_HITS = PacketWriter.PACKET_13B; // handleSkillHit
    static final byte S_MONSTER_DIED = PacketWriter.PACKET_15;  // handleAttack
    static final byte S_HP = PacketWriter.PACKET_16;            // handleDamageUpdate
    static final byte S_SAY = PacketWriter.PACKET_17;           // handleNameChat
    static final byte S_CHANNEL = PacketWriter.PACKET_19;       // handleSystemMessage
    static final byte S_NPC_LIST = PacketWriter.PACKET_20;      // readEntityUpdate
    static final byte S_MENU = PacketWriter.PACKET_21;          // showMenu
    static final byte S_NPC_TALK = PacketWriter.PACKET_23;      // handleMenuOpen
    static final byte S_LIST = PacketWriter.PACKET_22;          // readItemList
    static final byte S_CONFIRM = PacketWriter.PACKET_32;       // showConfirmDialog
    static final byte S_TASKS = PacketWriter.PACKET_51;         // readTaskList
    static final byte S_VALUE_MENU = PacketWriter.PACKET_84;    // handleMenu
    static final byte S_TRADE = PacketWriter.PACKET_25;         // handleTradeUpdate
    static final byte S_INVENTORY = PacketWriter.PACKET_26;     // loadEffect
    static final byte S_TEMPLATES = PacketWriter.PACKET_27;     // readTemplates
    static final byte S_CATALOG = PacketWriter.PACKET_28;       // loadGameData
    static final byte S_SYNC = PacketWriter.PACKET_29;          // handleServerCommand
    static final byte S_NOTICE = PacketWriter.PACKET_30;        // handleServerNotice
    static final byte S_ENTITY = PacketWriter.PACKET_31;        // handleEntityUpdate
    static final byte S_DROP = PacketWriter.PACKET_37;          // handleEffectSpawn
    static final byte S_EXP = PacketWriter.PACKET_39;           // readExperienceGain
    static final byte S_LEVEL_UP = PacketWriter.PACKET_40;      // readStatusChange
    static final byte S_SKILLS = PacketWriter.PACKET_52;        // handleItemList
    static final byte S_PICKED_UP = PacketWriter.PACKET_36;     // handleHitResult
    static final byte S_WORLD = PacketWriter.PACKET_NEG108;     // handleSystemMessage2
    static final byte S_CREDENTIALS = PacketWriter.PACKET_NEG98; // saveLoginCredentials
    static final byte S_FRIEND = PacketWriter.PACKET_44;        // handleFriendList
    static final byte S_PARTY = PacketWriter.PACKET_48;         // handleStallUpdate
    static final byte S_VIEW = PacketWriter.PACKET_49;          // handlePlayerInfo
    static final byte S_TEMPLATE = PacketWriter.PACKET_53;      // handleTemplateLoad
    static final byte S_CLOCK = PacketWriter.PACKET_NEG99;      // handleTimeSync
    static final byte S_IMAGE = PacketWriter.PACKET_NEG51;      // loadImage (4-byte length)
    static final byte S_IMAGE_DATA = PacketWriter.PACKET_NEG52; // readImageData (4-byte length)
    static final byte S_TOPUP_MENU = PacketWriter.PACKET_1;     // readMenuMessage
    static final byte S_IMAGE_LIST = PacketWriter.PACKET_NEG54; // handleImageCache (4-byte length)
    static final byte S_EFFECT = PacketWriter.PACKET_60;        // readEffectUpdate
    static final byte S_PURCHASE = PacketWriter.PACKET_NEG76;   // TemMidlet.onPacket: start a purchase
    static final byte S_PETS = PacketWriter.PACKET_55;          // handleBagUpdate (item type 9)
    static final byte S_PET_ATTACK = PacketWriter.PACKET_34;    // handlePetAttack
    static final byte S_TIMER = PacketWriter.PACKET_NEG103;     // handleStateChange

    // Sizes the client's Player reads in onMapData (shortcut row length, skill slot count).
    static final int SHORTCUTS = 10;
    static final int SLOTS = 10;

    static final int TILE = 24;
    static final int MAP_ID = 1;
    // The kind of every character's pet: the client's Pet.petTable makes kind 0 a Brawler.
    static final int PET_KIND = 0;
    // The worn pet's place among the worn pieces: the sixth, where the client reads its kind.
    static final int PET_SLOT = 5;
    // The image every NPC is drawn with (a base image no character part of the stand-in's world uses).
    static final int NPC_SPRITE = 120;
    static final String MAP_NAME = "meadow";
    static final int MAP_W = 30;
    static final int MAP_H = 20;
    // The second area, west of the meadow; it has no monsters.
    static final int MAP2_ID = 2;
    static final String MAP2_NAME = "forest";
    static final int MAP2_W = 20;
    static final int MAP2_H = 14;

    // ---- the world ------------------------------------------------------------------------

    static class Account {
        String name;
        String pass;
        List<Chara> charas = new ArrayList<Chara>();
    }

    static class Chara {
        int id;
        String name;
        int classId, hair, head, color;
        int level = 1;
        long exp;
        int hp, maxHp, mp, maxMp;
        int x, y;
        int mapId = MAP_ID;
        int money = 100;
        int statPoints;
        // strength, dexterity, vitality, intelligent: sent as attributes 16 to 19
        int[] stat = {5, 5, 5, 5};
        int bonusHp, bonusMp;
        // item id -> quantity, in the order they came
        Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
        long deadAt;
        ClientLink link;
        Chara invitedBy;
        Chara partyInvite;
        Chara friendInvite;
        List<Chara> friends = new ArrayList<Chara>();
        List<Chara> party;
        Trade trade;
        byte[] status;   // sync type 3 payload, as the client last sent it
        byte[] settings; // sync type 4 payload
        Npc talking;     // the NPC last talked to
        int quest;       // the merchant's quest: 0 offered, 1 taken, 2 handed in
        int[] sale;      // a sale waiting for the player's Ok: item id, count
        // equipment (item type 3): pieces in the bag by id, pieces worn by slot
        Map<Integer, Gear> gear = new LinkedHashMap<Integer, Gear>();
        Map<Integer, Gear> worn = new LinkedHashMap<Integer, Gear>();
        String pet;      // the pet's name; its id is the character's (the client finds it so)
        Exit trip;       // a timed trip under way: the road it takes, and when it is over
        long tripEnd;
        boolean arriving; // sent to another area and not yet loaded there (the client asks 59 once it is)

        void stats() {
            maxHp = 100 + 20 * (level - 1) + bonusHp;
            maxMp = 50 + 10 * (level - 1) + bonusMp;
            for (Gear g : worn.values()) {
                maxHp += g.hp;
            }
        }

        int defense() {
            int d = 0;
            for (Gear g : worn.values()) {
                d += g.defense;
            }
            return d;
        }
    }

    /** A piece of equipment: worn in its slot it adds to max hp and defense. */
    static class Gear {
        final int id, slot, icon, hp, defense, price;
        final String name;

        Gear(int id, String name, int slot, int icon, int hp, int defense, int price) {
            this.id = id;
            this.name = name;
            this.slot = slot;
            this.icon = icon;
            this.hp = hp;
            this.defense = defense;
            this.price = price;
        }
    }

    // the attributes the templates name (the client's Item2.attrNames): 0 hp, 1 defense
    static final int ATTR_HP = 0;
    static final int ATTR_DEFENSE = 1;
    // the four stats are attributes 16 to 19 (the client's stat rows)
    static final int ATTR_STATS = 16;
    static final String[] STAT_NAMES = {"strength", "dexterity", "vitality", "intelligent"};
    /** The armour every new character has in its bag; its id is apart from the item ids. */
    static final Gear LEATHER_ARMOR = new Gear(50, "leather armor", 0, 1, 30, 5, 30);
    /** A helmet for the next slot, sold by the merchant. */
    static final Gear IRON_HELMET = new Gear(51, "iron helmet", 1, 2, 20, 3, 40);

    static Gear gearOf(int id) {
        return id == LEATHER_ARMOR.id ? LEATHER_ARMOR : id == IRON_HELMET.id ? IRON_HELMET : null;
    }

    /** A map: its size in tiles, its tiles (0 floor, 1 wall) and its exits. */
    static class Area {
        int id;
        String name;
        int w, h;
        byte[][] tiles;
        List<Exit> exits = new ArrayList<Exit>();
    }

    /** An open edge tile; stepping on it moves the player to a tile of another area. */
    static class Exit {
        int tx, ty;
        Area to;
        int toX, toY;
    }

    static class Kind {
        int id;
        String name;
        int type;
        int hp;
        int level;
        int dropItem;
    }

    static class Mob {
        int id;
        Kind kind;
        int homeX, homeY, x, y;
        int hp;
        long deadAt;
    }

    static class Item {
        int id;
        String name;
        String text;
        int price;
    }

    /** An item lying on the meadow where a monster dropped it, until a player steps onto it. */
    static class Drop {
        int id;
        Item item;
        int x, y;
        long at;
    }

    static class Npc {
        int id;
        String name;
        String label;
        String talk;
        int x, y;
        int[] sells;
    }

    static class Trade {
        Chara a, b;
        Map<Integer, Integer> offerA = new LinkedHashMap<Integer, Integer>();
        Map<Integer, Integer> offerB = new LinkedHashMap<Integer, Integer>();
        int goldA, goldB;
        boolean lockA, lockB, doneA, doneB;

        boolean isA(Chara c) {
            return c == a;
        }

        Chara partner(Chara c) {
            return c == a ? b : a;
        }

        Map<Integer, Integer> offer(Chara c) {
            return c == a ? offerA : offerB;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<ClientLink> links = new ArrayList<ClientLink>();
    final Map<Integer, Kind> kinds = new LinkedHashMap<Integer, Kind>();
    final Map<Integer, Mob> mobs = new LinkedHashMap<Integer, Mob>();
    final Map<Integer, Item> itemTable = new LinkedHashMap<Integer, Item>();
    final Map<Integer, Npc> npcs = new LinkedHashMap<Integer, Npc>();
    /** Purchases the client reported (account, order id, signature, token), in order: recorded only. */
    public final List<String[]> purchases = new ArrayList<String[]>();
    /** Top-up forms the client sent (account, form type, the values), in order: recorded only. */
    public final List<String[]> topUps = new ArrayList<String[]>();
    /** Image data asked for ("kind_id") and images asked for (their index), in order. */
    public final List<String> imageRequests = new ArrayList<String>();
    /** The type of every request read, in order (login 1, register 2, create 3, select 4, ...). */
    public final List<Integer> received = new ArrayList<Integer>();
    int nextCharId = 1;
    int nextMobId = 1000;
    // drop ids are kept apart from player and monster ids: the client looks drops up by id
    int nextDropId = 20000;
    final Map<Integer, Drop> drops = new LinkedHashMap<Integer, Drop>();
    final Map<Integer, Area> areas = new LinkedHashMap<Integer, Area>();

    private ServerSocket serverSocket;
    private volatile boolean running = true;

    GameServer() {
        item(1, "red potion", "restores 50 hp", 10);
        item(2, "slime jelly", "dropped by slimes", 4);
        item(3, "wolf fang", "dropped by wolves", 12);
        item(4, "blue potion", "restores 30 mp", 15);
        // a monster kind's id is its image index too (Enemy2.render), in the monsters' images from 1000
        kind(1001, "slime", 60, 1, 2);
        kind(1002, "wolf", 120, 3, 3);
        mob(1001, 12, 6);
        mob(1001, 16, 8);
        mob(1001, 20, 5);
        mob(1001, 14, 12);
        mob(1002, 22, 14);
        mob(1002, 25, 10);
        Npc npc = new Npc();
        npc.id = 1;
        npc.name = "merchant";
        npc.label = "shop";
        npc.talk = "welcome, traveller.\bi buy what monsters drop and sell potions.";
        npc.x = 8 * TILE;
        npc.y = 4 * TILE;
        npc.sells = new int[] {1, 4, IRON_HELMET.id};
        npcs.put(npc.id, npc);
        Npc cashier = new Npc();
        cashier.id = CASHIER;
        cashier.name = "cashier";
        cashier.label = "top up";
        cashier.talk = "gems for your purse: pay with a top-up card or in the store.";
        cashier.x = 3 * TILE;
        cashier.y = 4 * TILE;
        cashier.sells = new int[0];
        npcs.put(cashier.id, cashier);
        Area meadow = area(MAP_ID, MAP_NAME, MAP_W, MAP_H);
        Area forest = area(MAP2_ID, MAP2_NAME, MAP2_W, MAP2_H);
        exit(meadow, 0, 6, forest, MAP2_W - 3, 6);
        exit(forest, MAP2_W - 1, 6, meadow, 2, 6);
    }

    /** An area walled all round. */
    private Area area(int id, String name, int w, int h) {
        Area a = new Area();
        a.id = id;
        a.name = name;
        a.w = w;
        a.h = h;
        a.tiles = new byte[h][w];
        for (int ty = 0; ty < h; ty++) {
            for (int tx = 0; tx < w; tx++) {
                boolean edge = tx == 0 || ty == 0 || tx == w - 1 || ty == h - 1;
                a.tiles[ty][tx] = (byte) (edge ? 1 : 0);
            }
        }
        areas.put(id, a);
        return a;
    }

    /** Opens the wall tile (tx, ty) of area a as an exit to tile (toX, toY) of area to. */
    private void exit(Area a, int tx, int ty, Area to, int toX, int toY) {
        Exit e = new Exit();
        e.tx = tx;
        e.ty = ty;
        e.to = to;
        e.toX = toX;
        e.toY = toY;
        a.tiles[ty][tx] = 0;
        a.exits.add(e);
    }

    private void item(int id, String name, String text, int price) {
        Item it = new Item();
        it.id = id;
        it.name = name;
        it.text = text;
        it.price = price;
        itemTable.put(id, it);
    }

    private void kind(int id, String name, int hp, int level, int dropItem) {
        Kind k = new Kind();
        k.id = id;
        k.name = name;
        k.type = 0;
        k.hp = hp;
        k.level = level;
        k.dropItem = dropItem;
        kinds.put(id, k);
    }

    private Mob mob(int kindId, int tx, int ty) {
        Mob m = new Mob();
        m.id = nextMobId++;
        m.kind = kinds.get(kindId);
        m.homeX = m.x = tx * TILE;
        m.homeY = m.y = ty * TILE;
        m.hp = m.kind.hp;
        mobs.put(m.id, m);
        return m;
    }

    // ---- start ----------------------------------------------------------------------------

    public static void main(String[] args) throws IOException {
        // without an argument: the port the client's server selector uses by default
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19129;
        GameServer server = start(port);
        log("stand-in game server listening on " + server.serverSocket.getInetAddress().getHostAddress()
                + ":" + server.getPort());
    }

    public static GameServer start(int port) throws IOException {
        final GameServer server = new GameServer();
        server.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "stand-in accept");
        accept.start();
        Thread tick = new Thread(new Runnable() {
            @Override
            public void run() {
                server.tickLoop();
            }
        }, "stand-in tick");
        tick.setDaemon(true);
        tick.start();
        return server;
    }

    /** The names of the characters of an account, in the order they were made (null: no account). */
    public synchronized List<String> characters(String account) {
        Account a = accounts.get(account.toLowerCase());
        if (a == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (Chara c : a.charas) {
            names.add(c.name);
        }
        return names;
    }

    /** The area (map id) the named character is on, or -1 when there is no such character. */
    public synchronized int areaOf(String charName) {
        for (Account a : accounts.values()) {
            for (Chara c : a.charas) {
                if (c.name.equalsIgnoreCase(charName)) {
                    return c.mapId;
                }
            }
        }
        return -1;
    }

    /** The gold of the named character, or -1 when there is no such character. */
    public synchronized int moneyOf(String charName) {
        Chara c = chara(charName);
        return c == null ? -1 : c.money;
    }

    /** How many of the item the named character has in the bag. */
    public synchronized int countOf(String charName, int itemId) {
        Chara c = chara(charName);
        Integer n = c == null ? null : c.items.get(itemId);
        return n == null ? 0 : n;
    }

    /** The name of what the named character wears in the slot, or null. */
    public synchronized String wornBy(String charName, int slot) {
        Gear g = chara(charName).worn.get(slot);
        return g == null ? null : g.name;
    }

    /** The state of the merchant's quest for the named character: 0 offered, 1 taken, 2 handed in. */
    public synchronized int questOf(String charName) {
        Chara c = chara(charName);
        return c == null ? -1 : c.quest;
    }

    private Chara chara(String charName) {
        for (Account a : accounts.values()) {
            for (Chara c : a.charas) {
                if (c.name.equalsIgnoreCase(charName)) {
                    return c;
                }
            }
        }
        return null;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        synchronized (this) {
            for (ClientLink link : new ArrayList<ClientLink>(links)) {
                link.close();
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                ClientLink link = new ClientLink(this, socket);
                synchronized (this) {
                    links.add(link);
                }
                new Thread(link, "stand-in client").start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private void tickLoop() {
        long lastWander = System.currentTimeMillis();
        while (running) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            synchronized (this) {
                // drops nobody picked up are gone after a minute, as the client lets them go
                drops.values().removeIf(d -> now - d.at > 60000L);
                // dead monsters come back after 8 s, under their own id, at home: the client
                // revives an actor whose hp comes back, then takes its place
                for (Mob m : mobs.values()) {
                    if (m.hp <= 0 && now - m.deadAt > 8000L) {
                        m.hp = m.kind.hp;
                        m.x = m.homeX;
                        m.y = m.homeY;
                        toMap(new Msg(S_HP).b(1).s(m.id).s(-1).b(0).i(m.kind.hp).i(m.hp).i(0));
                        toMap(mobRecord(m, 0));
                    }
                }
                // dead players stand up after 5 s with full hp
                for (ClientLink link : links) {
                    Chara c = link.chara;
                    if (c != null && c.hp <= 0 && now - c.deadAt > 5000L) {
                        c.hp = c.maxHp;
                        link.send(ownChar(c));
                        toMap(c.mapId, hpUpdate(c, c.maxHp));
                    }
                }
                // monsters wander a tile around their home every 3 s
                if (now - lastWander > 3000L) {
                    lastWander = now;
                    for (Mob m : mobs.values()) {
                        if (m.hp > 0) {
                            int step = (int) (now / 3000L + m.id) % 4;
                            m.x = m.homeX + (step == 1 ? TILE : step == 3 ? -TILE : 0);
                            m.y = m.homeY + (step == 2 ? TILE : 0);
                            toMap(mobRecord(m, 0));
                        }
                    }
                }
            }
        }
    }

    static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    // ---- requests -------------------------------------------------------------------------

    synchronized void handle(ClientLink link, PacketBuffer p) throws IOException {
        DataInputStream in = p.getInputStream();
        received.add((int) p.type);
        switch (p.type) {
            case PacketWriter.REQ_LOGIN:
                login(link, in.readUTF(), in.readUTF());
                break;
            case PacketWriter.REQ_REGISTER:
                register(link, in.readUTF(), in.readUTF());
                break;
            case PacketWriter.REQ_CREATE_CHAR:
                createChar(link, in.readByte(), in.readUTF(), in.readByte(), in.readByte(), in.readByte(), in.readByte());
                break;
            case PacketWriter.REQ_SELECT_CHAR:
                selectChar(link, in.readByte(), in.readInt());
                break;
            case PacketWriter.REQ_SYNC: {
                byte type = in.readByte();
                byte sub = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                sync(link, type, sub, data);
                break;
            }
            case PacketWriter.REQ_COMMAND: {
                byte code = in.readByte();
                if (code == 59 && link.chara != null) {
                    link.chara.arriving = false;
                    surroundings(link);
                } else if (code == CMD_TOPUP_CARD || code == CMD_TOPUP_GEMS) {
                    topUp(link, code);
                } else {
                    npcCommand(link, code);
                }
                break;
            }
            case PacketWriter.REQ_TIMER:
                endTrip(link, in.readByte());
                break;
            case PacketWriter.REQ_POSITION:
                move(link, in.readShort(), in.readShort());
                break;
            case PacketWriter.REQ_ATTACK: {
                byte skill = in.readByte();
                byte targetKind = in.readByte();
                int n = in.readByte();
                int[] ids = new int[Math.max(n, 0)];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readShort();
                }
                attack(link, skill, targetKind, ids);
                break;
            }
            case PacketWriter.REQ_ACTOR_ATTACK:
            case PacketWriter.REQ_SPECIAL_ATTACK: {
                int skillId = in.readShort();
                int attackerId = in.readShort();
                byte attackerKind = in.readByte();
                int n = in.readByte();
                int[] ids = new int[Math.max(n, 0)];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readShort();
                }
                int level = in.readByte();
                if (attackerKind == 1) {
                    mobAttack(mobs.get(attackerId), p.type == PacketWriter.REQ_SPECIAL_ATTACK, ids);
                }
                break;
            }
            case PacketWriter.REQ_CHAT:
                chat(link, in.readUTF());
                break;
            case PacketWriter.REQ_PRIVATE_CHAT:
                whisper(link, in.readUTF(), in.readUTF());
                break;
            case PacketWriter.REQ_OPEN_NPC:
                openNpc(link, in.readByte());
                break;
            case PacketWriter.REQ_MENU_CHOICE:
                menuChoice(link, in.readShort(), in.readByte(), in.readByte());
                break;
            case PacketWriter.REQ_REPORT: {
                // sub 0 asks the player named to be friends (OtherPlayerScreen's menu); kind, id
                // and value are read and left
                byte sub = in.readByte();
                String name = in.readUTF();
                if (sub == 0) {
                    friendRequest(link, name);
                }
                break;
            }
            case PacketWriter.REQ_NOTICE_CHOICE:
                friendAnswer(link, in.readByte(), in.readUTF());
                break;
            case PacketWriter.REQ_TRADE:
                trade(link, in.readByte(), in.readUTF(), in.readByte(), in.readShort(), in.readInt());
                break;
            case PacketWriter.REQ_PLAYER_INFO: {
                Chara c = online(in.readShort());
                if (c != null) {
                    link.send(playerInfo(c));
                    link.send(equipment(c));
                }
                break;
            }
            case PacketWriter.REQ_MONSTER_INFO: {
                Mob m = mobs.get((int) in.readShort());
                if (m != null) {
                    link.send(mobInfo(m));
                }
                break;
            }
            case PacketWriter.REQ_ITEM_TEMPLATE: {
                Item it = itemTable.get((int) in.readShort());
                if (it != null) {
                    link.send(new Msg(S_TEMPLATE).s(it.id).utf(it.name).b(0).b(0).b(0).s(it.price).b(0));
                }
                break;
            }
            case PacketWriter.REQ_IMAGE_DATA: {
                byte kind = in.readByte();
                short id = in.readShort();
                imageRequests.add(kind + "_" + id);
                log("image data " + kind + "_" + id + " asked for");
                link.send(imageData(kind, id));
                break;
            }
            case PacketWriter.REQ_IMAGE: {
                short index = in.readShort();
                imageRequests.add("" + index);
                log("image " + index + " asked for");
                link.send(new Msg(S_IMAGE).s(index).raw(Placeholder.forIndex(index)));
                break;
            }
            case PacketWriter.REQ_PARTY:
                party(link, in.readByte(), in.readUTF());
                break;
            case PacketWriter.REQ_VIEW: {
                in.readByte();
                Chara c = online(in.readUTF());
                if (c != null) {
                    Msg view = new Msg(S_VIEW).s(c.id).utf(c.name).b(c.classId).b(c.hair).b(c.head).b(c.color)
                            .s(-1).i(c.hp).i(c.maxHp).b(0).s(0);
                    link.send(worn(view, c, 0).s(-1).b(-1).b(0));
                    link.send(equipment(c));
                } else {
                    notice(link, "that player is not online.");
                }
                break;
            }
            case PacketWriter.REQ_UPGRADE_STAT:
                upgrade(link, in.readByte(), in.readByte(), in.readShort());
                break;
            case PacketWriter.REQ_PURCHASE:
                // a paid purchase the store confirmed to the client: recorded, nothing is credited
                purchases.add(new String[] {accountName(link), in.readUTF(), in.readUTF(), in.readUTF()});
                break;
            case PacketWriter.REQ_INPUTS: {
                // the top-up card form: recorded, no card is checked and nothing is credited
                short formType = in.readShort();
                String[] form = new String[2 + Math.max(in.readByte(), 0)];
                form[0] = accountName(link);
                form[1] = String.valueOf(formType);
                for (int i = 2; i < form.length; i++) {
                    form[i] = in.readUTF();
                }
                topUps.add(form);
                break;
            }
            case PacketWriter.REQ_TASK:
                task(link, in.readByte(), in.readShort());
                break;
            case PacketWriter.REQ_FORM: {
                short code = in.readShort();
                short type = in.readShort();
                String[] values = new String[Math.max(in.readByte(), 0)];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readUTF();
                }
                form(link, code, type, values);
                break;
            }
            case PacketWriter.REQ_BUY: {
                byte kind = in.readByte();
                in.readFully(new byte[in.readUnsignedShort()]);
                in.readUTF();
                in.readShort();
                short itemId = in.readShort();
                byte count = in.readByte();
                shopTrade(link, kind, itemId, count);
                break;
            }
            default:
                // requests the stand-in has no answer for are read and left
                break;
        }
    }

    synchronized void left(ClientLink link) {
        links.remove(link);
        Chara c = link.chara;
        if (c != null) {
            if (c.trade != null) {
                endTrade(c.trade, c);
            }
            if (c.party != null) {
                c.party.remove(c);
                sendParty(c.party);
                c.party = null;
            }
            c.link = null;
            link.chara = null;
            toMap(c.mapId, new Msg(S_ENTITY).b(2).s(c.id));
        }
    }

    private static String accountName(ClientLink link) {
        return link.account == null ? "" : link.account.name;
    }

    private void notice(ClientLink link, String text) {
        link.send(new Msg(S_NOTICE).utf(text));
    }

    // -- account and characters

    private void login(ClientLink link, String user, String pass) {
        Account a = accounts.get(user.toLowerCase());
        if (a == null) {
            notice(link, "there is no account named " + user + ". register it first.");
        } else if (!a.pass.equals(pass)) {
            notice(link, "wrong password for " + user + ".");
        } else {
            loggedIn(link, a, pass);
        }
    }

    private void register(ClientLink link, String user, String pass) {
        String key = user.toLowerCase();
        if (accounts.containsKey(key)) {
            notice(link, "the account " + user + " already exists.");
            return;
        }
        Account a = new Account();
        a.name = key;
        a.pass = pass;
        accounts.put(key, a);
        loggedIn(link, a, pass);
    }

    private void loggedIn(ClientLink link, Account a, String pass) {
        link.account = a;
        link.send(new Msg(S_CREDENTIALS).utf(a.name).utf(pass));
        link.send(catalog());
        link.send(templates());
        link.send(imageList());
        link.send(charList(a));
    }

    /**
     * The images the client keeps (handleImageCache, 4-byte length): i16 data version, i16 n,
     * n x {i8 kind, i16 id, i32 check}. The check is the length of the image the stand-in sends
     * for it, the value the client stores at the head of its record (readImageData), so a kept
     * image matches and is not asked for again.
     */
    private Msg imageList() {
        return new Msg(S_IMAGE_LIST).s(DATA_VERSION).s(1)
                .b(EFFECT_KIND).s(COINS_EFFECT).i(Placeholder.forKind(EFFECT_KIND, COINS_EFFECT).length);
    }

    private void createChar(ClientLink link, int classId, String name, int hair, int head, int color, int commandType) {
        if (link.account == null) {
            notice(link, "log in first.");
            return;
        }
        String lower = name.toLowerCase();
        for (Account a : accounts.values()) {
            for (Chara c : a.charas) {
                if (c.name.equals(lower)) {
                    notice(link, "the name " + name + " is taken.");
                    return;
                }
            }
        }
        Chara c = new Chara();
        c.id = nextCharId++;
        c.name = lower;
        c.classId = classId;
        c.hair = hair;
        c.head = head;
        c.color = color;
        c.stats();
        c.hp = c.maxHp;
        c.mp = c.maxMp;
        c.x = (4 + c.id % 4) * TILE;
        c.y = 6 * TILE;
        c.items.put(1, 3);
        c.gear.put(LEATHER_ARMOR.id, LEATHER_ARMOR);
        c.statPoints = 3;             // a new character has points to spend
        c.pet = "pup";                // and a pet
        link.account.charas.add(c);
        link.send(charList(link.account));
    }

    private void selectChar(ClientLink link, int action, int charId) {
        if (link.account == null || action != 0) {
            return;
        }
        for (Chara c : link.account.charas) {
            if (c.id == charId) {
                enterWorld(link, c);
                return;
            }
        }
        notice(link, "no such character.");
    }

    private void enterWorld(ClientLink link, Chara c) {
        if (c.link != null && c.link != link) {
            ClientLink old = c.link;
            old.chara = null;
            old.close();
        }
        link.chara = c;
        c.link = link;
        link.send(ownChar(c));
        link.send(map(c));
        link.send(exp(c, 0));
        link.send(equipment(c));
        link.send(inventory(c));
        if (c.pet != null) {
            link.send(pets(c));
        }
        link.send(skills());
        link.send(c.mapId == MAP_ID ? npcList() : new Msg(S_NPC_LIST).b(0));
        sendTasks(link);
        // the server's time of day for the clock on the HUD, and its time in milliseconds
        java.time.LocalTime now = java.time.LocalTime.now();
        link.send(new Msg(S_CLOCK).b(now.getHour()).b(now.getMinute()).s(now.getSecond()).b(0).l(System.currentTimeMillis()));
        surroundings(link);
        for (ClientLink other : links) {
            if (other != link && other.chara != null && other.chara.mapId == c.mapId) {
                other.send(charRecord(c, 0));
            }
        }
    }

    /**
     * Takes the player through an exit: the players it leaves see it go, it gets the map of the
     * other area (the client asks for what is around once the map is loaded) and the players
     * there see it come.
     */
    private void travel(ClientLink link, Exit e) {
        Chara c = link.chara;
        for (ClientLink other : links) {
            if (other != link && other.chara != null && other.chara.mapId == c.mapId) {
                other.send(new Msg(S_ENTITY).b(2).s(c.id));
            }
        }
        c.mapId = e.to.id;
        c.x = e.toX * TILE;
        c.y = e.toY * TILE;
        c.arriving = true;
        sendArea(link);
        for (ClientLink other : links) {
            if (other != link && other.chara != null && other.chara.mapId == c.mapId) {
                other.send(charRecord(c, 0));
            }
        }
    }

    /** The map of the character's area and the NPCs on it. */
    private void sendArea(ClientLink link) {
        link.send(map(link.chara));
        link.send(link.chara.mapId == MAP_ID ? npcList() : new Msg(S_NPC_LIST).b(0));
    }

    /** Positions of the own character, the other players and the live monsters of its area. */
    private void surroundings(ClientLink link) {
        link.send(charRecord(link.chara, 0));
        for (ClientLink other : links) {
            if (other != link && other.chara != null && other.chara.mapId == link.chara.mapId) {
                link.send(charRecord(other.chara, 0));
            }
        }
        for (Mob m : mobs.values()) {
            if (m.hp > 0 && link.chara.mapId == MAP_ID) {
                link.send(mobRecord(m, 0));
            }
        }
        for (Drop d : drops.values()) {
            if (link.chara.mapId == MAP_ID) {
                link.send(new Msg(S_WORLD).b(2).b(4).s(d.item.id).s(d.id).utf(d.item.name).b(1).s(d.x).s(d.y));
            }
        }
    }

    private void sync(ClientLink link, byte type, byte sub, byte[] data) {
        Chara c = link.chara;
        if (c == null) {
            return;
        }
        if (type == 3) {
            c.status = data;
        } else if (type == 4) {
            c.settings = data;
        } else if (type == 1) {
            if (sub == 0) {
                if (c.status != null) {
                    link.send(new Msg(S_SYNC).b(3).blob(c.status));
                }
                if (c.settings != null) {
                    link.send(new Msg(S_SYNC).b(4).blob(c.settings));
                }
                link.send(new Msg(S_SYNC).b(2).s(0));
            } else if (sub == 4) {
                link.send(inventory(c));
            } else if (sub == 3) {
                link.send(gearList(c));
            }
        }
    }

    // -- moving and fighting

    private void move(ClientLink link, int x, int y) {
        Chara c = link.chara;
        // while arriving, what the client sends is a step on the area it left
        if (c == null || c.hp <= 0 || c.arriving) {
            return;
        }
        Area a = areas.get(c.mapId);
        for (Exit e : a.exits) {
            if (x / TILE == e.tx && y / TILE == e.ty) {
                travel(link, e);
                return;
            }
        }
        c.x = Math.max(TILE, Math.min(x, (a.w - 1) * TILE - 1));
        c.y = Math.max(TILE, Math.min(y, (a.h - 1) * TILE - 1));
        if (c.mapId == MAP_ID) {
            pickUp(link, c);
        }
        Msg record = charRecord(c, 0);
        for (ClientLink other : links) {
            if (other != link && other.chara != null && other.chara.mapId == c.mapId) {
                other.send(record);
            }
        }
        if (c.x != x || c.y != y) {
            link.send(record);
        }
    }

    /**
     * Drops within three tiles of the player go into its bag (more than a strike's reach of 60,
     * as a drop lies at the killer's feet and the client shows it at the monster); everyone sees
     * them fly to it.
     */
    private void pickUp(ClientLink link, Chara c) {
        for (Drop d : new ArrayList<Drop>(drops.values())) {
            if (Math.abs(d.x - c.x) <= 3 * TILE && Math.abs(d.y - c.y) <= 3 * TILE) {
                drops.remove(d.id);
                addItem(c, d.item.id, 1);
                toMap(new Msg(S_PICKED_UP).b(4).s(d.id).s(c.id));
                link.send(itemUpdate(c, d.item.id));
            }
        }
    }

    private int damageOf(Chara c, int skill) {
        return (8 + 4 * c.level) * (skill == SKILL_WHIRL ? 2 : 1);
    }

    private void attack(ClientLink link, int skill, int targetKind, int[] ids) {
        Chara c = link.chara;
        if (c == null || c.hp <= 0) {
            return;
        }
        int dmg = damageOf(c, skill);
        if (targetKind == 0) {
            Msg m = new Msg(S_HIT_PLAYERS).s(c.id).b(skill);
            List<Chara> hit = new ArrayList<Chara>();
            for (int id : ids) {
                Chara t = online(id);
                if (t != null && t != c && t.hp > 0) {
                    hit.add(t);
                }
            }
            m.b(hit.size());
            for (Chara t : hit) {
                t.hp = Math.max(0, t.hp - dmg);
                if (t.hp == 0) {
                    t.deadAt = System.currentTimeMillis();
                }
                m.s(t.id).i(dmg).i(t.hp).b(0);
            }
            m.i(c.hp).i(0).b(0).i(0);
            toMap(c.mapId, m);
            for (Chara t : hit) {
                partyHp(t);
            }
            return;
        }
        List<Mob> hit = new ArrayList<Mob>();
        for (int id : ids) {
            Mob mob = mobs.get(id);
            if (mob != null && mob.hp > 0) {
                hit.add(mob);
            }
        }
        int gained = 0;
        Msg result = new Msg(S_HIT_MONSTERS).s(c.id).b(skill).b(hit.size());
        List<Mob> killed = new ArrayList<Mob>();
        Msg bite = null;
        for (Mob mob : hit) {
            mob.hp = Math.max(0, mob.hp - dmg);
            result.s(mob.id).i(dmg).i(mob.hp).b(0);
            if (mob.hp > 0 && c.pet != null && bite == null) {
                // the pet joins in on the first monster left standing (style 12: a blow and its
                // damage over the monster); the owner's hp and mp come with it
                int petDmg = 4 + 2 * c.level;
                mob.hp = Math.max(0, mob.hp - petDmg);
                bite = new Msg(S_PET_ATTACK).b(12).s(c.id).b(1).b(1).s(mob.id).i(petDmg).i(mob.hp).i(c.hp).i(c.mp);
            }
            if (mob.hp == 0) {
                mob.deadAt = System.currentTimeMillis();
                gained += 10 * mob.kind.level + 5;
                killed.add(mob);
            }
        }
        c.exp += gained;
        boolean levelUp = false;
        while (c.exp >= 100L * c.level) {
            c.exp -= 100L * c.level;
            c.level++;
            c.statPoints += 5;
            c.stats();
            c.hp = c.maxHp;
            c.mp = c.maxMp;
            levelUp = true;
        }
        result.i(c.hp).i(gained).b(0).i(0);
        toMap(result);
        if (bite != null) {
            toMap(bite);
        }
        for (Mob mob : killed) {
            toMap(new Msg(S_MONSTER_DIED).s(c.id).s(mob.id));
            Item drop = itemTable.get(mob.kind.dropItem);
            if (drop != null) {
                // it lies at the killer's feet (the client's monster fought it there, whatever
                // this stand-in's monster did); a player picks it up by walking onto it (move)
                Drop d = new Drop();
                d.id = nextDropId++;
                d.item = drop;
                d.x = c.x;
                d.y = c.y;
                d.at = System.currentTimeMillis();
                drops.put(d.id, d);
                toMap(new Msg(S_DROP).b(4).s(mob.id).s(drop.id).s(d.id).utf(drop.name).b(1).s(c.id));
            }
        }
        if (gained > 0) {
            link.send(exp(c, gained));
            link.send(inventory(c));
        }
        if (levelUp) {
            link.send(ownChar(c));
            toMap(new Msg(S_LEVEL_UP).s(c.id).b(Math.min(c.level, 127)));
            partyHp(c);
        }
        // the monsters still standing strike back
        for (Mob mob : hit) {
            if (mob.hp > 0 && c.hp > 0) {
                int back = 3 * mob.kind.level + 2;
                c.hp = Math.max(0, c.hp - back);
                if (c.hp == 0) {
                    c.deadAt = System.currentTimeMillis();
                }
                toMap(new Msg(S_MONSTER_HITS).b(1).s(mob.id).i(mob.hp).b(0).b(1)
                        .s(c.id).i(back).i(c.hp).b(0).b(0));
                partyHp(c);
            }
        }
    }

    /** A monster's attack the client reports: the players named take its damage. */
    private void mobAttack(Mob mob, boolean special, int[] ids) {
        if (mob == null || mob.hp <= 0) {
            return;
        }
        int dmg = (3 * mob.kind.level + 2) * (special ? 2 : 1);
        List<Chara> hit = new ArrayList<Chara>();
        for (int id : ids) {
            Chara t = online(id);
            if (t != null && t.hp > 0) {
                hit.add(t);
            }
        }
        if (hit.isEmpty()) {
            return;
        }
        Msg m = new Msg(S_MONSTER_HITS).b(1).s(mob.id).i(mob.hp).b(0).b(hit.size());
        for (Chara t : hit) {
            t.hp = Math.max(0, t.hp - dmg);
            if (t.hp == 0) {
                t.deadAt = System.currentTimeMillis();
            }
            m.s(t.id).i(dmg).i(t.hp).b(0).b(0);
        }
        toMap(m);
        for (Chara t : hit) {
            partyHp(t);
        }
    }

    private void upgrade(ClientLink link, int kind, int stat, int amount) {
        Chara c = link.chara;
        if (c == null || amount <= 0) {
            return;
        }
        if (amount > c.statPoints) {
            notice(link, "only " + c.statPoints + " stat points left.");
            return;
        }
        if (stat < 0 || stat >= c.stat.length) {
            return;
        }
        // the stat rises by the points; stat 0 raises max hp too, any other max mp, by 5 a point
        c.statPoints -= amount;
        c.stat[stat] += amount;
        if (stat == 0) {
            c.bonusHp += 5 * amount;
        } else {
            c.bonusMp += 5 * amount;
        }
        c.stats();
        link.send(ownChar(c));
    }

    // -- chat

    private void chat(ClientLink link, String text) {
        if (link.chara == null) {
            return;
        }
        toMap(link.chara.mapId, new Msg(S_SAY).s(link.chara.id).b(0).utf(text));
    }

    private void whisper(ClientLink link, String peer, String text) {
        if (link.chara == null) {
            return;
        }
        Chara to = online(peer);
        if (to == null) {
            notice(link, peer + " is not online.");
            return;
        }
        to.link.send(new Msg(S_CHANNEL).utf(link.chara.name).utf(text));
    }

    // -- the merchant: talk, a menu of commands, the shop lists, buying and selling, a form, a quest
    //    and a timed trip

    // The merchant's menu entries: the command each sends back (REQ_COMMAND) and its label.
    static final int CMD_TALK = 60;
    static final int CMD_BUY = 61;
    static final int CMD_SELL = 62;
    static final int CMD_BOOK = 63;
    static final int CMD_TRIP = 64;
    static final String[] MENU_LABELS = {"talk", "buy", "sell", "guest book", "trip"};
    static final int[] MENU_COMMANDS = {CMD_TALK, CMD_BUY, CMD_SELL, CMD_BOOK, CMD_TRIP};
    // A trip along the road of the area's exit, timed: long enough that Cancel is offered (the
    // client's timer screen takes it away in the last 10 s).
    static final int TRIP_SECONDS = 15;
    // Shop lists (readItemList types): the buy list and the sell list; the client's list panel
    // sends the list type back with REQ_BUY.
    static final int LIST_BUY = 1;
    static final int LIST_SELL = 8;
    // The bag (the client's character screen) uses an item with its list type; its equipment tab
    // takes off what a slot holds.
    static final int LIST_BAG = 4;
    static final int LIST_EQUIP = 7;
    // The guest book form (showMenu) and the sale question (showConfirmDialog).
    static final int FORM_BOOK = 1;
    static final int ASK_SALE = 2;
    // The merchant's quest.
    static final int QUEST_ID = 1;
    // The item the quest asks for: a quest item, which may not be traded.
    static final int QUEST_ITEM = 2;
    static final String QUEST_NAME = "slime trouble";
    static final int QUEST_COUNT = 3;
    static final int QUEST_GOLD = 50;
    static final String QUEST_TEXT = "the slimes east of here spoil my wares. bring me " + QUEST_COUNT
            + " slime jelly and i pay " + QUEST_GOLD + " gold.";

    /** What the guest book holds: name and message of each entry, in order. */
    public final List<String[]> guestBook = new ArrayList<String[]>();

    // -- the cashier: the top-up menu (readMenuMessage's card form) and the store's products (-76)

    static final int CASHIER = 2;
    static final int DATA_VERSION = 1;
    /** Effect images (app.effects.EffectCache) are image data of kind 110. */
    static final int EFFECT_KIND = 110;
    /** The coins the cashier showers on whoever talks to it: an effect image the client keeps. */
    public static final int COINS_EFFECT = 60;
    static final int COINS_FRAMES = 40;
    static final int CMD_TOPUP_CARD = 70;
    static final int CMD_TOPUP_GEMS = 71;
    static final String[] TOPUP_LABELS = {"top-up card", "100 gems"};
    static final int[] TOPUP_COMMANDS = {CMD_TOPUP_CARD, CMD_TOPUP_GEMS};
    /** The form type of the card form, sent back with the values (REQ_INPUTS). */
    static final int FORM_CARD = 2;
    /** The store's product the gems entry buys. */
    public static final String PRODUCT_GEMS = "gems_100";

    /**
     * A cashier command: the card form (i16 menuType, i8 n, n x utf label, utf button, utf title;
     * a type other than 1 still shows the server's labels in the client's default menu mode), or
     * the purchase of the gems in the store (-76 utf productId); what comes back is only recorded.
     */
    private void topUp(ClientLink link, int code) {
        if (link.chara == null || link.chara.talking == null || link.chara.talking.id != CASHIER) {
            return;
        }
        if (code == CMD_TOPUP_CARD) {
            link.send(new Msg(S_TOPUP_MENU).s(FORM_CARD).b(2).utf("card serial").utf("card pin")
                    .utf("top up").utf("top-up card"));
        } else {
            link.send(new Msg(S_PURCHASE).utf(PRODUCT_GEMS));
        }
    }

    /** Talking to an NPC: its menu of commands. */
    private void openNpc(ClientLink link, int npcId) {
        Npc npc = npcs.get(npcId);
        if (npc == null || link.chara == null) {
            return;
        }
        link.chara.talking = npc;
        String[] labels = npc.id == CASHIER ? TOPUP_LABELS : MENU_LABELS;
        Msg m = new Msg(S_VALUE_MENU).b(labels.length);
        for (int cmd : npc.id == CASHIER ? TOPUP_COMMANDS : MENU_COMMANDS) {
            m.b(cmd).b(0);
        }
        for (String label : labels) {
            m.utf(label);
        }
        link.send(m);
        if (npc.id == CASHIER) {
            // readEffectUpdate action 4: i16 n, n frame bytes, i16 effect, i8 targets, {i16 id, i8 type}
            link.send(new Msg(S_EFFECT).b(4).s(COINS_FRAMES).raw(new byte[COINS_FRAMES]).s(COINS_EFFECT)
                    .b(1).s(link.chara.id).b(0));
        }
    }

    /** A command picked in the merchant's menu. */
    private void npcCommand(ClientLink link, int code) {
        Chara c = link.chara;
        if (c == null || c.talking == null) {
            return;
        }
        Npc npc = c.talking;
        if (code == CMD_TALK) {
            link.send(new Msg(S_NPC_TALK).b(npc.id).utf(npc.talk));
        } else if (code == CMD_BUY) {
            // i16 id, utf name, i8 cat, i8 level, i16 template, i64 price, i16 rarity, i8, i8 nAttr, i8 accumulate
            Msg m = new Msg(S_LIST).utf(npc.name).b(LIST_BUY).s(npc.sells.length);
            for (int id : npc.sells) {
                Item it = itemTable.get(id);
                Gear g = gearOf(id);
                if (g != null) {
                    m.s(g.id).utf(g.name).b(0).b(1).s(g.icon).l(g.price).s(0).b(0);
                    attrs(m, g).b(0);
                } else {
                    m.s(it.id).utf(it.name).b(0).b(1).s(it.id).l(it.price).s(0).b(0).b(0).b(0);
                }
            }
            link.send(m);
        } else if (code == CMD_SELL) {
            if (c.items.isEmpty()) {
                notice(link, "you have nothing to sell.");
                return;
            }
            Msg m = new Msg(S_LIST).utf(npc.name).b(LIST_SELL).s(c.items.size());
            for (int id : c.items.keySet()) {
                m.s(id);
            }
            link.send(m);
        } else if (code == CMD_TRIP) {
            Area a = areas.get(c.mapId);
            if (c.trip == null && !a.exits.isEmpty()) {
                c.trip = a.exits.get(0);
                c.tripEnd = System.currentTimeMillis() + TRIP_SECONDS * 1000L;
                link.send(new Msg(S_TIMER).b(0).s(TRIP_SECONDS));
            }
        } else if (code == CMD_BOOK) {
            // two fields, their labels shown in the fields (style 0), no preset text
            link.send(new Msg(S_MENU).s(FORM_BOOK).b(npc.id).utf("guest book").b(2)
                    .utf("your name").b(0).utf("your message").b(0).utf("").utf("").b(0));
        }
    }

    /**
     * The timer screen's request: level 1 once its time is up (the character arrives where the
     * trip's road leads, when the trip's time is over here too), 2 on Cancel (it stays, and gets
     * its area again to leave the screen).
     */
    private void endTrip(ClientLink link, int level) {
        Chara c = link.chara;
        if (c == null || c.trip == null || level != 2 && (level != 1 || System.currentTimeMillis() < c.tripEnd)) {
            return;
        }
        Exit road = c.trip;
        c.trip = null;
        if (level == 1) {
            travel(link, road);
        } else {
            sendArea(link);
        }
    }

    /** A filled form: the guest book takes a name and a message, both required. */
    private void form(ClientLink link, int code, int type, String[] values) {
        if (link.chara == null || code != FORM_BOOK) {
            return;
        }
        if (values.length < 2 || values[0].trim().length() == 0 || values[1].trim().length() == 0) {
            notice(link, "the guest book needs your name and a message.");
            return;
        }
        guestBook.add(new String[] {values[0], values[1]});
        notice(link, "thank you, " + values[0] + ".");
    }

    /** Buying from the merchant's list (list type 1), selling to it (list type 8), using from the bag (4). */
    private void shopTrade(ClientLink link, int kind, int itemId, int count) {
        Chara c = link.chara;
        Item it = itemTable.get(itemId);
        if (c != null && (kind == LIST_EQUIP || kind == LIST_BAG && c.gear.containsKey(itemId))) {
            equip(link, kind, itemId);
            return;
        }
        Gear g = kind == LIST_BUY ? gearOf(itemId) : null;
        if (c == null || it == null && g == null || count <= 0 || (c.talking == null && kind != LIST_BAG)) {
            return;
        }
        if (kind == LIST_BUY) {
            boolean sold = false;
            for (int id : c.talking.sells) {
                sold |= id == itemId;
            }
            if (!sold) {
                return;
            }
            if (g != null) {
                // a piece of equipment: one, into the equipment in the bag
                if (c.gear.containsKey(g.id) || c.worn.get(g.slot) == g) {
                    notice(link, "you have the " + g.name + " already.");
                } else if (c.money < g.price) {
                    notice(link, "not enough gold for the " + g.name + ".");
                } else {
                    c.money -= g.price;
                    c.gear.put(g.id, g);
                    link.send(gearList(c));
                    notice(link, "bought the " + g.name + " for " + g.price + " gold.");
                }
                return;
            }
            if (c.money < it.price * count) {
                notice(link, "not enough gold for " + count + " " + it.name + ".");
                return;
            }
            c.money -= it.price * count;
            addItem(c, it.id, count);
            link.send(itemUpdate(c, it.id));
            notice(link, "bought " + count + " " + it.name + " for " + it.price * count + " gold.");
        } else if (kind == LIST_BAG) {
            // a potion from the bag: red restores hp, blue mp
            if (!c.items.containsKey(itemId) || (itemId != 1 && itemId != 4)) {
                notice(link, "the " + it.name + " cannot be used.");
                return;
            }
            removeItem(c, itemId, 1);
            if (itemId == 1) {
                c.hp = Math.min(c.maxHp, c.hp + 50);
            } else {
                c.mp = Math.min(c.maxMp, c.mp + 30);
            }
            link.send(itemUpdate(c, itemId));
            link.send(ownChar(c));
            partyHp(c);
        } else if (kind == LIST_SELL) {
            Integer have = c.items.get(itemId);
            if (have == null || have < count) {
                notice(link, "you do not have " + count + " " + it.name + ".");
                return;
            }
            // the merchant asks before he pays: Ok (1) or Cancel (0) comes back as a menu choice
            c.sale = new int[] {itemId, count};
            link.send(new Msg(S_CONFIRM).s(ASK_SALE).b(c.talking.id)
                    .utf("sell " + count + " " + it.name + " for " + it.price * count + " gold?"));
        }
    }

    /**
     * Equipment used from the bag (list type 4, its id) is put on, and what its slot held goes back
     * to the bag; from the equipment tab (list type 7, the slot) it is taken off. The bag, the
     * equipment and the stats go to the client again.
     */
    private void equip(ClientLink link, int kind, int id) {
        Chara c = link.chara;
        if (kind == LIST_BAG) {
            Gear g = c.gear.remove(id);
            Gear old = c.worn.put(g.slot, g);
            if (old != null) {
                c.gear.put(old.id, old);
            }
        } else {
            Gear g = c.worn.remove(id);
            if (g == null) {
                return;
            }
            c.gear.put(g.id, g);
        }
        c.stats();
        c.hp = Math.min(c.hp, c.maxHp);
        link.send(gearList(c));
        link.send(equipment(c));
        link.send(ownChar(c));
        partyHp(c);
    }

    /** The answer to a question (showConfirmDialog): index 1 is Ok. */
    private void menuChoice(ClientLink link, int pendingId, int flags, int index) {
        Chara c = link.chara;
        if (c == null || pendingId != ASK_SALE || c.sale == null) {
            return;
        }
        int[] sale = c.sale;
        c.sale = null;
        Item it = itemTable.get(sale[0]);
        Integer have = c.items.get(sale[0]);
        if (index != 1 || have == null || have < sale[1]) {
            return;
        }
        removeItem(c, it.id, sale[1]);
        c.money += it.price * sale[1];
        link.send(itemUpdate(c, it.id));
        notice(link, "sold " + sale[1] + " " + it.name + " for " + it.price * sale[1] + " gold.");
    }

    /**
     * The quest lists (readTaskList): offered quests (type 0), quests ready to hand in (type 1:
     * i8 npc, utf text, utf goal) and quests under way (type 2); the merchant's quest is offered
     * until it is taken, under way until the bag holds its slime jelly, then ready. A quest under
     * way is reported to its NPC (itemType 2: i8 npc, utf goal).
     */
    private void sendTasks(ClientLink link) {
        Chara c = link.chara;
        boolean ready = c.quest == 1 && questItems(c) >= QUEST_COUNT;
        Msg offered = new Msg(S_TASKS).b(0).b(c.quest == 0 ? 1 : 0);
        if (c.quest == 0) {
            offered.s(QUEST_ID).bool(true).utf(QUEST_NAME).b(1).utf(QUEST_TEXT).b(QUEST_COUNT).utf("");
        }
        link.send(offered);
        Msg done = new Msg(S_TASKS).b(1).b(ready ? 1 : 0);
        if (ready) {
            done.s(QUEST_ID).bool(true).utf(QUEST_NAME).b(1).utf(QUEST_TEXT).utf(questGoal(c));
        }
        link.send(done);
        Msg underWay = new Msg(S_TASKS).b(2).b(c.quest == 1 && !ready ? 1 : 0);
        if (c.quest == 1 && !ready) {
            underWay.s(QUEST_ID).bool(true).utf(QUEST_NAME).b(2).utf(QUEST_TEXT).utf("talk to the merchant")
                    .b(QUEST_COUNT).b(1).utf(questGoal(c));
        }
        link.send(underWay);
    }

    private int questItems(Chara c) {
        Integer have = c.items.get(QUEST_ITEM);
        return have == null ? 0 : have;
    }

    private String questGoal(Chara c) {
        return itemTable.get(QUEST_ITEM).name + " " + Math.min(questItems(c), QUEST_COUNT) + "/" + QUEST_COUNT;
    }

    /**
     * A quest action: 0 takes the offered quest, 1 hands it in (its slime jelly for the gold; too
     * few are refused), 2 asks its NPC about it (the quest text and the count again).
     */
    private void task(ClientLink link, int action, int taskId) {
        Chara c = link.chara;
        if (c == null || taskId != QUEST_ID) {
            return;
        }
        if (action == 0 && c.quest == 0) {
            c.quest = 1;
            sendTasks(link);
            notice(link, "quest taken: " + QUEST_NAME + ".");
        } else if (action == 1 && c.quest == 1) {
            if (questItems(c) < QUEST_COUNT) {
                notice(link, "not yet: " + questGoal(c) + ".");
                return;
            }
            c.quest = 2;
            removeItem(c, QUEST_ITEM, QUEST_COUNT);
            c.money += QUEST_GOLD;
            link.send(itemUpdate(c, QUEST_ITEM));
            sendTasks(link);
            notice(link, "quest done: " + QUEST_NAME + ". you get " + QUEST_GOLD + " gold.");
        } else if (action == 2 && c.quest == 1) {
            link.send(new Msg(S_NPC_TALK).b(1).utf(QUEST_NAME + "\b" + QUEST_TEXT + "\b" + questGoal(c)));
        }
    }

    // -- parties: sub 1 invites the player named, sub 2 accepts the invitation of the player named

    private void party(ClientLink link, int sub, String name) {
        Chara c = link.chara;
        Chara other = online(name);
        if (c == null) {
            return;
        }
        if (other == null || other == c) {
            notice(link, name + " is not online.");
            return;
        }
        if (sub == 1) {
            if (other.party != null) {
                notice(link, other.name + " is in a party already.");
                return;
            }
            other.partyInvite = c;
            other.link.send(new Msg(S_PARTY).b(1).utf(c.name));
        } else if (sub == 2) {
            if (c.partyInvite != other || c.party != null) {
                notice(link, "the invitation is gone.");
                return;
            }
            c.partyInvite = null;
            if (other.party == null) {
                other.party = new ArrayList<Chara>();
                other.party.add(other);
            }
            if (other.party.size() >= 5) {
                link.send(new Msg(S_PARTY).b(4));
                return;
            }
            other.party.add(c);
            c.party = other.party;
            sendParty(c.party);
        }
    }

    private void sendParty(List<Chara> party) {
        Msg m = new Msg(S_PARTY).b(2).b(party.size());
        for (Chara p : party) {
            m.utf(p.name).s(p.id).b(Math.min(p.level, 255)).b(p.classId);
        }
        for (Chara p : party) {
            if (p.link != null) {
                p.link.send(m);
                // and each member's hp, unchanged (the client's party list starts members at 10/10)
                for (Chara q : party) {
                    p.link.send(hpUpdate(q, 0));
                }
            }
        }
    }

    /** A member's hp to the party, no change shown. */
    private void partyHp(Chara c) {
        if (c.party != null) {
            for (Chara p : c.party) {
                if (p.link != null) {
                    p.link.send(hpUpdate(c, 0));
                }
            }
        }
    }

    // -- friends: a request, answered yes (1) or no through the notice choice

    private void friendRequest(ClientLink link, String name) {
        Chara c = link.chara;
        Chara to = online(name);
        if (c == null) {
            return;
        }
        if (to == null || to == c) {
            notice(link, name + " is not online.");
        } else if (!c.friends.contains(to)) {
            to.friendInvite = c;
            to.link.send(new Msg(S_FRIEND).b(0).utf(c.name));
        }
    }

    private void friendAnswer(ClientLink link, int choice, String name) {
        Chara c = link.chara;
        Chara from = online(name);
        if (c == null || from == null || c.friendInvite != from) {
            return;
        }
        c.friendInvite = null;
        if (choice != 1) {
            return;
        }
        c.friends.add(from);
        from.friends.add(c);
        from.link.send(friendRecord(new Msg(S_FRIEND).b(1), c));
        // the one who accepted gets its whole friend list (sub 4: title, a byte, count, friends),
        // not the requester's line
        Msg list = new Msg(S_FRIEND).b(4).utf("Friend List").b(0).b(c.friends.size());
        for (Chara f : c.friends) {
            friendRecord(list, f);
        }
        link.send(list);
    }

    /** One friend as handleFriendList reads it: no equipment, no guild. */
    private Msg friendRecord(Msg m, Chara f) {
        return m.utf(f.name).b(f.hair).b(f.head).b(f.color).s(f.level).b(0).b(f.classId).s(-1);
    }

    // -- trade between two players

    private void trade(ClientLink link, int sub, String name, int itemType, int itemId, int amount) {
        Chara c = link.chara;
        if (c == null) {
            return;
        }
        Trade t = c.trade;
        switch (sub) {
            case 0: {
                Chara to = online(name);
                if (to == null || to == c) {
                    notice(link, name + " is not online.");
                } else if (to.trade != null) {
                    notice(link, to.name + " is trading already.");
                } else {
                    to.invitedBy = c;
                    to.link.send(new Msg(S_TRADE).b(0).utf(c.name));
                }
                break;
            }
            case 1: {
                Chara from = online(name);
                if (from == null || c.invitedBy != from || from.trade != null || c.trade != null) {
                    notice(link, "the trade offer is gone.");
                    return;
                }
                c.invitedBy = null;
                Trade nt = new Trade();
                nt.a = from;
                nt.b = c;
                from.trade = nt;
                c.trade = nt;
                from.link.send(new Msg(S_TRADE).b(1).utf(c.name));
                link.send(new Msg(S_TRADE).b(1).utf(from.name));
                break;
            }
            case 2:
            case 3: {
                if (t == null) {
                    return;
                }
                Integer have = c.items.get(itemId);
                Map<Integer, Integer> offer = t.offer(c);
                if (sub == 2) {
                    if (have == null || offer.containsKey(itemId) || tradeFlag(itemId) == 0) {
                        return;
                    }
                    offer.put(itemId, have);
                } else if (offer.remove(itemId) == null) {
                    return;
                }
                int qty = sub == 2 ? have : 0;
                t.lockA = t.lockB = t.doneA = t.doneB = false;
                // the offerer's screen placed the item itself: only the partner's row changes, the item
                // with the icon its template record gives it (the second field)
                t.partner(c).link.send(new Msg(S_TRADE).b(sub).b(1).b(4).s(itemId).s(itemTable.get(itemId).price).s(qty));
                break;
            }
            case 4: {
                if (t == null) {
                    return;
                }
                if (t.isA(c)) {
                    t.lockA = true;
                } else {
                    t.lockB = true;
                }
                // state as each side sees it: 1 locked itself, 0 the partner locked, 2 both
                boolean both = t.lockA && t.lockB;
                link.send(new Msg(S_TRADE).b(4).b(both ? 2 : 1));
                t.partner(c).link.send(new Msg(S_TRADE).b(4).b(both ? 2 : 0));
                break;
            }
            case 5:
                if (t != null) {
                    endTrade(t, c);
                }
                break;
            case 6: {
                if (t == null || !(t.lockA && t.lockB)) {
                    return;
                }
                if (t.isA(c)) {
                    t.doneA = true;
                } else {
                    t.doneB = true;
                }
                if (t.doneA && t.doneB) {
                    finishTrade(t);
                } else {
                    // the partner is told and given the button to confirm too
                    t.partner(c).link.send(new Msg(S_TRADE).b(5).b(0));
                }
                break;
            }
            case 7: {
                if (t == null || amount < 0 || amount > c.money) {
                    return;
                }
                if (t.isA(c)) {
                    t.goldA = amount;
                } else {
                    t.goldB = amount;
                }
                t.lockA = t.lockB = t.doneA = t.doneB = false;
                t.partner(c).link.send(new Msg(S_TRADE).b(7).i(amount));
                link.send(new Msg(S_TRADE).b(8).i(amount));
                break;
            }
            case 9:
                if (t != null) {
                    t.partner(c).link.send(new Msg(S_TRADE).b(9).utf(name));
                }
                break;
            default:
                break;
        }
    }

    /** Cancelled by c: both sides close the trade (c's screen waits for this), nothing changes hands. */
    private void endTrade(Trade t, Chara c) {
        t.a.trade = null;
        t.b.trade = null;
        for (Chara p : new Chara[] {t.a, t.b}) {
            if (p.link != null) {
                p.link.send(new Msg(S_TRADE).b(5).b(2));
            }
        }
    }

    private void finishTrade(Trade t) {
        t.a.trade = null;
        t.b.trade = null;
        // what is still owned changes hands
        Map<Integer, Integer> fromA = owned(t.a, t.offerA);
        Map<Integer, Integer> fromB = owned(t.b, t.offerB);
        int goldA = Math.min(t.goldA, t.a.money);
        int goldB = Math.min(t.goldB, t.b.money);
        for (Map.Entry<Integer, Integer> e : fromA.entrySet()) {
            removeItem(t.a, e.getKey(), e.getValue());
            addItem(t.b, e.getKey(), e.getValue());
        }
        for (Map.Entry<Integer, Integer> e : fromB.entrySet()) {
            removeItem(t.b, e.getKey(), e.getValue());
            addItem(t.a, e.getKey(), e.getValue());
        }
        t.a.money += goldB - goldA;
        t.b.money += goldA - goldB;
        for (Chara c : new Chara[] {t.a, t.b}) {
            c.link.send(new Msg(S_TRADE).b(6));
            c.link.send(inventory(c));
        }
    }

    private Map<Integer, Integer> owned(Chara c, Map<Integer, Integer> offer) {
        Map<Integer, Integer> out = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> e : offer.entrySet()) {
            Integer have = c.items.get(e.getKey());
            if (have != null) {
                out.put(e.getKey(), Math.min(have, e.getValue()));
            }
        }
        return out;
    }

    // -- helpers on the world

    private void addItem(Chara c, int id, int qty) {
        Integer have = c.items.get(id);
        c.items.put(id, (have == null ? 0 : have) + qty);
        questItemsChanged(c, id);
    }

    /** The quest's items came or went: its count (and whether it is ready) goes to the player. */
    private void questItemsChanged(Chara c, int id) {
        if (id == QUEST_ITEM && c.quest == 1 && c.link != null) {
            sendTasks(c.link);
        }
    }

    private void removeItem(Chara c, int id, int qty) {
        Integer have = c.items.get(id);
        if (have == null) {
            return;
        }
        if (have - qty <= 0) {
            c.items.remove(id);
        } else {
            c.items.put(id, have - qty);
        }
        questItemsChanged(c, id);
    }

    private Chara online(int id) {
        for (ClientLink link : links) {
            if (link.chara != null && link.chara.id == id) {
                return link.chara;
            }
        }
        return null;
    }

    private Chara online(String name) {
        for (ClientLink link : links) {
            if (link.chara != null && link.chara.name.equalsIgnoreCase(name)) {
                return link.chara;
            }
        }
        return null;
    }

    /** Sends to every player on the monsters' area (the meadow). */
    private void toMap(Msg m) {
        toMap(MAP_ID, m);
    }

    /** Sends to every player on the given area. */
    private void toMap(int mapId, Msg m) {
        for (ClientLink link : links) {
            if (link.chara != null && link.chara.mapId == mapId) {
                link.send(m);
            }
        }
    }

    // ---- packets --------------------------------------------------------------------------

    private Msg catalog() {
        Msg m = new Msg(S_CATALOG).s(kinds.size());
        for (Kind k : kinds.values()) {
            m.s(k.id).utf(k.name).b(k.type).i(k.hp).b(k.level);
        }
        // eight data tables (frames, animations, sounds, texts, items, sprites, effects, menus),
        // the default config and the extra data: all empty here
        for (int i = 0; i < 8; i++) {
            m.b(0);
        }
        m.b(0).b(0);
        // the client's own tables for the pet kinds, item types and subtypes and monster states,
        // no battle data, no effects; then the sprite sizes, of which only the blow sprite (21,
        // a pet's hit) is given: width, height, frames
        m.b(6).b(2).b(1).b(0).b(2).b(0).b(1);
        m.b(25).b(-1).b(0).b(3).b(4).b(5).b(12).b(2).b(1).b(6).b(4).b(7);
        for (int i = 11; i < 25; i++) {
            m.b(-2);
        }
        m.b(13).b(1).b(7).b(6).b(2).b(-1).b(4).b(8).b(10).b(0).b(0).b(0).b(0).b(5);
        m.b(5).s(104).s(103).s(105).s(106).s(135);
        // no battle data; one effect: the pet kind's animation (Brawler.draw), one 24 x 24 part of
        // its image (image index = its kind, a placeholder: its first frame) standing on its feet,
        // one frame, each of the eight animations that frame
        m.b(0).b(1).b(PET_KIND);
        Msg pet = new Msg(0).b(1).b(0).b(0).b(0).b(24).b(24).s(1).b(1).s(-12).s(-24).b(0).b(0).b(0).s(0);
        for (int i = 0; i < 8; i++) {
            pet.b(1).b(0);
        }
        m.blob(pet.body());
        m.s(22);
        for (int i = 0; i < 21; i++) {
            m.b(0);
        }
        return m.b(3).b(24).b(24).b(4);
    }

    private Msg templates() {
        Msg m = new Msg(S_TEMPLATES).s(itemTable.size());
        for (Item it : itemTable.values()) {
            m.s(it.id).s(it.price).l(it.price).utf(it.name).utf(it.text).b(0).b(0).b(0).s(0).bool(true);
        }
        // attribute names: name, format, colour; the stats' at 16 to 19
        m.b(ATTR_STATS + STAT_NAMES.length).utf("hp").b(0).b(0).utf("defense").b(0).b(0);
        for (int i = 2; i < ATTR_STATS + STAT_NAMES.length; i++) {
            m.utf(i < ATTR_STATS ? "" : STAT_NAMES[i - ATTR_STATS]).b(0).b(0);
        }
        m.s(0);      // named items
        for (int i = 0; i < 7; i++) {
            m.s(99); // list limits
        }
        m.b(99);
        m.b(0);      // pet templates
        return m;
    }

    private Msg charList(Account a) {
        Msg m = new Msg(S_CHAR_LIST).b(a.charas.size());
        for (Chara c : a.charas) {
            m.i(c.id).utf(c.name).b(c.hair).b(c.head).b(c.color).b(0)
                    .s(c.level).b(0).b(0).b(0).s(-1);
        }
        return m;
    }

    private Msg ownChar(Chara c) {
        Msg m = new Msg(S_OWN_CHAR).s(c.id).utf(c.name).i(c.hp).i(c.maxHp).i(c.mp).i(c.maxMp)
                .b(Math.min(c.level, 127)).b(c.hair).b(0).b(Math.min(c.statPoints, 127)); // free stat points last
        m.b(2 + c.stat.length).b(ATTR_HP).i(c.maxHp).b(ATTR_DEFENSE).i(c.defense()); // attributes
        for (int i = 0; i < c.stat.length; i++) {
            m.b(ATTR_STATS + i).i(c.stat[i]);
        }
        m.s(0).s(0).s(0).s(0);        // modes
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < SHORTCUTS; i++) {
                m.s(row == 0 && i == 0 ? SKILL_WHIRL : -1);  // the skill on the first shortcut slot
            }
        }
        for (int i = 0; i < SLOTS * 2; i++) {
            m.b(0);                   // slot levels, slot times
        }
        m.b(c.classId).s(0).b(0);
        m.s(-1);                      // no mount
        m.utf("").l(0);               // tag
        m.b(0);                       // bag
        m.b(0);                       // loadout flag
        m.s(-1).b(0);                 // no effect, not shown
        for (int i = 0; i < 9; i++) {
            m.s(-1);                  // no extra effects
        }
        return m;
    }

    /** The level's progress in tenths of a percent, and the points gained. */
    private Msg exp(Chara c, int gained) {
        return new Msg(S_EXP).s(c.id).s((int) (c.exp * 1000L / (100L * c.level))).i(gained);
    }

    private Msg map(Chara c) {
        Area a = areas.get(c.mapId);
        Msg m = new Msg(S_MAP).s(a.id).s(c.x / TILE).s(c.y / TILE).s(0).utf(a.name);
        // map data as WorldMap.setMapData reads it: i8 width, i8 height (tiles), then the picture
        // of each tile (1-based minimap frame: grass, forest floor or rock), then the kind of each
        // tile (0 floor, 1 wall), row by row
        Msg data = new Msg(0).b(a.w).b(a.h);
        for (int ty = 0; ty < a.h; ty++) {
            for (int tx = 0; tx < a.w; tx++) {
                data.b(a.tiles[ty][tx] == 1 ? 8 : a.id == MAP_ID ? 1 : 5);
            }
        }
        for (int ty = 0; ty < a.h; ty++) {
            data.raw(a.tiles[ty]);
        }
        m.blob(data.body());
        m.b(-1);                      // no tileset event
        m.s(0);                       // no extra
        m.b(a.exits.size());          // labels: where each exit leads
        for (Exit e : a.exits) {
            m.s(e.tx * TILE + TILE / 2).s(e.ty * TILE + TILE / 2).utf(e.to.name);
        }
        m.b(0).b(0).b(0);             // loading flag, zone, map type
        m.bool(true).bool(true);      // can buy, can sell
        return m;
    }

    /**
     * What the player wears, then the pet it has out (the client keeps its kind as the player's pet
     * type, which brings the pet back after every area load) and no effects. The client puts the
     * pet's kind in the sixth record's place, so with a pet at least six records go, empty ones as -1.
     */
    private Msg equipment(Chara c) {
        Msg m = worn(new Msg(S_EQUIPMENT).s(c.id), c, c.pet == null ? 0 : 6);
        if (c.pet == null) {
            return m.b(-1).b(0);
        }
        // id (the client keeps it among the worn pieces by it, as their slots), name, rarity,
        // frame, visual, kind, level, rank, evolution, exp, 7 stats, no attributes, no expiry
        m.b(PET_SLOT).utf(c.pet).b(0).s(0).s(0).b(PET_KIND).b(1).b(0).b(0).i(0);
        for (int i = 0; i < 7; i++) {
            m.s(0);
        }
        return m.b(0).b(0).b(0);
    }

    /**
     * The worn pieces, one record per slot worn, as the equipment packet and the view answer have
     * them; empty records (-1) after them up to the given number.
     */
    private Msg worn(Msg m, Chara c, int records) {
        m.b(Math.max(records, c.worn.size()));
        for (Gear g : c.worn.values()) {
            // slot, name, weapon flag, colour, frame, tier, weapon type, damage, tag, attributes, last
            m.b(g.slot).utf(g.name).b(0).b(-1).s(g.icon).b(0).b(0).s(0).b(0);
            attrs(m, g).b(0);
        }
        for (int i = c.worn.size(); i < records; i++) {
            m.b(-1);
        }
        return m;
    }

    /** A piece's attributes as the item records carry them: a count, then type and value of each. */
    private static Msg attrs(Msg m, Gear g) {
        return m.b(2).b(ATTR_HP).i(g.hp).b(ATTR_DEFENSE).i(g.defense);
    }

    /** The equipment in the bag: the whole item type 3 group. */
    private Msg gearList(Chara c) {
        Msg m = new Msg(S_INVENTORY).b(0).b(3).l(c.exp).i(c.money).b(3).b(c.gear.size());
        for (Gear g : c.gear.values()) {
            // name, level, id, category, icon, upgrade level, rarity, three flags (the second, 0,
            // is the trade flag: the stand-in trades bag items only), attributes, time, grade,
            // no unlock, rank
            m.utf(g.name).b(1).s(g.id).b(0).s(g.icon).b(0).s(0).b(0).b(0).b(0);
            attrs(m, g).i(0).b(0).b(0).b(0);
        }
        return m;
    }

    /** The pets in the bag (item type 9): the one pet, kind 0, which the client lets out to follow. */
    private Msg pets(Chara c) {
        // name, type, id, icon, base stat, kind, rarity, equipped, quality, stat, 7 stats, no attributes
        Msg m = new Msg(S_PETS).b(0).b(0).b(9).b(0).b(1);
        m.utf(c.pet).b(9).s(c.id).s(0).s(0).b(PET_KIND).b(0).b(1).b(0).i(0);
        for (int i = 0; i < 7; i++) {
            m.s(0);
        }
        return m.b(0);
    }

    private Msg inventory(Chara c) {
        Msg m = new Msg(S_INVENTORY).b(0).b(4).l(c.exp).i(c.money).b(4).b(c.items.size());
        for (Map.Entry<Integer, Integer> e : c.items.entrySet()) {
            m.s(e.getKey()).s(e.getValue()).b(tradeFlag(e.getKey())).b(0);
        }
        return m;
    }

    /** The bag entry's first flag: 1 when the item may be traded, 0 for the quest item. */
    private static int tradeFlag(int id) {
        return id == QUEST_ITEM ? 0 : 1;
    }

    /** One bag entry changed: added or updated (action 1), or gone (action 2). */
    private Msg itemUpdate(Chara c, int id) {
        Integer qty = c.items.get(id);
        Msg m = new Msg(S_INVENTORY).b(qty == null ? 2 : 1).b(4).l(c.exp).i(c.money);
        if (qty == null) {
            return m.b(4).s(id);
        }
        return m.b(4).s(id).s(qty).b(tradeFlag(id)).b(0);
    }

    private Msg npcList() {
        Msg m = new Msg(S_NPC_LIST).b(npcs.size());
        for (Npc n : npcs.values()) {
            m.utf(n.name).utf(n.label).b(n.id).b(NPC_SPRITE).s(n.x).s(n.y).b(0).b(0).b(1)
                    .b(n.id).utf(n.talk).b(0).b(1);
        }
        return m;
    }

    private Msg charRecord(Chara c, int value) {
        return new Msg(S_POSITION).b(0).s(0).s(c.id).s(c.x).s(c.y).b(value);
    }

    private Msg mobRecord(Mob m, int value) {
        return new Msg(S_POSITION).b(1).s(m.kind.id).s(m.id).s(m.x).s(m.y).b(value);
    }

    private Msg playerInfo(Chara c) {
        Msg m = new Msg(S_PLAYER_INFO).s(c.id).utf(c.name).s(c.x).s(c.y).b(0).b(0)
                .b(c.hair).b(c.head).b(c.color).s(c.level).i(c.hp).i(c.maxHp).b(0).s(0);
        m.b(0);                       // equipment slots
        m.s(-1);                      // tag
        // pet: its kind, then its level and rarity (1 and 0, as the own pet's record has them)
        if (c.pet == null) {
            m.b(-1);
        } else {
            m.b(PET_KIND).b(1).b(0);
        }
        m.b(0);                       // effects
        m.s(0);                       // extra
        m.b(0).bool(false).b(0).b(0); // sub state, special, view mode, view flag
        m.s(-1);                      // event
        m.b(1);                       // ready
        return m;
    }

    private Msg mobInfo(Mob mob) {
        return new Msg(S_MONSTER_INFO).s(mob.id).b(mob.kind.level).s(mob.x).s(mob.y)
                .i(mob.hp).i(mob.kind.hp).b(0).i(0).s(-1)
                .b(1).b(0).b(0).utf("").l(0).b(0);
    }

    // The skills every character has: 0 the plain attack, 1 a stronger strike.
    static final int SKILL_STRIKE = 0;
    static final int SKILL_WHIRL = 1;

    /** The skill list: per skill its id, name, reach (px) and the time between hits (ms). */
    private Msg skills() {
        Msg m = new Msg(S_SKILLS).b(2);
        skill(m, SKILL_STRIKE, "strike", 0, 60, 300);
        skill(m, SKILL_WHIRL, "whirl", 1, 90, 600);
        return m;
    }

    private void skill(Msg m, int id, String name, int kindFlag, int reach, int delay) {
        m.b(id).b(0).utf(name).b(kindFlag).s(reach).utf("").b(0).b(0);
        m.b(0);                       // no parts
        m.s(delay).b(0);
    }

    /**
     * A character's hp (handleDamageUpdate, which also refreshes the party list from it), with the
     * change the client shows over it (0 shows none).
     */
    private Msg hpUpdate(Chara c, int change) {
        return new Msg(S_HP).b(0).s(c.id).s(-1).b(0).i(c.maxHp).i(c.hp).i(change);
    }

    private Msg imageData(int kind, int id) {
        byte[] png = Placeholder.forKind(kind, id);
        Msg m = new Msg(S_IMAGE_DATA).b(kind).s(id).i(png.length).raw(png);
        if (kind == 112 || kind == 113) {
            // frame data for the one 24 x 24 picture: one part, one frame showing it, one sequence
            m.b(1).b(0).b(0).b(24).b(24).b(1);
            m.s(1).b(1).s(-12).s(-24).b(0).b(0).b(0);
            m.b(1).s(0);
            m.b(0);
            m.b(0).b(0).b(0);
        }
        return m;
    }
}
