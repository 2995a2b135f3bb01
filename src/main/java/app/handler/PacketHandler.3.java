package app.handler;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.batch.Config;
import app.batch.Network;
import app.effects.Client;
import app.entity.ItemCode;
import app.entity.ItemEntry;
import app.geometry.Animation;
import app.geometry.BaseHandler;
import app.geometry.MathUtil;
import app.ui.Game;
import effect.Actor;
import effect.Assets;
import effect.AttackEntry;
import effect.Effect2;
import effect.Item2;
import effect.Monster;
import effect.ObjectRemover;
import effect.Pet;
import effect.Player;
import effect.TaggedBytes;
import transport.PacketBuffer;

// Handles incoming game messages: attacks, pet attacks, monster hits and image loading.
public class PacketHandler extends BaseHandler {

    public static byte OP_TALK = 5;

    public static byte OP_TRADE = 6;

    public static byte OP_PICK = 9;


    short pendingId;

    byte flags;

    public void handleAttack(PacketBuffer c) {
        try {
            short mobID = c.getInputStream().readShort();
            short objId = c.getInputStream().readShort();

            Actor vic = Actor.find(objId, (byte) 1);
            // The guide counter advances on the local player's own attack even when the victim is
            // unknown, because this check comes before the null return.
            if (Game.guide.isStep(1, 2) && mobID == Game.player.id) {
                Game.guide.counter++;
                Game.guide.refresh();
                Player.selectedIndex = -1;
            }
            if (vic == null) {
                return;
            }
            if (vic.removed) {
                return;
            }
            if (vic.hp != 0) {
                vic.hp = 0;
            }
            vic.hitFlash = 100;
            // A victim in state 4 or locked only has its state time refreshed. It does not go
            // through the attacked path, and the object is not removed.
            if (vic.state == 4 || vic.locked) {
                if (vic.kind != 0) {
                    vic.removed = true;
                    if (vic.kind == 2) {
                        Actor.specialImage = null;
                    }
                }
                vic.stateTime = Client.now;
                return;
            }
            vic.hp = 0;
            if (vic.kind != 0) {
                vic.removed = true;
                if (vic.kind == 2) {
                    Actor.specialImage = null;
                }
            } else {
                Actor.onAttacked((Monster) vic, mobID, MathUtil.random(3));
            }
            // Only the local player's kills of slotted victims remove the object by id.
            if (mobID == Game.player.id && vic.slot >= 0) {
                ObjectRemover.remove(objId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePetAttack(PacketBuffer c) {
        try {
            int i = 0;
            GameUtil.logError("--- Pet Attack Message --- ");
            byte petIndexInList = c.getInputStream().readByte();
            short actorIdJoinner = c.getInputStream().readShort();
            byte actorTypeJoinner = c.getInputStream().readByte();
            byte debuffByteCount = c.getInputStream().readByte();

            ObjectList vecObjectBeAttacked = new ObjectList("ReadMessenge vecObjectBeAttacked");
            // Every entry is read from the stream even if its actor is missing or removed, which
            // keeps the message aligned. Only live actors are kept as pet targets.
            for (i = 0; i < debuffByteCount; i++) {
                short idcg = c.getInputStream().readShort();
                int statement = c.getInputStream().readInt();
                int HPnow = c.getInputStream().readInt();
                ItemCode debilitationType = new ItemCode((byte) 14);
                AttackEntry dd = new AttackEntry(idcg, actorTypeJoinner, debilitationType);
                dd.setValues(statement, HPnow);
                Actor actor = Actor.find(idcg, actorTypeJoinner);
                if (actor != null) {
                    if (!actor.removed) {
                        vecObjectBeAttacked.add(dd);
                    }
                }
            }
            // The same id is looked up twice, as a pet with type 9 and as a player with type 0.
            // Either result may be null independently of the other.
            Pet pet = (Pet) Actor.find(actorIdJoinner, (byte) 9);
            Actor player = Actor.find(actorIdJoinner, (byte) 0);
            int petHp = c.getInputStream().readInt();
            int playerHp = c.getInputStream().readInt();
            if (player != null) {
                // The first int is written to hp and the second to mp on the actor found with type
                // 0. This follows the read order above, whatever the local variable names say.
                player.hp = petHp;
                player.mp = playerHp;
            }
            if (pet != null) {
                pet.targets = vecObjectBeAttacked;
                pet.setAction((byte) 2);
                pet.setIndex(petIndexInList);
            }

        } catch (Exception e) {
            GameUtil.logInfo("loi ham pet attack " + e.toString());
        }

    }

    /**
     * Applies a monster's attack and the damage dealt to its targets.
     *
     * @param c the incoming message
     */
    public void handleSkillHit(PacketBuffer c) {
        byte target_1 = -1;
        byte size = -1;
        try {
            target_1 = c.getInputStream().readByte();
            // The local variable shadows the Monster type name, so from here on Monster refers to
            // this instance and not the class.
            Monster Monster = (Monster) Actor.find(c.getInputStream().readShort(), (byte) 1);

            if (Monster == null) {
                return;
            }
            if (Monster.removed) {
                return;
            }
            boolean flag = Monster.isRanged();
            // A monster in state 4 is revived only if it has a slot of zero or more. Otherwise the
            // hit is ignored.
            if (Monster.state == 4) {
                if (Monster.slot < 0) {
                    return;
                }
                Monster.reset();
            }
            Monster.moving = false;
            Monster.moveX = 0;
            Monster.moveY = 0;
            // Mode 1 carries HP and the target list. Mode 0 only replays the queued first target
            // and then clears the attack. Any other value is ignored.
            if (target_1 == 1) {
                int bossHp = c.getInputStream().readInt();
                byte target = c.getInputStream().readByte();
                size = c.getInputStream().readByte();
                Monster.hp = bossHp;
                // With a size of zero or less, only the boss HP is applied and no targets are
                // read.
                if (size > 0) {
                    if (Monster.targets != null && Monster.targets.size() > 0) {
                        AttackEntry dn = (AttackEntry) Monster.targets.get(0);
                        Monster.targetId = dn.actorId;
                        if (Monster.hitCode == null) {
                            Monster.hitCode = new ItemCode((byte) 14);
                        }
                        if (!flag) {
                            dn.code = Monster.hitCode;
                        }
                        Monster.startAttack();
                        Monster.releaseQueue();
                    }
                    ObjectList vecBe = new ObjectList("ReadMessenge vecBe");
                    ObjectList allPlayerDie = new ObjectList("ReadMessenge allPlayerDie");
                    boolean directDie = false;
                    // The per-target layout is: short id, int, int HP, byte code, byte buff count,
                    // and then that many pairs of a byte type and an int value. Fields must be
                    // read in exactly this order even when the target is skipped, or every later
                    // field in the message is read misaligned.
                    for (int i = 0; i < size; i++) {
                        short id = c.getInputStream().readShort();
                        int stament = c.getInputStream().readInt();
                        int HPhero = c.getInputStream().readInt();
                        byte sizeDe = c.getInputStream().readByte();
                        ItemCode code = new ItemCode(sizeDe);
                        AttackEntry attackEntry = new AttackEntry(id, target, code);
                        attackEntry.setValues(stament, HPhero);
                        byte sizeBuff = c.getInputStream().readByte();
                        attackEntry.effectTypes = new int[sizeBuff];
                        attackEntry.effectValues = new int[sizeBuff];
                        for (int j = 0; j < sizeBuff; j++) {
                            attackEntry.effectTypes[j] = c.getInputStream().readByte();
                            attackEntry.effectValues[j] = c.getInputStream().readInt();
                        }
                        Actor obj9 = Actor.find(id, target);
                        if (obj9 != null) {
                            if (!obj9.removed) {
                                vecBe.add(attackEntry);
                                // An actor already at 0 HP or below is not given the new value, so
                                // a dead target is never revived by this message.
                                if (obj9.hp > 0) {
                                    obj9.hp = HPhero;
                                }
                                if (obj9.id == Game.player.id) {
                                    // The product is computed as a long so HPhero * 100 cannot
                                    // overflow int. For example, 450 HP out of a 2000 maximum
                                    // gives 22, which is above 20 and sets flag 4 to true. A maxHp
                                    // of zero throws, and the catch below handles it.
                                    int hpPercent = (int) ((long) HPhero * 100 / Game.player.maxHp);
                                    Game.player.setFlag((byte) 4, hpPercent > 20 ? true : false);
                                }
                                if (obj9.hp <= 0) {
                                    directDie = true;
                                    allPlayerDie.add(obj9);
                                }
                            }
                        }
                    }

                    Monster.targets = vecBe;
                    Monster.hp = bossHp;
                    Monster.attacking = true;
                    Monster.attackDuration = 3000;
                    Monster.attackStartTime = Client.now;
                    // When any target died, or the monster kind is 1 or 2, the attack starts
                    // against the first entry of the list that was just rebuilt. If every target
                    // was skipped, that list is empty and get(0) throws into the catch.
                    if (directDie || Monster.kind == 1 || Monster.kind == 2) {
                        AttackEntry attackEntry = (AttackEntry) Monster.targets.get(0);
                        Monster.targetId = attackEntry.actorId;
                        if (Monster.hitCode == null) {
                            Monster.hitCode = new ItemCode((byte) 14);
                        }
                        if (!flag) {
                            attackEntry.code = Monster.hitCode;
                        }
                        Monster.startAttack();
                        Monster.releaseQueue();
                    }
                    for (int i = 0; i < allPlayerDie.size(); i++) {
                        Actor actor = (Actor) allPlayerDie.get(i);
                        actor.clearActions();
                        actor.state = 4;
                        actor.stateTime = Client.now;
                        actor.frame = 0;
                        Game.addEffect(11, actor.x, actor.y);
                    }

                }
            } else if (target_1 == 0) {
                if (Monster.targets != null && Monster.targets.size() > 0) {
                    AttackEntry attackEntry1 = (AttackEntry) Monster.targets.get(0);
                    Monster.targetId = attackEntry1.actorId;
                    if (Monster.hitCode == null) {
                        Monster.hitCode = new ItemCode((byte) 14);
                    }
                    if (!flag) {
                        attackEntry1.code = Monster.hitCode;
                    }
                    Monster.startAttack();
                    Monster.releaseQueue();
                }
                Monster.attacking = false;
                Monster.attackTarget = null;
            }
        } catch (Exception e) {
            // The mode and size are logged so that a misread message can be traced. Size stays -1
            // if the failure happened before it was read.
            e.printStackTrace();
            GameUtil.logWarning(target_1 + " istarget");
            GameUtil.logWarning(size + " size");
        }
    }

    public void loadImage(PacketBuffer c) {
        try {
            int index = c.getInputStream().readShort();
            String txtid = index + "";
            int availableSize = c.getInputStream().available();
            byte img_raw[] = new byte[availableSize];
            // A single read is assumed to return everything reported as available. The whole rest
            // of the message is taken as the image bytes.
            c.getInputStream().read(img_raw);
            // Index 9999 is kept only as the special actor image. It is never stored and never
            // placed in any map.
            if (index == 9999) {
                Actor.specialImage = GameImage.fromBytes(img_raw, 0, img_raw.length, txtid);
                return;
            }
            if (Assets.shouldStore((short) index)) {
                Network.store.save(new TaggedBytes((short) index, img_raw));
            }
            GameImage img = GameImage.fromBytes(img_raw, 0, img_raw.length, txtid);
            // Ranges are tested from the highest down, so each index goes to the first band whose
            // lower bound it reaches. Indexes of 13000 and above go into the same map as the 2000
            // band after subtracting 2000, so 13005 is stored under key "11005".
            if (index >= 13000) {
                ObjectMap map = Item2.images2000;
                index -= 2000;
                map.put(index + "", new Animation(img));
            } else if (index >= 10700) {
                ObjectMap map = Item2.images10700;
                index -= 10700;
                map.put(index + "", new Animation(img));
            } else if (index >= 10600) {
                Config.effectImage = img;
                Client.effectLayer.reload();
            } else if (index >= 10500) {
                Config.iconImage = img;
            } else if (index >= 10400) {
                Config.guiImage = img;
            } else if (index >= 10200) {
                ObjectMap map = Pet.images10200;
                index -= 10200;
                map.put(index + "", new Animation(img));
            } else if (index >= 10000) {
                ObjectMap map = Item2.images10000;
                index -= 10000;
                map.put(index + "", new Animation(img));
            } else if (index >= 9500) {
                ObjectMap map = Item2.images9500;
                index -= 9500;
                map.put(index + "", new Animation(img));
            } else if (index >= 7000) {
                ObjectMap map = Item2.images7000;
                index -= 7000;
                map.put(index + "", new Animation(img));
            } else if (index >= 6000) {
                ObjectMap map = ItemEntry.images6000;
                index -= 6000;
                map.put(index + "", new Animation(img));
            } else if (index >= 5500) {
                ObjectMap map = Item2.images5500;
                index -= 5500;
                map.put(index + "", new Animation(img));
            } else if (index >= 5000) {
                ObjectMap map = Item2.images5000;
                index -= 5000;
                map.put(index + "", new Animation(img));
            } else if (index >= 4000) {
                ObjectMap map = Item2.images4000;
                index -= 4000;
                map.put(index + "", new Animation(img));
            } else if (index >= 3000) {
                ObjectMap map = Game.images3000;
                index -= 3000;
                map.put(index + "", new Animation(img));
            } else if (index >= 2000) {
                ObjectMap map = Item2.images2000;
                index -= 2000;
                map.put(index + "", new Animation(img));
            } else if (index >= 1000) {
                ObjectMap map = Monster.helper;
                index -= 1000;
                map.put(index + "", new Animation(img));
            } else {
                Game.baseImages.put(index + "", new Animation(img));
            }
        } catch (Exception e) {
            GameUtil.logInfo("loi ham load img ");
            e.printStackTrace();
        }

    }

    public void loadEffect(PacketBuffer c) {
        // This reuses the inventory parser with flag 0 to fill Item2.all.
        updateInventory(c, Item2.all, (byte) 0);
    }

    /**
     * Returns 1 when a type-7 entry with this item id is at least the required level, and 0
     * otherwise, including when the list is empty.
     */
    public static byte findPetFlag(short _id, int pOnPetLevel) {
        byte petFlag = 0;
        for (int j = 0; j < Effect2.all.size(); j++) {
            Effect2 playerBuff = (Effect2) Effect2.all.get(j);
            if (playerBuff == null) {
                continue;
            }
            if (playerBuff.type == 7) {
                if (playerBuff.itemId == _id && playerBuff.level >= pOnPetLevel) {
                    petFlag = 1;
                    break;
                }
            }
        }
        return petFlag;
    }
    
    /**
     * Uses the first type-7 entry matching the id and gives "level/required", such as "3/5". With
     * no match it gives "0/required".
     */
    public static String describePetLevel(short _id, int pOnPetLevel) {
        String levelPet="";
        for (int j = 0; j < Effect2.all.size(); j++) {
            Effect2 playerBuff = (Effect2) Effect2.all.get(j);
            if (playerBuff == null) {
                continue;
            }
            if (playerBuff.type == 7) {
                if (playerBuff.itemId==_id) {
                    levelPet=playerBuff.level+"/"+pOnPetLevel;
                    return levelPet;
                }
            }
        }
        levelPet="0/"+pOnPetLevel;
        return levelPet;
    }

}
