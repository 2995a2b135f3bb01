package app.handler;

import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;

import app.batch.Config;

import app.effect.Actor;
import effect.AttrValue;
import app.effect.Battle;
import effect.Effect2;
import effect.FloatingItem;
import effect.Item2;
import effect.ItemTemplate;
import effect.Monster;
import effect.ObjectRemover;
import effect.Party;

import app.ui.Game;
import app.ui.FriendManager;
import app.ui.TabScreen;
import app.ui.TradeScreen;

import app.ui2.Button;
import app.ui2.ClientState;
import app.ui2.SharedData;

import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.MathUtil;
import app.geometry.Strings;

import app.entity.ItemEntry;
import app.entity.ItemStats;
import app.entity.ItemTable;

import app.effects.Client;

import transport.PacketBuffer;

public class PacketHandler extends HudPanel {
	public static byte OP_TRADE = 6;
	public static byte OP_PICK = 0x9;

	public static byte OP_MAP = 0x13;
	public static byte OP_SYSTEM = 0x14;
	String lastChatName = "";
	String lastStallName = "";

	/**
	 * Builds one floating effect from a spawn record of kind, ids, value and text, anchored at an
	 * actor's position at arrival time.
	 */
	public void handleEffectSpawn(PacketBuffer packetbuffer) {
		try {
			byte byte0 = 0;
			byte byte1 = packetbuffer.getInputStream().readByte();
			short word0 = packetbuffer.getInputStream().readShort();
			short word1 = packetbuffer.getInputStream().readShort();
			short word2 = packetbuffer.getInputStream().readShort();
			String s = packetbuffer.getInputStream().readUTF();
			// Kinds 3, 4 and 7 carry one extra byte after the text; reading it for any other kind
			// would shift every later field, including the trailing id read next.
			if(byte1 == 3 || byte1 == 4 || byte1 == 7) {
				byte0 = packetbuffer.getInputStream().readByte();
			}
			// The trailing id is always read, even when the first actor is found, so the stream
			// stays aligned for the whole record.
			short word3 = packetbuffer.getInputStream().readShort();
			// The effect is placed on the actor of kind 1 named by the first id; only when that
			// actor is absent or removed does it fall back to the kind 0 actor named by the
			// trailing id. If neither exists, nothing is shown.
			Actor actor = Actor.findActor(word0, (byte) 1);
			if(actor != null && !actor.removed) {
				int i = actor.x;
				int j = actor.y;
				Game.addFloatingItem(new FloatingItem(word2, byte1, s, i, j, word1, byte0));
			} else {
				Actor actor1 = Actor.findActor(word3, (byte) 0);
				if(actor1 != null) {
					int i = actor1.x;
					int j = actor1.y;
					Game.addFloatingItem(new FloatingItem(word2, byte1, s, i, j, word1, byte0));
					return;
				}
			}
		} catch(Exception _ex) {
		}
	}

	/**
	 * Moves a projectile-like actor onto its target and shows the hit text. A kind 5 actor aimed
	 * at the local player is also removed by id and name before the move.
	 */
	public void handleHitResult(PacketBuffer packetbuffer) {
		try {
			byte byte0 = packetbuffer.getInputStream().readByte();
			short word0 = packetbuffer.getInputStream().readShort();
			short word1 = packetbuffer.getInputStream().readShort();
			Actor actor = Actor.findActorByKind(word0, byte0);
			if(actor != null && !actor.removed) {
				if(byte0 == 5 && word1 == Game.player.playerId) {
					ObjectRemover.removeActor(actor.id, actor.name);
				}
				// When the target is gone, the source actor is marked removed rather than left in
				// flight with nowhere to go.
				Actor actor1 = Actor.findActor(word1, (byte) 0);
				if(actor1 != null && !actor1.removed) {
					// With others hidden, text is shown only when the source actor is the local
					// player; the move below still happens either way.
					if(!Client.hideOthers || actor == Game.player) {
						// Effect type 3 with a positive value shows that value negated, so an
						// effect value of 30 appears as -30; every other hit uses the fixed style
						// 5.
						if(actor.effectType == 3 && actor.effectValue > 0) {
							Game.showText(actor.name, actor1.x, actor1.y - actor1.height / 2, -actor.effectValue, word1);
						} else {
							Game.showText(actor.name, actor1.x, actor1.y - actor1.height / 2, 5, word1);
						}
					}
					// The aim point is the target's vertical middle: a target at y 200 with height
					// 40 is hit at y 180.
					actor.moveTo(actor1.x, actor1.y - actor1.height / 2);
					actor.moved = true;
				} else {
					actor.removed = true;
				}
			}
		} catch(Exception _ex) {
		}
	}

	/**
	 * Caches one item template under its id as a decimal string key; an id of 12 is stored as
	 * "12". A later record with the same id replaces the earlier one.
	 */
	public void handleTemplateLoad(PacketBuffer packetbuffer) {
		try {
			short word0 = packetbuffer.getInputStream().readShort();
			String s = packetbuffer.getInputStream().readUTF();
			byte byte0 = packetbuffer.getInputStream().readByte();
			byte byte1 = packetbuffer.getInputStream().readByte();
			byte byte2 = packetbuffer.getInputStream().readByte();
			short word1 = packetbuffer.getInputStream().readShort();
			byte byte3 = packetbuffer.getInputStream().readByte();
			// The count is a signed byte, so a value above 127 arrives negative and array creation
			// throws; the record is then dropped silently.
			int ai[] = new int[byte3];
			byte abyte0[] = new byte[byte3];
			for(int i = 0; i < byte3; i++) {
				abyte0[i] = packetbuffer.getInputStream().readByte();
				ai[i] = packetbuffer.getInputStream().readInt();
			}
			ItemDef itemdef = new ItemDef(word0, s, byte0, byte1, byte2, word1, ai, abyte0);
			ItemDef.itemCache.put(word0 + "", itemdef);
			return;
		} catch(Exception _ex) {
		}
	}

	/**
	 * Replaces the whole item list and rebuilds the selection table from it. The selected count is
	 * reset first because it is counted while parsing.
	 */
	public void handleItemList(PacketBuffer packetbuffer) {
		try {
			ClientState.selectedCount = 0;
			ObjectList vector = new ObjectList("ReadMessenge vec14");
			byte byte0 = packetbuffer.getInputStream().readByte();
			for(int i = 0; i < byte0; i++) {
				ItemEntry itemstat = new ItemEntry();
				itemstat.level = packetbuffer.getInputStream().readByte();
				itemstat.type = packetbuffer.getInputStream().readByte();
				itemstat.name = packetbuffer.getInputStream().readUTF();
				itemstat.kindFlag = packetbuffer.getInputStream().readByte();
				if(itemstat.kindFlag == 1) {
					ClientState.selectedCount++;
				}
				itemstat.width = packetbuffer.getInputStream().readShort();
				itemstat.key = packetbuffer.getInputStream().readUTF();
				itemstat.mode = packetbuffer.getInputStream().readByte();
				itemstat.flags = packetbuffer.getInputStream().readByte();
				byte byte1 = packetbuffer.getInputStream().readByte();
				itemstat.parts = new ItemStats[byte1];
				for(int j = 0; j < byte1; j++) {
					itemstat.parts[j] = new ItemStats();
					itemstat.parts[j].armor = packetbuffer.getInputStream().readShort();
					itemstat.parts[j].cooldown = packetbuffer.getInputStream().readShort();
					// The first part's cooldown doubles as the entry's minimum level; an entry
					// with no parts keeps the default.
					if(j == 0) {
						itemstat.minLevel = itemstat.parts[j].cooldown;
					}
					itemstat.parts[j].delay = packetbuffer.getInputStream().readInt();
					itemstat.parts[j].interval = packetbuffer.getInputStream().readInt();
					itemstat.parts[j].stacks = packetbuffer.getInputStream().readByte();
					itemstat.parts[j].duration = packetbuffer.getInputStream().readShort();
					itemstat.parts[j].chance = packetbuffer.getInputStream().readShort();
					itemstat.parts[j].reduction = packetbuffer.getInputStream().readShort();
					byte byte2 = packetbuffer.getInputStream().readByte();
					itemstat.parts[j].parts = new AttrValue[byte2];
					for(int k = 0; k < byte2; k++) {
						// Java evaluates arguments left to right, so the unsigned byte is read
						// before the int, matching the wire order.
						itemstat.parts[j].parts[k] = new AttrValue(packetbuffer.getInputStream().readUnsignedByte(), packetbuffer
								.getInputStream().readInt());
					}
					itemstat.parts[j].level = packetbuffer.getInputStream().readByte();
					itemstat.parts[j].range = packetbuffer.getInputStream().readShort();
				}
				itemstat.height = packetbuffer.getInputStream().readShort();
				itemstat.tier = packetbuffer.getInputStream().readByte();
				vector.add(itemstat);
			}
			// The list is published before the item table and inventory are refreshed, since both
			// read from it.
			SharedData.itemList = MathUtil.toList(MathUtil.toArray(vector));
			ItemTable.loadTable(Game.player.itemTableId);
			Game.player.inventory.replace(SharedData.itemList);
			Client.mapView.loaded = true;
			// Rows are sized by the count from the parse loop, so every entry with kind flag 1
			// gets one row: level, a zero column, and its index in the list.
			ClientState.selection = GameUtil.newIntArray2D(ClientState.selectedCount, 3);
			int l = 0;
			for(int i = 0; i < SharedData.itemList.size(); i++) {
				ItemEntry itemstat1 = (ItemEntry) SharedData.itemList.get(i);
				if(itemstat1.kindFlag == 1) {
					ClientState.selection[l][0] = itemstat1.level;
					ClientState.selection[l][1] = 0;
					ClientState.selection[l][2] = i;
					l++;
				}
			}
		} catch(Exception _ex) {
		}
	}

	/**
	 * Applies an HP, MP or related stat change to one actor and shows the change as floating text.
	 * The sub-kind byte is read only when the actor exists, so records for unknown actors end
	 * early without consuming the rest.
	 */
	public void handleDamageUpdate(PacketBuffer packetbuffer) {
		try {
			TabScreen.tabCooldown = 5;
			byte byte0 = packetbuffer.getInputStream().readByte();
			short word0 = packetbuffer.getInputStream().readShort();
			short word1 = packetbuffer.getInputStream().readShort();
			Actor actor = Actor.findActor(word0, byte0);
			if(actor != null && !actor.removed) {
				// A consumable id of -1 means nothing was used. Otherwise one charge of the
				// player's kind 4 effect is spent, and it leaves the registry at zero.
				if(word1 != -1 && actor == Game.player) {
					Effect2 item1 = Effect2.findEffect(4, word1);
					if(item1 != null) {
						item1.count--;
						if(item1.count <= 0) {
							Item2.registry.remove(item1);
						}
					}
				}
				byte byte1 = packetbuffer.getInputStream().readByte();
				if(byte1 == 0) {
					actor.maxHp = packetbuffer.getInputStream().readInt();
					actor.hp = packetbuffer.getInputStream().readInt();
					int i = packetbuffer.getInputStream().readInt();
					// A positive HP on an actor in state 4 revives it: its action is cancelled and
					// it is stopped. For the local player the position is also sent back so the
					// server and client agree.
					if(actor.hp > 0) {
						if(actor.state == 4) {
							actor.cancelAction();
							actor.state = 0;
							actor.movement.stop();
							if(actor == Game.player) {
								Packet.getInstance().sendPosition((short) Game.player.x, (short) Game.player.y);
							}
						}
					} else {
						actor.hp = 0;
						actor.mp = 0;
						// Death is handled only once. Kind 1 actors are handed to the monster
						// attach path with a random value from randomInt(3); any other actor
						// switches to state 4 with a death time and effect 11.
						if(actor.state != 4) {
							if(byte0 == 1) {
								Actor.attach((Monster) actor, Game.player.playerId, MathUtil.randomInt(3));
							} else {
								actor.cancelAction();
								actor.state = 4;
								actor.deathTime = Client.clock;
								actor.animTicks = 0;
								Game.spawnEffect(11, actor.x, actor.y);
							}
						}
					}
					if(!Client.hideOthers || actor == Game.player) {
						// Gains show with a leading plus and losses already carry their minus
						// sign; a change of zero shows nothing.
						if(i > 0) {
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.x, actor.y - actor.height
									/ 2, 3, word0);
						} else if(i < 0) {
							Game.showText(i + "", actor.x, actor.y - actor.height / 2, 3, word0);
						}
					}
				} else if(byte1 == 1) {
					actor.maxMp = packetbuffer.getInputStream().readInt();
					actor.mp = packetbuffer.getInputStream().readInt();
					int i = packetbuffer.getInputStream().readInt();
					if(!Client.hideOthers || actor == Game.player) {
						if(i > 0) {
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.x, actor.y - actor.height
									/ 2, 4, word0);
						} else if(i < 0) {
							Game.showText(i + "", actor.x, actor.y - actor.height / 2, 3, word0);
						}
					}
				} else if(byte1 == 2) {
					actor.maxHp = packetbuffer.getInputStream().readInt();
					actor.hp = packetbuffer.getInputStream().readInt();
					int i = packetbuffer.getInputStream().readInt();
					// Unlike the other branches, this one shows nothing to the local player when
					// others are hidden.
					if(!Client.hideOthers) {
						if(i > 0) {
							GameUtil.logError("dzo day ---");
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.x, actor.y - actor.height
									/ 2, 3, word0);
						} else if(i < 0) {
							GameUtil.logError("hoac dzo day ---");
							Game.showText(i + "", actor.x, actor.y - actor.height / 2, 6, word0);
						}
					}
				} else if(byte1 == 3) {
					actor.hp = packetbuffer.getInputStream().readInt();
					Game.showText((new StringBuilder()).append(packetbuffer.getInputStream().readInt()).toString(), actor.x,
							actor.y - actor.height / 2, 9, word0);
					// Vertical offsets scale jump phase by 2/1000, so a phase of 5000 lowers both
					// effects by 10 before their own ±5 offset.
					Game.spawnEffect(0, actor.x, (actor.y + (actor.jumpPhase * 2) / 1000) - 5);
					Game.spawnEffect(9, actor.x, (actor.y + (actor.jumpPhase * 2) / 1000) + 5);
					Game.spawnEffect(4, actor.x, actor.y);
				}
				// The party panel is refreshed for every sub-kind, including ones the branches
				// above ignore.
				if(Battle.party != null) {
					Battle.party.updateParty(actor.name, actor.x, actor.y, actor.hp, actor.maxHp);
				}
			}
		} catch(Exception _ex) {
		}
	}

	public void handleNameChat(PacketBuffer packetbuffer) {
		try {
			// The id is read before the kind byte because Java evaluates arguments left to right.
			Actor actor = Actor.findActor(packetbuffer.getInputStream().readShort(), packetbuffer.getInputStream().readByte());
			if(actor != null && !actor.removed) {
				String s = packetbuffer.getInputStream().readUTF();
				if(s != null && s.trim().length() != 0) {
					actor.chatText = s;
					Client.chatLog.addMessage(Strings.CHANNEL_WHISPER, (new StringBuilder(String.valueOf(actor.name))).append(": ")
							.toString(), s, (byte) 1, false);
				}
			}
		} catch(Exception _ex) {
		}
	}

	/**
	 * Routes a channel message to the chat log. Whisper, party, guild and system channels have
	 * fixed prefixes; any other channel name becomes the sender prefix. Blank text is dropped.
	 */
	public void handleSystemMessage(PacketBuffer packetbuffer) {
		try {
			String s = packetbuffer.getInputStream().readUTF();
			String s1 = packetbuffer.getInputStream().readUTF();
			if(s1 != null && s1.trim().length() != 0) {
				if(s.compareTo(Strings.CHANNEL_WHISPER) == 0) {
					Client.chatLog.addMessage(s, (new StringBuilder(String.valueOf(Strings.WHISPER_PREFIX))).append(": ").toString(),
							s1, (byte) 1, false);
				} else if(s.compareTo(Strings.CHANNEL_PARTY) == 0) {
					Client.chatLog.addMessage(s, "", s1, (byte) 1, false);
				} else if(s.compareTo(Strings.CHANNEL_GUILD) == 0) {
					Client.chatLog.addMessage(s, "", s1, (byte) 0, false);
				} else if(s.compareTo(Strings.CHANNEL_SYSTEM) == 0) {
					Client.chatLog.addMessage(s, "", s1, (byte) 0, false);
				} else {
					Client.chatLog.addMessage(s, (new StringBuilder(String.valueOf(s))).append(": ").toString(), s1, (byte) 0, false);
				}
			}
		} catch(Exception _ex) {
		}
	}

	/**
	 * Kind 0 is a friend coming online. Kind 1 adds one friend to the live list. Kind 4 replaces
	 * the whole list, with a title and count, and opens the friend screen.
	 */
	public void handleFriendList(PacketBuffer packetbuffer) {
		try {
			GameUtil.logError("friend list");
			String s = Strings.defaultTitle;
			byte byte0 = packetbuffer.getInputStream().readByte();
			if(byte0 == 0) {
				String s1 = packetbuffer.getInputStream().readUTF();
				Client.notifier.show(s1, (byte) 1, Strings.FRIEND_ONLINE, 0);
			} else if(byte0 == 4 || byte0 == 1) {
				if(byte0 == 4) {
					s = packetbuffer.getInputStream().readUTF();
					// This byte is read only to keep the stream aligned.
					packetbuffer.getInputStream().readByte();
				}
				int i;
				if(byte0 == 4) {
					i = packetbuffer.getInputStream().readUnsignedByte();
				} else {
					i = 1;
				}
				GameUtil.logError("friend sizelist= " + i + " type=" + byte0);
				ObjectList vector = new ObjectList("ReadMessenge vec6");
				for(int k = 0; k < i; k++) {
					GameUtil.logError("friend list i=" + k);
					String s2 = packetbuffer.getInputStream().readUTF();
					GameUtil.logError("friendname list i=" + s2);
					byte byte1 = packetbuffer.getInputStream().readByte();
					byte byte2 = packetbuffer.getInputStream().readByte();
					byte byte3 = packetbuffer.getInputStream().readByte();
					GameUtil.logError("friendhair list i=" + byte3);
					short word0 = packetbuffer.getInputStream().readShort();
					byte byte4 = packetbuffer.getInputStream().readByte();
					GameUtil.logError("frienditemsize list i=" + byte4);
					// Twelve equipment slots start at -1 for empty, and each pair read below fills
					// one slot. A slot index outside 0–11 throws and drops the rest of the record.
					byte abyte0[] = new byte[12];
					GameUtil.logError("friend11 list i=" + k);
					for(int l = 0; l < abyte0.length; l++) {
						abyte0[l] = -1;
					}
					for(int i1 = 0; i1 < byte4; i1++) {
						byte byte5 = packetbuffer.getInputStream().readByte();
						abyte0[packetbuffer.getInputStream().readByte()] = byte5;
					}
					GameUtil.logError("friend22 list i=" + k);
					byte byte6 = packetbuffer.getInputStream().readByte();
					Actor actor = new Actor(0, (byte) 0, s2, 0, 0);
					short word1 = packetbuffer.getInputStream().readShort();
					// A negative guild id means no guild, and no guild fields follow.
					if(word1 >= 0) {
						actor.guildInfo = new ItemTemplate(0, word1, packetbuffer.getInputStream().readUTF(), packetbuffer
								.getInputStream().readByte());
					}
					GameUtil.logError("friend33 list i=" + k);
					actor.setLook(byte1, byte2, byte3);
					actor.job = byte6;
					actor.rank = word0;
					actor.setEquipment(abyte0);
					actor.title = (new StringBuilder()).append(Strings.LEVEL_PREFIX).append(word0).toString();
					GameUtil.logError("friend44 list i=" + k);
					if(byte0 == 1) {
						Client.showStatus((new StringBuilder(String.valueOf(actor.name))).append(Strings.FRIEND_SUFFIX).toString());
						FriendManager.friendList.add(actor);
						if(FriendManager.getCurrent().selected == 0) {
							FriendManager.getCurrent().refresh();
							FriendManager.getCurrent().rebuild();
							FriendManager.getCurrent().sort();
						}
					} else {
						vector.add(actor);
					}
					GameUtil.logError("ok i roi i=" + k);
				}
				// The old list is cleared before the new one is assigned; the friend screen and
				// the static list share one object from here on.
				if(byte0 == 4) {
					FriendManager.friendList.clear();
					FriendManager.getCurrent().selected = 0;
					FriendManager.friendList = vector;
					FriendManager.getCurrent().items = vector;
					FriendManager.getCurrent().setMode((byte) 0);
					FriendManager.getCurrent().layout();
					FriendManager.getCurrent().refresh();
					FriendManager.getCurrent().rebuild();
					FriendManager.getCurrent().sort();
					FriendManager.getCurrent().title = s;
					FriendManager.getCurrent().maxCount = 99;
					FriendManager.ready = true;
					if(Client.currentScreen != FriendManager.getCurrent()) {
						// When the current screen was opened from the friend screen, entering with
						// it as parent would loop, so the root screen is used instead.
						if(Client.currentScreen.parent != FriendManager.getCurrent()) {
							FriendManager.getCurrent().enterWithParent(Client.currentScreen);
						} else {
							FriendManager.getCurrent().enterWithParent(Client.rootScreen);
						}
					} else {
						Client.refreshHud();
					}
					GameUtil.logError("ok load");
				}
				Client.refreshHud();
			}
		} catch(Exception _ex) {
		}
	}

	public void handleSessionReset(PacketBuffer packetbuffer) {
		try {
			// The byte is seconds until reconnect is allowed: 5 sets the time to 5000 ms after
			// now. The player is replaced only after the disconnect.
			Client.gameTime = packetbuffer.getInputStream().readByte() * 1000 + GameUtil.now();
			Game.player.cancelAction();
			NetworkConnection.getInstance().disconnect();
			Game.player = new Battle(0, (byte) 0, "unname", 0, 0);
		} catch(Exception _ex) {
		}
	}

	public void handleServerNotice(PacketBuffer packetbuffer) {
		try {
			byte byte0 = 0;
			Client.showMessage(packetbuffer.getInputStream().readUTF());
			// the trailing flag byte is optional
			try {
				// An absent flag leaves 0 and turns images off; values other than 0 and 1 leave
				// the setting unchanged.
				byte0 = packetbuffer.getInputStream().readByte();
			} catch(Exception _ex) {
			}
			if(byte0 == 0) {
				ImageIds.enabled = false;
			}
			if(byte0 == 1) {
				ImageIds.enabled = true;
			}
		} catch(Exception _ex) {
		}
	}

	public void handleResetMessage(PacketBuffer packetbuffer) {
		try {
			boolean flag = packetbuffer.getInputStream().readBoolean();
			String s = packetbuffer.getInputStream().readUTF();
			if(flag) {
				Client.session.retries = 0;
				Client.session.refresh();
			}
			Client.showMessage(s);
		} catch(Exception _ex) {
		}
	}

	/**
	 * Sets, replaces or clears the party state by sub-kind, then refreshes membership whenever a
	 * party remains.
	 */
	public void handleStallUpdate(PacketBuffer packetbuffer) {
		try {
			byte byte0 = packetbuffer.getInputStream().readByte();
			if(byte0 == 0) {
				Battle.party = new Party(Game.player.name, Game.player.rank, Client.serverInfo.serverId, Config.getServerId());
				Client.showMessage(Strings.STALL_OPENED);
			} else if(byte0 == 1) {
				lastChatName = packetbuffer.getInputStream().readUTF();
				Client.notifier.show(lastChatName, (byte) 2, Strings.STALL_NOTICE, 0);
			} else if(byte0 == 2) {
				byte byte1 = packetbuffer.getInputStream().readByte();
				Party obj = null;
				for(int i = 0; i < byte1; i++) {
					// The first member creates the party and later members are appended. A count
					// of zero or less leaves the party null.
					if(i == 0) {
						obj = new Party(packetbuffer.getInputStream().readUTF(), packetbuffer.getInputStream().readShort(),
								packetbuffer.getInputStream().readUnsignedByte(), packetbuffer.getInputStream().readByte());
					} else {
						obj.addParty(packetbuffer.getInputStream().readUTF(), packetbuffer.getInputStream().readShort(),
								packetbuffer.getInputStream().readUnsignedByte(), packetbuffer.getInputStream().readByte());
					}
				}
				Battle.party = obj;
				ClientState.stallIndex = -1;
			} else if(byte0 == 3) {
				Client.showMessage(Strings.STALL_CLOSED);
				Battle.party = null;
			} else if(byte0 == 4) {
				Client.showMessage(Strings.STALL_FULL);
				Battle.party = null;
			} else if(byte0 == 5) {
				Client.showMessage(Strings.STALL_ERROR);
				Battle.party = null;
			}
			if(Battle.party != null) {
				Battle.party.refreshMembership();
			}
		} catch(Exception _ex) {
		}
	}

	public void handleTradeUpdate(PacketBuffer packetbuffer) {
		try {
			byte byte0 = packetbuffer.getInputStream().readByte();
			if(byte0 == 0) {
				lastStallName = packetbuffer.getInputStream().readUTF();
				Client.notifier.show(lastStallName, (byte) 3, Strings.TRADE_NOTICE, 0);
			} else if(byte0 == 1) {
				String s = packetbuffer.getInputStream().readUTF();
				Client.tradeScreen = new TradeScreen();
				Client.tradeScreen.init(s);
				Client.tradeScreen.enterWithParent(Client.currentScreen);
			} else if(byte0 == 2 || byte0 == 3) {
				byte byte1 = packetbuffer.getInputStream().readByte();
				byte byte2 = packetbuffer.getInputStream().readByte();
				short word0 = packetbuffer.getInputStream().readShort();
				short word1 = packetbuffer.getInputStream().readShort();
				short word2 = 1;
				byte byte3 = 0;
				byte byte4 = 0;
				short word3 = 0;
				byte byte5 = 0;
				String s2 = "";
				String s3 = null;
				AttrValue aitemattr[] = null;
				// Item kinds carry different fields. Kind 4 takes its name from the data cache and
				// kind 7 from a live item; both also read a quantity, while the other kinds keep a
				// quantity of 1. Kind 3 carries its full stats inline.
				if(byte2 == 4) {
					word2 = packetbuffer.getInputStream().readShort();
					ItemDef itemdef1 = (ItemDef) ItemDef.dataCache.get(word0 + "");
					s3 = itemdef1.description;
					s2 = itemdef1.name;
				} else if(byte2 == 3) {
					s2 = packetbuffer.getInputStream().readUTF();
					byte3 = packetbuffer.getInputStream().readByte();
					byte4 = packetbuffer.getInputStream().readByte();
					word3 = packetbuffer.getInputStream().readShort();
					byte5 = packetbuffer.getInputStream().readByte();
					byte byte6 = packetbuffer.getInputStream().readByte();
					aitemattr = new AttrValue[byte6];
					for(int i = 0; i < byte6; i++) {
						int j = packetbuffer.getInputStream().readUnsignedByte();
						int k = packetbuffer.getInputStream().readInt();
						aitemattr[i] = new AttrValue(j, k);
					}

				} else if(byte2 == 7) {
					word2 = packetbuffer.getInputStream().readShort();
					Item2 item = Effect2.findItem(word0);
					if(item != null) {
						s3 = item.description;
						s2 = item.name;
					} else {
						s2 = "";
						s3 = "";
					}
				}
				TradeScreen.placeItem(new Item2(word0, s2, word2, word1, byte2, s3, aitemattr, byte3, byte4, word3, byte5,
						(byte) 0, (byte) 0), byte0, byte1);
			} else if(byte0 == 4) {
				// The states 4 through 9 assume a trade screen opened earlier by sub-kind 1;
				// without one the access throws and the record is dropped.
				Client.tradeScreen.state = packetbuffer.getInputStream().readByte();
				if(Client.tradeScreen.state == 1) {
					Client.tradeScreen.centerWidget = null;
					Client.tradeScreen.leftWidget = null;
				}
				if(Client.tradeScreen.state == 2) {
					Client.tradeScreen.centerWidget = null;
					Client.tradeScreen.leftWidget = Client.tradeScreen.backButton;
					Client.tradeScreen.placeItems();
				}
			} else if(byte0 == 5) {
				byte byte7 = packetbuffer.getInputStream().readByte();
				if(byte7 == 0) {
					Client.tradeScreen.leftWidget = null;
					Client.tradeScreen.rightWidget = null;
					Client.tradeScreen.centerWidget = new Button(Strings.BUTTON_TEXT, 8);
					Client.tradeScreen.placeItems();
					Client.tradeScreen.confirmIndex = 0;
					Client.showMessage((new StringBuilder(String.valueOf(Strings.TRADE_PREFIX))).append(
							Client.tradeScreen.title2).append(Strings.TRADE_SUFFIX).toString());
				} else if(byte7 == 1) {
					Client.tradeScreen.confirmIndex = 1;
				} else if(byte7 == 2) {
					// Closing returns to the trade screen's parent, reusing the grandparent when
					// there is one so the back chain stays intact.
					if(Client.tradeScreen.parent.parent != null) {
						Client.tradeScreen.parent.enterWithParent(Client.tradeScreen.parent.parent);
					} else {
						Client.tradeScreen.parent.enter();
					}
					Client.tradeScreen = null;
					Client.showMessage(Strings.TRADE_CANCELLED);
				}
			} else if(byte0 == 6) {
				if(Client.tradeScreen.parent.parent != null) {
					Client.tradeScreen.parent.enterWithParent(Client.tradeScreen.parent.parent);
				} else {
					Client.tradeScreen.parent.enter();
				}
				Client.tradeScreen = null;
				Client.showMessage(Strings.TRADE_DONE);
			} else if(byte0 == 7) {
				// Slot 1 holds the partner's amount and slot 0, set by sub-kind 8, holds the local
				// one.
				Client.tradeScreen.amounts[1] = packetbuffer.getInputStream().readInt();
			} else if(byte0 == 8) {
				Client.tradeScreen.amounts[0] = packetbuffer.getInputStream().readInt();
			} else if(byte0 == 9) {
				String s1 = packetbuffer.getInputStream().readUTF();
				Client.tradeScreen.pendingMessages[1] = s1;
			}
		} catch(Exception _ex) {
		}
	}
}
