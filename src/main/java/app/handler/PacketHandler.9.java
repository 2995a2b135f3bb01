package app.handler;

import app.core.GameUtil;
import app.core.Fonts;
import app.core.ObjectList;
import app.ui.Game;
import app.ui2.ClientState;
import app.ui2.MoreInfoPanel;
import app.ui2.TradeState;
import app.ui2.ViewState;
import app.ui2.Button;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.Strings;
import app.geometry.Anchor;
import app.effects.Client;
import effect.Actor;
import effect.Battle;
import effect.AttrValue;
import effect.Item;
import effect.Item2;
import effect.Effect2;
import effect.Pet;
import transport.PacketBuffer;

public class PacketHandler extends HudPanel {
	public static byte OP_TRADE = 6;
	public static byte OP_PICK = 9;
	short pendingId;
	byte flags;

	/**
	 * Applies one bag packet read as: a byte that is skipped, a sub-action (0 replaces a whole
	 * group, 1 adds or replaces one entry, 2 removes one), then the item group type (3 or 9).
	 * Fields must be read in exactly this order because each read advances the same stream; any
	 * exception ends handling silently and leaves the bag as far as it got.
	 */
	public void handleBagUpdate(PacketBuffer buf) {
	    try {
	        buf.getInputStream().readByte();
	        byte sub = buf.getInputStream().readByte();
	        byte type = buf.getInputStream().readByte();
	        ObjectList inv = Effect2.bagItems;
	        if (sub == 0) {
	            // A full refresh first drops every entry of this group type from the bag, so the
	            // loop below rebuilds the group rather than appending duplicates.
	            ItemDef.removeEffectsFrom(type, inv);
	            if (type == 3) {
	                // The slot byte is read only to keep the stream aligned; each entry read by
	                // readItemInfo carries its own data.
	                buf.getInputStream().readByte();
	                byte count = buf.getInputStream().readByte();
	                // The count is a signed byte, so a value above 127 arrives negative and the
	                // loop then adds nothing.
	                for(int i = 0; i < count; ++i) {
	                    Item2 item = readItemInfo(buf);
	                    inv.add(item);
	                }
	            } else if (type == 9) {
	                buf.getInputStream().readByte();
	                byte petCount = buf.getInputStream().readByte();
	                for(int i = 0; i < petCount; ++i) {
	                    Item item = readMapObject(buf);
	                    inv.add(item);
	                }
	                if(Game.enabled) {
		                // The loop runs over the whole bag, not just the entries added above, and
		                // casts every entry to Item; it relies on the bag holding only group 9
		                // entries at this point.
		                for(int i = 0; i < Effect2.bagItems.size(); ++i) {
		                	Item item = (Item) inv.get(i);
		                    Pet pet = (Pet) Actor.find(item.id, (byte) 9);
		                    if (Client.player != null && Client.player.type == 14) {
		                        if (ClientState.petStage == 0) {
		                            GameUtil.logError(" Id item pet in MsgDialog = " + ClientState.selectedPet.id);
		                            // When the player is of type 14 and the pet stage is 0, the
		                            // selected pet is swapped for the fresh entry with the same id
		                            // so it does not keep pointing at the removed one.
		                            if (ClientState.selectedPet.id == item.id) {
		                                ClientState.selectedPet = item;
		                            }
		                        }
		                    }
		                    // A pet actor is created only if none exists yet for this id, so
		                    // repeating the same refresh does not add a second pet.
		                    if (pet == null) {
		                        pet = Pet.fromItem((short) item.petTemplate, item.id, item.petLevel, item.petGrowth);
		                        Game.addPet(pet);
		                    }
		                }
	                }
	            }
	        } else if (sub == 1) {
	            if (type == 3) {
	                byte slot = buf.getInputStream().readByte();
	                Item2 it = readItemInfo(buf);
	                // An entry counts as the same one when both slot and id match; a match is
	                // replaced in place so its position in the bag is kept, otherwise the new
	                // entry goes at the end.
	                Effect2 find = Effect2.find(slot, (short) it.id, inv);
	                if (find == null) {
	                    inv.add(it);
	                } else {
	                    int idx = inv.indexOf(find);
	                    inv.set(it, idx);
	                }
	            } else if (type == 9) {
	                byte slot = buf.getInputStream().readByte();
	                Item item = readMapObject(buf);
	                Effect2 find = Effect2.find(slot, (short) item.id, inv);
	                if (find == null) {
	                    inv.add(item);
	                } else {
	                    int idx = inv.indexOf(find);
	                    inv.set(item, idx);
	                }

	                // Unlike the full refresh, this path adds a pet without checking for an
	                // existing one.
	                if(Game.enabled) {
	                	Pet pet = Pet.fromItem((short) item.petTemplate, item.id, item.petLevel, item.petGrowth);
	                	Game.addPet(pet);
	                }
	            }
	        } else if (sub == 2) {
	            byte slot = buf.getInputStream().readByte();
	            short itemID = buf.getInputStream().readShort();

	            // Removing an entry that is not in the bag is a no-op, and the pet cleanup below
	            // is then skipped because the entry is null.
	            Effect2 find = Effect2.find(slot, itemID, inv);
	            if (find != null) {
	                inv.remove(find);
	            }

	            Item item = (Item) find;
	            // A negative pet template marks an entry that has no pet actor to remove.
	            if (item != null && item.petTemplate >= 0) {
	                Pet pet = (Pet) Actor.findSafe(item.id, 9);
	                if (pet != null) {
	                    Game.petList.remove(pet);
	                }
	            }
	        }
	    } catch (Exception ex) {
	    }
	}

	 /**
	  * Reads the pending request id, its flags and the prompt text, and keeps the first two in
	  * fields so the button handler can answer this request. The buttons pass this panel as their
	  * listener; Ok carries 1 and Cancel 0 as their last value.
	  */
	 public void showConfirmDialog(PacketBuffer buf) {
	        ObjectList menu;
	        Button ok;
	        Button close;

	        try {
	            // Close any existing dialogs
	            Client.closeWindows();

	            // Read data from buffer
	            pendingId = buf.getInputStream().readShort();
	            flags = buf.getInputStream().readByte();
	            String msg = buf.getInputStream().readUTF();

	            // Create menu structure for confirmation dialog
	            menu = new ObjectList("ReadMessenge vec4");
	            ok = new Button("Ok", 2, 1, this);
	            menu.add(ok);

	            close = new Button(Strings.cancelLabel, 2, 0, this);
	            menu.add(close);

	            // Display the dialog
	            Client.showDialog(msg, menu);
	        } catch (Exception ex) {
	        }
	    }

	/**
	 * Applies an inventory packet to the given list. Mode 9 prefixes a battle mode byte, and mode
	 * 0 follows the action and type bytes with experience and points; both prefixes must be
	 * consumed before the item data. ItemDef.enabled stays false for the whole update and is set
	 * back, together with MoreInfoPanel.busy, after the try block, so it is restored even when
	 * parsing fails.
	 */
	public void updateInventory(PacketBuffer buf, ObjectList inv, byte mode) {
	    try {
	        GameUtil.logError("<<<<<<<<< update inventory >>>>>>>>>>>>");
	        ItemDef.enabled = false;

	        if (mode == 9) {
	            Battle.mode = buf.getInputStream().readByte();
	        }

	        byte action = buf.getInputStream().readByte();
	        byte type = buf.getInputStream().readByte();

	        if (mode == 0) {
	            long exp = buf.getInputStream().readLong();
	            int points = buf.getInputStream().readInt();

	            Game.player.experience = exp;
	            Game.player.points = points;
	        }

	        // Action 0 replaces the whole group of this type, action 1 adds or updates one entry,
	        // action 2 removes one.
	        if (action == 0) {
	            ItemDef.removeEffectsFrom(type, inv);

	            if (type == 4) {
	                byte slot = buf.getInputStream().readByte();
	                byte count = buf.getInputStream().readByte();

	                for (int i = 0; i < count; i++) {
	                    short id = buf.getInputStream().readShort();
	                    short qty = buf.getInputStream().readShort();
	                    byte grade = buf.getInputStream().readByte();
	                    byte lock = buf.getInputStream().readByte();

	                    // Type 4 entries carry only id, quantity, grade and lock; name, level,
	                    // description and the rest come from the cached definition keyed by the id
	                    // as text, e.g. id 15 looks up "15".
	                    ItemDef def = (ItemDef) ItemDef.dataCache.get("" + id);
	                    GameUtil.logError("content=" + def.description);

	                    Item2 item = new Item2(id, def.level, def.name, def.description, qty,
	                            slot, def.expireTime, def.rarity, def.category, grade, lock);

	                    inv.add(item);
	                }

	                // Slot groups 1 and 0 are recomputed after type 4 items change, only for mode
	                // 0.
	                if (mode == 0) {
	                    Item2.updateSlots((byte) 1, false);
	                    Item2.updateSlots((byte) 0, false);
	                }
	            } else if (type == 3) {
	                byte slot = buf.getInputStream().readByte();
	                byte count = buf.getInputStream().readByte();
	                GameUtil.logError("size item=" + count);

	                for (int i = 0; i < count; i++) {
	                    String name = buf.getInputStream().readUTF();
	                    byte level = buf.getInputStream().readByte();
	                    short id = buf.getInputStream().readShort();
	                    byte cat = buf.getInputStream().readByte();
	                    short price = buf.getInputStream().readShort();
	                    byte rarity = buf.getInputStream().readByte();
	                    short icon = buf.getInputStream().readShort();
	                    byte alpha = buf.getInputStream().readByte();
	                    byte green = buf.getInputStream().readByte();
	                    byte extra = buf.getInputStream().readByte();

	                    // Each stat is an unsigned byte key followed by a four-byte value, so a
	                    // stat with key 200 reads as 200 rather than a negative number.
	                    byte statCount = buf.getInputStream().readByte();
	                    AttrValue[] attrs = new AttrValue[statCount];

	                    for (int s = 0; s < statCount; s++) {
	                        int key = buf.getInputStream().readUnsignedByte();
	                        int val = buf.getInputStream().readInt();
	                        attrs[s] = new AttrValue(key, val);
	                    }

	                    int def = buf.getInputStream().readInt();
	                    byte grade = buf.getInputStream().readByte();
	                    byte unlock = buf.getInputStream().readByte();

	                    // The extra count and text appear in the stream only when the unlock byte
	                    // is 1; otherwise they default to -1 and "-1", so the text always parses
	                    // as a long.
	                    int count2 = -1;
	                    String txt = "-1";

	                    if (unlock == 1) {
	                        count2 = buf.getInputStream().readInt();
	                        txt = buf.getInputStream().readUTF();
	                    }

	                    byte rank = buf.getInputStream().readByte();

	                    Item2 e = new Item2(id, name, price, rarity, alpha, level,
	                            slot, attrs, cat, false, (short) -1, 0L,
	                            icon, green, extra, def, (byte) 0, grade, count2,
	                            Long.parseLong(txt));

	                    e.setRank(rank);
	                    inv.add(e);
	                }
	            } else if (type == 5) {
	                buf.getInputStream().readByte();
	                byte count = buf.getInputStream().readByte();
	                GameUtil.logError("size item quest=" + count);

	                for (int i = 0; i < count; i++) {
	                    short id = buf.getInputStream().readShort();
	                    String name = buf.getInputStream().readUTF();
	                    short qty = buf.getInputStream().readShort();
	                    // Quest items do not send a description; every one shows the same shared
	                    // text.
	                    String desc = Strings.questItemDescription;
	                    byte lock = buf.getInputStream().readByte();
	                    byte grade = buf.getInputStream().readByte();

	                    Item2 item = new Item2(id, name, qty, desc, lock, grade);
	                    inv.add(item);
	                }
	            } else if (type == 7) {
	                buf.getInputStream().readByte();
	                byte count = buf.getInputStream().readByte();
	                GameUtil.logError("size material=" + count);

	                for (int i = 0; i < count; i++) {
	                    short id = buf.getInputStream().readShort();
	                    short qty = buf.getInputStream().readShort();
	                    byte lock = buf.getInputStream().readByte();
	                    byte grade = buf.getInputStream().readByte();

	                    // Materials take their display data from the lookup table; when no entry
	                    // is found a bare item with only id, quantity, lock, grade and type 7 is
	                    // added and the id is passed to evict.
	                    Item2 def = Effect2.lookup(id);

	                    if (def != null) {
	                        Item2 item = Item2.createNamed(id, def.name, def.level,
	                                7, def.quality, def.value, def.tooltip,
	                                def.icon, def.cost, qty, lock, grade);
	                        inv.add(item);
	                    } else {
	                        Item2 item = new Item2();
	                        item.id = id;
	                        item.quantity = qty;
	                        item.lock = lock;
	                        item.grade = grade;
	                        item.type = 7;
	                        Effect2.evict(id);
	                        inv.add(item);
	                    }
	                }
	            }

	            // Type 3 is left out of the view refresh flag in mode 0.
	            if (mode == 0 && type != 3) {
	                ViewState.refreshNeeded = true;
	            }
	        } else if (action == 1) {
	            if (type == 4) {
	                byte slot = buf.getInputStream().readByte();
	                short id = buf.getInputStream().readShort();
	                short qty = buf.getInputStream().readShort();
	                // In this record the byte named def is stored as the lock and extra as the
	                // grade.
	                byte def = buf.getInputStream().readByte();
	                byte extra = buf.getInputStream().readByte();

	                Effect2 find = Effect2.find(slot, id, inv);

	                if (find != null) {
	                    find.quantity = qty;
	                    find.lock = def;
	                    find.grade = extra;
	                } else {
	                    ItemDef item = (ItemDef) ItemDef.dataCache.get("" + id);

	                    Item2 it = new Item2(id, item.level, item.name, item.description,
	                            qty, slot, item.expireTime, item.rarity, item.category,
	                            def, extra);

	                    inv.add(it);
	                }

	                if (mode == 0) {
	                    Item2.updateSlots((byte) 1, false);
	                    Item2.updateSlots((byte) 0, false);

	                    // When the dialog is on step 1, 5, an item update moves it to the next
	                    // step.
	                    if (Game.dialog.isStep(1, 5)) {
	                        Game.dialog.smallIndex++;
	                        Game.dialog.refresh();
	                    }
	                }
	            } else if (type == 3) {
	                byte slot = buf.getInputStream().readByte();
	                String name = buf.getInputStream().readUTF();
	                byte level = buf.getInputStream().readByte();
	                short id = buf.getInputStream().readShort();

	                // The lookup is done before the remaining fields are read; only slot and id
	                // are needed for it, and the rest must still be consumed in order.
	                Effect2 find = Effect2.find(slot, id, inv);

	                byte cat = buf.getInputStream().readByte();
	                short price = buf.getInputStream().readShort();
	                byte rarity = buf.getInputStream().readByte();
	                short icon = buf.getInputStream().readShort();
	                byte alpha = buf.getInputStream().readByte();
	                byte green = buf.getInputStream().readByte();
	                byte extra = buf.getInputStream().readByte();

	                byte count = buf.getInputStream().readByte();
	                AttrValue[] attrs = new AttrValue[count];

	                for (int i = 0; i < count; i++) {
	                    int key = buf.getInputStream().readUnsignedByte();
	                    int val = buf.getInputStream().readInt();
	                    attrs[i] = new AttrValue(key, val);
	                }

	                int def = buf.getInputStream().readInt();
	                byte grade = buf.getInputStream().readByte();
	                byte unlock = buf.getInputStream().readByte();

	                int count2 = -1;
	                String txt = "-1";

	                if (unlock == 1) {
	                    count2 = buf.getInputStream().readInt();
	                    txt = buf.getInputStream().readUTF();
	                }

	                byte rank = buf.getInputStream().readByte();

	                Item2 e = Item2.create(id, name, price, rarity, alpha, level,
	                        slot, attrs, cat, false, (short) -1, 0L, icon, green,
	                        extra, def, (byte) 0, grade, count2,
	                        Long.parseLong(txt));

	                e.setRank(rank);

	                // A matching entry is replaced by the newly built item at the same index
	                // rather than updated field by field.
	                if (find == null) {
	                    inv.add(e);
	                } else {
	                    inv.set(e, inv.indexOf(find));
	                }
	            } else if (type == 9) {
	                byte slot = buf.getInputStream().readByte();
	                Item item = readMapObject(buf);
	                Effect2 find = Effect2.find(slot, (short) item.id, inv);

	                if (find == null) {
	                    inv.add(item);
	                } else {
	                    GameUtil.logError("replace pet");
	                    inv.set(item, inv.indexOf(find));
	                }

	            } else if (type == 5) {
	                byte slot = buf.getInputStream().readByte();
	                short id = buf.getInputStream().readShort();
	                String name = buf.getInputStream().readUTF();
	                short qty = buf.getInputStream().readShort();
	                String desc = Strings.questItemDescription;
	                byte lock = buf.getInputStream().readByte();
	                byte grade = buf.getInputStream().readByte();

	                Effect2 find = Effect2.find(slot, id, inv);

	                if (find == null) {
	                    Item2 item = new Item2(id, name, qty, desc, lock, grade);
	                    inv.add(item);
	                } else {
	                    find.quantity = qty;
	                    find.lock = lock;
	                    find.grade = grade;
	                }

	            } else if (type == 7) {
	                byte slot = buf.getInputStream().readByte();
	                short id = buf.getInputStream().readShort();
	                short qty = buf.getInputStream().readShort();
	                byte lock = buf.getInputStream().readByte();
	                byte grade = buf.getInputStream().readByte();

	                Effect2 find = Effect2.find(slot, id, inv);

	                if (find != null) {
	                    find.quantity = qty;
	                    find.lock = lock;
	                    find.grade = grade;
	                } else {
	                    Item2 item = Effect2.lookup(id);

	                    if (item != null) {
	                        Item2 newItem = Item2.createNamed(id, item.name, item.level,
	                                7, item.quality, item.value, item.tooltip,
	                                item.grade, item.cost, qty, lock, grade);
	                        inv.add(newItem);
	                    } else {
	                        Item2 it = new Item2();
	                        it.id = id;
	                        it.quantity = qty;
	                        it.lock = lock;
	                        it.grade = grade;
	                        it.type = 7;
	                        Effect2.evict(id);
	                        inv.add(it);
	                    }
	                }

	                // After a material change in mode 0, each trade slot level is set to the
	                // quantity the player owns of that slot's item, or 0 when the item is unknown
	                // or not owned.
	                if (mode == 0) {
	                    for (int i = 0; i < TradeState.slots.length; i++) {
	                        Item2 slotItem = Effect2.lookup(TradeState.slots[i]);
	                        int amount = 0;
	                        if (slotItem != null) {
	                            Effect2 owned = Effect2.find(slotItem.type, (short) slotItem.id);
	                            if (owned != null) {
	                                amount = owned.quantity;
	                            }
	                        }

	                        TradeState.slotLevels[i] = amount;
	                    }
	                }
	            }

	            // This step advance runs for every action 1 type in mode 0, in addition to the
	            // type 4 check above.
	            if (mode == 0) {
	                if (Game.dialog.smallId == 1 && Game.dialog.smallIndex == 5) {
	                    Game.dialog.smallIndex++;
	                    Game.dialog.refresh();
	                }

	                if (type != 3) {
	                    ViewState.refreshNeeded = true;
	                }
	            }
	        } else if (action == 2) {
	            // The slot byte is read before the id short, matching the argument order; the
	            // stream order is slot then id.
	            Effect2 find = Effect2.find(buf.getInputStream().readByte(),
	                    buf.getInputStream().readShort(), inv);

	            if (find != null) {
	                inv.remove(find);
	            }

	            if (mode == 0) {
	                if (type == 4) {
	                    Item2.updateSlots((byte) 1, false);
	                    Item2.updateSlots((byte) 0, false);
	                } else if (type == 7 && mode == 0) {
	                    for (int i = 0; i < TradeState.slots.length; i++) {
	                        Item2 item = Effect2.lookup(TradeState.slots[i]);
	                        int level = 0;

	                        if (item != null) {
	                            Effect2 find1 = Effect2.find(item.type, (short) item.id);
	                            if (find1 != null) {
	                                level = find1.quantity;
	                            }
	                        }

	                        TradeState.slotLevels[i] = level;
	                    }
	                }
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    ItemDef.enabled = true;
	    MoreInfoPanel.busy = 0;
	}

	/**
	 * Handles the selection window. Codes 0 and 1 set or clear the selection, 2 and 5 record a
	 * result, 3 shows a plain message, 4 fills the selection with a combined pair and 6 clears it.
	 * Any read failure is ignored.
	 */
	public void handleSelectionMessage(final PacketBuffer buf) {
        try {
            byte code = buf.getInputStream().readByte();
            if (code == 0) {
                short itemId = buf.getInputStream().readShort();
                byte type = buf.getInputStream().readByte();
                // Type 3 selects an item from the bag; any other type only marks that a reply is
                // awaited.
                if (type == 3) {
                    Effect2 item = Effect2.find(type, itemId);
                    // A new selection is taken only while no result has been recorded yet.
                    if (item != null && TradeState.confirmState == 0) {
                        TradeState.selectedItem = Item2.create(itemId, item.baseName, item.level, item.part, item.weight,
                                item.price, type, item.attributes, item.tier, false, item.linkId, item.quality,
                                (short) item.model, item.lock, item.grade, 0, (byte) 0, (byte) 0);
                    }
                } else {
                    TradeState.waitingReply = true;
                }
                // Before a result arrives the text is kept as pending and shown; afterwards only
                // the shown text changes, so pending text keeps the last pre-result value.
                if (TradeState.confirmState == 0) {
                    TradeState.pendingText = buf.getInputStream().readUTF();
                    TradeState.displayText = TradeState.pendingText;
                } else {
                    TradeState.displayText = buf.getInputStream().readUTF();
                }

            } else if (code == 1) {
                byte type = buf.getInputStream().readByte();
                if (type == 3) {
                    TradeState.selectedItem = null;
                } else {
                    TradeState.waitingReply = false;
                }

                if (TradeState.confirmState == 0) {
                    TradeState.pendingText = buf.getInputStream().readUTF();
                    TradeState.displayText = TradeState.pendingText;
                } else {
                    TradeState.displayText = buf.getInputStream().readUTF();
                }

            } else if (code == 2) {
                // Result of the request, with a log line
                Client.closeWindows();

                // Setting the confirm state to 1 stops later code 0 messages from replacing the
                // selection.
                TradeState.confirmState = 1;
                TradeState.resultCode = buf.getInputStream().readByte();
                TradeState.resultText = buf.getInputStream().readUTF();
                GameUtil.logWarning("thanh cong hay that bai=" + TradeState.resultCode);
            } else if (code == 3) {
                // Short dialog
                Client.closeWindows();
                String ex = buf.getInputStream().readUTF();
                Client.dialog.show(null, ex, Anchor.DEFAULT, (byte) 2, false, 0);
            } else if (code == 4) {
                // Item shown in the window and the item it combines with
                short itemID = buf.getInputStream().readShort();
                short otherItemID = buf.getInputStream().readShort();
                String msg = buf.getInputStream().readUTF();
                byte type = buf.getInputStream().readByte();
                Effect2 item = Effect2.find(type, itemID);
                if (item != null) {
                    TradeState.selectedItem = Item2.create(itemID, item.baseName, item.level, item.part, item.weight,
                            item.price, type, item.attributes, item.tier, false, item.linkId, item.quality,
                            (short) item.model, item.lock, item.grade, 0, (byte) 0, (byte) 0);
                    TradeState.selectedItem.linkedItem = null;
                    // The message holds lines separated by "|", e.g. "a|b" becomes two lines.
                    TradeState.selectedItem.lines = GameUtil.split(msg, "|");
                    Item2 di = Effect2.lookup(TradeState.selectedItem.id);
                    if (di != null) {
                        TradeState.selectedItem.name = di.name;
                    }
                    Item2 d = Effect2.lookup(otherItemID);
                    // An unknown partner id still gets a bare type 7 placeholder so the window can
                    // show something; a known one is linked as a copy only when usable, otherwise
                    // the link stays null.
                    if (d == null) {
                        d = new Item2();
                        d.id = otherItemID;
                        d.type = 7;
                        TradeState.selectedItem.linkedItem = d;
                    } else {
                        if (d.isUsable()) {
                            TradeState.selectedItem.linkedItem = d.deepCopy();
                        }

                    }

                }

            } else if (code == 5) {
                // Result of the request
                Client.closeWindows();

                TradeState.confirmState = 1;
                TradeState.resultCode = buf.getInputStream().readByte();
                TradeState.resultText = buf.getInputStream().readUTF();
            } else if (code == 6) {
                TradeState.selectedItem = null;
            }
        } catch (Exception ex) {
        }

    }

	 /**
	  * Handles the two-item combine menu. Action 0 stores the bag item as A when its type byte is
	  * 1 or B when 0; other types are ignored.
	  */
	 public void handleCombineMenu(PacketBuffer buf) {
	        ObjectList menu;
	        byte action;

	        try {
	            // Read action type from buffer
	            action = buf.getInputStream().readByte();

	            if (action == 0) {
	                short itemId = buf.getInputStream().readShort();
	                byte type = buf.getInputStream().readByte();

	                // Find the item
	                Effect2 item = Effect2.find(3, itemId);
	                if (item != null) {
	                    if (type == 1) {
	                        TradeState.menuItemA = Item2.create(itemId, item.baseName, item.level, item.part,
	                                item.weight, item.price, 3, item.attributes, item.tier, false,
	                                item.linkId, item.quality, (short) item.model, item.lock,
	                                item.grade, 0, (byte) 0, (byte) 0);
	                    } else if (type == 0) {
	                        TradeState.menuItemB = Item2.create(itemId, item.baseName, item.level, item.part,
	                                item.weight, item.price, 3, item.attributes, item.tier, false,
	                                item.linkId, item.quality, (short) item.model, item.lock,
	                                item.grade, 0, (byte) 0, (byte) 0);
	                    }
	                } else {
	                    GameUtil.logError("k le no null=");
	                }
	            }
	            // Handle case where action is 1 (show confirmation dialog)
	            else if (action == 1) {
	                Client.closeWindows();
	                short costAmount = buf.getInputStream().readShort();

	                // Check if both menu items are available
	                if (TradeState.menuItemA != null && TradeState.menuItemB != null) {
	                    menu = new ObjectList("ReadMessenge menu3");

	                    // Create confirmation button
	                    Button confirmButton = new Button(Strings.combineLabel, 4, this);
	                    menu.add(confirmButton);

	                    // Build confirmation message
	                    Client.dialog.show(menu, Strings.combinePrompt + TradeState.menuItemA.name + Strings.combineJoiner + TradeState.menuItemB.name + "? " + Strings.feeLabel + ": " + costAmount + " " + Strings.currencyUnit + ".",
	                            Anchor.DEFAULT, (byte) 2, false, 0);
	                }
	            }
	            // Handle case where action is 2 (show result message)
	            else if (action == 2) {
	                Client.closeWindows();
	                TradeState.resultText = buf.getInputStream().readUTF();
	                TradeState.confirmState = 1;
	            }
	            // Handle case where action is 3 (show dialog message)
	            else if (action == 3) {
	                Client.closeWindows();
	                String message = buf.getInputStream().readUTF();
	                Client.dialog.show(null, message, Anchor.DEFAULT, (byte) 2, false, 0);
	            }
	        } catch (Exception ex) {
	        }
	    }

	 /**
	  * Only channel 0 carries a notice; other channels read nothing more and are ignored.
	  */
	 public void handleNotice(PacketBuffer buf) {
	        byte channel;
	        short color;
	        String message;

	        try {
	            // Read channel from buffer
	            channel = buf.getInputStream().readByte();

	            // Process based on channel type
	            if (channel == 0) {
	                // Read message and color for notice
	                message = buf.getInputStream().readUTF();
	                color = buf.getInputStream().readShort();

	                // Add message to chat with specified parameters
	                Client.chat.addMessage(message, (byte) 4, Strings.noticeSender, color);
	            }
	        } catch (Exception ex) {
	        }
	    }

	 /**
	  * Shows an actor's menu text one page at a time. Pages are separated by backspace characters;
	  * the index starts at 0 and the Next button carries the actor id.
	  */
	 public void handleMenuOpen(PacketBuffer buf) {
	        byte actorId;
	        Actor actor;
	        ObjectList menuList;
	        String menuText;
	        Button nextButton;

	        try {
	            // Read actor ID from buffer
	            actorId = buf.getInputStream().readByte();

	            // Find the actor
	            actor = Actor.find(actorId, (byte) 2);
	            // Returns before reading the text when the actor is missing or hidden, so the rest
	            // of the packet is left unread.
	            if (actor == null || actor.hidden) {
	                // Actor not found or is hidden
	                return;
	            }

	            // Read menu text and split it into parts
	            menuText = buf.getInputStream().readUTF();
	            Actor.menuLines = Fonts.split(menuText, "\b");
	            Actor.menuIndex = 0;

	            // Create menu for display
	            menuList = new ObjectList("ReadMessenge menu2");
	            nextButton = new Button(Strings.nextLabel, 3, actorId, this);
	            menuList.add(nextButton);

	            // Display dialog with first part of menu
	            Client.dialog.show(menuList, Actor.menuLines[0], actorId,
	                    (byte) 2, false, 2);
	        } catch (Exception ex) {
	        }
	    }

}
