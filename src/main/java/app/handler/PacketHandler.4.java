package app.handler;

import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.SelectCharScreen;
import app.ui.ServerConfig;
import app.ui.Session;
import app.ui.TabScreen;
import app.ui2.Button;
import app.ui2.ItemGridPanel;
import app.ui2.ItemListPanel;
import app.ui2.ScreenPanel;
import effect.Actor;
import effect.AttrValue;
import effect.Effect2;
import effect.Item2;
import transport.PacketBuffer;

/**
 * Parses server packets that open list and grid screens and load item template data into the
 * static caches.
 */
public class PacketHandler extends HudPanel {

    /**
     * These bytes are the list-type values that follow the text in a list packet. A negative value
     * means an NPC chat line instead.
     */
    public static byte OP_HUNDRED = 100;
    public static byte OP_RESET   = 0;
    public static byte OP_SELECT  = 1;
    public static byte OP_MOVE    = 2;
    public static byte OP_ATTACK  = 3;
    public static byte OP_USE     = 4;
    public static byte OP_TALK    = 5;
    public static byte OP_TRADE   = 6;
    public static byte OP_EQUIP   = 7;
    public static byte OP_DROP    = 8;
    public static byte OP_PICK    = 9;
    public static byte OP_REST    = 10;
    public static byte OP_SHOP    = 11;
    public static byte OP_BANK    = 12;
    public static byte OP_MAIL    = 13;
    public static byte OP_GUILD   = 14;
    public static byte OP_QUEST   = 15;
    public static byte OP_SKILL   = 16;
    public static byte OP_PET     = 17;
    public static byte OP_EVENT   = 18;
    public static byte OP_MAP     = 19;
    public static byte OP_SYSTEM  = 20;

    /**
     * pendingId and flags are not read or written by the methods here.
     */
    short pendingId;
    byte  flags;

    // Reads an NPC chat line or an item list, then opens the matching screen.
    public void readItemList(PacketBuffer message) {
        try {
            String str = message.getInputStream().readUTF();
            byte actColor = message.getInputStream().readByte();
            // This is cleared on every call. Only the bank branch sets it back to true, so it
            // never carries over from an earlier bank screen.
            ItemListPanel.forceReload = false;

            // A negative type byte marks an NPC chat line, not a list. The byte is passed to
            // Actor.find as the actor key. A missing or hidden actor returns before anything else
            // is read, so the rest of the packet stays unread.
            if (actColor < 0) {
                Actor npc = Actor.find(actColor, (byte) 2);
                if (npc == null || npc.hidden) {
                    return;
                }
                npc.chatText = str;

            } else {
                // The loading notice goes up before parsing starts, for every list type.
                Client.showNotice(Strings.STR_LOADING);
                // The count is a signed short. A negative value makes every entry loop skip.
                short playerCount = message.getInputStream().readShort();
                ObjectList vec = new ObjectList("ReadMessenge vectorInfoNPC");

                byte    headerMode     = ItemListPanel.MODE_DEFAULT;
                byte    listMode       = ItemListPanel.MODE_DEFAULT;
                boolean flag;
                String  defaultName;
                int     panelType;

                if (actColor == OP_PET) {
                    listMode    = ItemListPanel.MODE_PET;

                    for (int i = 0; i < playerCount; i++) {
                        byte opCode = message.getInputStream().readByte();

                        // Entry layouts depend on opCode. Only 3, 7 and 4 read any fields. An
                        // entry with any other opCode consumes just its opCode byte, so the
                        // entries after it are read from the wrong offsets.
                        if (opCode == 3) {
                            short  tplId      = message.getInputStream().readShort();
                            String mName      = message.getInputStream().readUTF();
                            byte   mRarity    = message.getInputStream().readByte();
                            byte   lvl1       = message.getInputStream().readByte();
                            short  spawnVal   = message.getInputStream().readShort();
                            byte   ptype      = message.getInputStream().readByte();
                            short  ingredient = message.getInputStream().readShort();
                            byte   qty        = message.getInputStream().readByte();
                            byte   attrCnt    = message.getInputStream().readByte();
                            // attrCnt is a signed byte. A negative count throws when the array is
                            // built. The outer catch then abandons the whole packet, and no screen
                            // opens.
                            AttrValue[] recs  = new AttrValue[attrCnt];
                            for (int j = 0; j < attrCnt; j++) {
                                // Attribute ids are read unsigned, 0 to 255. Values are full
                                // 32-bit ints.
                                int aid   = message.getInputStream().readUnsignedByte();
                                int aval  = message.getInputStream().readInt();
                                recs[j]   = new AttrValue(aid, aval);
                            }
                            byte isAccum = message.getInputStream().readByte();
                            vec.add(Item2.create(tplId, mName, spawnVal, ptype, qty, mRarity, 3, recs, lvl1, false, tplId, 0L, ingredient, (byte) 0, (byte) 0, 0, isAccum, (byte) 0));
                        }
                        if (opCode == 7) {
                            short iconVal = message.getInputStream().readShort();
                            short lvl2    = message.getInputStream().readShort();
                            byte  icon2   = message.getInputStream().readByte();
                            byte  subLvl  = message.getInputStream().readByte();
                            long  timeout = message.getInputStream().readLong();
                            Item2 srcCat  = Effect2.findItemTemplate(iconVal);
                            if (srcCat != null) {
                                vec.add(Item2.createNamed(iconVal, srcCat.name, srcCat.iconId, 7, timeout, (byte) 0, srcCat.label, srcCat.price, srcCat.tier, lvl2, icon2, subLvl));
                            } else {
                                // A type-7 entry without a template still takes up a row. It is
                                // built from the raw fields that were read.
                                Item2 fb    = new Item2();
                                fb.templateId = iconVal;
                                fb.amount     = lvl2;
                                fb.level      = icon2;
                                fb.rank       = subLvl;
                                fb.expiry     = timeout;
                                fb.slot       = 0;
                                fb.type       = 7;
                                Effect2.remove(iconVal);
                                vec.add(fb);
                            }
                        }
                        if (opCode == 4) {
                            short  subRarity = message.getInputStream().readShort();
                            short  qty2      = message.getInputStream().readShort();
                            long   expiry    = message.getInputStream().readLong();
                            ItemDef mapName  = ItemDef.getCachedItem(subRarity);
                            // Type-4 entries whose id is not in the ItemDef cache are dropped.
                            // Their fields have already been read, so the stream stays aligned.
                            if (mapName != null) {
                                vec.add(new Item2(mapName.itemId, mapName.level, mapName.name, mapName.description, qty2, 4, expiry, mapName.rarity, (byte) 0, (byte) 0, (byte) 0));
                            }
                        }
                    }
                    // This short follows the last pet entry. It must be read only after the loop
                    // has consumed every entry.
                    ItemListPanel.petListValue = message.getInputStream().readShort();
                    flag        = true;
                    defaultName = "";
                    panelType   = 8;

                } else if (actColor == OP_MAIL) {
                    listMode    = ItemListPanel.MODE_MAIL;

                    for (int i = 0; i < playerCount; i++) {
                        short  stat     = message.getInputStream().readShort();
                        String mName    = message.getInputStream().readUTF();
                        byte   mRarity  = message.getInputStream().readByte();
                        byte   lvl1     = message.getInputStream().readByte();
                        short  spawnVal = message.getInputStream().readShort();
                        long   expiry   = message.getInputStream().readLong();
                        short  rarity   = message.getInputStream().readShort();
                        byte   mRarity2 = message.getInputStream().readByte();
                        byte   attrCnt  = message.getInputStream().readByte();
                        AttrValue[] recs = new AttrValue[attrCnt];
                        for (int j = 0; j < attrCnt; j++) {
                            int aid  = message.getInputStream().readUnsignedByte();
                            int aval = message.getInputStream().readInt();
                            recs[j]  = new AttrValue(aid, aval);
                        }
                        byte isAccum2 = message.getInputStream().readByte();
                        vec.add(Item2.create(stat, mName, spawnVal, (byte) 0, mRarity2, mRarity, 3, recs, lvl1, false, stat, expiry, rarity, (byte) 0, (byte) 0, 0, isAccum2, (byte) 0));
                    }
                    flag        = false;
                    defaultName = "";
                    panelType   = 8;

                } else if (actColor == OP_RESET) {
                    for (int i = 0; i < playerCount; i++) {
                        short  rOr      = message.getInputStream().readShort();
                        ItemDef eqData  = ItemDef.getCachedItem(rOr);
                        // Ids missing from the ItemDef cache are skipped silently, so the list can
                        // be shorter than playerCount.
                        if (eqData != null) {
                            vec.add(new Item2(eqData.itemId, eqData.level, eqData.name, eqData.description, 1, 4, eqData.expireTime, eqData.rarity, eqData.category, (byte) 0, (byte) 0));
                        }
                    }
                    flag        = false;
                    defaultName = "";
                    panelType   = 8;

                } else if (actColor == OP_SELECT || actColor == OP_REST || actColor == OP_HUNDRED) {
                    if (actColor == OP_REST) {
                        listMode = ItemListPanel.MODE_REST;
                    }

                    for (int i = 0; i < playerCount; i++) {
                        short  rstat    = message.getInputStream().readShort();
                        String rNamen   = message.getInputStream().readUTF();
                        byte   tcat     = message.getInputStream().readByte();
                        byte   lvl1     = message.getInputStream().readByte();
                        short  statC    = message.getInputStream().readShort();
                        long   expired2 = message.getInputStream().readLong();
                        short  srcCat   = message.getInputStream().readShort();
                        byte   rMagic   = message.getInputStream().readByte();
                        byte   attrCnt  = message.getInputStream().readByte();
                        AttrValue[] recs = new AttrValue[attrCnt];
                        for (int j = 0; j < attrCnt; j++) {
                            int aid  = message.getInputStream().readUnsignedByte();
                            int aval = message.getInputStream().readInt();
                            recs[j]  = new AttrValue(aid, aval);
                        }
                        byte isAccum3 = message.getInputStream().readByte();
                        Item2 it = Item2.create(rstat, rNamen, statC, (byte) 0, rMagic, tcat, 3, recs, lvl1, false, rstat, expired2, srcCat, (byte) 0, (byte) 0, 0, isAccum3, (byte) 0);
                        // For OP_HUNDRED, each entry carries one extra string after its accumulate
                        // byte. It must be read here, before the next entry begins.
                        if (actColor == OP_HUNDRED) {
                            it.handler = message.getInputStream().readUTF();
                        }
                        vec.add(it);
                    }
                    if (actColor == OP_HUNDRED) {
                        // OP_HUNDRED also ends with a trailing name after all entries. It is shown
                        // through setExtraText further down.
                        defaultName = message.getInputStream().readUTF();
                        flag        = false;
                        panelType   = 8;
                    } else {
                        flag        = false;
                        defaultName = "";
                        panelType   = 8;
                    }

                } else if (actColor == OP_MOVE) {
                    listMode    = ItemListPanel.MODE_MOVE;

                    for (int i = 0; i < playerCount; i++) {
                        short   moveTypecode = message.getInputStream().readShort();
                        String  moveTypename = message.getInputStream().readUTF();
                        short   exMove       = message.getInputStream().readShort();
                        long    mid          = message.getInputStream().readLong();
                        byte    exType       = message.getInputStream().readByte();
                        byte    attrCnt      = message.getInputStream().readByte();
                        AttrValue[] recs     = new AttrValue[attrCnt];
                        for (int j = 0; j < attrCnt; j++) {
                            int aid  = message.getInputStream().readUnsignedByte();
                            int aval = message.getInputStream().readInt();
                            recs[j]  = new AttrValue(aid, aval);
                        }
                        vec.add(Item2.create(moveTypecode, moveTypename, exMove, (byte) 0, 6, recs, false, moveTypecode, mid, exType, (byte) 0, (byte) 0));
                    }
                    flag        = false;
                    defaultName = "";
                    panelType   = 8;

                } else if (actColor == OP_ATTACK) {
                    headerMode  = ItemListPanel.MODE_ATTACK;
                    // Attack lists reuse the shared Item2.pendingList instead of reading entries.
                    // playerCount is ignored here. When the shared list is empty, a request is
                    // sent, and the panel opens on the empty list for now.
                    if (Item2.pendingList.size() == 0) {
                        RequestSender.getInstance().sendRequest((byte) -1, (short) 0, (byte) 0, (short) 0);
                    }
                    // vec is replaced by the shared list itself, so the panel shows whatever
                    // pendingList holds later on.
                    vec = Item2.pendingList;
                    flag        = false;
                    defaultName = "";
                    panelType   = 9;

                } else if (actColor == OP_SHOP) {
                    // Shop lists read no entries. playerCount is read but not used, and the panel
                    // opens on the empty vec.
                    headerMode  = ItemListPanel.MODE_SHOP;
                    listMode    = ItemListPanel.MODE_SHOP;
                    flag        = false;
                    defaultName = "";
                    panelType   = 13;

                } else if (actColor == OP_USE) {
                    for (int i = 0; i < playerCount; i++) {
                        short prototypeDef = message.getInputStream().readShort();
                        Item2 src = Effect2.findItemTemplate(prototypeDef);
                        if (src != null) {
                            // The template price is narrowed to a short here. The amount is fixed
                            // at 1.
                            vec.add(Item2.createNamed(prototypeDef, src.name, src.iconId, 7, src.expiry, src.slot, src.label, (short) src.price, src.tier, (short) 1, src.level, src.rank));
                        } else {
                            // An unknown template id still yields a bare type-7 entry, keeping one
                            // row per id that was sent.
                            Item2 fb  = new Item2();
                            fb.templateId = prototypeDef;
                            fb.type       = 7;
                            vec.add(fb);
                        }
                    }
                    flag        = false;
                    defaultName = "";
                    panelType   = 8;

                } else if (actColor != OP_TALK && actColor != OP_BANK) {
                    if (actColor == OP_MAP) {
                        headerMode  = ItemListPanel.MODE_MAP;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_SYSTEM) {
                        headerMode  = ItemListPanel.MODE_SYSTEM;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_EVENT) {
                        headerMode  = ItemListPanel.MODE_EVENT;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_QUEST) {
                        headerMode  = ItemListPanel.MODE_QUEST;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_SKILL) {
                        headerMode  = ItemListPanel.MODE_SKILL;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_GUILD) {
                        headerMode  = ItemListPanel.MODE_GUILD;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else if (actColor == OP_TRADE || actColor == OP_EQUIP) {
                        listMode  = ItemListPanel.MODE_TRADE;

                        for (int i = 0; i < playerCount; i++) {
                            short cntR   = 0;
                            if (actColor == OP_EQUIP) {
                                cntR = ItemListPanel.statG;
                            }
                            // Trade and equip entries are one short each. Equip entries take
                            // ItemListPanel.statG as their second value, and trade entries take 0.
                            vec.add(new Item2(message.getInputStream().readShort(), cntR));
                        }
                        flag        = false;
                        defaultName = "";
                        panelType   = 8;

                    } else if (actColor == OP_DROP) {
                        listMode    = ItemListPanel.MODE_DEFAULT;

                        for (int i = 0; i < playerCount; i++) {
                            short  eqData = message.getInputStream().readShort();
                            ItemDef def   = ItemDef.getCachedItem(eqData);
                            if (def != null) {
                                vec.add(new Item2(def.itemId, def.level, def.name, def.description, 1, 4, def.expireTime, def.rarity, def.category, (byte) 0, (byte) 0));
                            }
                        }
                        flag        = false;
                        defaultName = "";
                        panelType   = 8;

                    } else if (actColor == OP_PICK) {
                        headerMode  = ItemListPanel.MODE_PICK;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;

                    } else {
                        flag        = false;
                        defaultName = "";
                        panelType   = 8;
                    }
                } else {
                    headerMode = ItemListPanel.MODE_TALK;
                    if (actColor == OP_BANK) {
                        ItemListPanel.forceReload = true;
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    } else {
                        flag        = false;
                        defaultName = "";
                        panelType   = 10;
                    }
                }

                ObjectList tabs = new ObjectList("ReadMessenge vec11");
                // Trade, equip and drop screens get no header tab. Their list panel therefore sits
                // at index 0, which matches the selectedIndex chosen below.
                if (actColor != OP_TRADE && actColor != OP_EQUIP && actColor != OP_DROP) {
                    ItemListPanel header = new ItemListPanel(Item2.headerItems, (byte) 0, Strings.STR_LIST_TITLE, -1, headerMode);
                    header.isPetList = flag;
                    tabs.add(header);
                }
                ScreenPanel panel;
                if (actColor == OP_TALK || actColor == OP_BANK) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_TALK);
                    // The talk and bank screens share the same grid type. Only this flag tells
                    // them apart.
                    panel.bankMode = actColor == OP_BANK;
                    if (actColor == OP_BANK) {
                        ItemListPanel.forceReload = true;
                    }
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    // Slot values are recomputed for every grid screen. A slot becomes 0 when its
                    // item template or its effect is not found.
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_GUILD) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_GUILD);
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_SKILL) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_SKILL);
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_MAP) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_EVENT);
                    panel.mapMode = true;
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                    // Slots sent with the map list: item id and pet level per slot, -1 for an empty slot.
                    byte slotCount = message.getInputStream().readByte();
                    // The grid is cleared again here so that it holds only the slots from this
                    // packet.
                    ItemGridPanel.gridItems.removeAllElements();
                    for (int i = 0; i < slotCount; i++) {
                        short slotItemId = message.getInputStream().readShort();
                        short petLevel = message.getInputStream().readShort();
                        if (slotItemId != -1) {
                            // Flags and labels are written only for slot indexes that fit both
                            // arrays. Grid items are still added for the slots beyond them.
                            if (i < ItemGridPanel.slotFlags.length && i < ItemGridPanel.slotLabels.length) {
                                ItemGridPanel.slotFlags[i] = findPetFlag(slotItemId, petLevel);
                                ItemGridPanel.slotLabels[i] = describePetLevel(slotItemId, petLevel);
                            }
                            Item2 gridItem = Effect2.findItemTemplate(slotItemId);
                            if (gridItem != null) {
                                ItemGridPanel.gridItems.add(gridItem);
                            }
                            // A slot id with no template still gets a bare type-7 item. That way
                            // every non-empty slot shows up in the grid.
                            if (gridItem == null) {
                                Item2 fb = new Item2();
                                fb.templateId = slotItemId;
                                fb.type       = 7;
                                ItemGridPanel.gridItems.add(fb);
                            }
                        }
                    }
                } else if (actColor == OP_SYSTEM) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_EVENT);
                    panel.systemMode = true;
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_EVENT) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_EVENT);
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_QUEST) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_QUEST);
                    ItemGridPanel.gridItems.removeAllElements();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.findItemTemplate(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.lookup(slotItem.type, (short) slotItem.templateId);
                            if (effect != null) {
                                slotValue = effect.value;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_PICK) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_PICK);
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                } else {
                    panel = new ItemListPanel(vec, (byte) panelType, str, actColor, listMode);
                    if (actColor == OP_HUNDRED) {
                        panel.setExtraText(defaultName);
                    }
                }
                tabs.add(panel);
                // A new TabScreen is built on every list packet. It replaces whatever screen
                // Client.tabScreen held before.
                Client.tabScreen = new TabScreen();
                // With a header tab the content panel is at index 1, and without one it is at
                // index 0. Keep this test in step with the one that adds the header.
                if (actColor != OP_TRADE && actColor != OP_EQUIP && actColor != OP_DROP) {
                    Client.tabScreen.selectedIndex = 1;
                } else {
                    Client.tabScreen.selectedIndex = 0;
                }
                Client.tabScreen.setPanels(tabs);
                Client.tabScreen.setParent(Game.getInstance());
                Client.refreshScreen();
                // Only the talk, pick and bank grids are activated right away. Every other screen
                // is only shown.
                if (actColor == OP_TALK || actColor == OP_PICK || actColor == OP_BANK) {
                    panel.activate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads item templates, item catalogues, list limits and server settings.
    public void readTemplates(PacketBuffer message) {
        try {
            // The sections must be read in this fixed order: item definitions, category tables,
            // named items, list limits, pet levels, then the optional trailing sections.
            short countItemTemplate = message.getInputStream().readShort();
            for (int i = 0; i < countItemTemplate; i++) {
                short itemID = message.getInputStream().readShort();
                short prize  = message.getInputStream().readShort();
                long  expired = message.getInputStream().readLong();
                String  typeName = message.getInputStream().readUTF();
                String  itemType = message.getInputStream().readUTF();
                byte    itemSlot = message.getInputStream().readByte();
                byte    rarity   = message.getInputStream().readByte();
                byte    category = message.getInputStream().readByte();
                short   expireTime = message.getInputStream().readShort();
                boolean canSell    = message.getInputStream().readBoolean();
                ItemDef def = new ItemDef(itemID, prize, expired, typeName, itemType, itemSlot, rarity, category, expireTime, canSell);
                // Cache keys are the decimal string of the id, for example "120" for item 120.
                // Lookups must build the key the same way. A repeated id replaces the earlier
                // entry.
                ItemDef.dataCache.put("" + itemID, def);
            }
            // The category count is read unsigned, 0 to 255. The three tables are always replaced
            // together at the same length.
            int cateCount = message.getInputStream().readUnsignedByte();
            Item2.nameTable = new String[cateCount];
            Item2.typeTable = new byte[cateCount];
            Item2.rankTable = new byte[cateCount];
            for (int i = 0; i < cateCount; i++) {
                Item2.nameTable[i] = message.getInputStream().readUTF();
                Item2.typeTable[i] = message.getInputStream().readByte();
                Item2.rankTable[i] = message.getInputStream().readByte();
            }
            short totalSize = message.getInputStream().readShort();
            for (int i = 0; i < totalSize; i++) {
                short itemID2 = message.getInputStream().readShort();
                short itemColor = message.getInputStream().readShort();
                long  labelVal  = message.getInputStream().readLong();
                String itemName = message.getInputStream().readUTF();
                String itemTip  = message.getInputStream().readUTF();
                byte slot  = message.getInputStream().readByte();
                byte label = message.getInputStream().readByte();
                byte color = message.getInputStream().readByte();
                short prize = message.getInputStream().readShort();
                byte    slotIndex = message.getInputStream().readByte();
                byte    level = message.getInputStream().readByte();
                Item2 fi = Item2.createNamed(itemID2, itemName, itemColor, 7, labelVal, label, itemTip, prize, slot, (short) 1, color, slotIndex);
                fi.setLevel(level);
                // Named items go into itemCache, keyed the same way as dataCache but separate from
                // it.
                ItemDef.itemCache.put("" + itemID2, fi);
            }
            // These eight limits are read in fixed order. The last one is a single byte, not a
            // short.
            ItemListPanel.statA = message.getInputStream().readShort();
            ItemListPanel.statB = message.getInputStream().readShort();
            ItemListPanel.statC = message.getInputStream().readShort();
            ItemListPanel.statD = message.getInputStream().readShort();
            ItemListPanel.statE = message.getInputStream().readShort();
            ItemListPanel.statF = message.getInputStream().readShort();
            ItemListPanel.statG = message.getInputStream().readShort();
            ItemListPanel.statH = message.getInputStream().readByte();

            // stage is reset only after the required sections have parsed. A failure before this
            // point leaves it unchanged.
            Session.stage = 0;

            // The count is a signed byte. A negative value makes the loop read nothing.
            byte petTemplateCount = message.getInputStream().readByte();
            GameUtil.logError("size pet template = " + petTemplateCount);
            for (int i = 0; i < petTemplateCount; i++) {
                short petID    = message.getInputStream().readShort();
                byte  petLevel = message.getInputStream().readByte();
                // The pet level is stored boxed, under the string form of the pet id.
                ItemDef.spareCacheC.put("" + petID, new Byte(petLevel));
            }
            // Each trailing section is guarded on its own, so a packet that ends early still keeps
            // everything parsed before it.
            try {
                byte numItem = message.getInputStream().readByte();
                // If numItem is negative, the allocation throws before assignment, and the
                // previous itemIds stays. If the stream ends partway through, the new array stays
                // with zeros after the last id read.
                Actor.itemIds = new short[numItem];
                for (int i = 0; i < numItem; i++) {
                    Actor.itemIds[i] = message.getInputStream().readShort();
                }
            } catch (Exception e) {
                GameUtil.logInfo("----Err Readmess:-- itemTemplate");
            }
            try {
                ServerConfig.slotLimit = message.getInputStream().readByte();
            } catch (Exception e) {
                // A missing slot-limit byte falls back to 0.
                ServerConfig.slotLimit = 0;
            }
            try {
                byte countSlot4 = message.getInputStream().readByte();
                Game.extraIds = new short[countSlot4];
                for (int i = 0; i < countSlot4; i++) {
                    // These ids are read as unsigned bytes, 0 to 255, and widened to short.
                    Game.extraIds[i] = (short) message.getInputStream().readUnsignedByte();
                }
            } catch (Exception e) {
                // A failure here leaves an empty array rather than a partly filled one.
                Game.extraIds = new short[0];
            }
        } catch (Exception ex) {
            // A failure in the required sections drops the connection and offers a reconnect
            // dialog.
            NetworkConnection.getInstance().resetConnection();
            ObjectList vec7 = new ObjectList("ReadMessenge vec7");
            // The extra error button is offered only while character selection is finishing and
            // the active state differs from the pending one.
            if (SelectCharScreen.finishing && Client.activeState != Client.pendingState) {
                vec7.add(new Button(Strings.STR_ERROR, 0));
            }
            // The timeout button is always present, so the dialog never has an empty button list.
            vec7.add(new Button(Strings.STR_TIMEOUT, 6));
            Client.showDialog(Strings.STR_RECONNECT, vec7);
            ex.printStackTrace();
        }
    }

}
