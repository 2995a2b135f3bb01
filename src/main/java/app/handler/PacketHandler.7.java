package app.handler;

import app.batch.Config;
import app.core.GameUtil;
import app.core.ObjectList;
import app.data.SkillTables;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.LevelScreen;
import app.ui.OtherPlayerScreen;
import effect.Party;
import app.ui.ServerConfig;
import app.ui2.Button;
import anim.SpriteData;
import effect.Actor;
import effect.AttackEntry;
import effect.AttrValue;
import effect.EffectGroup;
import effect.Item;
import effect.Item2;
import effect.ItemTemplate;
import effect.Monster;
import effect.ObjectRemover;
import effect.Pet;
import effect.Player;
import effect.SyncMessages;
import transport.PacketBuffer;

/**
 * Reads incoming server packets: skill casts, attack results, deaths, mode
 * changes, another player's info, effects, area changes, menus, action
 * results, server commands, index tables and list screens.
 */
public class PacketHandler extends HudPanel
{
  public static byte OP_TRADE = 6;

  public static byte OP_PICK = 9;

  short pendingId;

  public void handleActorMove(PacketBuffer buffer) {
    try {
      byte kind = buffer.reader().readByte();
      byte category = buffer.reader().readByte();
      short srcId = buffer.reader().readShort();
      byte tableCol = buffer.reader().readByte();
      int damageValue = buffer.reader().readInt();
      short dstId = buffer.reader().readShort();
      byte dstType = buffer.reader().readByte();
      Actor attacker = null;
      // Category selects which actor table the source id lives in: 6 looks up type 9, 4 looks up
      // type 1, and every other category looks up type 0.
      if (category == 6) {
        attacker = Actor.find(srcId, (byte)9);
      } else if (category == 4) {
        attacker = Actor.find(srcId, (byte)1);
      } else {
        attacker = Actor.find(srcId, (byte)0);
      }
      Actor defender = Actor.find(dstId, dstType);
      // The local player's own casts and actors in state 4 or 2 are skipped, so no animation is
      // replayed for them; only kind 0 triggers attacker animation.
      if (attacker != null && !attacker.removed && attacker != Game.Player && kind == 0 && 
        attacker.state != 4 && attacker.state != 2) {
        if (defender != null) {
          // For category 4, a self-targeted cast spawns an effect on the attacker, and only when
          // the column fits both the animation table and the effect table rows.
          if (category == 4 && 
            defender == attacker && !defender.removed && 
            tableCol >= 0 && tableCol < SkillTables.animTable[category].length && 
            tableCol < SkillTables.effectTable[category].length) {
            int animId = SkillTables.animTable[category][tableCol];
            int af = SkillTables.effectTable[category][tableCol];
            Game.spawnEffect(animId, attacker.id, attacker.typeCode, attacker.id, attacker.typeCode, 0, attacker.hp, 
              (byte)af, 850);
          }
        } else {
          ObjectList array = new ObjectList("ReadMessenge vec");
          array.add(new AttackEntry((short)attacker.id, 
            attacker.typeCode));
          if (category == 6) {
            ((Pet)attacker).setAction((byte)2);
          }
          attacker.handler.onEvent(attacker, array, tableCol, category);
        } 
      }
      // The defender's effect is applied even when the attacker lookup failed; both table indexes
      // are checked here because the attacker branch only checked them for category 4.
      if (defender != null && !defender.removed && 
        category >= 0 && category < SkillTables.effectTable.length && 
        tableCol >= 0 && tableCol < SkillTables.effectTable[category].length) {
        defender.addEffect(SkillTables.effectTable[category][tableCol], 
          damageValue, 0);
        if (defender == Game.Player) {
          EffectGroup mr = EffectGroup.findEffect(
            SkillTables.effectTable[category][tableCol], 0);
          if (mr != null) {
            // These extra bytes are read only when the defender is the local player and the effect
            // is found, so the packet layout depends on that outcome; if the sender and this check
            // disagree, the remaining reads go out of step.
            mr.kind = buffer.reader().readByte();
            byte size = buffer.reader().readByte();
            // The array is replaced again below; the size byte is signed, so a value above 127
            // reads as negative and makes the allocation throw.
            mr.nextBuffers = new AttrValue[size];
            AttrValue[] list = new AttrValue[size];
            for (int i = 0; i < list.length; i++) {
              list[i] = new AttrValue(
                buffer.reader().readUnsignedByte(), 
                buffer.reader().readInt());
            }
            mr.nextBuffers = list;
          } 
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  /**
   * Status packets reuse the attack-result layout, with type 0 for both the attacker and target
   * lookups.
   */
  public void handleActorStatus(PacketBuffer buffer) {
    try {
      handleAttackResult(buffer, (byte)0, (byte)0);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleActorDeath(PacketBuffer buffer) {
    try {
      short attackerId = buffer.reader().readShort();
      short victimId = buffer.reader().readShort();
      short damageTaken = buffer.reader().readShort();
      byte victimType = buffer.reader().readByte();
      Actor attacker = Actor.find(attackerId, (byte)0);
      Actor victim = Actor.find(victimId, victimType);
      // The damage value is stored only when the victim lookup used type 0.
      if (victim != null && !victim.removed && 
        victimType == 0) {
        victim.extra = damageTaken;
      }
      // Despite the local name, the dying actor is the one found from the first id; a check
      // against state 4 keeps a repeat packet from restarting the death.
      if (attacker != null && !attacker.removed && 
        attacker.state != 4) {
        attacker.hp = 0;
        attacker.resetState();
        attacker.state = 4;
        attacker.timestamp = Client.currentTime;
        Game.showEffect(11, attacker.posX, attacker.posY);
        if (Game.Player == attacker) {
          // Death buttons are placed only when the world has no flag for this session: one
          // centered button in play modes 1 and 2, otherwise a left/right pair unless the world is
          // busy.
          if (!Game.world.hasFlag(Client.session.id)) {
            if (Config.playMode == 1) {
              Game.getHud().centerCommand = Player.buttonA;
              Player.buttonA
                .place(Client.centerX, Client.bottomY - 
                  Button.defaultHeight / 2 - 2, null, 
                  Player.buttonA.caption);
            } else if (Config.playMode == 2) {
              Game.getHud().centerCommand = Player.buttonB;
              Player.buttonB
                .place(Client.centerX, Client.bottomY - 
                  Button.defaultHeight / 2 - 2, null, 
                  Player.buttonB.caption);
            } else if (!Game.world.isBusy()) {
              Game.getHud().leftCommand = Player.buttonB;
              Game.getHud().rightCommand = Player.buttonA;
              Player.buttonB
                .place(Button.defaultWidth / 2, Client.bottomY - 
                  Button.defaultHeight / 2 - 2, null, 
                  Player.buttonB.caption);
              Player.buttonA
                .place(Client.rightX - Button.defaultWidth / 
                  2, Client.bottomY - Button.defaultHeight / 
                  2 - 2, null, Player.buttonA.caption);
            } 
          } 
        }
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleActorInfo(PacketBuffer buffer) {
    try {
      short actorId = buffer.reader().readShort();
      byte newMode = buffer.reader().readByte();
      Actor actor = Actor.find(actorId, (byte)0);
      if (actor != null && !actor.removed) {
        actor.mode = newMode;
        // The extra short is present only when the actor is the local player, so other actors'
        // packets are two bytes shorter.
        if (actor == Game.Player) {
          Game.Player.extra = buffer.reader().readShort();
          String lvString = String.valueOf(Strings.levelWord) + " " + 
            Strings.unitWord;
          String infoString = (Game.Player.mode != 0) ? (String.valueOf(Strings.altLevelWord) + " " + 
            Strings.unitWord) : 
            lvString;
          Game.getHud().hudLabel.text = infoString;
          // A positive mode sends request 2 with an empty string right after the label is updated.
          if (newMode > 0) {
            PacketSender.getInstance()
              .sendRequest((byte)2, 
                "");
          }
        } 
      } 
    } catch (Exception exception) {}
  }

  public void handleAttackResult(PacketBuffer buffer, byte defaultAttackerType, byte defaultTargetType) {
    try {
      // When no level is running the packet is dropped unread; the caller does not rely on the
      // buffer position.
      if (!LevelScreen.running) {
        return;
      }
      short attackerId = buffer.reader().readShort();
      Actor attacker = Actor.find(attackerId, defaultAttackerType);
      if (attacker != null && !attacker.removed) {
        byte abRowIdx = buffer.reader().readByte();
        byte abColIdx = buffer.reader().readByte();
        // A hit count of zero or less returns before the trailing attacker fields are read, so
        // those packets carry no attacker hp or exp.
        if (abColIdx <= 0) {
          return;
        }
        ObjectList hitList = new ObjectList("ReadMessenge vec5");
        for (int i = 0; i < abColIdx; i++) {
          short targetId = buffer.reader().readShort();
          AttackEntry entry = new AttackEntry(targetId, 
              defaultTargetType);
          int remainingHp = buffer.reader().readInt();
          entry.setValues(remainingHp, 
              buffer.reader().readInt());
          if (targetId == Game.Player.id) {
            // The long cast keeps the product from overflowing int; for example, 30,000,000 hp
            // times 100 would exceed int. With remainingHp 250 and maxHp 1000 the result is 25,
            // which sets flag 4 because 25 is greater than 20.
            int damagePct = (int)((long)remainingHp * 100 / Game.Player.maxHp);
            Game.Player.setFlag((byte)4, 
                (damagePct > 20));
          } 
          byte numEffects = buffer.reader().readByte();
          // The effect count is a signed byte; the loop must read every pair even when the target
          // is later dropped, or the following entries misalign.
          entry.effectIds = new int[numEffects];
          entry.effectValues = new int[numEffects];
          for (int j = 0; j < numEffects; j++) {
            entry.effectIds[j] = buffer.reader().readByte();
            entry.effectValues[j] = buffer.reader().readInt();
          } 
          Actor target = Actor.find(entry.targetId, 
              defaultTargetType);
          // Entries for unknown or removed targets are parsed but not kept.
          if (target != null && !target.removed) {
            hitList.add(entry);
          }
        } 
        int attackerRemainingHp = buffer.reader().readInt();
        int expGained = buffer.reader().readInt();
        byte selfDamageType = buffer.reader().readByte();
        int selfDamage = buffer.reader().readInt();
        // Local-player attacks are resolved here immediately: damage text, hp and monster death.
        // Other attackers hand the hit list to their handler for animated playback.
        if (attackerId == Game.Player.id) {
          for (int m = 0; m < hitList.size(); m++) {
            AttackEntry ae = (AttackEntry)hitList.get(m);
            Actor target = Actor.find(ae.targetId, 
                defaultTargetType);
            if (target == null || target.removed) {
              continue;
            }
            int dmgTypeIdx = 2;
            if (attacker != null && !attacker.removed) {
              int resultType = SpriteData.calcHitType(ae.effectIds, 
                  attacker, target, ae.effectValues);
              // A result of -1 from the hit-type calculation keeps the default text style 2.
              if (resultType != -1) {
                dmgTypeIdx = resultType;
              }
            } 
            if (target.id != Game.Player.id) {
              if (ae.damageValue == 0) {
                Game.showDamageText(Strings.missText, 
                    target.posX, 
                    target.posY - target.labelOffset, 6, 
                    target.id);
              } else {
                Game.showDamageText("-" + ae.damageValue, 
                    target.posX, 
                    target.posY - target.labelOffset, dmgTypeIdx, 
                    target.id);
              } 
              if (selfDamage > 0) {
                Game.showDamageText("-" + selfDamage, 
                    target.posX, 
                    target.posY - target.labelOffset, selfDamageType, 
                    target.id);
              } 
            } 
            target.hp = ae.remainingHp;
            if (target.typeCode == 1 && target.hp <= 0) {
              Actor.kill((Monster)target, attackerId, 
                  MathUtil.roll(3));
              // Only monsters with a non-negative owner index are also removed by id.
              if (target.ownerIndex >= 0) {
                ObjectRemover.removeId(target.id);
              }
            } 
          } 
        } else if (attacker != null && !attacker.removed && 
          hitList.size() > 0) {
          attacker.battleTarget = null;
          attacker.battleResult = hitList;
          attacker.handler.onEvent(attacker, hitList, abRowIdx, 
              (byte)-1);
        } 
        // Attacker hp and exp are overwritten from the packet in both branches.
        if (attacker != null && !attacker.removed) {
          attacker.hp = attackerRemainingHp;
          attacker.exp = expGained;
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handlePlayerInfo(PacketBuffer buffer) {
    try {
      Actor itemData = new Actor();
      itemData.id = buffer.reader().readShort();
      itemData.playerName = buffer.reader().readUTF();
      itemData.appearance = buffer.reader().readByte();
      itemData.hairStyle = buffer.reader().readByte();
      itemData.faceStyle = buffer.reader().readByte();
      itemData.bodyStyle = buffer.reader().readByte();
      itemData.equipId = buffer.reader().readShort();
      itemData.hp = buffer.reader().readInt();
      itemData.maxHp = buffer.reader().readInt();
      itemData.mode = buffer.reader().readByte();
      itemData.extra = buffer.reader().readShort();
      byte skillCount = buffer.reader().readByte();
      // Every slot starts at -1 so empty or unfilled entries read as "none"; the else branch sets
      // it again.
      byte[] bagSlots = new byte[skillCount];
      for (int i = 0; i < bagSlots.length; i++) {
        bagSlots[i] = -1;
      }
      // The shared table is cleared before each player view so items from a previous player do not
      // remain.
      OtherPlayerScreen.itemTable.clear();
      for (int i = 0; i < skillCount; i++) {
        byte idx = buffer.reader().readByte();
        // A negative index means an empty slot with no further fields following it.
        if (idx > -1) {
          String skillName = buffer.reader().readUTF();
          byte skType = buffer.reader().readByte();
          byte a2 = buffer.reader().readByte();
          short txtId = buffer.reader().readShort();
          byte bagIdx = buffer.reader().readByte();
          byte skillLevel = buffer.reader().readByte();
          short icon = buffer.reader().readShort();
          byte listSubtype = buffer.reader().readByte();
          bagSlots[i] = bagIdx;
          byte buffSize = buffer.reader().readByte();
          AttrValue[] buffList = new AttrValue[buffSize];
          for (int m = 0; m < buffSize; m++) {
            int targetType = buffer.reader().readUnsignedByte();
            int effectValue = buffer.reader().readInt();
            buffList[m] = 
              new AttrValue(targetType, effectValue);
          } 
          byte extraByte = buffer.reader().readByte();
          Item2 itm = Item2.create(idx, skillName, txtId, 
              skillLevel, listSubtype, skType, 3, buffList, a2, 
              false, (short)-1, 0L, icon, (byte)0, (byte)0, 0, 
              (byte)0, (byte)0);
          itm.setSlot(extraByte);
          OtherPlayerScreen.itemTable.put(
              String.valueOf((int)idx), itm);
        } else {
          bagSlots[i] = -1;
        } 
      } 
      itemData.setSkills(bagSlots);
      short titleId = buffer.reader().readShort();
      // A negative title id means no title strings follow.
      if (titleId >= 0) {
        itemData.title = new ItemTemplate(0, titleId, 
            buffer.reader().readUTF(), buffer.reader().readByte());
        itemData.title.name = buffer.reader().readUTF();
      } 
      byte shopImageId = buffer.reader().readByte();
      // A negative image id means no equipped item block follows, and the shared image is cleared.
      if (shopImageId > -1) {
        String shopName = buffer.reader().readUTF();
        byte shopType = buffer.reader().readByte();
        short shopPrice = buffer.reader().readShort();
        short shopDiscount = buffer.reader().readShort();
        byte listSubtype = buffer.reader().readByte();
        byte stateLevel = buffer.reader().readByte();
        byte listCol = buffer.reader().readByte();
        byte equipSlot = buffer.reader().readByte();
        int duration = buffer.reader().readInt();
        short spelllf = buffer.reader().readShort();
        short keyLevelRq = buffer.reader().readShort();
        short keyRaceRq = buffer.reader().readShort();
        short keyGenderRq = buffer.reader().readShort();
        short spellPhysicDmg = buffer.reader().readShort();
        short spellMagicDmg = buffer.reader().readShort();
        short spellSpeedAtk = buffer.reader().readShort();
        byte numberBuffItems = buffer.reader().readByte();
        AttrValue[] buffsl = new AttrValue[numberBuffItems];
        for (int m = 0; m < numberBuffItems; m++) {
          int buffType = buffer.reader().readUnsignedByte();
          int buffA1 = buffer.reader().readInt();
          int buffA2 = buffer.reader().readInt();
          buffsl[m] = 
            new AttrValue(buffType, buffA1, buffA2);
        } 
        Item equipItem = new Item(shopImageId, shopName, 
            listSubtype, equipSlot, shopType, 9, buffsl, 14, 
            shopPrice, listSubtype, listCol, stateLevel);
        equipItem.setStats(duration, spelllf, 
            keyRaceRq, keyGenderRq, spellPhysicDmg, spellMagicDmg, 
            keyLevelRq, spellSpeedAtk, shopDiscount);
        OtherPlayerScreen.itemTable.put(
            String.valueOf((int)shopImageId), equipItem);
        // Slot 5 is overwritten with the item's subtype only when at least six slots were sent.
        if (bagSlots.length > 5) {
          bagSlots[5] = listSubtype;
        }
        OtherPlayerScreen.shopImage = equipItem;
      } else {
        OtherPlayerScreen.shopImage = null;
      } 
      OtherPlayerScreen.itemData = itemData;
      byte viewMode = buffer.reader().readByte();
      // The screen is created lazily once and then reused for later player views.
      if (Client.otherPlayerScreen == null) {
        Client.otherPlayerScreen = 
          new OtherPlayerScreen();
      }
      Client.otherPlayerScreen.setMode(viewMode);
      Client.otherPlayerScreen.enterWithParent(
          Client.currentScreen);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleEffect(PacketBuffer buffer) {
    try {
      byte b = buffer.reader().readByte();
      Actor actor = Actor.find(buffer.reader().readShort(), b);
      if (actor != null && !actor.removed) {
        EffectGroup.renewEffect(
            buffer.reader().readByte(), 
            buffer.reader().readByte(), actor);
      } 
    } catch (Exception ex) {}
  }

  public void handleChangeArea(PacketBuffer buffer) {
    try {
      GameUtil.logError("nhan change Area");
      // The running flag stays false during the reset, so attack packets handled meanwhile return
      // early.
      LevelScreen.running = false;
      if (Client.currentScreen != Client.mainScreen) {
        Client.mainScreen.show();
      }
      Game.resetWorld();
      LevelScreen.running = true;
      Config.zoneId = buffer.reader().readByte();
      // Tile coordinates are scaled by 24, so tile 10 becomes 240.
      Game.Player.posX = buffer.reader().readShort() * 24;
      Game.Player.posY = buffer.reader().readShort() * 24;
      Game.Player.clearPath();
      Game.Player.battleTarget = null;
      Game.Player.resetState();
      // The pet is moved onto the player so it does not appear at its old-area position.
      if (Game.pet != null) {
        Game.pet.posX = Game.Player.posX;
        Game.pet.posY = Game.Player.posY;
        Game.pet.update();
      } 
      Client.refreshScreen();
      Client.clearPanels();
      Client.mainScreen.loading = false;
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleMenu(PacketBuffer buffer) {
    try {
      Config.menuCount = buffer.reader().readByte();
      Config.menuValues = new int[Config.menuCount];
      String[] strs = new String[Config.menuCount];
      // The second byte replaces the first whenever it is non-zero; a zero keeps the first value.
      for (int i = 0; i < Config.menuCount; i++) {
        Config.menuValues[i] = buffer.reader().readByte();
        byte value = buffer.reader().readByte();
        if (value != 0) {
          Config.menuValues[i] = value;
        }
      } 
      // All menu values come first, then all labels, so the two loops cannot be merged.
      for (int j = 0; j < Config.menuCount; j++) {
        strs[j] = buffer.reader().readUTF();
      }
      Client.showMenu(Strings.menuTitle, 
          new Button(Strings.backLabel, -1));
      Game.inputLocked = false;
      ObjectList array = new ObjectList("ReadMessenge menu4");
      for (int i = 0; i < Config.menuCount; i++) {
        Button item = new Button(strs[i], 13, i, 
            Game.getHud());
        item.setProperty(ServerConfig.menuKind, 1, 
            Config.menuValues[i]);
        array.add(item);
      } 
      Client.menuPanel.open(array, 2, Strings.confirmTitle, false, null);
      Client.refreshScreen();
    } catch (Exception ex) {}
  }

  public void handleActionResult(PacketBuffer buffer) {
    try {
      byte type = buffer.reader().readByte();
      short targetId = buffer.reader().readShort();
      Actor actor = Actor.findAny(targetId, type);
      // Result handling branches on type: type 1 uses the actor category, type 2 removes on result
      // 1, and every other type just marks the actor done.
      if (actor != null && !actor.removed)
        if (type == 1) {
          if (actor.category == 4) {
            byte rstb = buffer.reader().readByte();
            // Result 0 schedules removal after a timer of 6; any other value only marks the actor
            // done.
            if (rstb == 0) {
              actor.pendingRemove = true;
              actor.timer = 6;
            } else {
              actor.done = true;
            } 
          } else if (actor.category == 3) {
            byte rstb = buffer.reader().readByte();
            if (rstb == 0) {
              actor.pendingRemove = true;
              actor.timer = 6;
            } else {
              actor.done = true;
            } 
          } else if (actor.category == 2) {
            byte rstb = buffer.reader().readByte();
            if (rstb == 1) {
              Game.showBubble(80, actor.posX, 
                  actor.posY - 70, 200, targetId, 
                  (byte)1);
              actor.done = true;
            } else {
              actor.done = true;
              Actor.selectedTarget = null;
            } 
          } else {
            actor.done = true;
          } 
        } else if (type == 2) {
          byte rstb = buffer.reader().readByte();
          if (rstb == 1) {
            actor.pendingRemove = true;
            Config.actionState = Config.idleState;
          } else {
            Game.showEffect(35, actor.posX, 
                actor.posY - 20);
            actor.done = true;
          } 
        } else {
          if (type == 0) {
            Game.showEffect(35, actor.posX, 
                actor.posY - 20);
          }
          actor.done = true;
        }  
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleServerCommand(PacketBuffer buffer) {
    try {
      byte msgType = buffer.reader().readByte();
      short length = buffer.reader().readShort();
      byte[] payload = null;
      // A length of zero or less leaves the payload null, and the message handler receives null.
      if (length > 0) {
        payload = new byte[length];
        for (int i = 0; i < payload.length; i++) {
          payload[i] = buffer.reader().readByte();
        }
      } 
      GameUtil.logError("nhan k=" + msgType + "   di=" + 
          length);
      SyncMessages.handleMessage(msgType, payload);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public void handleIndexTable(PacketBuffer buffer) {
    try {
      byte size = buffer.reader().readByte();
      // The signed size byte makes counts above 127 throw; the previous table is replaced, not
      // merged.
      Player.itemIds = new short[size];
      for (int i = 0; i < size; i++) {
        Player.itemIds[i] = buffer.reader().readShort();
      }
    } catch (Exception exception) {}
  }

  public void handleList(PacketBuffer buffer) {
    try {
      GameUtil.logError("list server");
      byte listSubtype = buffer.reader().readByte();
      String listTitle = buffer.reader().readUTF();
      byte listType = buffer.reader().readByte();
      int maxPageMsg = buffer.reader().readInt();
      // The count is read unsigned here, so up to 255 entries are allowed.
      int listCount = buffer.reader().readUnsignedByte();
      ObjectList array = new ObjectList("ReadMessenge vec8");
      if (listSubtype == 3) {
        for (int i = 0; i < listCount; i++) {
          String itemName = buffer.reader().readUTF();
          int classId = buffer.reader().readInt();
          short bagLimit = buffer.reader().readShort();
          String templateName = buffer.reader().readUTF();
          String iconName = buffer.reader().readUTF();
          ItemTemplate template = 
            new ItemTemplate(classId, bagLimit, templateName, 
                (byte)122);
          template.name = itemName;
          template.icon = iconName;
          // When more entries exist than were sent, the last entry carries the total as its sort
          // key; otherwise the position is used. With 20 sent out of 45, the entry at index 19
          // gets 45.
          if (maxPageMsg > listCount && i == listCount - 1) {
            template.weight = maxPageMsg;
          } else {
            template.weight = i;
          } 
          array.add(template);
        } 
      } else {
        for (int i = 0; i < listCount; i++) {
          String actorName = buffer.reader().readUTF();
          byte skinId = buffer.reader().readByte();
          byte hairId = buffer.reader().readByte();
          byte faceId = buffer.reader().readByte();
          short appearance = buffer.reader().readShort();
          byte savedCount = buffer.reader().readByte();
          byte[] templateIds = new byte[12];
          for (int m = 0; m < templateIds.length; m++) {
            templateIds[m] = -1;
          }
          for (int m = 0; m < savedCount; m++) {
            byte templateId = buffer.reader().readByte();
            byte slot = buffer.reader().readByte();
            // Slots outside 0 to 11 are read but ignored, which keeps the buffer aligned.
            if (slot >= 0 && slot < templateIds.length) {
              templateIds[slot] = templateId;
            }
          } 
          byte rank = buffer.reader().readByte();
          String clanName = buffer.reader().readUTF();
          Actor listActor = new Actor(0, (byte)0, actorName, 0, 0);
          short titleId = buffer.reader().readShort();
          if (titleId >= 0) {
            listActor.title = new ItemTemplate(0, titleId, 
                buffer.reader().readUTF(), buffer.reader().readByte());
          }
          listActor.setAppearance(skinId, hairId, faceId);
          listActor.rank = rank;
          listActor.equipId = appearance;
          listActor.setSlots(templateIds);
          listActor.clanName = clanName;
          if (maxPageMsg > listCount && i == listCount - 1) {
            listActor.sortIndex = maxPageMsg;
          } else {
            listActor.sortIndex = i;
          } 
          array.add(listActor);
        } 
      } 
      // An empty list leaves the current list screen unchanged.
      if (array.size() == 0) {
        return;
      }
      // a "..." entry marks that more pages are available
      if (listSubtype == 1) {
        if (maxPageMsg > listCount) {
          Actor adItem = new Actor(0, (byte)0, "...", 
              0, 0);
          adItem.sortIndex = -1;
          // The marker is inserted before the last entry, which holds the total as its key.
          array.insert(adItem, listCount - 1);
        } 
      } else if (listSubtype == 3) {
        if (maxPageMsg > listCount) {
          ItemTemplate adItem = new ItemTemplate(0, 
              (short)-1, "...", (byte)122);
          adItem.weight = -1;
          array.insert(adItem, listCount - 1);
        } 
      } else if (listSubtype == 6 && 
        maxPageMsg > listCount) {
        Actor adItem = new Actor(0, (byte)0, "...", 
            0, 0);
        adItem.sortIndex = -1;
        array.insert(adItem, listCount - 1);
      } 
      Party.friendList().items = 
        array;
      Party.friendList()
        .setMode(listSubtype);
      Party.friendList().layout();
      Party.friendList().prepareList();
      Party.friendList().prepareScroll();
      Party.friendList().prepareCommands();
      Party.friendList().listTitle = listTitle;
      Party.friendList().listType = listType;
      // If the list is already shown it is only refreshed; if the current screen's parent is the
      // list, the fallback screen becomes the parent so the list does not become its own ancestor.
      if (Client.currentScreen != Party.friendList()) {
        if (Client.currentScreen.parent != 
          Party.friendList()) {
          Party.friendList().enterWithParent(
              Client.currentScreen);
        } else {
          Party.friendList()
            .enterWithParent(Client.fallbackScreen);
        } 
      } else {
        Client.refreshScreen();
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
}
