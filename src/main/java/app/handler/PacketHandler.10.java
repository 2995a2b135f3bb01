package app.handler;

import app.batch.Config;
import app.core.Battle;
import app.core.GameUtil;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.MathUtil;
import app.geometry.Resources;
import app.geometry.SpriteList;
import app.geometry.Strings;
import app.ui.FriendManager;
import app.ui.Game;
import app.ui.InfoScreen;
import app.ui.TabScreen;
import app.ui2.ClientState;
import app.ui2.ExchangePanel;
import app.ui2.ItemListTab;
import app.ui2.ListItem;
import app.ui2.MoreInfoPanel;
import app.ui2.PacketData;
import anim.BuffEffect;
import anim.Sprite2;
import effect.Actor;
import effect.Effect2;
import effect.Item2;
import effect.ItemTemplate;
import effect.TaggedValue;
import transport.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads server packets off a PacketBuffer and applies them to client state. Each handler catches
 * every exception, so a short or malformed packet stops that one handler partway and leaves any
 * fields already assigned in place.
 */
public class PacketHandler extends HudPanel {
   public static byte CODE_A;
   public static byte CODE_B;
   short pendingId;
   byte flags;

   /**
    * The first byte picks the sub-message. Fields are read in wire order inside each case, so
    * reading one field fewer or one more shifts every later read in that case.
    */
   public void handleUpdate(PacketBuffer buffer) {
      try {
         byte readByte = buffer.getInputStream().readByte();
         short templateIcon = 0;
         switch(readByte) {
            // A notice is added to the chat log under the notice title, with type 5.
            case 10:
               String noticeText = buffer.getInputStream().readUTF();
               Client.chatLog.addMessage(noticeText, (byte)5, Strings.noticeTitle, 0);
               break;
            // The info summary is shown once as a message and is not stored anywhere.
            case 14:
               String infoName = buffer.getInputStream().readUTF();
               short infoId = buffer.getInputStream().readShort();
               byte infoState = buffer.getInputStream().readByte();
               long infoExp = buffer.getInputStream().readLong();
               int infoMoney = buffer.getInputStream().readInt();
               Client.showMessage(Strings.nameLabel + ": " + infoName + " " + Strings.idLabel + infoId + "\n" + Strings.stateLabel + ItemTemplate.stateName(infoState) + "\n" + Strings.valuePrefix + Strings.expLabel + ": " + infoExp + "\n" + Strings.valuePrefix + Strings.moneyLabel + ": " + infoMoney);
               break;
            // The target byte picks the record: 0 updates the player's own template, anything else
            // builds a fresh template just for display.
            case 15:
               byte target = buffer.getInputStream().readByte();
               byte action = buffer.getInputStream().readByte();
               if(action == 0) {
                  int id = buffer.getInputStream().readInt();
                  short iconId = buffer.getInputStream().readShort();
                  String name = buffer.getInputStream().readUTF();
                  String firstText = buffer.getInputStream().readUTF();
                  short value1 = buffer.getInputStream().readShort();
                  short value2 = buffer.getInputStream().readShort();
                  short value3 = buffer.getInputStream().readShort();
                  short value4 = buffer.getInputStream().readShort();
                  short value5 = buffer.getInputStream().readShort();
                  String text1 = buffer.getInputStream().readUTF();
                  String text2 = buffer.getInputStream().readUTF();
                  String text3 = buffer.getInputStream().readUTF();
                  long exp = buffer.getInputStream().readLong();
                  int money = buffer.getInputStream().readInt();
                  // The tag count is a signed byte, so zero or a negative count leaves tags null
                  // rather than an empty array.
                  byte tagCount = buffer.getInputStream().readByte();
                  TaggedValue[] tags = null;
                  if(tagCount > 0) {
                     tags = new TaggedValue[tagCount];

                     for(int i = 0; i < tags.length; ++i) {
                        // Java evaluates constructor arguments left to right, so each tag is two
                        // bytes and then a UTF string, in that order.
                        tags[i] = new TaggedValue(buffer.getInputStream().readByte(), buffer.getInputStream().readByte(), buffer.getInputStream().readUTF());
                     }
                  }

                  if(target == 0) {
                     // The player's template is created only once. Later packets overwrite its
                     // fields through setFields and keep the same object.
                     if(Game.Player.template == null) {
                        Game.Player.template = new ItemTemplate(id, iconId, name, (byte)122);
                     }

                     // The text arguments reach setFields in a different order from the read
                     // order: text2, text3 and then text1.
                     Game.Player.template.setFields(firstText, value1, value2, value3, value4, value5, text2, text3, text1, exp, money, tags);
                     if(Client.infoScreen == null) {
                        Client.infoScreen = new InfoScreen();
                     }

                     Client.infoScreen.setData(Game.Player.template, target);
                     Client.infoScreen.enterWithParent(Client.currentScreen);
                  } else {
                     ItemTemplate template = new ItemTemplate(id, iconId, name, (byte)122);
                     template.setFields(firstText, value1, value2, value3, value4, value5, text2, text3, text1, exp, money, tags);
                     if(Client.infoScreen == null) {
                        Client.infoScreen = new InfoScreen();
                     }

                     Client.infoScreen.setData(template, target);
                     Client.infoScreen.enterWithParent(Client.currentScreen);
                  }

                  // Dialogs close after the info screen has been entered, so it becomes the
                  // visible screen.
                  Client.closeDialogs();
               } else if(action == 1) {
                  if(Game.Player.template != null) {
                     Game.Player.template.exp = buffer.getInputStream().readLong();
                     Game.Player.template.money = buffer.getInputStream().readInt();
                  }
               } else if(action == 2) {
                  if(Game.Player.template != null) {
                     Game.Player.template.notice = buffer.getInputStream().readUTF();
                     // Only the flag is set here, so the open info screen redraws on its own next
                     // pass.
                     InfoScreen.needsRefresh = true;
                  }
               } else if(action == 3 && Game.Player.template != null) {
                  Game.Player.template.motto = buffer.getInputStream().readUTF();
                  InfoScreen.needsRefresh = true;
               }
               break;
            case 19:
               short actorId = buffer.getInputStream().readShort();
               String actorName = buffer.getInputStream().readUTF();
               int templateId = buffer.getInputStream().readInt();
               // A template id of -1 means the actor has no template, and the optional block is
               // absent from the packet.
               String templateName = "";
               byte templateState = 122;
               if(templateId != -1) {
                  // This first string is read only to move past it; its value is discarded.
                  buffer.getInputStream().readUTF();
                  templateName = buffer.getInputStream().readUTF();
                  templateIcon = buffer.getInputStream().readShort();
                  templateState = buffer.getInputStream().readByte();
               }

               // The actor id 32000 skips the actor lookup, but the friend-list update below still
               // runs.
               if(actorId != 32000) {
                  Actor actor = Actor.find(actorId, (byte)0);
                  if(actor != null) {
                     if(templateId == -1) {
                        if(actor.template != null) {
                           // The template is marked removed rather than set to null, so other
                           // holders of it can see the change.
                           actor.template.removed = true;
                        }
                     } else if(actor.template == null) {
                        actor.template = new ItemTemplate(templateId, templateIcon, templateName, templateState);
                     } else {
                        actor.template.id = templateId;
                        actor.template.iconId = templateIcon;
                        // Only the update path uppercases the name. A newly built template keeps
                        // the name exactly as sent.
                        actor.template.name = templateName.toUpperCase();
                        actor.template.state = templateState;
                     }
                  }
               }

               // This applies only while the friend manager is showing mode 4. Members are matched
               // by exact name, and only the first match is updated.
               if(Client.currentScreen == FriendManager.getInstance() && FriendManager.getInstance().mode == 4) {
                  for(int i = 0; i < FriendManager.getInstance().members.size(); ++i) {
                     Actor member = (Actor)FriendManager.getInstance().members.get(i);
                     if(member.name.compareTo(actorName) == 0) {
                        if(member.template != null) {
                           if(templateId == -1) {
                              // State 121 marks a member whose template was cleared. The default
                              // state elsewhere is 122.
                              member.template.state = 121;
                           } else {
                              member.template.state = templateState;
                           }
                        }
                        break;
                     }
                  }
               }
               break;
            case 20:
               Client.showMessage(buffer.getInputStream().readUTF());
               break;
            case 21:
               byte listAction = buffer.getInputStream().readByte();
               // Action 3 replaces the whole storage list and opens the storage tab screen.
               if(listAction == 3) {
                  Item2.storage.clear();
                  short count = buffer.getInputStream().readShort();

                  for(int i = 0; i < count; ++i) {
                     short defId = buffer.getInputStream().readShort();
                     short quantity = buffer.getInputStream().readShort();
                     // Definitions are keyed by the decimal string of the id. An unknown id makes
                     // def null, the exception ends the loop, and storage stays partly filled.
                     ItemDef def = (ItemDef)ItemDef.registry.get("" + defId);
                     Item2 item = new Item2(defId, def.name, def.description, def.iconId, quantity, 4, def.level, def.category, def.price, (byte)0, (byte)0);
                     Item2.storage.add(item);
                  }

                  // The storage list is shown as the only tab, with the game as the parent screen.
                  Battle tabs = new Battle("ReadMessenge vec3");
                  tabs.addTab(new ItemListTab(Item2.storage, (byte)12, Strings.storageTitle, -1, ItemListTab.storageMode));
                  Client.tabScreen = new TabScreen();
                  Client.tabScreen.selectedTab = 0;
                  Client.tabScreen.setTabs(tabs);
                  Client.tabScreen.enterWithParent(Game.getInstance());
                  Client.closeDialogs();
               } else if(listAction == 2) {
                  // Entries are looked up in Effect2.storage with kind 4 but removed from
                  // Item2.storage.
                  Effect2 entry = Effect2.findIn(4, buffer.getInputStream().readShort(), Effect2.storage);
                  if(entry != null) {
                     Item2.storage.remove(entry);
                  }
               } else if(listAction == 0) {
                  short defId = buffer.getInputStream().readShort();
                  short quantity = buffer.getInputStream().readShort();
                  Effect2 entry = Effect2.findIn(4, defId, Effect2.storage);
                  if(entry != null) {
                     entry.quantity = quantity;
                  } else {
                     ItemDef def = (ItemDef)ItemDef.registry.get("" + defId);
                     Item2 item = new Item2(defId, def.name, def.description, def.iconId, quantity, 4, def.level, def.category, def.price, (byte)0, (byte)0);
                     Item2.storage.add(item);
                  }
               }
               break;
            // The level and capacity bytes are read only when a player template exists.
            case 22:
               if(Game.Player.template != null) {
                  Game.Player.template.level = buffer.getInputStream().readByte();
                  Game.Player.template.capacity = buffer.getInputStream().readShort();
               }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The leading byte is skipped. Only actors of type 2 that still exist get a new target
    * position.
    */
   public void updatePosition(PacketBuffer buffer) {
      try {
         buffer.getInputStream().readByte();
         short targetX = buffer.getInputStream().readShort();
         short targetY = buffer.getInputStream().readShort();
         byte actorId = buffer.getInputStream().readByte();
         Actor actor = Actor.find(actorId, (byte)2);
         if(actor != null && !actor.destroyed) {
            actor.targetX = targetX;
            actor.targetY = targetY;
         }
      } catch (Exception e) {
         ;
      }

   }

   public void showMenu(PacketBuffer packetData) {
      try {
         byte menuStyle = 1;

         Client.closeDialogs();
         // The pending id and flags are kept on the handler, so the menu reply can be sent back
         // later.
         this.pendingId = packetData.getInputStream().readShort();
         this.flags = packetData.getInputStream().readByte();
         String title = packetData.getInputStream().readUTF();
         byte optionCount = packetData.getInputStream().readByte();
         // A negative option count throws here, and no menu opens.
         String[] options = new String[optionCount];
         String[] hints = new String[optionCount];
         byte[] optionFlags = new byte[optionCount];

         int i;
         for(i = 0; i < optionCount; ++i) {
            options[i] = packetData.getInputStream().readUTF();
            optionFlags[i] = packetData.getInputStream().readByte();
            hints[i] = "";
         }

         // The hints and menu style are a tail the packet may leave out. If reading them fails,
         // the menu still opens with empty hints and style 1.
         try {
            for(i = 0; i < optionCount; ++i) {
               hints[i] = packetData.getInputStream().readUTF();
            }

            menuStyle = packetData.getInputStream().readByte();
         } catch (Exception e) {
            ;
         }

         Client.openMenu(options, new ListItem("OK", 1), this.flags, this.pendingId, title, hints, menuStyle);
      } catch (Exception e) {
         ;
      }

   }

   public void handleNotice2(PacketBuffer buffer) {
      try {
         String text = buffer.getInputStream().readUTF();
         byte kind = buffer.getInputStream().readByte();
         // Kinds other than 0 and 1 are ignored.
         if(kind == 0) {
            Client.showInfo(text);
         } else if(kind == 1) {
            Client.showWarning(text);
         }
      } catch (Exception e) {
      }

   }

   public void playEffect(PacketBuffer buffer) {
      try {
         byte effectType = buffer.getInputStream().readByte();
         byte actorType = buffer.getInputStream().readByte();
         short actorId = buffer.getInputStream().readShort();
         short value = buffer.getInputStream().readShort();
         byte level = buffer.getInputStream().readByte();
         short duration = buffer.getInputStream().readShort();
         Actor actor = Actor.find(actorId, actorType);
         // This dereferences actor before the null check below. A missing actor throws here, so no
         // effect plays.
         GameUtil.logError("Effect from server type = " + actor.name);
         if(effectType >= 0 && actor != null && !actor.destroyed) {
            switch(effectType) {
               case 0:
                  Game.addEffect(38, actor.x, actor.y - 20);
                  break;
               case 1:
                  Sprite2 sprite = null;

                  int i;
                  for(i = 0; i < SpriteList.back.size(); ++i) {
                     sprite = (Sprite2)SpriteList.back.get(i);
                     // This looks for an existing type 85 sprite bound to this actor id. The loop
                     // leaves sprite null when none matches.
                     if(sprite.type == 85 && sprite.target != null && sprite.target.charId == actorId) {
                        break;
                     }

                     sprite = null;
                  }

                  if(sprite == null) {
                     Game.addTargetEffect(85, actor.x, actor.y, value, actorId, actorType);
                  } else if(value == 0) {
                     sprite.finished = true;
                  }
                  break;
               case 2:
                  Sprite2 linkedSprite = null;

                  int k;
                  for(k = 0; k < SpriteList.back.size(); ++k) {
                     linkedSprite = (Sprite2)SpriteList.back.get(k);
                     // This matches only when value is 0. So any nonzero value always adds a new
                     // type 87 sprite, and value 0 finishes an existing one or adds one if none is
                     // found.
                     if(linkedSprite.type == 87 && linkedSprite.target != null && linkedSprite.target.charId == actorId && value == 0) {
                        break;
                     }

                     linkedSprite = null;
                  }

                  if(linkedSprite == null) {
                     Game.addTargetEffect(87, actor.x, actor.y, value, actorId, actorType);
                  } else {
                     linkedSprite.finished = true;
                  }
                  break;
               case 3:
                  Game.addEffect(43, actor.x, actor.y);
                  // A level of 0 or less leaves Config.effectLevel unchanged. Each case below
                  // applies the same rule.
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 4:
                  Game.addSkillEffect(94, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 5:
                  Game.addSkillEffect(100, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 6:
                  Game.addSkillEffect(101, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 7:
                  Game.addSkillEffect(102, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 8:
                  Game.addSkillEffect(107, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 9:
                  actor.resetState();
                  Game.addSkillEffect(103, actor.x, actor.y, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 10:
                  // Cases 10 to 13 map effect types to status codes 12, 13, 11 and 14, which do
                  // not follow the same order.
                  actor.setStatus(12, value);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 11:
                  actor.setStatus(13, value);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 12:
                  actor.setStatus(11, value);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 13:
                  actor.setStatus(14, value);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   public void updateBuffState(PacketBuffer buffer) {
      try {
         byte buffId    = buffer.getInputStream().readByte();
         // Buff id -1 ends every buff of type 0, 1, 2 or 4, and reads nothing more.
         if (buffId == -1) {
            for (int i = 0; i < Game.buffs.size(); i++) {
               BuffEffect buff = (BuffEffect)Game.buffs.get(i);
               if (buff.type == 0 || buff.type == 2 ||
                  buff.type == 1 || buff.type == 4)
                  buff.end();
            }
         }

         else {

            short param = buffer.getInputStream().readShort();
            short buffTime = buffer.getInputStream().readShort();

            // a zero time only marks the running buff as done
            if (buffTime == 0) {
               for (int i = 0; i < Game.buffs.size(); i++) {
                  BuffEffect buff = (BuffEffect)Game.buffs.get(i);
                  if (buff.type == buffId) {
                     buff.done = true;
                     break;
                  }
               }
               return;
            }

            // Only types 0, 1, 2 and 4 are replaced. The first running buff of that type is marked
            // done before the new one is added, so the two do not stack.
            if (buffId == 0 || buffId == 2 || buffId == 1 || buffId == 4) {
               for (int i = 0; i < Game.buffs.size(); i++) {
                  BuffEffect buff = (BuffEffect)Game.buffs.get(i);
                  if (buff.type == buffId) {
                     buff.done = true;
                     break;
                  }
               }

               // create new buff effect
               Game.addBuff(buffId, true, param, buffTime);
            }
         }

      }

      catch (Exception e)
      {

      }
   }

   public void showFloatingText(PacketBuffer buffer) {
      try {
         byte actorType = buffer.getInputStream().readByte();
         short actorId = buffer.getInputStream().readShort();
         String text = buffer.getInputStream().readUTF();
         byte color = buffer.getInputStream().readByte();
         Actor actor = Actor.find(actorId, actorType);
         if(actor != null && !actor.destroyed) {
            // The text is placed half the actor's height above its position.
            Game.addFloatingText(text, actor.x, actor.y - actor.height / 2, 8, color, actorId);
         }
      } catch (Exception e) {
      }
   }

   public void handleTradeData(PacketBuffer buffer) {
      try {
         byte packType    = buffer.getInputStream().readByte();
         String npcScript = "";
         Battle battle  = null;

         // Pack 0 loads the requirement list. It then fills ownedCounts with the same length, each
         // slot holding how many of that item the player owns, or 0 if the item is not found.
         if (packType == 0) {
            ExchangePanel.requiredItemId   = buffer.getInputStream().readInt();
            ExchangePanel.requiredItemName = buffer.getInputStream().readUTF();
            ExchangePanel.price            = buffer.getInputStream().readInt();
            ExchangePanel.requiredQuantity = buffer.getInputStream().readShort();
            ExchangePanel.requiredLevel    = buffer.getInputStream().readInt();
            
            byte itemCount   = buffer.getInputStream().readByte();
            ExchangePanel.requirements    = new PacketData[itemCount];

            // A negative item count has already thrown at the array allocation above.
            for (short i = 0; i < itemCount; i++) {
               short itemId      = buffer.getInputStream().readShort();
               short slotId      = buffer.getInputStream().readShort();
               ExchangePanel.requirements[i] =
                  new PacketData(itemId, slotId);
            }

            ExchangePanel.ownedCounts =
               new int[itemCount];
            for (int i = 0; i < ExchangePanel.requirements.length; i++) {
               Item2 bagItem =
                  Effect2.findItem(ExchangePanel.requirements[i].rank);
               int invQty = 0;
               if (bagItem != null) {
                  Effect2 invEntry =
                     Effect2.find(bagItem.kind, (short)bagItem.itemId);
                  if (invEntry != null) {
                     invQty =
                        invEntry.quantity;
                  }
               }
               ExchangePanel.ownedCounts[i] = invQty;
            }
         } else if (packType == 1) {
            npcScript = buffer.getInputStream().readUTF();
            ExchangePanel.selectedItem = null;
            battle = new Battle("ReadMessenge vec12");
            battle.addTab(new ItemListTab(Item2.inventory, (byte)0, Strings.exchangeTitle, -1, ItemListTab.exchangeMode));
            MoreInfoPanel moreInfoPanel =
               new ExchangePanel(npcScript,
                  ExchangePanel.defaultMode);
            battle.addTab(moreInfoPanel);
            Client.tabScreen = new TabScreen();
            Client.tabScreen.selectedTab = 1;
            Client.tabScreen.setTabs(battle);
            Client.tabScreen.enterWithParent(Game.getInstance());
            Client.closeDialogs();
            moreInfoPanel.activate();
         } else if (packType == 2) {
            short itemId = buffer.getInputStream().readShort();
            // An item id of -1 clears the selection. Otherwise an item is selected only while
            // exchangeState is 0, and it is copied with kind 3.
            if (itemId == -1) {
               ExchangePanel.selectedItem = null;
            } else {
               Effect2 bagItem =
                  Effect2.find(3, itemId);
               if (bagItem != null && ExchangePanel.exchangeState == 0) {
                  ExchangePanel.selectedItem = Item2.create(itemId,
                     bagItem.name, bagItem.description, bagItem.level, bagItem.iconId, bagItem.price, 3, bagItem.category, bagItem.gender, false, bagItem.color, bagItem.options, (short)bagItem.durability, bagItem.expireTime, bagItem.locked, 0, (byte)0, (byte)0);
               }
            }
         } else if (packType == 5) {
            Client.closeDialogs();
            ExchangePanel.resultMessage = buffer.getInputStream().readUTF();
            ExchangePanel.resultValue  = buffer.getInputStream().readShort();
            ExchangePanel.exchangeState  = 1;
         } else if (packType == 4) {
            Client.closeDialogs();
            npcScript = buffer.getInputStream().readUTF();
            Client.dialog.show(null, npcScript, Resources.defaultIcon, (byte)2, false, 0);
         } else if (packType == 6) {
            ExchangePanel.selectedItem    = null;
            ExchangePanel.requirements     = null;
            ExchangePanel.price = 0;
            ExchangePanel.requiredLevel     = 0;
            ExchangePanel.requiredItemName = "";
            ExchangePanel.requiredItemId = 0;
            ExchangePanel.requiredQuantity  = 0;
            ExchangePanel.resultValue  = 0;
         }
      } catch (Exception e) {
      }
   }

   public void handleItemList2(PacketBuffer buffer) {
      GameUtil.logError("<<<<<<<<< mo ruong >>>>>>>>>>>>");

      try {
         String title        = buffer.getInputStream().readUTF();
         byte itemCount      = buffer.getInputStream().readByte();
         Item2[] listItems = new Item2[itemCount];

         for (int i = 0; i < itemCount; i++) {
            String desc    = buffer.getInputStream().readUTF();
            short itemId   = buffer.getInputStream().readShort();
            int itemPrice  = buffer.getInputStream().readInt();
            byte menuCtrl  = buffer.getInputStream().readByte();
            byte franchise = buffer.getInputStream().readByte();
            byte itemType  = buffer.getInputStream().readByte();
            listItems[i] = new Item2(desc, itemId, itemPrice, menuCtrl, franchise, itemType);
         }

         // The trailing fields are read even when the list is empty, so the whole packet is used
         // up before the early return.
         String itf      = buffer.getInputStream().readUTF();
         byte pnl   = buffer.getInputStream().readByte();
         byte mnuP2 = buffer.getInputStream().readByte();

         if (itemCount == 0)
            return;

         Client.showItemList(title, itf, listItems, pnl, mnuP2);
      } catch (Exception e) {
      }
   }

   public void handleTimeSync2(PacketBuffer buffer) {

      GameUtil.logError("--------- Nhan message -57");

      try {
         Client.dataVersion  = buffer.getInputStream().readShort();
         short val = buffer.getInputStream().readShort();
         Client.showLoading();
         ClientState.loadedCount = 0;
         // This resets the loading progress to 0 of val items.
         ClientState.totalCount = val;
         GameUtil.logError("==========" + (int)Client.dataVersion);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleImageCache(PacketBuffer buffer) {
      GameUtil.logError(" -------------------- Nhan message - 54");

      try {
         Client.dataVersion          = buffer.getInputStream().readShort();
         short count = buffer.getInputStream().readShort();
         int invalidCount    = 0;

         for (int i = 0; i < count; i++) {
            byte cat   = buffer.getInputStream().readByte();
            short imgId   = buffer.getInputStream().readShort();
            int imgCrc = buffer.getInputStream().readInt();

            try {
               // Cached images are keyed by category and id. A missing record, or a stored leading
               // short that differs from the sent int, queues a download.
               byte[] record   = MathUtil.loadRecord("img_data_char_" + cat + "_" + imgId);
               boolean needsDownload = false;
               if (record == null) {
                  needsDownload = true;
               } else {
                  ByteArrayInputStream bais = new ByteArrayInputStream(record);
                  DataInputStream dis      = new DataInputStream(bais);

                  // The sent value is an int but the stored one is compared as a short, so they
                  // match only when the int fits in a short.
                  if (imgCrc != dis.readShort()) {
                     needsDownload = true;
                  }
               }

               if (needsDownload) {
                  EffectLoader.getInstance().requestImage(cat, imgId);
                  invalidCount++;
               }
            } catch (Exception e) {
            }
         }

         // The loading screen appears only when at least one image was queued.
         if (invalidCount > 0) {
            Client.showLoading();
            ClientState.loadedCount = 0;
            ClientState.totalCount = invalidCount;
         }

         GameUtil.logError("==========" + (int)Client.dataVersion);
         return;
      } catch (Exception e) {
      }
   }

   public void handleItemUpdate(PacketBuffer buffer) {
      try {
         switch (buffer.getInputStream().readByte()) {
            case 0:
                  // Sub-type 0 sets the badge on an actor of type 0. Sub-type 1 passes mode, time
                  // and version to an actor of type 1.
                  byte badge = buffer.getInputStream().readByte();
                  short ownerId     = buffer.getInputStream().readShort();
                  Actor owner   = Actor.find(ownerId, (byte)0);

                  if (owner != null)
                     owner.badge = badge;
               break;
            case 1:
                     byte version = buffer.getInputStream().readByte();
                     byte mode    = buffer.getInputStream().readByte();
                     short param  = buffer.getInputStream().readShort();
                     short timeA  = buffer.getInputStream().readShort();
                     Actor item   = Actor.find(param, (byte)1);

                     if (item != null) {
                        item.applyUpdate(mode, timeA, version);
                     }
                  break;
         }
      } catch (Exception e)
      {
         
      }
   }

   static {
      CODE_A = 0x06;
      CODE_B = 0x09;
   }
}
