package app.handler;

import app.effects.Client;
import app.core.ObjectList;
import transport.PacketBuffer;
import app.batch.Config;
import app.batch.MiniMap;

import anim.SpriteData;

import effect.Monster;
import effect.Actor;
import effect.ObjectRemover;
import effect.Sparkle;
import effect.GameConfig;
import effect.NpcAttackActor;
import effect.SkillBank;
import effect.SlotSprite;
import effect.Pet;
import effect.Battle;
import effect.ItemTemplate;
import effect.AttrValue;
import effect.Banner;
import effect.Effect2;
import effect.EffectData;
import effect.Item2;

import app.ui.CharCreateScreen;
import app.ui.Game;
import app.ui.ServerConfig;
import app.ui.SelectCharScreen;
import app.ui.Session;

import app.ui2.MoreInfoPanel;
import app.ui2.Button;
import app.ui2.ShopSlots;

import app.geometry.HudPanel;
import app.geometry.ItemDef;

// Packet handlers that read game data tables, item and entity lists, task lists,
// attribute values and status changes sent by the server.
public class PacketHandler extends HudPanel {
    public static byte OP_SIX = 6;
    public static byte OP_NINE = 9;
    public static byte OP_TEN = 10;

    public void loadGameData(PacketBuffer buffer) {
        try {
            short optionCount = buffer.getInputStream().readShort();

            for (int option = 0; option < optionCount; ++option) {
                short guardFlag = buffer.getInputStream().readShort();
                String title = buffer.getInputStream().readUTF();
                short bannerType = (short) buffer.getInputStream().readUnsignedByte();
                int bannerValue = buffer.getInputStream().readInt();
                byte bannerFlag = buffer.getInputStream().readByte();
                Banner banner = new Banner(guardFlag, bannerType, bannerValue, bannerFlag, title);
                Monster.catalog.add(banner);
            }

            byte count = buffer.getInputStream().readByte();
            GameConfig.frameData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.frameData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.frameData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.animData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.animData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.animData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.soundData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.soundData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.soundData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.textData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.textData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.textData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.itemData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.itemData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.itemData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.spriteData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.spriteData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.spriteData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.effectData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.effectData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.effectData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.menuData = new byte[count][];

            for (int i = 0; i < count; ++i) {
                byte length = buffer.getInputStream().readByte();
                GameConfig.menuData[i] = new byte[length];

                for (int j = 0; j < length; ++j)
                    GameConfig.menuData[i][j] = buffer.getInputStream().readByte();
            }

            count = buffer.getInputStream().readByte();
            GameConfig.defaultData = new byte[count];

            for (int i = 0; i < count; ++i)
                GameConfig.defaultData[i] = buffer.getInputStream().readByte();

            count = buffer.getInputStream().readByte();
            Effect2.extraData = new byte[count];

            for (int i = 0; i < count; ++i)
                Effect2.extraData[i] = buffer.getInputStream().readByte();

            try {
                count = buffer.getInputStream().readByte();
                Pet.petTable = new byte[count];

                for (int i = 0; i < count; ++i)
                    Pet.petTable[i] = buffer.getInputStream().readByte();
            } catch (Exception ex) {
                Pet.petTable = new byte[6];
                Pet.petTable[0] = 2;
                Pet.petTable[1] = 1;
                Pet.petTable[3] = 2;
                Pet.petTable[5] = 1;
            }

            try {
                count = buffer.getInputStream().readByte();
                ItemDef.typeLookup = new int[count];

                for (int i = 0; i < count; ++i)
                    ItemDef.typeLookup[i] = buffer.getInputStream().readByte();
            } catch (Exception ex) {
                ItemDef.typeLookup = new int[25];
                ItemDef.typeLookup[0] = -1;
                ItemDef.typeLookup[2] = '\u0003';
                ItemDef.typeLookup[3] = '\u0004';
                ItemDef.typeLookup[4] = '\u0005';
                ItemDef.typeLookup[5] = '\f';
                ItemDef.typeLookup[6] = '\u0002';
                ItemDef.typeLookup[7] = '\u0001';
                ItemDef.typeLookup[8] = '\u0006';
                ItemDef.typeLookup[9] = '\u0004';
                ItemDef.typeLookup[10] = '\u0007';
                ItemDef.typeLookup[11] = -2;
                ItemDef.typeLookup[12] = -2;
                ItemDef.typeLookup[13] = -2;
                ItemDef.typeLookup[14] = -2;
                ItemDef.typeLookup[15] = -2;
                ItemDef.typeLookup[16] = -2;
                ItemDef.typeLookup[17] = -2;
                ItemDef.typeLookup[18] = -2;
                ItemDef.typeLookup[19] = -2;
                ItemDef.typeLookup[20] = -2;
                ItemDef.typeLookup[21] = -2;
                ItemDef.typeLookup[22] = -2;
                ItemDef.typeLookup[23] = -2;
                ItemDef.typeLookup[24] = -2;
            }

            try {
                count = buffer.getInputStream().readByte();
                ItemDef.subtypeLookup = new int[count];

                for (int i = 0; i < count; ++i)
                    ItemDef.subtypeLookup[i] = buffer.getInputStream().readByte();
            } catch (Exception ex) {
                ItemDef.subtypeLookup = new int[13];
                ItemDef.subtypeLookup[0] = 1;
                ItemDef.subtypeLookup[1] = 7;
                ItemDef.subtypeLookup[2] = 6;
                ItemDef.subtypeLookup[3] = 2;
                ItemDef.subtypeLookup[4] = -1;
                ItemDef.subtypeLookup[5] = 4;
                ItemDef.subtypeLookup[6] = 8;
                ItemDef.subtypeLookup[7] = '\n';
                ItemDef.subtypeLookup[12] = 5;
            }

            try {
                count = buffer.getInputStream().readByte();
                Monster.stateCodes = new short[count];

                for (int i = 0; i < count; ++i)
                    Monster.stateCodes[i] = buffer.getInputStream().readShort();
            } catch (Exception ex) {
                Monster.stateCodes = new short[5];
                Monster.stateCodes[0] = 104;
                Monster.stateCodes[1] = 103;
                Monster.stateCodes[2] = 105;
                Monster.stateCodes[3] = 106;
                Monster.stateCodes[4] = 135;
            }

            try {
                count = buffer.getInputStream().readByte();
                Battle.battleData = new byte[count];

                for (int i = 0; i < count; ++i)
                    Battle.battleData[i] = buffer.getInputStream().readByte();
            } catch (Exception ex) {
                Battle.battleData = (byte[])null;
            }

            try {
                count = buffer.getInputStream().readByte();

                for (int i = 0; i < count; ++i) {
                    byte effectId = buffer.getInputStream().readByte();
                    short size = buffer.getInputStream().readShort();
                    if (size > 0) {
                        byte[] effectBytes = new byte[size];

                        for (int j = 0; j < size; ++j)
                            effectBytes[j] = buffer.getInputStream().readByte();

                        ObjectList effectSet = new ObjectList();
                        effectSet.add(new EffectData(effectBytes, effectId, true));
                        Pet.effectSets.put("" + effectId, effectSet);
                    }
                }
            } catch (Exception ex) {
            }

            byte[][] spriteBlocks;
            try {
                short blockCount = buffer.getInputStream().readShort();
                spriteBlocks = new byte[blockCount][];

                for (int i = 0; i < blockCount; ++i) {
                    byte length = buffer.getInputStream().readByte();
                    spriteBlocks[i] = new byte[length];

                    for (int j = 0; j < length; ++j)
                        spriteBlocks[i][j] = buffer.getInputStream().readByte();
                }
            } catch (Exception ex) {
                spriteBlocks = null;
            }

            if (spriteBlocks != null)
                SpriteData.spriteBlocks = spriteBlocks;

            byte[] mapBytes;
            try {
                byte length = buffer.getInputStream().readByte();
                mapBytes = new byte[length];

                for (int i = 0; i < length; ++i)
                    mapBytes[i] = buffer.getInputStream().readByte();
            } catch (Exception ex) {
                mapBytes = null;
            }
            if (mapBytes != null)
            {
               GameConfig.mapData = mapBytes;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void readItemList2(PacketBuffer packet) {
        try {
            Session.resetAll();
            Session.clearAll();
            Game.Player = new Battle(0, (byte)0, "unname", 0, 0);
            Item2.equipList.clear();
            Item2.bagList.clear();
            SelectCharScreen.selectChars.clear();
            byte vListCount = packet.getInputStream().readByte();
            ObjectList vList = new ObjectList("ReadMessenge vList");
            int spaceX = (Client.width - 150) / 4;
            int tmpX = spaceX;

            for (int slot = 0; slot < vListCount; slot++) {
                // Characters alternate between two rows
                int tmpY = Client.height - 25 - (slot + 1) % 2 * 20;
                int uid = packet.getInputStream().readInt();
                String description = packet.getInputStream().readUTF();
                byte itemTypeA = packet.getInputStream().readByte();
                byte itemTypeB = packet.getInputStream().readByte();
                byte itemTypeC = packet.getInputStream().readByte();
                byte count = packet.getInputStream().readByte();
                byte[] tmpBytes = new byte[12];

                for (int i = 0; i < tmpBytes.length; i++) {
                    tmpBytes[i] = -1;
                }

                for (int i = 0; i < count; i++) {
                    byte index = packet.getInputStream().readByte();
                    byte value = packet.getInputStream().readByte();
                    if (index >= 0 && index < tmpBytes.length) {
                        tmpBytes[index] = value;
                    }
                }

                short charLevel = packet.getInputStream().readShort();
                byte rank = packet.getInputStream().readByte();
                packet.getInputStream().readByte();
                packet.getInputStream().readByte();
                SlotSprite character = new SlotSprite(uid, (byte)0, description, 0, 0);
                short templateId = packet.getInputStream().readShort();
                if (templateId >= 0) {
                    ItemTemplate itemTemplate = new ItemTemplate(0, templateId, packet.getInputStream().readUTF(), packet.getInputStream().readByte());
                    character.item = itemTemplate;
                }

                character.rank = rank;
                character.setParts((int)itemTypeA, (int)itemTypeC, (int)itemTypeB);
                character.setEquipment(tmpBytes);
                character.charLevel = charLevel;
                character.x = spaceX + 25;
                character.y = tmpY + 50;
                vList.add(character);
                spaceX += 50 + tmpX;
            }

            Client.inventoryView.setItems(vList);
            if (vListCount == 0) {
                Client.charCreate = new CharCreateScreen();
                Client.charCreate.applyCommand((byte)0);
            } else
                Client.inventoryView.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void readEntityUpdate(PacketBuffer packet) {
        try {
            byte npcCount = packet.getInputStream().readByte();

            for (int i = 0; i < npcCount; ++i) {
                String cc = packet.getInputStream().readUTF();
                String description = packet.getInputStream().readUTF();
                byte itemId = packet.getInputStream().readByte();
                byte itemLevel = packet.getInputStream().readByte();
                short x = packet.getInputStream().readShort();
                short y = packet.getInputStream().readShort();
                byte bv1 = packet.getInputStream().readByte();
                byte bv2 = packet.getInputStream().readByte();
                byte bv3 = packet.getInputStream().readByte();

                Actor npc = Actor.find(itemId, (byte) 2);
                if (npc == null)
                    npc = new NpcAttackActor(cc, description, itemId, itemLevel, x, y, bv1, bv2, bv3);
                else {
                    npc.name = cc;
                    npc.title = description;
                    npc.level = itemLevel;
                    npc.x = x;
                    npc.y = y;
                }

                npc.removed = false;
                npc.uid = packet.getInputStream().readByte();
                npc.uid += 500;

                npc.description = packet.getInputStream().readUTF();
                npc.state = packet.getInputStream().readByte();
                npc.visible = packet.getInputStream().readByte() == 1;
                npc.type = 2;
                Game.addEntity(npc);
                MiniMap.refreshNpc(new SkillBank(itemId, x, y));
                // NPC template -52 gets three sparkles placed around it
                if(itemId == -52) {
                    Sparkle firstSparkle = new Sparkle((byte) 0, (byte) 2, x+48, y+10);
						if(!Game.entities.contains(firstSparkle))
							Game.addEntity(firstSparkle);
						Sparkle secondSparkle = new Sparkle((byte) 2, (byte) 0, x+43, y-4);
						if(!Game.entities.contains(secondSparkle))
							Game.addEntity(secondSparkle);
						Sparkle thirdSparkle = new Sparkle((byte) 3, (byte) 3, x-18, y+7);
						if(!Game.entities.contains(thirdSparkle))
							Game.addEntity(thirdSparkle);

                }
            }
        } catch (Exception ex) {

        }
    }


    public void readTaskList(PacketBuffer packet) {
        try {
            byte taskType = packet.getInputStream().readByte();
            if (taskType < 3) {
                byte sizeV = packet.getInputStream().readByte();
                if (taskType == 0)
                    ObjectRemover.listA.clear();
                else if (taskType == 1)
                    ObjectRemover.listB.clear();
                else if (taskType == 2) {
                    ObjectRemover.listC.clear();
                    ObjectRemover.listD.clear();
                }

                ObjectRemover task = null;

                for (byte i = 0; i < sizeV; ++i) {
                    short itemId = packet.getInputStream().readShort();
                    boolean primary = packet.getInputStream().readBoolean();
                    String taskName = packet.getInputStream().readUTF();
                    String detail;
                    byte amount;
                    short[] x;
                    short[] y;
                    short[] tmpX;
                    byte pointCount;
                    byte itemType;
                    switch (taskType) {
                        case 0:
                            itemType = packet.getInputStream().readByte();
                            detail = packet.getInputStream().readUTF();
                            amount = packet.getInputStream().readByte();
                            String extraText = packet.getInputStream().readUTF();
                            task = new ObjectRemover(itemId, primary, taskName, itemType, detail, amount, extraText);
                            ObjectRemover.listA.add(task);
                            continue;
                        case 1:
                            itemType = packet.getInputStream().readByte();
                            detail = packet.getInputStream().readUTF();
                            String targetText = packet.getInputStream().readUTF();
                            task = new ObjectRemover(itemId, primary, taskName, itemType, detail, targetText);
                            ObjectRemover.listB.add(task);
                            continue;
                        case 2:
                            itemType = packet.getInputStream().readByte();
                            detail = packet.getInputStream().readUTF();
                            String hint = packet.getInputStream().readUTF();
                            amount = packet.getInputStream().readByte();
                            if (itemType == 0) {
                                pointCount = packet.getInputStream().readByte();
                                x = new short[pointCount];
                                y = new short[pointCount];
                                tmpX = new short[pointCount];

                                for (byte j = 0; j < pointCount; ++j) {
                                    x[j] = packet.getInputStream().readShort();
                                    tmpX[j] = packet.getInputStream().readShort();
                                    y[j] = packet.getInputStream().readShort();
                                }

                                task = new ObjectRemover(itemId, primary, taskName, hint, itemType, detail, amount, x, y, tmpX, 0);
                            } else if (itemType == 1) {
                                pointCount = packet.getInputStream().readByte();
                                x = new short[pointCount];
                                y = new short[pointCount];
                                tmpX = new short[pointCount];

                                for (byte j = 0; j < pointCount; ++j) {
                                    x[j] = packet.getInputStream().readShort();
                                    tmpX[j] = packet.getInputStream().readShort();
                                    y[j] = packet.getInputStream().readShort();
                                }

                                task = new ObjectRemover(itemId, primary, taskName, hint, itemType, detail, amount, x, y, tmpX, 1);
                            } else if (itemType == 2) {
                                byte goalValue = packet.getInputStream().readByte();
                                String goalText = packet.getInputStream().readUTF();
                                task = new ObjectRemover(itemId, primary, taskName, hint, goalValue, goalText);
                            }

                            if (task != null) {
                                if (primary)
                                    ObjectRemover.listC.add(task);
                                else
                                    ObjectRemover.listD.add(task);
                            }
                            break;
                        default:
                            break;
                    }
                }

                if (taskType != 0 && (taskType == 1 || taskType == 2))
                    ((MoreInfoPanel) Client.uiManager.panelList.get(4)).refresh();
            } else {
                packet.getInputStream().readByte();
                packet.getInputStream().readByte();
            }

            for (int i = 0; i < Game.entities.size(); ++i) {
                Actor npc = (Actor) Game.entities.get(i);
                if (npc.type == 2) {
                    if (taskType == 0) {
                        if (npc.alertState == 1) {
                            npc.alertState = 0;
                        }
                    } else if (taskType == 1) {
                        if (npc.alertState == 3) {
                            npc.alertState = 0;
                        }
                    } else if (taskType == 2 && npc.alertState == 2) {
                        npc.alertState = 0;
                    }

                    for (int j = 0; j < ObjectRemover.listA.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listA.get(j)).ownerId == npc.owner && npc.alertState != 3) {
                            npc.alertState = 1;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listB.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listB.get(j)).targetId == npc.owner) {
                            npc.alertState = 3;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listC.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listC.get(j)).targetId == npc.owner && npc.alertState == 0) {
                            npc.alertState = 2;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listD.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listD.get(j)).targetId == npc.owner && npc.alertState == 0) {
                            npc.alertState = 2;
                        }
                    }
                }
            }

            for (int i = 0; i < MiniMap.npcMarkers.size(); ++i) {
                SkillBank marker = (SkillBank) MiniMap.npcMarkers.get(i);
                if (taskType == 0) {
                    if (marker.state == 1) {
                        marker.state = 0;
                    }
                } else if (taskType == 1) {
                    if (marker.state == 3) {
                        marker.state = 0;
                    }
                } else if (taskType == 2 && marker.state == 2) {
                    marker.state = 0;
                }

                Actor npc = Actor.find(marker.id, (byte)2);
                if (npc != null && !npc.removed) {
                    marker.state = npc.alertState;
                }
            }
        } catch (Exception ex) {
        }

    }

    public void readCommandMessage(PacketBuffer packet) {
        try {
            short senderId = packet.getInputStream().readShort();
            byte menuType = packet.getInputStream().readByte();
            byte commandCount = packet.getInputStream().readByte();
            ObjectList commands = new ObjectList("ReadMessenge cmd");

            for (int i = 0; i < commandCount; ++i) {
                commands.add(new Button(packet.getInputStream().readUTF(), (String)null));
            }

            String message = packet.getInputStream().readUTF();
            Client.chatLog.addMessages(commands, 2, menuType, senderId, message);
        } catch (Exception ex) {
        }
    }

    public void readAttributes(PacketBuffer packet) {
        try {
            byte attrCount = packet.getInputStream().readByte();
            ShopSlots.attrs = new AttrValue[attrCount];
            ShopSlots.attrsCopy = new AttrValue[attrCount];
            for (int i = 0; i < attrCount; ++i) {
                int key = packet.getInputStream().readUnsignedByte();
                int value = packet.getInputStream().readInt();
                AttrValue attr = new AttrValue(key, value);
                if ((attr.key >= 16) && (attr.key <= 20)) {
                    ShopSlots.slotLabels[(attr.key - 16)] = Item2.formatVersion(attr.value);
                }
                ShopSlots.attrs[i] = attr;
                ShopSlots.attrsCopy[i] = attr;
            }
        } catch (Exception ex) {
        }
    }


    public void readExperienceGain(PacketBuffer packet) {
        try {
            short id = packet.getInputStream().readShort();
            Actor a = Actor.find(id, (byte) 0);

            if (a != null && !a.removed) {
                a.xp = packet.getInputStream().readShort();
                int bonus = packet.getInputStream().readInt();
                if (!Client.chatOpen || a == Game.Player)
                    Game.addFloatingText(bonus + "xp", a.x, a.y - a.height, 1, id);
            }
        } catch (Exception ex) {

        }
    }

    public void readStatusChange(PacketBuffer packet) {
        try {
            short id = packet.getInputStream().readShort();
            Actor a = Actor.find(id, (byte) 0);
            if (a != null && !a.removed) {
                a.charLevel = packet.getInputStream().readByte();
                Game.spawnEffect(42, id, (byte) 0, id, (byte) 0, 0, 0);
                if (a == Game.Player)
                    if (Game.chat.hasKey(5, 8)) {
                        Game.chat.collapse();
                        Game.chat.expand();
                        if (Battle.battlePhase == -1) {
                            Battle.battlePhase = 0;
                        }
                    }
            }
        } catch (Exception ex) {

        }
    }

    public void readRawData(PacketBuffer packet) {
        try {
            byte[] sv = new byte[packet.getInputStream().readShort()];
            packet.getInputStream().read(sv);
            Config.load(sv);
            Game.cache.clear();
            ServerConfig.selectedServer = -1;
        } catch (Exception ex) {

        }
    }


}
