package app.handler;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;

import com.fensadex.knightage.TemMidlet;

import effect.Actor;
import effect.Battle;
import effect.Effect2;
import effect.EffectCache;
import effect.EffectEntry;
import effect.Frame;
import effect.Item;
import effect.Item2;
import effect.SaveCache;
import effect.RawData;
import effect.AttrValue;

import app.ui.Game;
import app.ui.MapScreen2;
import app.ui2.Button;
import app.ui2.ClientState;
import app.ui2.ItemTables;
import app.ui2.PacketData;
import app.ui2.TextTables;

import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.SaveRecord;
import app.geometry.Strings;
import app.effects.AutoEffectCache;
import app.effects.Client;
import app.effects.ImageEntry;
import app.batch.Config;
import app.batch.Network;
import app.entity.Entity;
import anim.Animator;
import anim.Chunk;
import transport.PacketBuffer;

import java.io.IOException;

/*
 * Reads incoming server messages: map positions, text and item tables,
 * images, effect updates, menus and item records.
 */
public class PacketHandler extends HudPanel {
    public static byte OP_USE = 0x04;
    public static byte OP_TRADE = 0x06;
    public static byte OP_PICK = 0x09;
    short pendingId;

    /**
     * Both coordinates are read in order; if the second read fails, mapX is already set while mapY
     * keeps its old value.
     */
    public void applyIntPair(PacketBuffer buffer) {
        try {
            Battle.mapX = buffer.getInputStream().readInt();
            Battle.mapY = buffer.getInputStream().readInt();
        } catch (Exception exception) {
        }
    }

    public void readItemName(PacketBuffer buffer) {
        try {
            // Looks the actor up with type 2 only and ignores removed actors; the text is read
            // only when one is found, so an unknown id leaves the rest of the message unread.
            Actor actor = Actor.find(buffer.getInputStream().readByte(), (byte) 2);

            if (actor != null && !actor.removed) {
                actor.chatText = buffer.getInputStream().readUTF();
            }
        } catch (Exception exception) {
        }
    }

    public void handleChatMessage(PacketBuffer buffer) {
        try {
            String first = buffer.getInputStream().readUTF();
            String second = buffer.getInputStream().readUTF();
            byte dialogType = buffer.getInputStream().readByte();

            // Any pending action of the player is cancelled when the message arrives, except in
            // stages 2 and 4.
            if (Game.player != null && Game.player.stage != 2 && Game.player.stage != 4) {
                Game.player.resetAction();
                Game.player.pendingTarget = null;
            }

            // Type 15 always goes to the notice view; otherwise an empty second string picks the
            // plain text view over the titled one.
            if (dialogType == 15) {
                Client.showNotice(first, dialogType);
            } else if (second.length() == 0) {
                Client.showText(first);
            } else {
                Client.showTitled(first, second);
            }
        } catch (Exception exception) {
        }
    }

    public void readStringTables(PacketBuffer buffer) {
        try {
            // The label count is unsigned (0 to 255), while the text, item and packet counts are
            // signed bytes; a count above 127 arrives negative and the array allocation throws,
            // leaving earlier tables replaced and later ones untouched.
            int labelCount = buffer.getInputStream().readUnsignedByte();
            String[] labels = new String[labelCount];

            for (int i = 0; i < labelCount; i++) {
                labels[i] = buffer.getInputStream().readUTF();
            }

            MapScreen2.labels = labels;
            byte textCount = buffer.getInputStream().readByte();
            String[] texts = new String[textCount];

            for (int i = 0; i < textCount; i++) {
                texts[i] = buffer.getInputStream().readUTF();
            }

            TextTables.texts = texts;
            byte itemCount = buffer.getInputStream().readByte();
            ItemTables.names = new String[itemCount];
            ItemTables.ids = new short[itemCount];
            ItemTables.counts = new int[itemCount];

            // Names stay null for ids that Effect2.findItem does not know; counts are left at zero
            // here.
            for (int i = 0; i < itemCount; i++) {
                ItemTables.ids[i] = buffer.getInputStream().readShort();
                Item2 itemEntry = Effect2.findItem(ItemTables.ids[i]);

                if (itemEntry != null) {
                    ItemTables.names[i] = itemEntry.displayName;
                }
            }

            byte packetCount = buffer.getInputStream().readByte();
            ItemTables.packets = new PacketData[packetCount];

            for (int i = 0; i < packetCount; i++) {
                ItemTables.packets[i] = new PacketData();
                ItemTables.packets[i].kind = buffer.getInputStream().readByte();
                ItemTables.packets[i].length = buffer.getInputStream().readInt();
                ItemTables.packets[i].offset = buffer.getInputStream().readShort();
                // Every packet entry carries exactly four payload bytes, read after kind, length
                // and offset.
                ItemTables.packets[i].payload = new byte[4];

                for (int j = 0; j < 4; j++) {
                    ItemTables.packets[i].payload[j] = buffer.getInputStream().readByte();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void readPlayerState(PacketBuffer buffer) {
        try {
            Battle.phase = buffer.getInputStream().readByte();
            // Records the local clock when the phase arrived, so later code can measure time since
            // this sync.
            Battle.lastSync = Client.clock;
            Battle.turnId = buffer.getInputStream().readShort();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void readImageData(PacketBuffer buffer) {
        try {
            int extraLength = 0;
            int kind = buffer.getInputStream().readByte();
            short id = buffer.getInputStream().readShort();
            String idText = "" + id;
            // The length prefix is an int and is trusted as is; a negative value throws
            // NegativeArraySizeException, which the catch below turns into a log line, skipping
            // the record and the image count.
            byte[] imageBytes = new byte[buffer.getInputStream().readInt()];
            // A single read may fill fewer bytes than requested, so imageBytes can end with zeros
            // when the stream delivers the data in parts.
            buffer.getInputStream().read(imageBytes);

            int remaining = extraLength;
            // Whatever is left in the message after the image becomes the extra data; with nothing
            // left, a one-byte array is stored instead, so payload is never null.
            if (buffer.getInputStream().available() > 0) {
                remaining = buffer.getInputStream().available();
            }

            byte[] emptyData = new byte[1];
            int dataLength = remaining;
            byte[] extraData;

            if (dataLength > 0) {
                extraData = new byte[dataLength];
                buffer.getInputStream().read(extraData);
            } else {
                extraData = emptyData;
            }

            // Every image message is queued in Network.records, whatever its kind, before any
            // cache is touched, including kinds 100 to 109 and above 113 that change nothing else.
            SaveRecord saveRecord = new SaveRecord(imageBytes, extraData, (byte) kind, id, (short) imageBytes.length);
            Network.records.add(saveRecord);

            // Kinds below 100 fill two image caches; 110 to 113 update already loaded resources
            if (kind < 100) {
                GameImage gameImage = GameImage.fromBytes(imageBytes, 0, 0, idText);

                // Kinds 0 to 49 go to SaveCache under "kind_id"; kinds 50 to 99 go to
                // MathUtil.cache with 50 taken off, so kind 53 with id 7 lands under "3_7".
                if (kind < 50) {
                    // When an entry already exists it is updated in place so holders of that
                    // record see the new image and payload.
                    SaveRecord cached = (SaveRecord) SaveCache.cache.get(kind + "_" + id);

                    if (cached == null) {
                        SaveRecord record = new SaveRecord(gameImage, extraData);
                        SaveCache.cache.put(kind + "_" + id, record);
                    } else {
                        cached.image = gameImage;
                        cached.payload = extraData;
                    }
                } else {
                    SaveRecord cached = (SaveRecord) MathUtil.cache.get((kind - 50) + "_" + id);

                    if (cached == null) {
                        SaveRecord record = new SaveRecord(gameImage, extraData);
                        // The subtraction changes kind itself; kind is not read again after this,
                        // so the key matches the lookup above.
                        MathUtil.cache.put((kind -= 50) + "_" + id, record);
                    } else {
                        cached.image = gameImage;
                        cached.payload = extraData;
                    }
                }
            } else if (kind == 110) {
                ImageEntry imageEntry = (ImageEntry) ImageEntry.cache.get("" + id);

                if (imageEntry != null) {
                    imageEntry.lastAccess = Client.clock;
                    imageEntry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }
            } else if (kind == 111) {
                AutoEffectCache autoEffect = (AutoEffectCache) AutoEffectCache.cache.get("" + id);

                if (autoEffect != null) {
                    autoEffect.lastAccess = Client.clock;
                    autoEffect.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                // For kind 111 the extra data is both persisted under "data_eff" plus the id and
                // handed to the chunk, but only when that chunk is loaded.
                Chunk chunk = (Chunk) Animator.chunks.get("" + id);

                if (chunk != null) {
                    MathUtil.storeData("data_eff" + id, extraData);
                    chunk.timestamp = Client.clock;
                    chunk.setData(extraData);
                }
            } else if (kind == 112) {
                // Kinds 112 and 113 key their entries by id offset by EffectCache.baseId, so id 5
                // with baseId 1000 looks up "1005".
                EffectEntry entry =
                        (EffectEntry) EffectCache.entries.get("" + (EffectCache.baseId + id));

                if (entry != null) {
                    entry.lastAccess = Client.clock;
                    entry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                RawData rawData = (RawData) Frame.cache.get("" + (EffectCache.baseId + id));

                if (rawData != null) {
                    rawData.time = Client.clock;
                    rawData.setData(extraData);
                }
            } else if (kind == 113) {
                EffectEntry entry =
                        (EffectEntry) EffectCache.entries.get("" + (EffectCache.baseId + id));

                if (entry != null) {
                    entry.lastAccess = Client.clock;
                    entry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                Frame frame = Actor.findFrame(id);

                if (frame != null) {
                    frame.loadData(extraData);
                }
            }

            // Counted only when no exception was thrown above, after the record has been queued.
            ClientState.imageCount++;
        } catch (Exception exception) {
            // Any failure in this message is logged and swallowed so one bad image does not stop
            // the message loop.
            GameUtil.logInfo("loi ne " + exception.toString());
        }
    }

    public void readEffectUpdate(PacketBuffer buffer) {
        try {
            // The action byte selects the layout of the rest of the message: 100 removes effects,
            // 4 spawns shared effects on several targets, 3 sets an amount, 101 removes an entity,
            // and any other value reads the common header below.
            byte action = buffer.getInputStream().readByte();

            if (action == 100) {
                if (action == 100) {
                    short actorId = buffer.getInputStream().readShort();
                    int effectId = buffer.getInputStream().readUnsignedByte();
                    byte actorType = buffer.getInputStream().readByte();
                    byte listType = buffer.getInputStream().readByte();

                    if (actorType == 0 || actorType == 1) {
                        Actor actor = Actor.find(actorId, actorType);

                        if (actor != null) {
                            if (listType == 0) {
                                // Removing inside the forward loop shifts the next element into
                                // the current index, so two matching neighbours in a row leave the
                                // second one in place.
                                for (int i = 0; i < actor.activeEffects.size(); i++) {
                                    Animator animator = (Animator) actor.activeEffects.get(i);

                                    if (animator != null && animator.ownerId == effectId) {
                                        actor.activeEffects.remove(animator);
                                    }
                                }
                            } else if (listType == 1) {
                                for (int i = 0; i < actor.queuedEffects.size(); i++) {
                                    Animator animator = (Animator) actor.queuedEffects.get(i);

                                    if (animator != null && animator.ownerId == effectId) {
                                        actor.queuedEffects.remove(animator);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (action == 4) {
                // The length prefix is a signed short; values above 32767 arrive negative and make
                // the allocation throw.
                byte[] data = new byte[buffer.getInputStream().readShort()];

                for (int i = 0; i < data.length; i++) {
                    data[i] = buffer.getInputStream().readByte();
                }

                short effectId = buffer.getInputStream().readShort();
                byte count = buffer.getInputStream().readByte();

                for (int i = 0; i < count; i++) {
                    short targetId = buffer.getInputStream().readShort();
                    byte targetType = buffer.getInputStream().readByte();
                    // Each target gets its own Animator at its sprite position, all sharing the
                    // same data array.
                    Actor target = Game.findActor(targetId, targetType);

                    if (target != null) {
                        Animator animator = new Animator(effectId, target.spriteX, target.spriteY, data);
                        Game.effectQueue.add(animator);
                    }
                }
            } else if (action == 3) {
                short actorId = buffer.getInputStream().readShort();
                byte actorType = buffer.getInputStream().readByte();
                int amount = buffer.getInputStream().readUnsignedByte();
                Actor actor = Actor.find(actorId, actorType);

                if (actor != null) {
                    actor.setAmount(amount);
                }
            } else if (action != 101) {
                // Actions 0, 1 and 2 share this header of data, tag index, tag value and effect
                // id; an action outside these reads the header and then does nothing with it.
                byte[] data = new byte[buffer.getInputStream().readShort()];

                for (int i = 0; i < data.length; i++) {
                    data[i] = buffer.getInputStream().readByte();
                }

                byte tagIndex = buffer.getInputStream().readByte();
                byte tagValue = buffer.getInputStream().readByte();
                int effectId = buffer.getInputStream().readUnsignedByte();

                switch (action) {
                    case 0:
                        short actorId = buffer.getInputStream().readShort();
                        byte actorType = buffer.getInputStream().readByte();
                        byte strength = buffer.getInputStream().readByte();
                        short durationSeconds = buffer.getInputStream().readShort();
                        byte group = buffer.getInputStream().readByte();
                        // durationSeconds is turned into milliseconds with int arithmetic before
                        // being added to the current time, so 30 seconds gives now plus 30000.
                        long endTime = durationSeconds * 1000 + GameUtil.now();
                        Actor actor = Actor.find(actorId, actorType);

                        if (actor != null) {
                            actor.applyEffectFull(effectId, actor.spriteX, actor.spriteY, 0, 0, 0, 0, data, strength, endTime, group, tagIndex,
                                    tagValue);
                        }

                        return;

                    case 1:
                        short tileX = buffer.getInputStream().readShort();
                        short tileY = buffer.getInputStream().readShort();
                        byte effectType = buffer.getInputStream().readByte();
                        byte element = buffer.getInputStream().readByte();
                        short objectId = buffer.getInputStream().readShort();
                        short param = buffer.getInputStream().readShort();
                        byte ownerType = buffer.getInputStream().readByte();

                        // Element zero or object id zero means no owner element update.
                        if (element != 0 && objectId != 0) {
                            Actor owner = Actor.find(objectId, ownerType);

                            if (owner != null) {
                                owner.elementType = element;
                            }
                        }

                        // Type 3 effects are played once through the effect queue; other types
                        // become persistent map entities that also mark their tile.
                        if (effectType == 3) {
                            Animator animator = new Animator(effectId, tileX, tileY, 0, 0, effectType, 5, data, param);
                            Game.effectQueue.add(animator);
                        } else if (ownerType == 1) {
                            // For owner type 1 an entity whose id already appears in the list is
                            // not added twice; other owner types are added without this check.
                            boolean exists = false;

                            for (int j = 0; j < Config.entities.size(); j++) {
                                Entity entity = (Entity) Config.entities.get(j);

                                if (entity != null && entity.id == objectId) {
                                    exists = true;

                                    break;
                                }
                            }

                            if (!exists) {
                                Animator animator = new Animator(effectId, tileX, tileY, 0, 0, effectType, 0, data);
                                animator.setTarget(objectId);
                                Config.entities.add(animator);
                                Client.tileMap.markTile(tileX, tileY, tagIndex, tagValue);
                                // The list is refreshed after every addition so it stays in the
                                // order MathUtil.refreshList keeps.
                                MathUtil.refreshList(Config.entities);
                            }
                        } else {
                            Animator animator = new Animator(effectId, tileX, tileY, 0, 0, effectType, 0, data);
                            animator.setTarget(objectId);
                            Config.entities.add(animator);
                            Client.tileMap.markTile(tileX, tileY, tagIndex, tagValue);
                            MathUtil.refreshList(Config.entities);
                        }

                        return;

                    case 2:
                        short targetId = buffer.getInputStream().readShort();
                        byte targetType = buffer.getInputStream().readByte();
                        byte effectGroup = buffer.getInputStream().readByte();
                        int duration = buffer.getInputStream().readInt();

                        // Group 17 always applies to the local player whatever target id was sent;
                        // a duration of zero applies nothing for this group.
                        if (effectGroup == 17) {
                            if (duration < 0) {
                                Game.player.applyEffect(effectId, data, tagIndex, tagValue);
                                return;
                            }
                            if (duration > 0) {
                                long expiry = duration + GameUtil.now();
                                Game.player.applyEffectTimed(effectId, data, tagIndex, tagValue, expiry, effectGroup);
                            }

                            return;
                        }
                        Actor target = Actor.find(targetId, targetType);

                        if (target != null) {
                            // A negative duration applies without expiry, a positive one expires
                            // at now plus duration in milliseconds, and zero applies immediately.
                            if (duration < 0) {
                                target.applyEffect(effectId, data, tagIndex, tagValue);
                            } else if (duration > 0) {
                                target.applyEffectTimed(effectId, data, tagIndex, tagValue, duration + GameUtil.now(), effectGroup);
                            } else {
                                target.applyEffectNow(effectId, data, tagIndex, tagValue, 0L, effectGroup);
                            }
                        }

                        return;
                }
            } else {
                short objectId = buffer.getInputStream().readShort();

                // Every entity with the id is removed, but removal during the forward loop skips
                // the element that follows each match.
                for (int i = 0; i < Config.entities.size(); i++) {
                    Entity entity = (Entity) Config.entities.get(i);

                    if (entity != null && entity.id == objectId) {
                        Config.entities.remove(entity);
                    }
                }
            }
        } catch (Exception exception) {
            GameUtil.logInfo("loadImageDataAutoEff loi  " + exception.toString());
        }
    }

    public void readMenuMessage(PacketBuffer buffer) {
        try {
            int index = 0;
            short menuType = buffer.getInputStream().readShort();
            byte optionCount = buffer.getInputStream().readByte();
            String[] options = new String[optionCount];

            for (int i = 0; i < optionCount; i++) {
                options[i] = buffer.getInputStream().readUTF();
            }

            String buttonText = buffer.getInputStream().readUTF();
            String extraText = buffer.getInputStream().readUTF();

            // Menu type 1 always shows the server options; otherwise the debug build and then
            // menuMode decide, and for modes 1 and 2 the server options are read but a fixed local
            // list is shown instead.
            if (menuType == 1) {
                Client.clearMessages();
                Client.showMenu(options, new Button(buttonText, 0), menuType, (short) -1, extraText);

                return;
            }
            if (GameUtil.isDebugBuild()) {
                ObjectList vec9 = new ObjectList("ReadMessenge vec9");

                // index is shared by the loops and starts at zero, and only one loop runs per
                // message because each branch returns or is exclusive.
                for (; index < TemMidlet.menuItemsMain.length; index++) {
                    Button button = new Button(TemMidlet.menuItemsMain[index], 20, index, this);
                    button.setSpriteWithFrames(HudPanel.fontSmall, 1, 1);
                    vec9.add(button);
                }

                Client.dialogs.showList(vec9, 2, Strings.messengerTitle, false, null);

                return;
            }
            if (TemMidlet.menuMode == 2) {
                ObjectList vec9 = new ObjectList("ReadMessenge vec9");

                for (; index < TemMidlet.menuItemsMain.length; index++) {
                    Button button = new Button(TemMidlet.menuItemsMain[index], 20, index, this);
                    button.setSpriteWithFrames(HudPanel.fontSmall, 1, 1);
                    vec9.add(button);
                }

                Client.dialogs.showList(vec9, 2, Strings.messengerTitle, false, null);

                return;
            }
            if (TemMidlet.menuMode == 1) {
                ObjectList vec10 = new ObjectList("ReadMessenge vec10");

                for (; index < TemMidlet.menuItemsAlt.length; index++) {
                    Button button = new Button(TemMidlet.menuItemsAlt[index], 20, index, this);
                    button.setSpriteWithFrames(HudPanel.fontSmall, 1, 1);
                    vec10.add(button);
                }

                Client.dialogs.showList(vec10, 2, Strings.messengerTitle, false, null);
            } else if (TemMidlet.menuMode == 0) {
                Client.clearMessages();
                Client.showMenu(options, new Button(buttonText, 0), menuType, (short) -1, extraText);
            }
        } catch (Exception exception) {
        }
    }

    public void readIndexResource(PacketBuffer buffer) {
        try {
            // Any pending index is reset before the new flag is stored.
            if (Client.pendingIndex != -1) {
                TemMidlet.resetIndex();
            }

            // The one flag byte is persisted under "isIndexRes".
            byte[] data = new byte[1];
            data[0] = buffer.getInputStream().readByte();
            MathUtil.storeData("isIndexRes", data);
        } catch (Exception exception) {
        }
    }

    public void readObjectRecord(PacketBuffer buffer) {
        // Item records are merged into Item2.inventory with kind 9.
        updateInventory(buffer, Item2.inventory, (byte) 9);
    }

    private Item readMapObject(PacketBuffer buffer) {
        Item item = null;

        try {
            String name = buffer.getInputStream().readUTF();
            byte type = buffer.getInputStream().readByte();
            short id = buffer.getInputStream().readShort();
            short icon = buffer.getInputStream().readShort();
            short baseStat = buffer.getInputStream().readShort();
            byte tier = buffer.getInputStream().readByte();
            byte rarity = buffer.getInputStream().readByte();
            byte equipped = buffer.getInputStream().readByte();
            byte quality = buffer.getInputStream().readByte();
            int statValue = buffer.getInputStream().readInt();
            short stat1 = buffer.getInputStream().readShort();
            short stat2 = buffer.getInputStream().readShort();
            short stat3 = buffer.getInputStream().readShort();
            short stat4 = buffer.getInputStream().readShort();
            short stat5 = buffer.getInputStream().readShort();
            short stat6 = buffer.getInputStream().readShort();
            short stat7 = buffer.getInputStream().readShort();
            byte attrCount = buffer.getInputStream().readByte();
            // A negative attribute count throws, and the catch returns null, so callers must
            // handle a null item.
            AttrValue[] attrs = new AttrValue[attrCount];

            for (int i = 0; i < attrCount; i++) {
                int subType = buffer.getInputStream().readUnsignedByte();
                int value = buffer.getInputStream().readInt();
                int baseValue = buffer.getInputStream().readInt();

                attrs[i] = new AttrValue(subType, value, baseValue);
            }

            item = new Item(id, name, tier, quality, type, 9, attrs, 14, icon, tier, equipped, rarity);

            // Stats are passed in the order 1, 3, 4, 5, 6, 2, 7 with baseStat last, so the second
            // wire value is the seventh setStats argument.
            item.setStats(statValue, stat1, stat3, stat4, stat5, stat6, stat2, stat7, baseStat);
        } catch (Exception exception) {
            item = null;
        }

        return item;
    }

    private Item2 readItemInfo(PacketBuffer buffer) {
        Item2 item = null;

        try {
            String name = buffer.getInputStream().readUTF();
            byte type = buffer.getInputStream().readByte();
            short id = buffer.getInputStream().readShort();
            byte category = buffer.getInputStream().readByte();
            short icon = buffer.getInputStream().readShort();
            byte tier = buffer.getInputStream().readByte();
            short width = buffer.getInputStream().readShort();
            byte equipped = buffer.getInputStream().readByte();
            byte group = buffer.getInputStream().readByte();
            byte secondGroup = buffer.getInputStream().readByte();
            byte attrCount = buffer.getInputStream().readByte();
            AttrValue[] attrs = new AttrValue[attrCount];

            for (int i = 0; i < attrCount; i++) {
                int subType = buffer.getInputStream().readUnsignedByte();
                int value = buffer.getInputStream().readInt();
                attrs[i] = new AttrValue(subType, value);
            }

            int statValue = buffer.getInputStream().readInt();
            byte extraByte = buffer.getInputStream().readByte();

            // The Item2 is built with fixed type 3, no flag, id -1 and time 0; any read error
            // returns null instead.
            return new Item2(id, name, icon, tier, equipped, type, 3, attrs, category, false, (short) -1, 0L, width, group, secondGroup,
                    statValue, (byte) 0, extraByte);
        } catch (Exception ex) {
            return item;
        }
    }
}
