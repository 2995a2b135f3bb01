package app.handler;

import app.batch.Config;
import app.batch.MiniMap;
import app.core.GameUtil;
import app.effects.Client;
import app.entity.ItemCode;
import app.event.MapEvent;
import app.geometry.Effect;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Point;
import app.geometry.Strings;
import anim.Animator;
import app.render.ClientState;
import app.ui.Game;
import app.ui.LevelScreen;
import app.ui2.BaseState;
import effect.Actor;
import effect.AttrValue;
import effect.Battle;
import effect.Effect2;
import effect.Item;
import effect.Item2;
import effect.ItemTemplate;
import effect.Monster;
import effect.Pet;
import effect.SpawnRecord;
import transport.PacketBuffer;

public class PacketHandler extends HudPanel {

    public static byte protocolVersion = 6;
    short pendingId;

    public void readPlayer(PacketBuffer buffer) {
        Actor player;
        try {
            short id = buffer.reader().readShort();
            String name = buffer.reader().readUTF().toLowerCase();
            short sx = buffer.reader().readShort();
            short sy = buffer.reader().readShort();
            byte direction = buffer.reader().readByte();
            byte spawnType = buffer.reader().readByte();
            byte appearanceA = buffer.reader().readByte();
            byte appearanceB = buffer.reader().readByte();
            byte appearanceC = buffer.reader().readByte();
            short level = buffer.reader().readShort();
            int health = buffer.reader().readInt();
            int maxHealth = buffer.reader().readInt();
            byte gender = buffer.reader().readByte();
            short flags = buffer.reader().readShort();
            // The whole record is read before the lookup so the buffer position is consistent, but
            // an unknown or removed player discards everything after this point unread.
            player = Actor.find(id, (byte) 0);
            if (player == null || player.removed) {
                return;
            }
            // a trailing comma on this spawn type marks the name and is stripped
            if (spawnType == -126 && name.endsWith(",")) {
                player.hasTrailingComma = true;
                name = name.substring(0, name.length() - 1);
            }
            player.name = name;
            player.x = sx;
            player.y = sy;
            player.direction = direction;
            player.moveCounter = 0;
            player.level = level;
            player.maxHealth = maxHealth;
            player.health = health;
            player.gender = gender;
            // Bar width is a tenth of max health, e.g. maxHealth 1500 gives 150.
            player.healthBarWidth = maxHealth / 10;
            player.flags = flags;
            player.spawnType = spawnType;
            if (player.isSelectable()) {
                player.oldName = player.name;
                player.title = Strings.playerTitle;
                MiniMap.addRecord(new SpawnRecord(player.spawnType, sx, sy));
            }
            if (spawnType == -126) {
                player.displayState = 1;
            }
            player.setAppearance(appearanceA, appearanceB, appearanceC);
            if (Battle.current != null) {
                Battle.current.addActor(player);
            }
            // A dead player is clamped to zero health and put into stance 4; readMonster uses
            // stance 4 to skip replaying a death.
            if (player.health <= 0) {
                player.health = 0;
                player.deathTimer = 0;
                player.resetState();
                player.stance = 4;
                player.target = Client.spawnTime;
            }
            // Twelve slots with up to three skills each; every entry starts at -1 so slots the
            // packet omits read as empty.
            byte[] slots = new byte[12];
            short[][] skills = new short[12][];
            for (int i = 0; i < skills.length; i++) {
                skills[i] = new short[3];
            }
            for (int i = 0; i < skills.length; i++) {
                for (int j = 0; j < skills[i].length; j++) {
                    skills[i][j] = -1;
                }
            }
            for (int i = 0; i < slots.length; i++) {
                slots[i] = -1;
            }
            // Each slot entry is: index, value, a skill count followed by that many shorts, then a
            // bonus short; the index must be 0..11 and the skill count at most 3, or the array
            // write throws and the rest of the packet is dropped.
            byte slotCount = buffer.reader().readByte();
            player.clearEquipment();
            for (int i = 0; i < slotCount; i++) {
                byte slotIndex = buffer.reader().readByte();
                slots[slotIndex] = buffer.reader().readByte();
                byte skillCount = buffer.reader().readByte();
                for (int j = 0; j < skillCount; j++) {
                    skills[slotIndex][j] = buffer.reader().readShort();
                }
                short bonus = buffer.reader().readShort();
                // A bonus of -1 means none; slots 0, 2 and 1 map to bonus indexes 1, 0 and 2
                // respectively, and other slots carry no bonus.
                if (bonus != -1) {
                    if (slotIndex == 0) {
                        player.setEquipBonus(1, bonus);
                    } else if (slotIndex == 2) {
                        player.setEquipBonus(0, bonus);
                    } else if (slotIndex == 1) {
                        player.setEquipBonus(2, bonus);
                    }
                }
            }
            player.setSlots(slots);
            player.setSkills(skills);
            // A negative tag id means no tag follows; otherwise an int, a UTF string and a byte
            // follow in that order, and the constructor's argument order matches that read order.
            short tagId = buffer.reader().readShort();
            if (tagId >= 0) {
                int tagValue = buffer.reader().readInt();
                player.tag = new ItemTemplate(tagValue, tagId, buffer.reader().readUTF(), buffer.reader().readByte());
            } else {
                player.tag = null;
            }
            // A negative pet kind means no pet bytes follow; note the second byte read is passed
            // as the last argument.
            byte petKind = buffer.reader().readByte();
            if (petKind >= 0) {
                byte petB = buffer.reader().readByte();
                byte petA = buffer.reader().readByte();
                // Any existing pet for this player is removed before the new one is added, so
                // re-reading a player never leaves two pets.
                Actor petActor = Game.findPet(player);
                if (petActor != null) {
                    Game.objects.remove(petActor);
                }
                Pet pet = Pet.create(player, petKind, petA, petB);
                if (pet != null) {
                    Game.addPet(pet);
                }
            }
            byte effectCount = buffer.reader().readByte();
            short[] effectIds = new short[effectCount];
            for (int i = 0; i < effectCount; i++) {
                effectIds[i] = -1;
                effectIds[i] = buffer.reader().readShort();
            }
            player.effectIds = effectIds;
            // This field is optional at the end of older packets; a failed read is swallowed and
            // the previous value is kept, so later reads continue from wherever the buffer
            // stopped.
            try {
                player.extra = buffer.reader().readShort();
            } catch (Exception e) {
            }
            byte subState = buffer.reader().readByte();
            player.hasSpecialEffect = buffer.reader().readBoolean();
            player.subState = subState;
            byte viewMode = buffer.reader().readByte();
            byte viewFlag = buffer.reader().readByte();
            player.viewMode = viewMode;
            player.viewFlag = viewFlag;
            short eventId = -1;
            // Defaults to -1 when the packet carries no event id, so eventId is always written
            // even on a short packet.
            try {
                eventId = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.eventId = eventId;
            // A missing ready byte leaves player.ready unchanged rather than forcing it false.
            try {
                if (buffer.reader().readByte() == 1) {
                    player.ready = true;
                } else {
                    player.ready = false;
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // optional trailing stats; missing ones stay -1
        short stat = -1;
        try {
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statA = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statB = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statC = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statD = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statE = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statF = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statG = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statH = stat;
            stat = -1;
            try {
                stat = buffer.reader().readShort();
            } catch (Exception e) {
            }
            player.statI = stat;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readMonster(PacketBuffer buffer) {
        try {
            short id = buffer.reader().readShort();
            // Read unsigned so kinds 128..255 stay positive before being stored as the level.
            int kind = buffer.reader().readUnsignedByte();
            short sx = buffer.reader().readShort();
            short sy = buffer.reader().readShort();
            int health = buffer.reader().readInt();
            int maxHealth = buffer.reader().readInt();
            byte itemCode = buffer.reader().readByte();
            int mode = buffer.reader().readInt();
            Monster monster = (Monster) Actor.find(id, (byte) 1);
            if (monster != null && !monster.removed) {
                monster.level = (short) kind;
                monster.x = sx;
                monster.y = sy;
                monster.health = health;
                monster.maxHealth = maxHealth;
                monster.spawned = true;
                monster.setLevel(kind);
                monster.mode = mode;
                // Negative modes select a state, and -3, -4 and -5 carry extra fields that must be
                // consumed here before the tag id, or every later read is misaligned.
                if (mode == -2) {
                    monster.state = 1;
                }
                if (mode == -3) {
                    // The string is read only to advance the buffer; its value is not used.
                    buffer.reader().readUTF();
                    monster.state = 2;
                    Actor.chatLog.clear();
                    Actor.chatText = "";
                    Game.pendingTarget = monster;
                    Client.showMessage(Strings.targetMessage);
                }
                if (mode == -4) {
                    monster.state = 3;
                    monster.targetX = buffer.reader().readShort();
                    monster.targetY = buffer.reader().readShort();
                }
                if (mode == -5) {
                    monster.state = 4;
                    monster.targetX = buffer.reader().readShort();
                    monster.targetY = buffer.reader().readShort();
                }
                short tagId = buffer.reader().readShort();
                if (tagId >= 0) {
                    int tagValue = buffer.reader().readInt();
                    monster.tag = new ItemTemplate(tagValue, tagId, buffer.reader().readUTF(), buffer.reader().readByte());
                } else {
                    monster.tag = null;
                }
                monster.itemCode = new ItemCode(itemCode);
                if (monster.health <= 0) {
                    monster.health = 0;
                    monster.deathTimer = 0;
                    // Stance 4 marks an actor already dead, so the death is applied only once even
                    // when the same monster is resent.
                    if (monster.stance != 4) {
                        Actor.applyDeath(monster, Game.player.id, MathUtil.pick(3));
                    }
                }
                // Only kind 7 carries a name string here; reading it for other kinds would shift
                // the remaining fields.
                if (monster.kind == 7) {
                    MiniMap.updateNpc(monster.id, (byte) 1);
                    monster.name = buffer.reader().readUTF();
                }
                byte activeFlag = buffer.reader().readByte();
                byte sub = buffer.reader().readByte();
                byte rank = buffer.reader().readByte();
                monster.active = activeFlag == 1 ? true : false;
                monster.sub = sub;
                monster.rank = rank;
                monster.nickname = buffer.reader().readUTF();
                // An empty nickname still sets the type when the monster reports itself as named.
                if (!monster.nickname.equals("") || monster.isNamed()) {
                    monster.setType(sub);
                }
                // lastSeen is read before aggro but applied after it, matching the packet field
                // order.
                long lastSeen = buffer.reader().readLong();
                monster.aggro = buffer.reader().readByte();
                monster.setLastSeen(lastSeen);
                ClientState.register(monster);
            }
        } catch (Exception e) {
            GameUtil.logInfo("loi cho nay ne monsterinfo " + e.toString());
            e.printStackTrace();
            return;
        }
    }

    public void showFloatingText2(PacketBuffer buffer) {
        try {
            short id = buffer.reader().readShort();
            // The local player is skipped; the same id is then looked up as both a player and a
            // monster, so either can show the text.
            if (id == Game.player.id) {
                return;
            }
            Actor player = Actor.find(id, (byte) 0);
            if (player != null && !player.removed) {
                // The pet is found under the owner's id with type 9, so it shares its owner's id.
                Pet pet = (Pet) Actor.find(player.id, (byte) 9);
                if (pet != null) {
                    Game.showText(35, pet.pixelX, pet.pixelY - 20);
                    pet.showFlag = true;
                }
                Game.showText(35, player.pixelX, player.pixelY - 20);
                player.showFlag = true;
            }
            Actor monster = Actor.find(id, (byte) 1);
            if (monster != null && !monster.removed) {
                Game.showText(35, monster.pixelX, monster.pixelY - 20);
                monster.showFlag = true;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void loadWorld(PacketBuffer buffer) {
        // Set once the map itself has loaded; if a later read fails, the level loop is still
        // restarted so the loaded map keeps running.
        boolean flag = false;
        try {
            Client.renderer.offset = 0;
            Client.renderer.locked = false;
            Game.effects.startTime = -1;
            Game.effects.burst = -1;
            LevelScreen.running = false;
            if (Battle.activeIndex > -1) {
                Battle.cancel();
            }
            if (Client.currentState != Client.loadingScreen) {
                Client.loadingScreen.close();
            }
            Game.clearWorld();
            Game.resetCamera();
            Client.world.mapId = buffer.reader().readShort();
            Client.mapLoader.load(Client.world.mapId);
            Game.effects.renewEffect(Client.world.mapId, GameUtil.now(), 30);
            // Positions arrive in tiles and are scaled by 24 into pixels, e.g. tile 5 becomes
            // pixel 120.
            Game.player.pixelX = buffer.reader().readShort() * 24;
            Game.player.pixelY = buffer.reader().readShort() * 24;
            // Target equals current position so the player does not walk from the old map's
            // coordinates.
            Game.player.targetPixelX = Game.player.pixelX;
            Game.player.targetPixelY = Game.player.pixelY;
            Game.player.resetPosition();
            Game.player.queued = null;
            Game.player.resetState();
            if (Game.activePet != null) {
                Game.activePet.pixelX = Game.player.pixelX;
                Game.activePet.pixelY = Game.player.pixelY;
                Game.activePet.updateIdle();
            }
            Client.world.mapVariant = buffer.reader().readShort();
            Client.world.mapName = buffer.reader().readUTF();
            byte[] mapData = null;
            // A count of zero or less means no map data, and null is passed on.
            short count = buffer.reader().readShort();
            if (count > 0) {
                mapData = new byte[count];
                buffer.reader().read(mapData);
            }
            Client.world.setMapData(mapData);
            byte tileset = buffer.reader().readByte();
            if (tileset >= 0) {
                short tileId = buffer.reader().readShort();
                Client.blob = new MapEvent();
                Client.blob.set(tileset, tileId);
            } else {
                Client.blob = null;
            }
            count = buffer.reader().readShort();
            Client.loadingScreen.extraData = null;
            if (count > 0) {
                Client.loadingScreen.extraData = new byte[count];
                buffer.reader().read(Client.loadingScreen.extraData);
                Client.world.setMapExtra(Client.loadingScreen.extraData);
            }
            Game.player.canTrade = false;
            if (Client.world.mapId == 19) {
                Game.effects.animator = new Animator(50, 1080, 96, 0, 0, 1, 0);
            } else if (Client.world.mapId == 67) {
                Game.effects.animator = new Animator(50, 360, 672, 0, 0, 1, 0);
            }
            flag = true;
            Config.labels.clear();
            count = buffer.reader().readByte();
            for (int i = 0; i < count; i++) {
                Effect npc = new Effect();
                npc.x = buffer.reader().readShort();
                npc.y = buffer.reader().readShort();
                npc.tag = buffer.reader().readUTF();
                // anchor the label to the map edge it is closest to
                if (npc.x < 100) {
                    npc.anchorY = 0;
                    npc.baseX = npc.x - 8;
                    npc.decay = npc.y - 18;
                    npc.age = 0;
                    npc.velX = -1;
                } else if (npc.x > Client.world.tileCount * Config.tileSize - 100) {
                    npc.anchorY = 1;
                    npc.age = 1;
                    npc.baseX = npc.x + 8;
                    npc.decay = npc.y - 18;
                    npc.velX = 1;
                } else if (npc.y < Client.world.tileCount * Config.tileSize / 2) {
                    npc.y -= 10;
                    npc.anchorY = 2;
                    npc.age = 2;
                    npc.baseX = npc.x;
                    npc.decay = npc.y + 10;
                    npc.velY = -1;
                } else {
                    npc.anchorY = 3;
                    npc.age = 2;
                    npc.baseX = npc.x;
                    npc.decay = npc.y - 20;
                    npc.velY = 1;
                }
                Config.labels.add(npc);
            }
            // A HUD refresh failure is logged and ignored so the rest of the world data is still
            // read.
            try {
                Client.hud.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte activeFlag = buffer.reader().readByte();
            Config.mapZone = buffer.reader().readByte();
            Client.refreshA();
            Client.refreshB();
            Client.loadingScreen.active = false;
            if (activeFlag == 1) {
                Client.loadingScreen.active = true;
            }
            Config.mapType = buffer.reader().readByte();
            if (Config.mapType == 3) {
                Game.fullView = true;
            } else {
                Game.fullView = false;
            }
            LevelScreen.running = true;
            Client.lastTick = 0L;
            Client.lastTick2 = 0L;
            // Older packets end before these flags; a failed read disables both buying and
            // selling.
            try {
                Game.canBuy = buffer.reader().readBoolean();
                Game.canSell = buffer.reader().readBoolean();
            } catch (Exception e) {
                Game.canSell = false;
                Game.canBuy = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (flag) {
                LevelScreen.running = true;
            }
            return;
        }
    }

    public void readStatus(PacketBuffer buffer) {
        try {
            this.handleAttackResult(buffer, (byte) 0, (byte) 1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void readEquipment(PacketBuffer buffer) {
        Actor player = null;
        try {
            player = Actor.find(buffer.reader().readShort(), (byte) 0);
            if (player != null && !player.removed) {
                byte slotCount = buffer.reader().readByte();
                // Bonuses have one entry per slot record and default to -1; an empty slot record
                // (slot -1) carries no further fields.
                byte[] bonuses = new byte[slotCount];
                for (int i = 0; i < bonuses.length; i++) {
                    bonuses[i] = -1;
                }
                // For the local player the pet and effect slots are reset first, since the items
                // below rebuild them.
                if (player == Game.player) {
                    Effect2.syncMessages.requestSync();
                    if (Game.activePet != null) {
                        Game.objects.remove(Game.activePet);
                    }
                    for (int i = 0; i < player.effectSlots.length; i++) {
                        player.effectSlots[i] = -1;
                    }
                }
                boolean beauHan = false;
                player.clearEquipment();
                int slotIndex = 0;
                for (byte count = slotCount; slotIndex < count; slotIndex++) {
                    byte slot = buffer.reader().readByte();
                    if (slot > -1) {
                        String itemName = buffer.reader().readUTF();
                        byte weaponFlag = buffer.reader().readByte();
                        byte colorIndex = buffer.reader().readByte();
                        short frame = buffer.reader().readShort();
                        byte tier = buffer.reader().readByte();
                        byte weaponType = buffer.reader().readByte();
                        short totalDamage = buffer.reader().readShort();
                        byte tag = buffer.reader().readByte();
                        bonuses[slotIndex] = tier;
                        byte attrCount = buffer.reader().readByte();
                        AttrValue[] attrs = new AttrValue[attrCount];
                        int attrIndex = 0;
                        while (attrIndex < attrCount) {
                            int attrId = buffer.reader().readUnsignedByte();
                            int attrValue = buffer.reader().readInt();
                            attrs[attrIndex] = new AttrValue(attrId, attrValue);
                            attrIndex++;
                            // Slot 8 with attribute 67 marks the special effect applied after the
                            // loop; it is recomputed on every packet.
                            if (slot == 8 && attrId == 67) {
                                beauHan = true;
                            }
                        }
                        // The last argument is one more byte read from the buffer, so it is
                        // consumed after the attributes.
                        Item2 item = Item2.create(slot, itemName, frame, weaponType, tag, weaponFlag, 3, attrs, colorIndex, false, (short) -1, 0L, totalDamage, (byte) 0, (byte) 0, 0, (byte) 0, buffer.reader().readByte());
                        if (player == Game.player) {
                            Effect2.syncMessages.sendItem("" + slot, item);
                            if (item.options.size() > 0) {
                                for (int j = 0; j < item.options.size(); j++) {
                                    Point point = (Point) item.options.elementAt(j);
                                    // Option types 23..27 map to effect 0 and 28..32 to effect 1,
                                    // indexed by the option's position; the index must stay within
                                    // effectSlots.
                                    if (point.type >= 23 && point.type <= 27) {
                                        player.effectSlots[j] = 0;
                                    } else if (point.type >= 28 && point.type <= 32) {
                                        player.effectSlots[j] = 1;
                                    } else if (point.type == -1) {
                                        player.effectSlots[j] = -1;
                                    }
                                }
                            }
                        }
                        // Attribute 71 sets the bonus whose index depends on the colour: 1 gives
                        // 2, 0 gives 1, 2 gives 0.
                        if (colorIndex == 1) {
                            for (int i = 0; i < attrs.length; i++) {
                                AttrValue attr = attrs[i];
                                if (attr.id == 71) {
                                    player.setEquipBonus(2, attr.value);
                                }
                            }
                        }
                        if (colorIndex == 0) {
                            for (int i = 0; i < attrs.length; i++) {
                                AttrValue attr = attrs[i];
                                if (attr.id == 71) {
                                    player.setEquipBonus(1, attr.value);
                                }
                            }
                        }
                        if (colorIndex == 2) {
                            for (int i = 0; i < attrs.length; i++) {
                                AttrValue attr = attrs[i];
                                if (attr.id == 71) {
                                    player.setEquipBonus(0, attr.value);
                                }
                            }
                        }
                        continue;
                    }
                    bonuses[slotIndex] = -1;
                }
                player.hasSpecialEffect = beauHan;
                byte petId = buffer.reader().readByte();
                GameUtil.logError("petId=" + petId);
                byte petLevel = 0;
                byte petRank = 6;
                // A negative pet id means no pet record follows; rank 6 and level 0 are then used
                // for the pet created below.
                if (petId > -1) {
                    String petName = buffer.reader().readUTF();
                    byte petRarity = buffer.reader().readByte();
                    short petFrame = buffer.reader().readShort();
                    short petVisual = buffer.reader().readShort();
                    byte petSkin = buffer.reader().readByte();
                    petLevel = buffer.reader().readByte();
                    petRank = buffer.reader().readByte();
                    byte petEvo = buffer.reader().readByte();
                    int petExp = buffer.reader().readInt();
                    short petStats = buffer.reader().readShort();
                    short petStats2 = buffer.reader().readShort();
                    short petStats3 = buffer.reader().readShort();
                    short petStats4 = buffer.reader().readShort();
                    short petStats5 = buffer.reader().readShort();
                    short petStats6 = buffer.reader().readShort();
                    short petStats7 = buffer.reader().readShort();
                    byte petAttrCount = buffer.reader().readByte();
                    AttrValue[] petAttrs = new AttrValue[petAttrCount];
                    for (int i = 0; i < petAttrs.length; i++) {
                        int attrId = buffer.reader().readUnsignedByte();
                        int attrVal1 = buffer.reader().readInt();
                        int attrVal2 = buffer.reader().readInt();
                        petAttrs[i] = new AttrValue(attrId, attrVal1, attrVal2);
                    }
                    Item petItem = new Item(petId, petName, petSkin, petEvo, petRarity, 9, petAttrs, 14, petFrame, petSkin, petRank, petLevel);
                    // Stats are passed in a different order from the one read: the second stat
                    // goes after the sixth.
                    petItem.setStats(petExp, petStats, petStats3, petStats4, petStats5, petStats6, petStats2, petStats7, petVisual);
                    if (buffer.reader().readByte() == 1) {
                        int expireType = buffer.reader().readInt();
                        // The expiry time is sent as text and parsed; a non-numeric value throws
                        // and ends the read.
                        long expireTime = Long.parseLong(buffer.reader().readUTF());
                        petItem.setExpiry(expireType, expireTime);
                    }
                    if (player == Game.player) {
                        Effect2.syncMessages.sendItem("" + petId, petItem);
                    }
                    // Writing index 5 requires at least six slot records in this packet.
                    bonuses[5] = petSkin;
                    if (Client.dialog != null && Client.dialog.type == 14 && BaseState.mode == 1) {
                        BaseState.pendingItem = petItem;
                    }
                }
                player.setBonuses(bonuses);
                if (player.equals(Game.player)) {
                    // The active pet is rebuilt from the player's pet type, using the rank and
                    // level read above.
                    Game.activePet = Game.player.petType != -1 ? Pet.create(Game.player, (short) Game.player.petType, petRank, petLevel) : null;
                    if (Game.activePet != null) {
                        Game.addPet(Game.activePet);
                    }
                }
                byte effectCount = buffer.reader().readByte();
                short[] effectIds = new short[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    effectIds[i] = -1;
                    effectIds[i] = buffer.reader().readShort();
                }
                player.effectIds = effectIds;
            } else {
                return;
            }
        } catch (Exception e) {
            GameUtil.logInfo("loi char wearing");
            GameUtil.logWarning(">>>>>>>>>>>> wearing ");
            // If another player's record fails to parse it is marked removed rather than left half
            // updated.
            if (Game.player != null && player != null && player != Game.player) {
                player.removed = true;
            }
            return;
        }
    }
}
