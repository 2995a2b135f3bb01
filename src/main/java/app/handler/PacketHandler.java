package app.handler;

import app.core.GameUtil;
import app.core.ObjectList;
import app.effects.Client;
import app.effects.GameVersion;
import app.entity.ItemEntry;
import app.entity.TileStats;
import app.batch.Config;
import app.batch.ImageIds;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.LevelScreen;
import app.ui.Panels;
import app.ui.ServerConfig;
import app.ui2.Button;
import app.ui2.Packet;
import app.ui2.Cell;
import app.ui2.GameData;
import app.ui2.MoreInfoPanel;
import app.ui2.Settings;
import effect.Actor;
import effect.AttrValue;
import effect.Effect2;
import effect.Item2;
import effect.ItemTemplate;
import effect.Monster;
import effect.Player;
import effect.SyncMessages;
import transport.PacketBuffer;
import com.fensadex.knightage.TemMidlet;
import java.io.IOException;
import app.batch.MiniMap;
import app.entity.ItemCode;
import app.event.MapEvent;
import app.geometry.Effect;
import app.geometry.Point;
import anim.Animator;
import app.ui.MenuScreen;
import effect.Battle;
import effect.Item;
import effect.Pet;
import app.core.GameImage;
import app.core.ObjectMap;
import app.batch.Network;
import app.geometry.Animation;
import effect.Assets;
import effect.AttackEntry;
import effect.ObjectRemover;
import effect.TaggedBytes;
import app.core.NetworkConnection;
import app.geometry.ItemDef;
import app.ui.SelectCharScreen;
import app.ui.Session;
import app.ui.TabScreen;
import app.ui2.ItemGridPanel;
import app.ui2.ItemListPanel;
import app.ui2.ScreenPanel;
import anim.SpriteData;
import effect.Sparkle;
import effect.GameConfig;
import effect.NpcAttackActor;
import effect.SkillBank;
import effect.Banner;
import effect.EffectData;
import app.ui.CharCreateScreen;
import app.ui2.ShopSlots;
import effect.FloatingItem;
import effect.Party;
import app.ui.FriendManager;
import app.ui.TradeScreen;
import app.ui2.ClientState;
import app.ui2.SharedData;
import app.entity.ItemStats;
import app.entity.ItemTable;
import app.ui.OtherPlayerScreen;
import effect.EffectGroup;
import effect.EffectCache;
import effect.EffectEntry;
import effect.Frame;
import effect.SaveCache;
import effect.RawData;
import app.ui.MapScreen2;
import app.ui2.ItemTables;
import app.ui2.PacketData;
import app.ui2.TextTables;
import app.geometry.SaveRecord;
import app.effects.AutoEffectCache;
import anim.Chunk;
import app.core.Fonts;
import app.ui2.TradeState;
import app.ui2.ViewState;
import app.geometry.Anchor;
import app.geometry.SpriteList;
import app.ui.InfoScreen;
import app.ui2.ExchangePanel;
import anim.BuffEffect;
import anim.Sprite2;
import effect.TaggedValue;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import app.ui.TimerScreen;
import app.ui2.InventoryPanel;
import effect.NpcServerActor;
import effect.TimedLabel;
import settings.Options;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import app.geometry.ProgressBar;
import app.ui2.UiState;

public class PacketHandler extends HudPanel {
	public static final byte OP_NONE = 0;
    public static final byte OP_ONE = 1;
    public static final byte OP_TWO = 2;
    public static final byte OP_THREE = 3;

    public static byte OP_HUNDRED = 100;
    public static byte OP_RESET = 0;
    public static byte OP_SELECT = 1;
    public static byte OP_MOVE = 2;
    public static byte OP_ATTACK = 3;
    public static byte OP_USE = 4;
    public static byte OP_TALK = 5;
    public static byte OP_TRADE = 6;
    public static byte OP_EQUIP = 7;
    public static byte OP_DROP = 8;
    public static byte OP_PICK = 9;
    public static byte OP_REST = 10;
    public static byte OP_SHOP = 11;
    public static byte OP_BANK = 12;
    public static byte OP_MAIL = 13;
    public static byte OP_GUILD = 14;
    public static byte OP_QUEST = 15;
    public static byte OP_SKILL = 16;
    public static byte OP_PET = 17;
    public static byte OP_EVENT = 18;
    public static byte OP_MAP = 19;
    public static byte OP_SYSTEM = 20;

    short pendingId;
    byte flags;

    // row is the menu action, col the selected entry
    @Override
    public void onPointerDown(int row, int col) {
    	switch (row) {
        case 0:
        	// Row 0 sends the last stall name and row 1 the last chat name; both strings start
        	// empty, so the first request carries "".
        	EffectLoader.getInstance().sendTrade((byte)1, lastStallName, (byte)0, (short)0 , 0);
        	Client.hideLoading(); break;
        case 1:
         	EffectLoader.getInstance().sendPartyRequest((byte) 2, lastChatName); Client.hideLoading(); break;
        case 2:
        	// A negative col means no entry was picked, so only the loading indicator is hidden
        	// and no choice is sent.
        	Client.hideLoading(); if(col<0) return;
        	// pendingId and flags must already hold the values of the question being answered;
        	// they are sent back unchanged with the picked index.
        	EffectLoader.getInstance().sendChoice(pendingId, flags, (byte)col); break;
        // Row 3 steps through Actor.messages; the last message is shown without a Next button, and
        // every earlier one gets a Next button that routes back to row 3.
        case 3: if (++Actor.messageIndex >= Actor.messages.length - 1)  Client.dialog.show(null, Actor.messages[Actor.messages.length - 1], col, (byte) 2, false, 2);
                else {
                    ObjectList choices = new ObjectList("ReadMessenge menu");
                    choices.add(new Button(Strings.nextLabel, 3, col, this));
                    Client.dialog.show(choices, Actor.messages[Actor.messageIndex], col, (byte) 2, false, 2);
                } break;
        case 4: 
        	Client.dialog.close(); EffectLoader.getInstance().sendIdRequest((byte)2, (short)0 ); Client.showAlert(Strings.textNotice, new Button(Strings.okLabel, -1));
            break;
        case 20:
        	// With a direct link the store URL for col opens at once and storeType is not checked.
        	if(GameUtil.hasDirectLink()){
        		TemMidlet.openUrl(TemMidlet.storeUrls[col]);
        		break;
        	}
        	
            // storeType 2 opens the store URL for col, 1 shows a notice or opens the first entry
            // of urls, and any other value does nothing.
            if(TemMidlet.storeType == 2) {
            	TemMidlet.openUrl(TemMidlet.storeUrls[col]);
            } else if (TemMidlet.storeType == 1) {
           	 if(TemMidlet.comingSoon){
           		Client.showMessage("Comming soon !");
           	 }else if (!TemMidlet.comingSoon){
           		 Client.showAlert(Strings.textNotice, new Button(Strings.okLabel, -1));        		 
           		 TemMidlet.openUrl(TemMidlet.urls[0]);
           	 }
            }
            break;
        }
       }  
    
    String lastChatName = "";
    String lastStallName = "";
    
    public void onLoginInfo(PacketBuffer c) {
		try {
			Client.hideLoading();
			GameData.mode = 1;
            // The fields are read in wire order; reordering any read shifts every later value.
            GameData.type = c.getInputStream().readByte();
            GameData.text = c.getInputStream().readUTF();
			GameData.items.clear();
			short cloakId = c.getInputStream().readShort();
			byte page = c.getInputStream().readByte();
			// The cloak is only replaced when the id is not -1 and the page is 7; otherwise the
			// previous cloak stays.
			if (cloakId != -1 && page == 7){
				Item2 item = Effect2.lookup(cloakId);
				if (item != null)
					GameData.cloak = item;
				else {
					// An id missing from Effect2 still gets a placeholder item with just id and
					// page set.
					GameData.cloak = new Item2();
					GameData.cloak.id = cloakId;
					GameData.cloak.type = 7;
				}
			}
		} catch (Exception e) {
		}
	}
	public void onMapData(PacketBuffer c) {	
		try {
			short	charId	 	= c.getInputStream().readShort();
			String	charName	= c.getInputStream().readUTF().toLowerCase();
			int		hp			= c.getInputStream().readInt();
			int		maxHp		= c.getInputStream().readInt();
			int		mp			= c.getInputStream().readInt();
			int		maxMp		= c.getInputStream().readInt();
			byte	level		= c.getInputStream().readByte();
			byte	hair		= c.getInputStream().readByte();
			byte	knightIdx	= c.getInputStream().readByte();
			byte	pointFame	= c.getInputStream().readByte();
			if (Game.player == null) {
				// The name is lowercased on read, so the extra toLowerCase calls here and below
				// give the same string.
				Game.player = new Actor(charId, (byte)0, charName.toLowerCase(), 50, 50);
			}
			Game.player.applyInfo((int) level, (int) knightIdx, (int) pointFame);
			Game.player.level = level;
			// The points the character may still put into its stats (UpgradePanel).
			Battle.freePoints = pointFame;
			byte attrCount = c.getInputStream().readByte();
			AttrValue[] attrs = new AttrValue[attrCount];
			// The stat values (attribute types 16..20) are reset first so that slots whose type does
			// not arrive show 0.
			for (int j = 0; j < Battle.statValues[0].length; j++)
				Battle.statValues[0][j] = 0;
			int skippedCount = 0;
			for (int j = 0; j < attrs.length; j++) {
				int typeId = c.getInputStream().readUnsignedByte();
				int value;
				// Version "1.1.0" sends each attribute value as an unsigned short; every other
				// version sends a full int.
				if (GameVersion.version.equals("1.1.0")) {
					value = c.getInputStream().readUnsignedShort();
				} else {
					value = c.getInputStream().readInt();
				}
				attrs[j] = new AttrValue(typeId, value);
				if (attrs[j].type >= 16 && attrs[j].type <= 20)
					Battle.statValues[0][attrs[j].type - 16] = attrs[j].value;
				if (attrs[j].type >= 23 && attrs[j].type <= 26) {
					skippedCount++;
				}
			}
			// attributes of types 23..26 are left out of the stored list
			if (skippedCount == 0)
				Game.player.attributes = attrs;
			else {
				// For example, 10 attributes with 2 of types 23..26 give a stored array of 8, kept
				// in arrival order.
				Game.player.attributes = new AttrValue[attrCount - skippedCount]; 
				for (int j = 0, addIndex = 0; j < attrs.length; j++)
					if (attrs[j].type < 23 || attrs[j].type > 26)
						Game.player.attributes[addIndex++] = new AttrValue(attrs[j].type, attrs[j].value);
			}
			Game.player.mode = c.getInputStream().readShort();
			Game.player.otherMode = c.getInputStream().readShort();
			Player.secondaryMode = c.getInputStream().readShort();
			Player.secondaryOtherMode = c.getInputStream().readShort();
			// Both shortcut rows are read with the length of row 0, so row 1 is assumed to be at
			// least as long.
			for (int j = 0; j < Player.shortcuts[0].length; j++)
				Player.shortcuts[0][j] = c.getInputStream().readShort();
			for (int j = 0; j < Player.shortcuts[0].length; j++)
				Player.shortcuts[1][j] = c.getInputStream().readShort();
			Player.slotLevels = new int[Player.slotCount];
			for (int i = 0; i < Player.slotCount; i++)
				Player.slotLevels[i] = c.getInputStream().readByte();
			for (int i = 0; i < Player.slotCount; i++)
				Player.slotTimes[i] = c.getInputStream().readByte();
			// put a free tile on each filled slot; stop at the first filled slot that finds none
			for (int j = 0; j < Player.slotCount; j++) {
				// Only slots 0..8 search the three tiles; a filled slot at index 9 or above sets
				// no tile and stops the loop, since outOfTiles stays true.
				int minIdx = -1;
				boolean outOfTiles = true;
				if (Player.slotLevels[j] > 0) {
					if (j < 9)
						for (int h = 0; h < 3; h ++) {
							TileStats tk = Player.tiles[Player.tileSet][h];
							if (tk != null) {
								// The first tile in MODE_BACK becomes the candidate; a later tile
								// already still on this slot drops the candidate so the slot gets
								// no second tile.
								if (minIdx == -1) {
									if (tk.posZ == TileStats.MODE_BACK) {
										outOfTiles = false;
										minIdx = h;
									}
								} else if (tk.posZ == TileStats.MODE_STILL && tk.posX == j) {
									minIdx = -1;
									break;
								}
							}
						}
				} else {
					outOfTiles = false;
				}
				if (minIdx != -1)
					Player.tiles[Player.tileSet][minIdx].setPlacement(j, TileStats.MODE_STILL, (byte) 0);
				if (outOfTiles)
					break;
			}
			Game.player.classId = c.getInputStream().readByte();
			Game.player.jobId = c.getInputStream().readShort();
			Player.optionValue = c.getInputStream().readByte();
			// For example, an option value of 90 gives option level 2.
			Settings.optionLevel = (byte)(Player.optionValue / 42);
			short mountedItemId = c.getInputStream().readShort();
			// Mount fields only follow a non-negative item id; with a negative id nothing more is
			// read for the mount and the old mount is kept.
			if(mountedItemId >= 0) {
				int catalog = c.getInputStream().readInt();
				String mountedInfo = c.getInputStream().readUTF();
				byte mountedMeta = c.getInputStream().readByte();
				Game.player.mount = new ItemTemplate(catalog, mountedItemId, 
					mountedInfo, mountedMeta);
			}
			Game.tagName = c.getInputStream().readUTF();
			Game.tagId = c.getInputStream().readLong();
			
			ItemEntry.clearLines();
			Game.player.charType = 0;
			Game.player.name	= charName.toLowerCase();
			Game.player.id = charId;
			Game.player.hp = hp;
			// A player in state 4 who arrives with hp above zero is revived, loses queued actions
			// and reports its current position.
			if(Game.player.hp > 0 && Game.player.state == 4){
				Game.player.revive();
				Game.player.skillState = 0;
				Game.player.state = 0;
				Game.player.actionQueue.clear();
				EffectLoader.getInstance().sendPosition((short)Game.player.posX, (short)Game.player.posY);
				
			}
			Game.player.maxHp = maxHp;
			// hpStep is a tenth of max hp, using integer division, so a max hp below 10 gives 0.
			Game.player.hpStep = maxHp/10;
			Game.player.mp = mp;
			Game.player.maxMp = maxMp;
			Game.player.hair	= hair;
			Game.player.skillState = 0;
			// The setup below runs only on the first map data after entering the game; later
			// packets just refresh the stats.
			if (!Player.inGame) {
				Panels.mainPanel.clear();
				Panels.subPanel.clear();
				if (!Game.mainActor.equals(Game.player)) {
					Game.addActor(Game.player);
				}
				Game.player.initState();
				Player.inGame = true;
				Cell.grid.clear();

				Client.chatLog.addLine(Strings.CHANNEL_SYSTEM, "", Strings.textWelcome, (byte) 1, false);
				Player.syncIds = new short[0];
	            SyncMessages.requestSync();
				EffectLoader.getInstance().request((byte)59);
				ServerConfig.retryCount = 0;
				Game.effects.clear();
				Game.animations.clear();
				Game.selection.actor = null;
				Game.selection.item = null;
				Game.selection.npc = null;
				Player.pendingCount = 0;
				if (Game.player.mode == 1) {
					Player.autoMode = -1;
				}
				EffectLoader.getInstance().send((byte)1, (byte)4, null);
				EffectLoader.getInstance().send((byte)1, (byte)3, null);

				TemMidlet.onEnterGame();
			}
			MoreInfoPanel.scroll = 0;
			byte	len	= c.getInputStream().readByte();
			// A negative length byte throws when the array is made, which ends the whole handler
			// before the loadout flag and effects are read.
			short[] bag	= new short[len];
			for (int i = 0; i < len; i++){
				bag[i] = -1;
				bag[i] = c.getInputStream().readShort();
			}
			Game.player.itemIds = bag;
			Client.loadoutFlag = c.getInputStream().readByte();
			// This and the following fields are optional; a read that fails leaves -1 or false,
			// and later reads are still tried.
			short filenameEffect = -1;
			try{
				filenameEffect = c.getInputStream().readShort();
			} catch (Exception e){
				e.printStackTrace();
			}
			Game.player.effectId = filenameEffect;
			
			try{
				if(c.getInputStream().readByte() == 1){
					Game.player.effectEnabled = true;
				}else {
					Game.player.effectEnabled = false;
				}
			}catch (Exception e){
			}

			// the trailing values are optional and stay -1 when missing
			short extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect1 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect2 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect3 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect4 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect5 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect6 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect7 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect8 = extra;
			extra = -1;
			try{
				extra = c.getInputStream().readShort();
			} catch (Exception e){
			}
			Game.player.extraEffect9 = extra;
		} catch (IOException exc_0) {
			exc_0.printStackTrace();
		}
	}
	
	public void onEntityUpdate(PacketBuffer c) {
		try {
			// Records repeat until the stream is empty; every record's fields are read before any
			// check so the next record stays aligned.
			while(c.getInputStream().available() > 0){
				byte force 	= c.getInputStream().readByte();
				short mapId	= c.getInputStream().readShort();
				short actorId	= c.getInputStream().readShort();
				short x		= c.getInputStream().readShort();
				short y		= c.getInputStream().readShort();
				byte value	= c.getInputStream().readByte();
				// While the level screen is not running, records are read and dropped.
				if (!LevelScreen.running)	
					continue;
				if (value != 127) {
					// force picks the actor kind: 1 a monster, 0 a player, 2 an NPC; an unknown
					// actor is created and its details are requested.
					Actor p = Actor.find(actorId, force);
					if (p == null) {
						if(force == 1){
							Monster.spawnFromCatalog(actorId, x, y, mapId);
							EffectLoader.getInstance().requestMonster(actorId);
						}else if(force == 0){
							Actor sp = new Actor(actorId, force, "", x, y);
							sp.variant = MathUtil.randomInt(4);
							sp.setEquips((byte[])null);
							
							Game.addActor(sp);
							EffectLoader.getInstance().requestPlayer(actorId);
							sp.spawnTick = Client.frameCounter;
						}else if(force == 2){
							Actor mi = new Actor(actorId, force, "", x, y);
							mi.isNpc	 = true;
							Game.addActor(mi);
							EffectLoader.getInstance().requestNpc(actorId);

						}
						continue;
					}
					// Reaching a deleted actor stops all remaining records in this packet, not
					// just this one.
					if (p.deleted)
						break;
					if (p != Game.player){
							if(p.charType == 1){
								p.destX = x; p.destY = y; p.moving = true;
								// Value 126 snaps the actor to its target and spawns effect 54
								// unless teleportState is 1; value 125 sets teleportState to 0.
								if ( value == (byte)126) {
									if (p.teleportState != 1)  Game.spawnEffect(54, p.posX, p.posY - 20);
									p.posX = p.destX;
									p.posY = p.destY;
									p.moving = false;
									p.teleportState = -1;
								} else if (value == (byte)125)
									p.teleportState = 0;
							} else {
								// Actors in state 2 or 4, or in the middle of an action, keep
								// their current target.
								if( p.state != 2 && p.state != 4 && p.actionId == -1) {
									p.destX = x;
									p.destY = y;
									p.stepIndex = 0;
									if (Player.miniMap != null)
										Player.miniMap.update(p.name, x, y, p.hp, p.maxHp);
								}
							}
						continue;
					}
					// the own player walks back along a path when the server position is far off
					if (MathUtil.abs(Game.player.posX - x) > 24 || MathUtil.abs(Game.player.posY - y) > 24) {
						Player.correcting = true;
						Player.canMove = false;
						Game.player.destX = Game.player.posX;
						Game.player.destY = Game.player.posY;
						Game.player.serverX = x;
						Game.player.serverY   = y;
						try {
							int range	= 20;
							Game.player.route = Game.getPathFinder().findPath(x / Config.TILE_SIZE, y / Config.TILE_SIZE, Game.player.posX / Config.TILE_SIZE, Game.player.posY / Config.TILE_SIZE, range);
						} catch (Exception exc) {
							p.posX = x;
							p.posY = y;
							Game.player.route = null;
							Player.correcting = false;
							Player.canMove = true;
						}
					}
					// With no path, or one of 20 steps or more, the player snaps straight to the
					// server position and input is released.
					if (Game.player.route == null || Game.player.route.length >= 20) {
						p.posX = x;
						p.posY = y;
						Game.player.route = null;
						Player.correcting = false;
						Player.canMove = true;
					}
					continue;
				} else if (value == (byte)127) {
					// value 127 carries a pending position for the actor
					Actor p = Actor.find(actorId, force);
					// A known actor only stores the pending position; for an unknown actor only
					// force 0 creates a sprite.
					if (p != null) {
						if (p.deleted) break;
						p.hasPending = true;
						p.pendingX = x;
						p.pendingY = y;
						continue;
					}
					if(force == 0){
						Actor sp = new Actor(actorId, force, "", x, y);
						sp.variant = MathUtil.randomInt(4);
						sp.setEquips((byte[])null);
						
						Game.addActor(sp);
						EffectLoader.getInstance().requestPlayer(actorId);
						sp.spawnTick = Client.frameCounter;
						
						sp.hasPending = true;						
						sp.pendingX = x;
						sp.pendingY = y;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void onNpcInfo(PacketBuffer c) {
		try {
			short uid	= c.getInputStream().readShort();
			String name = c.getInputStream().readUTF();
			int maxHp	= c.getInputStream().readInt();
			int hp		= c.getInputStream().readInt();
			short entry	= c.getInputStream().readShort();
			short x		= c.getInputStream().readShort();
			short y		= c.getInputStream().readShort();
			// three unused fields
			c.getInputStream().readByte();
			c.getInputStream().readByte();
			c.getInputStream().readUTF();
			short interval	= c.getInputStream().readShort();
			Actor p = Actor.find(uid, (byte)2);
			if (p != null && !p.deleted) {
				p.name	= name;
				p.posX		= x;
				p.posY = y;
				p.destX		= x;
				p.destY = y;
				p.mode = entry;
				p.maxHp = maxHp;
				p.hp		= hp;
				p.hpStep = (maxHp / 10);
				p.modelId = interval;
				p.charType = 2;
				// An interval of -1 is followed by appearance, equipment and mount data; any other
				// value by a model index and value.
				if (interval == (short)-1) {
					byte hair = c.getInputStream().readByte();
					byte ultimate = c.getInputStream().readByte();
					byte nJobTypeId = c.getInputStream().readByte();
					p.applyInfo((int) hair, (int) ultimate, (int) nJobTypeId);
					byte[] equips	= new byte[12];
					for (int i = 0; i < equips.length; i++)
						equips[i] = -1;
					int count = c.getInputStream().readByte();
					for (int i = 0; i < count; i++)
						equips[c.getInputStream().readByte()] = c.getInputStream().readByte();

					p.setEquips(equips);
					
					short mountedItemId = c.getInputStream().readShort();
					if(mountedItemId != -1) {
						int catalog = c.getInputStream().readInt();
						String mountedInfo = c.getInputStream().readUTF();
						byte mountedMeta = c.getInputStream().readByte();
						p.mount = new ItemTemplate(catalog, mountedItemId, 
							mountedInfo, mountedMeta);
					} else
						p.mount = null;
				} else {
					byte index = c.getInputStream().readByte();
					short value = c.getInputStream().readShort();
					p.modelIndex = index; p.modelValue = value;
				}
			} else {
				// The NPC must already exist and not be deleted; otherwise the packet is dropped
				// after the interval.
				GameUtil.logInfo("New npc is null");
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}		
	}
	

    public static byte protocolVersion = 6;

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
            player.posX = sx;
            player.posY = sy;
            player.direction = direction;
            player.moveCounter = 0;
            player.level = level;
            player.maxHp = maxHealth;
            player.hp = health;
            player.gender = gender;
            // Bar width is a tenth of max health, e.g. maxHealth 1500 gives 150.
            player.healthBarWidth = maxHealth / 10;
            player.flags = flags;
            player.spawnType = spawnType;
            if (player.isSelectable()) {
                player.oldName = player.name;
                player.title = Strings.playerTitle;
                MiniMap.addRecord(new SkillBank(player.spawnType, sx, sy));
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
            if (player.hp <= 0) {
                player.hp = 0;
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
                monster.posX = sx;
                monster.posY = sy;
                monster.hp = health;
                monster.maxHp = maxHealth;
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
                if (monster.hp <= 0) {
                    monster.hp = 0;
                    monster.deathTimer = 0;
                    // Stance 4 marks an actor already dead, so the death is applied only once even
                    // when the same monster is resent.
                    if (monster.stance != 4) {
                        Actor.kill(monster, Game.player.id, MathUtil.randomInt(3));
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
                    Game.spawnEffect(35, pet.pixelX, pet.pixelY - 20);
                    pet.showFlag = true;
                }
                Game.spawnEffect(35, player.pixelX, player.pixelY - 20);
                player.showFlag = true;
            }
            Actor monster = Actor.find(id, (byte) 1);
            if (monster != null && !monster.removed) {
                Game.spawnEffect(35, monster.pixelX, monster.pixelY - 20);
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
            if (Client.currentScreen != Client.loadingScreen) {
                Client.loadingScreen.enter();
            }
            Game.clearWorld();
            Game.resetCamera();
            Client.world.mapId = buffer.reader().readShort();
            Client.world.load(Client.world.mapId);
            Game.effects.renewEffect(Client.world.mapId, GameUtil.now(), 30);
            // Positions arrive in tiles and are scaled by 24 into pixels, e.g. tile 5 becomes
            // pixel 120.
            Game.player.pixelX = buffer.reader().readShort() * Config.TILE_SIZE;
            Game.player.pixelY = buffer.reader().readShort() * Config.TILE_SIZE;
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
                } else if (npc.x > Client.world.mapWidth * Config.TILE_SIZE - 100) {
                    npc.anchorY = 1;
                    npc.age = 1;
                    npc.baseX = npc.x + 8;
                    npc.decay = npc.y - 18;
                    npc.velX = 1;
                } else if (npc.y < Client.world.mapWidth * Config.TILE_SIZE / 2) {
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
                Client.refreshHud();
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
                    Effect2.equipment.clear();
                    player.petType = -1;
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
                            Effect2.equipment.put("" + slot, item);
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
                                if (attr.type == 71) {
                                    player.setEquipBonus(2, attr.value);
                                }
                            }
                        }
                        if (colorIndex == 0) {
                            for (int i = 0; i < attrs.length; i++) {
                                AttrValue attr = attrs[i];
                                if (attr.type == 71) {
                                    player.setEquipBonus(1, attr.value);
                                }
                            }
                        }
                        if (colorIndex == 2) {
                            for (int i = 0; i < attrs.length; i++) {
                                AttrValue attr = attrs[i];
                                if (attr.type == 71) {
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
                        petItem.setCooldown(expireType, expireTime);
                    }
                    if (player == Game.player) {
                        Effect2.equipment.put("" + petId, petItem);
                    }
                    // Writing index 5 requires at least six slot records in this packet.
                    bonuses[5] = petSkin;
                    player.petType = petSkin;
                    if (Client.dialog != null && Client.dialog.type == 14 && MenuScreen.mode == 1) {
                        MenuScreen.pendingItem = petItem;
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







    public void handleAttack(PacketBuffer c) {
        try {
            short mobID = c.getInputStream().readShort();
            short objId = c.getInputStream().readShort();

            Actor vic = Actor.find(objId, (byte) 1);
            // The guide counter advances on the local player's own attack even when the victim is
            // unknown, because this check comes before the null return.
            if (Game.tutorial.isAt(1, 2) && mobID == Game.player.id) {
                Game.tutorial.counter++;
                Game.tutorial.save();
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
                vic.stateTime = Client.currentTime;
                return;
            }
            vic.hp = 0;
            if (vic.kind != 0) {
                vic.removed = true;
                if (vic.kind == 2) {
                    Actor.specialImage = null;
                }
            } else {
                Actor.kill((Monster) vic, mobID, MathUtil.randomInt(3));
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
                    if (Monster.pathQueue != null && Monster.pathQueue.size() > 0) {
                        AttackEntry dn = (AttackEntry) Monster.pathQueue.get(0);
                        Monster.targetId = dn.targetId;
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

                    Monster.pathQueue = vecBe;
                    Monster.hp = bossHp;
                    Monster.attacking = true;
                    Monster.attackDuration = 3000;
                    Monster.attackStartTime = Client.currentTime;
                    // When any target died, or the monster kind is 1 or 2, the attack starts
                    // against the first entry of the list that was just rebuilt. If every target
                    // was skipped, that list is empty and get(0) throws into the catch.
                    if (directDie || Monster.kind == 1 || Monster.kind == 2) {
                        AttackEntry attackEntry = (AttackEntry) Monster.pathQueue.get(0);
                        Monster.targetId = attackEntry.targetId;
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
                        actor.stateTime = Client.currentTime;
                        actor.frame = 0;
                        Game.spawnEffect(11, actor.posX, actor.posY);
                    }

                }
            } else if (target_1 == 0) {
                if (Monster.pathQueue != null && Monster.pathQueue.size() > 0) {
                    AttackEntry attackEntry1 = (AttackEntry) Monster.pathQueue.get(0);
                    Monster.targetId = attackEntry1.targetId;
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
                Client.refreshView();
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
                if (playerBuff.id == _id && playerBuff.quantity >= pOnPetLevel) {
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
                if (playerBuff.id==_id) {
                    levelPet=playerBuff.quantity+"/"+pOnPetLevel;
                    return levelPet;
                }
            }
        }
        levelPet="0/"+pOnPetLevel;
        return levelPet;
    }


    /**
     * These bytes are the list-type values that follow the text in a list packet. A negative value
     * means an NPC chat line instead.
     */

    /**
     * pendingId and flags are not read or written by the methods here.
     */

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
                            Item2 srcCat  = Effect2.lookup(iconVal);
                            if (srcCat != null) {
                                vec.add(Item2.createNamed(iconVal, srcCat.displayName, srcCat.templateId, 7, timeout, (byte) 0, srcCat.hoverText, srcCat.shopLevel, srcCat.saleType, lvl2, icon2, subLvl));
                            } else {
                                // A type-7 entry without a template still takes up a row. It is
                                // built from the raw fields that were read.
                                Item2 fb    = new Item2();
                                fb.templateId = iconVal;
                                fb.quantity   = lvl2;
                                fb.displayFlag = icon2;
                                fb.rank       = subLvl;
                                fb.price      = timeout;
                                fb.slot       = 0;
                                fb.type       = 7;
                                Effect2.reportMissing(iconVal);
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
                        EffectLoader.getInstance().sendRequest((byte) -1, (short) 0, (byte) 0, (short) 0);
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
                        Item2 src = Effect2.lookup(prototypeDef);
                        if (src != null) {
                            // The template price is narrowed to a short here. The amount is fixed
                            // at 1.
                            vec.add(Item2.createNamed(prototypeDef, src.displayName, src.templateId, 7, src.price, src.priceType, src.hoverText, (short) src.shopLevel, src.saleType, (short) 1, src.displayFlag, src.displayMode));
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
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_GUILD) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_GUILD);
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_SKILL) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_SKILL);
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_MAP) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_EVENT);
                    panel.mapMode = true;
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                    // Slots sent with the map list: item id and pet level per slot, -1 for an empty slot.
                    byte slotCount = message.getInputStream().readByte();
                    // The grid is cleared again here so that it holds only the slots from this
                    // packet.
                    ItemGridPanel.gridItems.clear();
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
                            Item2 gridItem = Effect2.lookup(slotItemId);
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
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_EVENT) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_EVENT);
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
                            }
                        }
                        ItemGridPanel.slotValues[i] = slotValue;
                    }
                } else if (actColor == OP_QUEST) {
                    panel = new ItemGridPanel(str, ItemGridPanel.TYPE_QUEST);
                    ItemGridPanel.gridItems.clear();
                    ItemGridPanel.selection = null;
                    ItemGridPanel.selectionInfo = null;
                    ItemGridPanel.selectionExtra = null;
                    for (int i = 0; i < ItemGridPanel.slotItemIds.length; i++) {
                        Item2 slotItem = Effect2.lookup(ItemGridPanel.slotItemIds[i]);
                        int slotValue = 0;
                        if (slotItem != null) {
                            Effect2 effect = Effect2.find(slotItem.type, (short) slotItem.id);
                            if (effect != null) {
                                slotValue = effect.quantity;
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
                    Client.tabScreen.currentTab = 1;
                } else {
                    Client.tabScreen.currentTab = 0;
                }
                Client.tabScreen.setTabs(tabs);
                Client.tabScreen.enterWithParent(Game.getInstance());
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
            Item2.attrNames = new String[cateCount];
            Item2.attrFormats = new byte[cateCount];
            Item2.attrColors = new byte[cateCount];
            for (int i = 0; i < cateCount; i++) {
                Item2.attrNames[i] = message.getInputStream().readUTF();
                Item2.attrFormats[i] = message.getInputStream().readByte();
                Item2.attrColors[i] = message.getInputStream().readByte();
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
                ItemDef.spareCacheA.put("" + itemID2, fi);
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
            NetworkConnection.getInstance().disconnect();
            ObjectList vec7 = new ObjectList("ReadMessenge vec7");
            // The extra error button is offered only while character selection is finishing and
            // the active state differs from the pending one.
            if (SelectCharScreen.finishing && Client.currentScreen != Client.loadingScreen) {
                vec7.add(new Button(Strings.STR_ERROR, 0));
            }
            // The timeout button is always present, so the dialog never has an empty button list.
            vec7.add(new Button(Strings.STR_TIMEOUT, 6));
            Client.showDialog(Strings.STR_RECONNECT, vec7);
            ex.printStackTrace();
        }
    }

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
                SpriteData.frameInfo = spriteBlocks;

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
            Game.player = new Actor(0, (byte)0, "unname", 0, 0);
            Item2.all.clear();
            Item2.bagItems.clear();
            SelectCharScreen.selectChars.clear();
            byte vListCount = packet.getInputStream().readByte();
            ObjectList vList = new ObjectList("ReadMessenge vList");
            int spaceX = (Client.screenWidth - 150) / 4;
            int tmpX = spaceX;

            for (int slot = 0; slot < vListCount; slot++) {
                // Characters alternate between two rows
                int tmpY = Client.screenHeight - 25 - (slot + 1) % 2 * 20;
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
                Actor character = new Actor(uid, (byte)0, description, 0, 0);
                short templateId = packet.getInputStream().readShort();
                if (templateId >= 0) {
                    ItemTemplate itemTemplate = new ItemTemplate(0, templateId, packet.getInputStream().readUTF(), packet.getInputStream().readByte());
                    character.item = itemTemplate;
                }

                character.rank = rank;
                character.setParts((int)itemTypeA, (int)itemTypeC, (int)itemTypeB);
                character.setEquipment(tmpBytes);
                character.level = charLevel;
                character.posX = spaceX + 25;
                character.posY = tmpY + 50;
                vList.add(character);
                spaceX += 50 + tmpX;
            }

            Client.selectScreen.setSelectChars(vList);
            if (vListCount == 0) {
                Client.charCreateScreen = new CharCreateScreen();
                Client.charCreateScreen.show((byte)0);
            } else
                Client.selectScreen.enter();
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
                    npc.posX = x;
                    npc.posY = y;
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

                // Only the main menu's tab screen has the quest tab (4); a list screen may hold
                // Client.tabScreen instead.
                if (taskType != 0 && (taskType == 1 || taskType == 2) && Client.tabScreen != null && Client.tabScreen.tabs.size() > 4)
                    ((MoreInfoPanel) Client.tabScreen.tabs.get(4)).refresh();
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
                        if (((ObjectRemover) ObjectRemover.listA.get(j)).npcId == npc.owner && npc.alertState != 3) {
                            npc.alertState = 1;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listB.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listB.get(j)).npcId == npc.owner) {
                            npc.alertState = 3;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listC.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listC.get(j)).npcId == npc.owner && npc.alertState == 0) {
                            npc.alertState = 2;
                        }
                    }

                    for (int j = 0; j < ObjectRemover.listD.size(); ++j) {
                        if (((ObjectRemover) ObjectRemover.listD.get(j)).npcId == npc.owner && npc.alertState == 0) {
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
                commands.add(new Button(packet.getInputStream().readUTF(), (Packet)null));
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
                if ((attr.type >= 16) && (attr.type <= 20)) {
                    ShopSlots.slotLabels[(attr.type - 16)] = Item2.formatVersion(attr.value);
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
                if (!Client.chatOpen || a == Game.player)
                    Game.showText(bonus + "xp", a.posX, a.posY - a.height, 1, id);
            }
        } catch (Exception ex) {

        }
    }

    public void readStatusChange(PacketBuffer packet) {
        try {
            short id = packet.getInputStream().readShort();
            Actor a = Actor.find(id, (byte) 0);
            if (a != null && !a.removed) {
                a.level = packet.getInputStream().readByte();
                Game.spawnEffect(42, id, (byte) 0, id, (byte) 0, 0, 0);
                if (a == Game.player)
                    if (Game.tutorial.isAt(5, 8)) {
                        Game.tutorial.nextStep();
                        Game.tutorial.save();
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
				int i = actor.posX;
				int j = actor.posY;
				Game.addFloatingItem(new FloatingItem(word2, byte1, s, i, j, word1, byte0));
			} else {
				Actor actor1 = Actor.findActor(word3, (byte) 0);
				if(actor1 != null) {
					int i = actor1.posX;
					int j = actor1.posY;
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
				if(byte0 == 5 && word1 == Game.player.id) {
					ObjectRemover.remove(actor.id);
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
							Game.showText(actor.name, actor1.posX, actor1.posY - actor1.height / 2, -actor.effectValue, word1);
						} else {
							Game.showText(actor.name, actor1.posX, actor1.posY - actor1.height / 2, 5, word1);
						}
					}
					// The aim point is the target's vertical middle: a target at y 200 with height
					// 40 is hit at y 180.
					actor.moveTo(actor1.posX, actor1.posY - actor1.height / 2);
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
					itemstat.parts[j].id = itemstat.type;
					itemstat.parts[j].armor = packetbuffer.getInputStream().readShort();
					itemstat.parts[j].requiredLevel = packetbuffer.getInputStream().readShort();
					// The first part's required level is the entry's minimum level; an entry
					// with no parts keeps the default.
					if(j == 0) {
						itemstat.minLevel = itemstat.parts[j].requiredLevel;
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
			Game.player.inventory = SharedData.itemList;
			Client.mapLoaded = true;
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
					Effect2 item1 = Effect2.find(4, word1);
					if(item1 != null) {
						item1.quantity--;
						if(item1.quantity <= 0) {
							Item2.all.remove(item1);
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
							actor.handler.stop();
							if(actor == Game.player) {
								EffectLoader.getInstance().sendPosition((short) Game.player.posX, (short) Game.player.posY);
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
								Actor.kill((Monster) actor, Game.player.id, MathUtil.randomInt(3));
							} else {
								actor.cancelAction();
								actor.state = 4;
								actor.deathTime = Client.currentTime;
								actor.animTicks = 0;
								Game.spawnEffect(11, actor.posX, actor.posY);
							}
						}
					}
					if(!Client.hideOthers || actor == Game.player) {
						// Gains show with a leading plus and losses already carry their minus
						// sign; a change of zero shows nothing.
						if(i > 0) {
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.posX, actor.posY - actor.height
									/ 2, 3, word0);
						} else if(i < 0) {
							Game.showText(i + "", actor.posX, actor.posY - actor.height / 2, 3, word0);
						}
					}
				} else if(byte1 == 1) {
					actor.maxMp = packetbuffer.getInputStream().readInt();
					actor.mp = packetbuffer.getInputStream().readInt();
					int i = packetbuffer.getInputStream().readInt();
					if(!Client.hideOthers || actor == Game.player) {
						if(i > 0) {
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.posX, actor.posY - actor.height
									/ 2, 4, word0);
						} else if(i < 0) {
							Game.showText(i + "", actor.posX, actor.posY - actor.height / 2, 3, word0);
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
							Game.showText((new StringBuilder()).append("+").append(i).toString(), actor.posX, actor.posY - actor.height
									/ 2, 3, word0);
						} else if(i < 0) {
							GameUtil.logError("hoac dzo day ---");
							Game.showText(i + "", actor.posX, actor.posY - actor.height / 2, 6, word0);
						}
					}
				} else if(byte1 == 3) {
					actor.hp = packetbuffer.getInputStream().readInt();
					Game.showText((new StringBuilder()).append(packetbuffer.getInputStream().readInt()).toString(), actor.posX,
							actor.posY - actor.height / 2, 9, word0);
					// Vertical offsets scale jump phase by 2/1000, so a phase of 5000 lowers both
					// effects by 10 before their own ±5 offset.
					Game.spawnEffect(0, actor.posX, (actor.posY + (actor.jumpPhase * 2) / 1000) - 5);
					Game.spawnEffect(9, actor.posX, (actor.posY + (actor.jumpPhase * 2) / 1000) + 5);
					Game.spawnEffect(4, actor.posX, actor.posY);
				}
				// The party panel is refreshed for every sub-kind, including ones the branches
				// above ignore.
				if(Battle.party != null) {
					Battle.party.updateParty(actor.name, actor.posX, actor.posY, actor.hp, actor.maxHp);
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
					actor.say(s);
					Client.chatLog.addMessage(Strings.channelAll, (new StringBuilder(String.valueOf(actor.name))).append(": ")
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
				if(s.compareTo(Strings.channelAll) == 0) {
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
			String s = Strings.friendListLabel;
			byte byte0 = packetbuffer.getInputStream().readByte();
			if(byte0 == 0) {
				String s1 = packetbuffer.getInputStream().readUTF();
				Client.chatLog.addMessage(s1, (byte) 1, Strings.FRIEND_ONLINE, 0);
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
							FriendManager.getCurrent().enterWithParent(Client.gameScreen);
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
			Client.countdownEnd = packetbuffer.getInputStream().readByte() * 1000 + GameUtil.now();
			Game.player.cancelAction();
			NetworkConnection.getInstance().disconnect();
			Game.player = new Actor(0, (byte) 0, "unname", 0, 0);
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
				Battle.party = new Party(Game.player.name, Game.player.id, Game.player.level, (byte) Game.player.classId);
				Client.showMessage(Strings.STALL_OPENED);
			} else if(byte0 == 1) {
				lastChatName = packetbuffer.getInputStream().readUTF();
				Client.chatLog.addMessage(lastChatName, (byte) 2, Strings.STALL_NOTICE, 0);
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
				Client.chatLog.addMessage(lastStallName, (byte) 3, Strings.TRADE_NOTICE, 0);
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
					Item2 item = Effect2.lookup(word0);
					if(item != null) {
						s3 = item.hoverText;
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
					Client.tradeScreen.paintButtons();
				}
			} else if(byte0 == 5) {
				byte byte7 = packetbuffer.getInputStream().readByte();
				if(byte7 == 0) {
					Client.tradeScreen.leftWidget = null;
					Client.tradeScreen.rightWidget = null;
					Client.tradeScreen.centerWidget = new Button(Strings.BUTTON_TEXT, 8);
					Client.tradeScreen.paintButtons();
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
      if (attacker != null && !attacker.removed && attacker != Game.player && kind == 0 && 
        attacker.state != 4 && attacker.state != 2) {
        if (defender != null) {
          // For category 4, a self-targeted cast spawns an effect on the attacker, and only when
          // the column fits both the animation table and the effect table rows.
          if (category == 4 && 
            defender == attacker && !defender.removed && 
            tableCol >= 0 && tableCol < GameConfig.animData[category].length && 
            tableCol < GameConfig.effectData[category].length) {
            int animId = GameConfig.animData[category][tableCol];
            int af = GameConfig.effectData[category][tableCol];
            Game.spawnEffect(animId, attacker.id, attacker.typeCode, attacker.id, attacker.typeCode, 0, attacker.hp, 
              (byte)af, 850);
          }
        } else {
          ObjectList array = new ObjectList("ReadMessenge vec");
          array.add(new AttackEntry((short)attacker.id, 
            (byte) attacker.typeCode));
          if (category == 6) {
            ((Pet)attacker).setAction((byte)2);
          }
          attacker.handler.assign(attacker, array, tableCol, category);
        } 
      }
      // The defender's effect is applied even when the attacker lookup failed; both table indexes
      // are checked here because the attacker branch only checked them for category 4.
      if (defender != null && !defender.removed && 
        category >= 0 && category < GameConfig.effectData.length && 
        tableCol >= 0 && tableCol < GameConfig.effectData[category].length) {
        defender.addEffect(GameConfig.effectData[category][tableCol], 
          damageValue, 0);
        if (defender == Game.player) {
          EffectGroup mr = EffectGroup.findEffect(
            GameConfig.effectData[category][tableCol], 0);
          if (mr != null) {
            // These extra bytes are read only when the defender is the local player and the effect
            // is found, so the packet layout depends on that outcome; if the sender and this check
            // disagree, the remaining reads go out of step.
            mr.kind = buffer.reader().readByte();
            byte size = buffer.reader().readByte();
            // The array is replaced again below; the size byte is signed, so a value above 127
            // reads as negative and makes the allocation throw.
            mr.next = new AttrValue[size];
            AttrValue[] list = new AttrValue[size];
            for (int i = 0; i < list.length; i++) {
              list[i] = new AttrValue(
                buffer.reader().readUnsignedByte(), 
                buffer.reader().readInt());
            }
            mr.next = list;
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
        Game.spawnEffect(11, attacker.posX, attacker.posY);
        if (Game.player == attacker) {
          // Death buttons are placed only when the world has no flag for this session: one
          // centered button in play modes 1 and 2, otherwise a left/right pair unless the world is
          // busy.
          if (!Game.world.hasFlag(Client.session.id)) {
            if (Config.playMode == 1) {
              Game.getHud().centerWidget = Player.buttonA;
              Player.buttonA
                .setButton(Client.centerX, Client.screenHeight - 
                  Button.boxHeight / 2 - 2, null, 
                  Player.buttonA.text);
            } else if (Config.playMode == 2) {
              Game.getHud().centerWidget = Player.buttonB;
              Player.buttonB
                .setButton(Client.centerX, Client.screenHeight - 
                  Button.boxHeight / 2 - 2, null, 
                  Player.buttonB.text);
            } else if (!Game.world.isBusy()) {
              Game.getHud().leftWidget = Player.buttonB;
              Game.getHud().rightWidget = Player.buttonA;
              Player.buttonB
                .setButton(Button.boxWidth / 2, Client.screenHeight - 
                  Button.boxHeight / 2 - 2, null, 
                  Player.buttonB.text);
              Player.buttonA
                .setButton(Client.screenWidth - Button.boxWidth / 
                  2, Client.screenHeight - Button.boxHeight / 
                  2 - 2, null, Player.buttonA.text);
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
        if (actor == Game.player) {
          Game.player.extra = buffer.reader().readShort();
          String lvString = String.valueOf(Strings.levelWord) + " " + 
            Strings.unitWord;
          String infoString = (Game.player.mode != 0) ? (String.valueOf(Strings.altLevelWord) + " " + 
            Strings.unitWord) : 
            lvString;
          Game.getHud().hudLabel.text = infoString;
          // A positive mode sends request 2 with an empty string right after the label is updated.
          if (newMode > 0) {
            EffectLoader.getInstance()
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
          if (targetId == Game.player.id) {
            // The long cast keeps the product from overflowing int; for example, 30,000,000 hp
            // times 100 would exceed int. With remainingHp 250 and maxHp 1000 the result is 25,
            // which sets flag 4 because 25 is greater than 20.
            int damagePct = (int)((long)remainingHp * 100 / Game.player.maxHp);
            Game.player.setFlag((byte)4, 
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
        if (attackerId == Game.player.id) {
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
            if (target.id != Game.player.id) {
              if (ae.damageValue == 0) {
                Game.showText(Strings.missText, 
                    target.posX, 
                    target.posY - target.labelOffset, 6, 
                    target.id);
              } else {
                Game.showText("-" + ae.damageValue, 
                    target.posX, 
                    target.posY - target.labelOffset, dmgTypeIdx, 
                    target.id);
              } 
              if (selfDamage > 0) {
                Game.showText("-" + selfDamage, 
                    target.posX, 
                    target.posY - target.labelOffset, selfDamageType, 
                    target.id);
              } 
            } 
            target.hp = ae.remainingHp;
            if (target.typeCode == 1 && target.hp <= 0) {
              Actor.kill((Monster)target, attackerId, 
                  MathUtil.randomInt(3));
              // Only monsters with a non-negative owner index are also removed by id.
              if (target.ownerIndex >= 0) {
                ObjectRemover.remove(target.id);
              }
            } 
          } 
        } else if (attacker != null && !attacker.removed && 
          hitList.size() > 0) {
          attacker.battleTarget = null;
          attacker.battleResult = hitList;
          attacker.handler.assign(attacker, hitList, abRowIdx, 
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
      itemData.name = buffer.reader().readUTF();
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
      OtherPlayerScreen.itemCache.clear();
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
          OtherPlayerScreen.itemCache.put(
              String.valueOf((int)idx), itm);
        } else {
          bagSlots[i] = -1;
        } 
      } 
      itemData.setSkills(bagSlots);
      short titleId = buffer.reader().readShort();
      // A negative title id means no title strings follow.
      if (titleId >= 0) {
        itemData.tag = new ItemTemplate(0, titleId, 
            buffer.reader().readUTF(), buffer.reader().readByte());
        itemData.tag.name = buffer.reader().readUTF();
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
        OtherPlayerScreen.itemCache.put(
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
      if (Client.currentScreen != Client.gameScreen) {
        Client.gameScreen.enter();
      }
      Game.resetWorld();
      LevelScreen.running = true;
      Config.zoneId = buffer.reader().readByte();
      // Tile coordinates are scaled by 24, so tile 10 becomes 240.
      Game.player.posX = buffer.reader().readShort() * Config.TILE_SIZE;
      Game.player.posY = buffer.reader().readShort() * Config.TILE_SIZE;
      Game.player.clearPath();
      Game.player.battleTarget = null;
      Game.player.resetState();
      // The pet is moved onto the player so it does not appear at its old-area position.
      if (Game.activePet != null) {
        Game.activePet.posX = Game.player.posX;
        Game.activePet.posY = Game.player.posY;
        Game.activePet.update();
      } 
      Client.refreshScreen();
      Client.clearPanels();
      Client.gameScreen.loading = false;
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
      Client.showMenu(Strings.menuLabel, 
          new Button(Strings.backLabel, -1));
      Game.inputLocked = false;
      ObjectList array = new ObjectList("ReadMessenge menu4");
      for (int i = 0; i < Config.menuCount; i++) {
        Button item = new Button(strs[i], 13, i, 
            Game.getHud());
        item.setIconFrames(ServerConfig.menuKind, 1, 
            Config.menuValues[i]);
        array.add(item);
      } 
      Client.popup.show(array, 2, Strings.selectLabel, false, null);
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
            Game.spawnEffect(35, actor.posX, 
                actor.posY - 20);
            actor.done = true;
          } 
        } else {
          if (type == 0) {
            Game.spawnEffect(35, actor.posX, 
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
            listActor.tag = new ItemTemplate(0, titleId, 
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
      FriendManager.getCurrent().items = 
        array;
      FriendManager.getCurrent()
        .setMode(listSubtype);
      FriendManager.getCurrent().layout();
      FriendManager.getCurrent().refresh();
      FriendManager.getCurrent().rebuild();
      FriendManager.getCurrent().sort();
      FriendManager.getCurrent().title = listTitle;
      FriendManager.getCurrent().listType = listType;
      // If the list is already shown it is only refreshed; if the current screen's parent is the
      // list, the fallback screen becomes the parent so the list does not become its own ancestor.
      if (Client.currentScreen != FriendManager.getCurrent()) {
        if (Client.currentScreen.parent != 
          FriendManager.getCurrent()) {
          FriendManager.getCurrent().enterWithParent(
              Client.currentScreen);
        } else {
          FriendManager.getCurrent()
            .enterWithParent(Client.gameScreen);
        } 
      } else {
        Client.refreshScreen();
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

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
                Item2 itemEntry = Effect2.lookup(ItemTables.ids[i]);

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
            Battle.lastSync = Client.currentTime;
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
                app.effects.EffectCache imageEntry = (app.effects.EffectCache) app.effects.EffectCache.cache.get("" + id);

                if (imageEntry != null) {
                    imageEntry.lastAccess = Client.currentTime;
                    imageEntry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }
            } else if (kind == 111) {
                AutoEffectCache autoEffect = (AutoEffectCache) AutoEffectCache.cache.get("" + id);

                if (autoEffect != null) {
                    autoEffect.lastAccess = Client.currentTime;
                    autoEffect.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                // For kind 111 the extra data is both persisted under "data_eff" plus the id and
                // handed to the chunk, but only when that chunk is loaded.
                Chunk chunk = (Chunk) Animator.chunks.get("" + id);

                if (chunk != null) {
                    MathUtil.saveRecord("data_eff" + id, extraData);
                    chunk.timestamp = Client.currentTime;
                    chunk.setData(extraData);
                }
            } else if (kind == 112) {
                // Kinds 112 and 113 key their entries by id offset by EffectCache.baseId, so id 5
                // with baseId 1000 looks up "1005".
                EffectEntry entry =
                        (EffectEntry) EffectCache.entries.get("" + (EffectCache.baseId + id));

                if (entry != null) {
                    entry.lastAccess = Client.currentTime;
                    entry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                RawData rawData = (RawData) Frame.cache.get("" + (EffectCache.baseId + id));

                if (rawData != null) {
                    rawData.time = Client.currentTime;
                    rawData.setData(extraData);
                }
            } else if (kind == 113) {
                EffectEntry entry =
                        (EffectEntry) EffectCache.entries.get("" + (EffectCache.baseId + id));

                if (entry != null) {
                    entry.lastAccess = Client.currentTime;
                    entry.image = GameImage.fromBytes(imageBytes, 0, 0, idText);
                }

                Frame frame = Actor.findFrame(id);

                if (frame != null) {
                    frame.loadData(extraData);
                }
            }

            // Counted only when no exception was thrown above, after the record has been queued.
            ClientState.loadedCount++;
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
                                Animator entity = (Animator) Config.entities.get(j);

                                if (entity != null && entity.id == objectId) {
                                    exists = true;

                                    break;
                                }
                            }

                            if (!exists) {
                                Animator animator = new Animator(effectId, tileX, tileY, 0, 0, effectType, 0, data);
                                animator.setTarget(objectId);
                                Config.entities.add(animator);
                                Client.world.markTile(tileX, tileY, tagIndex, tagValue);
                                // The list is refreshed after every addition so it stays in the
                                // order MathUtil.refreshList keeps.
                                MathUtil.refreshList(Config.entities);
                            }
                        } else {
                            Animator animator = new Animator(effectId, tileX, tileY, 0, 0, effectType, 0, data);
                            animator.setTarget(objectId);
                            Config.entities.add(animator);
                            Client.world.markTile(tileX, tileY, tagIndex, tagValue);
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
                    Animator entity = (Animator) Config.entities.get(i);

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
                    button.setIconFrames(HudPanel.fontSmall, 1, 1);
                    vec9.add(button);
                }

                Client.popup.show(vec9, 2, Strings.messageLabel, false, null);

                return;
            }
            if (TemMidlet.menuMode == 2) {
                ObjectList vec9 = new ObjectList("ReadMessenge vec9");

                for (; index < TemMidlet.menuItemsMain.length; index++) {
                    Button button = new Button(TemMidlet.menuItemsMain[index], 20, index, this);
                    button.setIconFrames(HudPanel.fontSmall, 1, 1);
                    vec9.add(button);
                }

                Client.popup.show(vec9, 2, Strings.messageLabel, false, null);

                return;
            }
            if (TemMidlet.menuMode == 1) {
                ObjectList vec10 = new ObjectList("ReadMessenge vec10");

                for (; index < TemMidlet.menuItemsAlt.length; index++) {
                    Button button = new Button(TemMidlet.menuItemsAlt[index], 20, index, this);
                    button.setIconFrames(HudPanel.fontSmall, 1, 1);
                    vec10.add(button);
                }

                Client.popup.show(vec10, 2, Strings.messageLabel, false, null);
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
            MathUtil.saveRecord("isIndexRes", data);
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
		                    if (Game.player != null && Game.player.type == 14) {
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
		                        pet = Pet.fromItem((short) item.iconIndex, item.id, item.level, item.powerA);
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
	                	Pet pet = Pet.fromItem((short) item.iconIndex, item.id, item.level, item.powerA);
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
	            if (item != null && item.iconIndex >= 0) {
	                Pet pet = (Pet) Actor.find(item.id, (byte) 9);
	                if (pet != null) {
	                    Game.objects.remove(pet);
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
	            Game.player.gold = points;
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
	                    Item2.updatePlacement((byte) 1, false);
	                    Item2.updatePlacement((byte) 0, false);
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
	                    String desc = Strings.questItemLabel;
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
	                        Item2 item = Item2.createNamed(id, def.displayName, def.templateId,
	                                7, def.price, def.priceType, def.hoverText,
	                                def.shopLevel, def.saleType, qty, lock, grade);
	                        inv.add(item);
	                    } else {
	                        Item2 item = new Item2();
	                        item.id = id;
	                        item.quantity = qty;
	                        item.displayFlag = lock;
	                        item.displayMode = grade;
	                        item.type = 7;
	                        Effect2.reportMissing(id);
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
	                    find.displayFlag = def;
	                    find.displayMode = extra;
	                } else {
	                    ItemDef item = (ItemDef) ItemDef.dataCache.get("" + id);

	                    Item2 it = new Item2(id, item.level, item.name, item.description,
	                            qty, slot, item.expireTime, item.rarity, item.category,
	                            def, extra);

	                    inv.add(it);
	                }

	                if (mode == 0) {
	                    Item2.updatePlacement((byte) 1, false);
	                    Item2.updatePlacement((byte) 0, false);

	                    // When the dialog is on step 1, 5, an item update moves it to the next
	                    // step.
	                    if (Game.tutorial.isAt(1, 5)) {
	                        Game.tutorial.subStep++;
	                        Game.tutorial.save();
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
	                String desc = Strings.questItemLabel;
	                byte lock = buf.getInputStream().readByte();
	                byte grade = buf.getInputStream().readByte();

	                Effect2 find = Effect2.find(slot, id, inv);

	                if (find == null) {
	                    Item2 item = new Item2(id, name, qty, desc, lock, grade);
	                    inv.add(item);
	                } else {
	                    find.quantity = qty;
	                    find.displayFlag = lock;
	                    find.displayMode = grade;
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
	                    find.displayFlag = lock;
	                    find.displayMode = grade;
	                } else {
	                    Item2 item = Effect2.lookup(id);

	                    if (item != null) {
	                        Item2 newItem = Item2.createNamed(id, item.displayName, item.templateId,
	                                7, item.price, item.priceType, item.hoverText,
	                                item.shopLevel, item.saleType, qty, lock, grade);
	                        inv.add(newItem);
	                    } else {
	                        Item2 it = new Item2();
	                        it.id = id;
	                        it.quantity = qty;
	                        it.displayFlag = lock;
	                        it.displayMode = grade;
	                        it.type = 7;
	                        Effect2.reportMissing(id);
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
	                if (Game.tutorial.step == 1 && Game.tutorial.subStep == 5) {
	                    Game.tutorial.subStep++;
	                    Game.tutorial.save();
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
	                    Item2.updatePlacement((byte) 1, false);
	                    Item2.updatePlacement((byte) 0, false);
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
                        TradeState.selectedItem = Item2.create(itemId, item.baseName, item.templateId, item.upgradeLevel, item.minValue,
                                item.maxValue, type, item.attributes, item.durability, false, item.requiredLevel, item.price,
                                item.rarity, item.displayFlag, item.displayMode, 0, (byte) 0, (byte) 0);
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
                    TradeState.selectedItem = Item2.create(itemID, item.baseName, item.templateId, item.upgradeLevel, item.minValue,
                            item.maxValue, type, item.attributes, item.durability, false, item.requiredLevel, item.price,
                            item.rarity, item.displayFlag, item.displayMode, 0, (byte) 0, (byte) 0);
                    TradeState.selectedItem.linkedItem = null;
                    // The message holds lines separated by "|", e.g. "a|b" becomes two lines.
                    TradeState.selectedItem.lines = GameUtil.split(msg, "|");
                    Item2 di = Effect2.lookup(TradeState.selectedItem.id);
                    if (di != null) {
                        TradeState.selectedItem.displayName = di.displayName;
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
	                        TradeState.menuItemA = Item2.create(itemId, item.baseName, item.templateId, item.upgradeLevel,
	                                item.minValue, item.maxValue, 3, item.attributes, item.durability, false,
	                                item.requiredLevel, item.price, item.rarity, item.displayFlag,
	                                item.displayMode, 0, (byte) 0, (byte) 0);
	                    } else if (type == 0) {
	                        TradeState.menuItemB = Item2.create(itemId, item.baseName, item.templateId, item.upgradeLevel,
	                                item.minValue, item.maxValue, 3, item.attributes, item.durability, false,
	                                item.requiredLevel, item.price, item.rarity, item.displayFlag,
	                                item.displayMode, 0, (byte) 0, (byte) 0);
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
	                    Client.dialog.show(menu, Strings.combinePrompt + TradeState.menuItemA.name + Strings.combineJoiner + TradeState.menuItemB.name + "? " + Strings.feeLabel + ": " + costAmount + " " + Strings.goldLabel + ".",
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
	                Client.chatLog.addMessage(message, (byte) 4, Strings.noticeTitle, color);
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
	            Actor.messages = GameUtil.split(menuText, "\b");
	            Actor.messageIndex = 0;

	            // Create menu for display
	            menuList = new ObjectList("ReadMessenge menu2");
	            nextButton = new Button(Strings.nextLabel, 3, actorId, this);
	            menuList.add(nextButton);

	            // Display dialog with first part of menu
	            Client.dialog.show(menuList, Actor.messages[0], actorId,
	                    (byte) 2, false, 2);
	        } catch (Exception ex) {
	        }
	    }

   public static byte CODE_A;
   public static byte CODE_B;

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
               Client.showMessage(Strings.nameLabel + ": " + infoName + " " + Strings.idLabel + infoId + "\n" + Strings.stateLabel + ItemTemplate.stateName(infoState) + "\n" + Strings.valuePrefix + Strings.expLabel + ": " + infoExp + "\n" + Strings.valuePrefix + Strings.goldLabel + ": " + infoMoney);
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
                     if(Game.player.template == null) {
                        Game.player.template = new ItemTemplate(id, iconId, name, (byte)122);
                     }

                     // The text arguments reach setFields in a different order from the read
                     // order: text2, text3 and then text1.
                     Game.player.template.setFields(firstText, value1, value2, value3, value4, value5, text2, text3, text1, exp, money, tags);
                     if(Client.infoScreen == null) {
                        Client.infoScreen = new InfoScreen();
                     }

                     Client.infoScreen.setData(Game.player.template, target);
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
                  if(Game.player.template != null) {
                     Game.player.template.cost = buffer.getInputStream().readLong();
                     Game.player.template.minLevel = buffer.getInputStream().readInt();
                  }
               } else if(action == 2) {
                  if(Game.player.template != null) {
                     Game.player.template.description = buffer.getInputStream().readUTF();
                     // Only the flag is set here, so the open info screen redraws on its own next
                     // pass.
                     InfoScreen.needsRefresh = true;
                  }
               } else if(action == 3 && Game.player.template != null) {
                  Game.player.template.tooltip = buffer.getInputStream().readUTF();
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
                        actor.template.kind = templateIcon;
                        // Only the update path uppercases the name. A newly built template keeps
                        // the name exactly as sent.
                        actor.template.name = templateName.toUpperCase();
                        actor.template.state = templateState;
                     }
                  }
               }

               // This applies only while the friend manager is showing mode 4. Members are matched
               // by exact name, and only the first match is updated.
               if(Client.currentScreen == FriendManager.getCurrent() && FriendManager.getCurrent().mode == 4) {
                  for(int i = 0; i < FriendManager.getCurrent().items.size(); ++i) {
                     Actor member = (Actor)FriendManager.getCurrent().items.get(i);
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
                     ItemDef def = (ItemDef)ItemDef.dataCache.get("" + defId);
                     Item2 item = new Item2(defId, def.level, def.name, def.description, quantity, 4, def.expireTime, def.rarity, def.category, (byte)0, (byte)0);
                     Item2.storage.add(item);
                  }

                  // The storage list is shown as the only tab, with the game as the parent screen.
                  ObjectList tabs = new ObjectList("ReadMessenge vec3");
                  tabs.add(new ItemListPanel(Item2.storage, (byte)12, Strings.storageChestsLabel, -1, ItemListPanel.MODE_STORAGE));
                  Client.tabScreen = new TabScreen();
                  Client.tabScreen.currentTab = 0;
                  Client.tabScreen.setTabs(tabs);
                  Client.tabScreen.enterWithParent(Game.getInstance());
                  Client.closeDialogs();
               } else if(listAction == 2) {
                  // Entries are looked up in Effect2.storage with kind 4 but removed from
                  // Item2.storage.
                  Effect2 entry = Effect2.find(4, buffer.getInputStream().readShort(), Effect2.storage);
                  if(entry != null) {
                     Item2.storage.remove(entry);
                  }
               } else if(listAction == 0) {
                  short defId = buffer.getInputStream().readShort();
                  short quantity = buffer.getInputStream().readShort();
                  Effect2 entry = Effect2.find(4, defId, Effect2.storage);
                  if(entry != null) {
                     entry.quantity = quantity;
                  } else {
                     ItemDef def = (ItemDef)ItemDef.dataCache.get("" + defId);
                     Item2 item = new Item2(defId, def.level, def.name, def.description, quantity, 4, def.expireTime, def.rarity, def.category, (byte)0, (byte)0);
                     Item2.storage.add(item);
                  }
               }
               break;
            // The level and capacity bytes are read only when a player template exists.
            case 22:
               if(Game.player.template != null) {
                  Game.player.template.level = buffer.getInputStream().readByte();
                  Game.player.template.capacity = buffer.getInputStream().readShort();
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

         Client.openMenu(options, new Button("OK", 1), this.flags, this.pendingId, title, hints, menuStyle);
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
                  Game.spawnEffect(38, actor.posX, actor.posY - 20);
                  break;
               case 1:
                  Sprite2 sprite = null;

                  int i;
                  for(i = 0; i < SpriteList.back.size(); ++i) {
                     sprite = (Sprite2)SpriteList.back.get(i);
                     // This looks for an existing type 85 sprite bound to this actor id. The loop
                     // leaves sprite null when none matches.
                     if(sprite.type == 85 && sprite.target != null && sprite.target.id == actorId) {
                        break;
                     }

                     sprite = null;
                  }

                  if(sprite == null) {
                     Game.spawnEffect(85, actor.posX, actor.posY, value, actorId, actorType);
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
                     if(linkedSprite.type == 87 && linkedSprite.target != null && linkedSprite.target.id == actorId && value == 0) {
                        break;
                     }

                     linkedSprite = null;
                  }

                  if(linkedSprite == null) {
                     Game.spawnEffect(87, actor.posX, actor.posY, value, actorId, actorType);
                  } else {
                     linkedSprite.finished = true;
                  }
                  break;
               case 3:
                  Game.spawnEffect(43, actor.posX, actor.posY);
                  // A level of 0 or less leaves Config.effectLevel unchanged. Each case below
                  // applies the same rule.
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 4:
                  Game.addSkillEffect(94, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 5:
                  Game.addSkillEffect(100, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 6:
                  Game.addSkillEffect(101, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 7:
                  Game.addSkillEffect(102, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 8:
                  Game.addSkillEffect(107, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
                  if(level > 0) {
                     Config.effectLevel = level;
                  }
                  break;
               case 9:
                  actor.resetState();
                  Game.addSkillEffect(103, actor.posX, actor.posY, value, actorId, actorType, duration, (byte)1, false);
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
            Game.showText(text, actor.posX, actor.posY - actor.height / 2, 8, color, actorId);
         }
      } catch (Exception e) {
      }
   }

   public void handleTradeData(PacketBuffer buffer) {
      try {
         byte packType    = buffer.getInputStream().readByte();
         String npcScript = "";
         ObjectList battle  = null;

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
                  Effect2.lookup(ExchangePanel.requirements[i].rank);
               int invQty = 0;
               if (bagItem != null) {
                  Effect2 invEntry =
                     Effect2.find(bagItem.type, (short)bagItem.id);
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
            battle = new ObjectList("ReadMessenge vec12");
            battle.add(new ItemListPanel(Item2.inventory, (byte)0, Strings.exchangeTitle, -1, ItemListPanel.MODE_EXCHANGE));
            MoreInfoPanel moreInfoPanel =
               new ExchangePanel(npcScript,
                  ExchangePanel.defaultMode);
            battle.add(moreInfoPanel);
            Client.tabScreen = new TabScreen();
            Client.tabScreen.currentTab = 1;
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
                     bagItem.baseName, bagItem.templateId, bagItem.upgradeLevel, bagItem.minValue, bagItem.maxValue, 3, bagItem.attributes, bagItem.durability, false, bagItem.requiredLevel, bagItem.price, bagItem.rarity, bagItem.displayFlag, bagItem.displayMode, 0, (byte)0, (byte)0);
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
            Client.dialog.show(null, npcScript, Anchor.DEFAULT, (byte)2, false, 0);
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
	
	public void updateEntityMovement(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();
			byte target_id = packet.getInputStream().readByte();
			
			short source_x = packet.getInputStream().readShort();
			short source_y = packet.getInputStream().readShort();
			short dir = packet.getInputStream().readShort();
			
			byte type1  = packet.getInputStream().readByte();
			byte data1 =  packet.getInputStream().readByte();
			byte type2  = packet.getInputStream().readByte();
			byte data2 =  packet.getInputStream().readByte();
			
			packet.getInputStream().readByte();
			packet.getInputStream().readByte();
			
			Monster target = (Monster)Actor.find(source_x,target_id);
			
			switch(type){
			case 0: 
				target.flagged = true;
				target.state = 8;
				target.targetX=source_y;
				target.targetY = dir;
				break;
				
			case 1:
				switch (type1){
				case 0:	Game.spawnEffect(38, target.posX, target.posY - 20);break;
				case 1:	Game.spawnEffect(85, target.posX, target.posY, data1, source_x, target_id);break;
				case 2: Game.spawnEffect(87, target.posX, target.posY, data1, source_x, target_id);break;
				case 3: Game.spawnEffect(36, target.posX, target.posY);break;
				}
				
				target.posX = source_y;
				target.posY = dir;
				
				switch (type2){
				case 0:	Game.spawnEffect(38, target.posX, target.posY - 20);break;
				case 1:	Game.spawnEffect(85, target.posX, target.posY, data2, source_x, target_id);break;
				case 2: Game.spawnEffect(87, target.posX, target.posY, data2, source_x, target_id);break;
				case 3: target.flagged = true;break;
				}
				break;
			}
			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	public void readStatMap(PacketBuffer packet) {
		try {
				byte size = packet.getInputStream().readByte();
				GameUtil.logError("size = "+size);
				for(int i = 0;i<size;i++){
					byte a = packet.getInputStream().readByte();
					packet.getInputStream().readByte();
					
					short c = packet.getInputStream().readShort();
					
					ItemCode.parser.put(a+"",new Short(c)) ;
				}
			} catch (Exception ex) {
			}
	}
	public void skipPositionPacket(PacketBuffer packet) {
		
		try {
		
		
		packet.getInputStream().readShort();
		packet.getInputStream().readShort();
		packet.getInputStream().readShort();
		packet.getInputStream().readInt();
		} catch (Exception ex) {
		}
		
	}
	
	public void readSyncEntities(PacketBuffer packet) {
		
		try {
			byte opcode = packet.getInputStream().readByte();
			if(opcode==0){
			Item2.panelItems.clear();
			
			byte size = packet.getInputStream().readByte();
			
			for(int i =0;i<size;i++){
				byte type = packet.getInputStream().readByte();
			    
				if(type==3){
				String name = packet.getInputStream().readUTF();
				byte size1 = packet.getInputStream().readByte();
				short b = packet.getInputStream().readShort();
				byte extra = packet.getInputStream().readByte();
				short d = packet.getInputStream().readShort();
				byte e = packet.getInputStream().readByte();
				short df = packet.getInputStream().readShort();
				
				byte sex = packet.getInputStream().readByte();
				
				byte size2 = packet.getInputStream().readByte();
				AttrValue[] a = new AttrValue[size2];
				for (int j =0;j<size2;j++ ){
					a[j] = new AttrValue(packet.getInputStream().readUnsignedByte() ,packet.getInputStream().readInt());
				}
				Item2 item = new Item2(b,name,d, e,sex,size1,type,a,extra,false,(short)-1,0,df,(byte)0,(byte)0,-1,(byte)0,(byte)0);
				
				Item2.panelItems.add(item);
				}else if(type==4){
					short a = packet.getInputStream().readShort();
					short b = packet.getInputStream().readShort();
					ItemDef def = (ItemDef)ItemDef.dataCache.get(a+"");
					Item2 item = new Item2(a,def.level,def.name,def.description,b,4,def.expireTime,def.rarity,def.category,(byte)00,(byte)0);       
					Item2.panelItems.add(item);
				}else if(type == 7){
					short id = packet.getInputStream().readShort();
					short qu = packet.getInputStream().readShort();
					Item2 def = Effect2.lookup(id);
					if(def!=null){
						Item2 item = Item2.createNamed(id,def.displayName, def.templateId, 7, def.price, def.priceType, def.hoverText, def.shopLevel, def.saleType,qu,(byte)0,(byte)0);
						Item2.panelItems.add(item);
					}else{
						Item2 item = new Item2();
						item.id = id;
						item.type = 7;
						item.quantity = qu;
						Item2.panelItems.add(item);
					}
					
				}
			}
			
			ObjectList tell = new ObjectList("ReadMessenge vec13");
			tell.add(new InventoryPanel(Strings.inventoryLabel, Item2.panelItems,(byte)0));
			Client.tabScreen = new TabScreen();
			Client.tabScreen.currentTab = 0;
			Client.tabScreen.setTabs(tell);
			Client.tabScreen.enterWithParent(Game.getCurrentScreen());
			Client.showScreen();
			}else if(opcode==1){
			byte size2 = packet.getInputStream().readByte();
			byte size3 = packet.getInputStream().readByte();
			InventoryPanel.setMode((byte)1);
			InventoryPanel.selectSlot(size3);
			InventoryPanel.selecting = false;
			GameUtil.logError("itemIndex = "+size2);
			GameUtil.logError("posIndex = "+size3);
			}else if(opcode==2){
			 byte action = packet.getInputStream().readByte();
			 if(action==1){
				 packet.getInputStream().readByte();
				 byte pos2 = packet.getInputStream().readByte();
				 InventoryPanel.selectSlot(pos2);
				 InventoryPanel.moving = true;
			 }else{
			    byte pos1 = packet.getInputStream().readByte();
			    packet.getInputStream().readByte();
			    InventoryPanel.selectSlot(pos1);
			    InventoryPanel.moving = false;
			    }
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void saveLoginCredentials(PacketBuffer packet) {
		try {
		String username = packet.getInputStream().readUTF();
		String password = packet.getInputStream().readUTF();	
		
			
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
       	DataOutputStream output = new DataOutputStream(buffer);
       	output.writeUTF(username);
       	output.writeUTF(password);
        MathUtil.saveRecord("user_pass", buffer.toByteArray());
        output.close();
        
        Session.currentUser = username;
        Session.userField.setText(username);
        Session.passwordField.setText(password);
        Session.savedUser = username;
        Session.savedPassword = password;
        
			
		} catch (Exception ex) {
			
		}
		
	}
	
	   
	public void handleTimeSync(PacketBuffer packet) {
		try {
			byte first = packet.getInputStream().readByte();
			byte second = packet.getInputStream().readByte();
			short third = packet.getInputStream().readShort();
			
			byte useServer = packet.getInputStream().readByte();
			Game.view.setClock(first, second, third);
			
			if(useServer==0)
			 Game.serverTime = packet.getInputStream().readLong();
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	public void handleItemUpdate2(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();
			if(type==0){
			
			short playerID = packet.getInputStream().readShort();
			short value = packet.getInputStream().readShort();
			Actor currentPlayer = Actor.find(playerID,(byte)0);
			if(currentPlayer!=null){
			currentPlayer.statusValue = value;
			}
			
		
			
			}else if(type==1){
				Options.active = true;
			}else if(type ==2){
				short actorID = packet.getInputStream().readShort();
				byte id = packet.getInputStream().readByte();
				
				Actor player = Actor.find(actorID,(byte) 1);
				if(player!=null&&id!=0)
					player.playEffect((byte)id, player.posX, player.posY, 0, 0,id!=57?0:2, 0);
				
			}
			
		} catch (Exception ex) {
		}
		
	}
	
	
	public void handleFlagUpdate(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();
			short action = 0;
			switch (type) {
			case 0:
				byte b = packet.getInputStream().readByte();

				if (b == 1) {
					ClientState.serverFlag = true;
				} else {
					ClientState.serverFlag = false;
				}
				break;
			case 1:
				

				 action = packet.getInputStream().readShort();

				short playerId = (short) packet.getInputStream().readShort();

				Actor playerById = Actor.find(playerId,(byte) 0);

				if (playerById != null) {
					playerById.actionId = action;

				}

				break;
			case 2:
				byte flag = packet.getInputStream().readByte();

				short playerId2 = (short) packet.getInputStream().readShort();

				Actor playerById2 = Actor.find(
						playerId2,(byte) 0);

				if (playerById2 != null) {
					if (flag == 1) {
						playerById2.toggled = true;
					} else {
						playerById2.toggled = false;
					}
				}
				break;
			}
		} catch (Exception ex) {
			
		}
	}

	public void handleCreateOrUpdateObject(PacketBuffer packet) {
		try {
			short id = packet.getInputStream().readShort();
			short OwnerID = packet.getInputStream().readShort();
			
			short x = packet.getInputStream().readShort();
			short y = packet.getInputStream().readShort();
			byte b = packet.getInputStream().readByte();
			
			byte a2 = packet.getInputStream().readByte();
			byte a3 = packet.getInputStream().readByte();
			byte a4 = packet.getInputStream().readByte();
			byte a5 = packet.getInputStream().readByte();
			
			String name = packet.getInputStream().readUTF();
			String description = packet.getInputStream().readUTF();

			
			byte quest = packet.getInputStream().readByte();
			byte[] dialog = new byte[packet.getInputStream().readByte()];
			for (int i = 0; i < dialog.length; i++) {
					dialog[i] = (byte)packet.getInputStream().readShort();
			}
			
			byte[] quests = new byte[packet.getInputStream().readShort()];
			for (int i = 0; i < quests.length; i++) {
					quests[i] =  packet.getInputStream().readByte();
			}
			
			byte[] entryFlags = new byte[packet.getInputStream().readByte()];
			for (int i = 0; i < entryFlags.length; i++) {
					entryFlags[i] = packet.getInputStream().readByte();
			}
			
			byte type = packet.getInputStream().readByte();

			for (int i = 0; i < Game.actors.size(); i++) {
				Actor currentPlayer = (Actor) Game.actors.get(i);
				if (currentPlayer.isNpc()
						&& currentPlayer.id == type) {
					currentPlayer.reinit(quest,id,OwnerID,a3,a4,a5,name,description,x,y,b,a2,dialog,quests,entryFlags);
					return;
				}
			}

			NpcServerActor actor = new NpcServerActor(quest, id, OwnerID, a3, a4, a5, name, description, x, y, b, a2, dialog, quests, entryFlags);
			actor.id =  (type);
			Game.actors.add(actor);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void handleStateChange(PacketBuffer packet) {
		try {
			byte a = packet.getInputStream().readByte();
			short b = packet.getInputStream().readShort();
			Game.player.locked = true;
			if(a==0){
				Game.view.timerShown = true;
				TimerScreen.getInstance().start(b);
			}else if(a==2){
				TimerScreen.getInstance().skipRequested = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void handleStatUpdate(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();

			switch (type) {
			case 0:
				short playerID = packet.getInputStream().readShort();
				int value1 = packet.getInputStream().readInt();
				int value2 = packet.getInputStream().readInt();
				Actor currentPlayer = Actor.find(playerID,(byte) 0);
				if (currentPlayer != null) {
					currentPlayer.firstStat = value1;
					currentPlayer.secondStat = value2;
					

				}
				break;
			case 1:
				byte uniqueServerTimeOffset = packet.getInputStream().readByte();
				ServerConfig.serverSeconds =  GameUtil.now() / 1000+uniqueServerTimeOffset;
				break;
			}

		} catch (Exception ex) {
			
		}
	}
	
	public void handleEntityUpdate(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();

			switch (type) {

			case 1:
				short id = packet.getInputStream().readShort();
				String talk = packet.getInputStream().readUTF();
				Actor actor = Game.findPlayer(id);
				if(actor!=null) actor.say(talk);

				
				break;
				

			case 2:
				id = packet.getInputStream().readShort();

				actor = Game.findPlayer(id);

				if (Game.player != null)
					if (id == Game.player.id) {
						Item2.otherItems.clear();
						Item2.markedItems.clear();
					}
				if (actor != null)
					actor.remove();
				break;
				
			case 3:
			    Item2.markedItems.clear();
			    byte size3 = packet.getInputStream().readByte();
			    
			    for(int i = 0;i<size3;i++){
			    	byte type55 = packet.getInputStream().readByte();
			    	if(type55==3){
			    	short OwnerID = packet.getInputStream().readShort();
			    	String name = packet.getInputStream().readUTF();
					byte size = packet.getInputStream().readByte();
					byte b = packet.getInputStream().readByte();
					short c = packet.getInputStream().readShort();
					byte extra = packet.getInputStream().readByte();
					short d = packet.getInputStream().readShort();
					byte e = packet.getInputStream().readByte();
					
					byte size2 = packet.getInputStream().readByte();
					AttrValue[] a = new AttrValue[size2];
					for (int j =0;j<size2;j++ ){
						a[j] = new AttrValue(packet.getInputStream().readUnsignedByte() ,packet.getInputStream().readInt());
					}
					Item2 item = Item2.create(OwnerID,name,c, extra,e,size,3,a,b,false,OwnerID,0,d,(byte)0,(byte)0,0, packet.getInputStream().readByte(),(byte)0);
					item.marked = true;
					Item2.markedItems.add(item);
			    }
			    	if(type55==7){
			    		short SFX_ID = packet.getInputStream().readShort();
				    	
						short b = packet.getInputStream().readShort();
						byte firstOption = packet.getInputStream().readByte();
						byte secondOption = packet.getInputStream().readByte();
						long c = packet.getInputStream().readLong();
						
						Item2 def = Effect2.lookup(SFX_ID);
						if(def!=null){
							Item2 item = Item2.createNamed(SFX_ID,def.displayName, def.templateId, 7, c, (byte)0, def.hoverText, def.shopLevel, def.saleType,b,firstOption,secondOption);
							item.marked = true;
							Item2.markedItems.add(item);
						}else{
							Item2 item = new Item2();
							item.id = SFX_ID;
							
							item.quantity = b;
							item.displayFlag = firstOption;
							item.displayMode = secondOption;
							
							item.price = c;
							item.priceType = 0;
							item.marked = true;
							item.type = 7;
							Effect2.reportMissing(SFX_ID);
							Item2.markedItems.add(item);
						}
						
			    	}
			    	if(type55==4){
			    		short OwnerID = packet.getInputStream().readShort();
				    	
						short b = packet.getInputStream().readShort();
						long c = packet.getInputStream().readInt();
						
						ItemDef def = ItemDef.getCachedItem(OwnerID);
						if(def!=null){
							Item2 item = new Item2(def.itemId,def.level,def.name,def.description+". "+Strings.valuePrefix+" "+Item2.formatGrouped(c)+" "+Strings.goldLabel,b,4,c,def.rarity,def.category,(byte)0,(byte)0);
							Item2.markedItems.add(item);
						}
			    	}
			    }
				break;
			}

		} catch (Exception ex) {

		}
	}
	
	public void handleEntityChanges(PacketBuffer packet) {
		try {
			byte type = packet.getInputStream().readByte();

			switch (type) {
			case 0:
				short id = packet.getInputStream().readShort();
				String talk = packet.getInputStream().readUTF();

				Actor actor = Game.findNpc(id);

				
				if (actor != null) {
					actor.showNotice(talk);
				}
				break;
			case 1:
				short x = packet.getInputStream().readShort();
				short y = packet.getInputStream().readShort();
				Game.view.cameraX = x;
				Game.view.cameraY = y;
				
				break;
			case 2:
				short X = packet.getInputStream().readShort();
				short Xtarget = packet.getInputStream().readShort();
				short Y = packet.getInputStream().readShort();
				short Ytarget = packet.getInputStream().readShort();
				byte size = packet.getInputStream().readByte();
				Actor currentPlayer = Game.findActorById(X);
				if(currentPlayer!=null){
				for(int i =0;i<size;i++){
					short locID = packet.getInputStream().readShort();
					int hit = packet.getInputStream().readInt();
					Actor target = Game.findActorById(locID);
				
				if(target!=null){
					  
					
					Game.spawnEffect(15,currentPlayer,target,currentPlayer.posX,currentPlayer.posY,hit,Xtarget,Y,Ytarget);
				 }
				}
				}
	 			break;
			}

		} catch (Exception ex) {

		}
	}
	
public void handleServerList2(PacketBuffer packet) {
	try {
		int count;
		switch (packet.getInputStream().readByte()) {

		case 0:
			int a = packet.getInputStream().readInt();
			String x = packet.getInputStream().readUTF();
			ServerConfig.noticeId = a;
			ServerConfig.noticeText = x;
			break;
		case 1:
			Game.labels.clear();
		final byte nRecordsPerPage = packet.getInputStream().readByte();
		for (count = 0; count < nRecordsPerPage; count++) {
			short actorID = packet.getInputStream().readShort();
			String actorName = packet.getInputStream().readUTF();
			
			if (actorID > 0) {
				
				final TimedLabel tl = new TimedLabel(actorID, actorName,
							Client.screenWidth / 2, Client.lineHeight + 10+Client.lineHeight * count);
				Game.labels.add(tl);

				
			}
			}
		break;
		case 2:
			byte numItems = packet.getInputStream().readByte();
			if(numItems>0){
			Game.notices = new String[numItems];
			
			for (int i = 0; i < numItems; i++) {
				String item = packet.getInputStream().readUTF(); 
				
				Game.notices[i] = item;
				
			}
			}else Game.notices = null;

			break;
		default:
			break;
		}
		
	} catch (Exception ex) {
	}
}

	
	public void handleStateUpdate(final PacketBuffer buffer) {
        try {
            switch (buffer.getInputStream().readByte()) {
                case 0: {
                    ItemGridPanel.gridItems.clear();
                    final byte count = buffer.getInputStream().readByte();
                    final short itemId = buffer.getInputStream().readShort();
                    for (int i = 0; i < count; ++i) {
                        final Item2 known = Effect2.lookup(itemId);
                        if (known != null) {
                            ItemGridPanel.gridItems.add(known);
                        }
                        else {
                            final Item2 placeholder = new Item2();
                            placeholder.templateId = itemId;
                            placeholder.type = 7;
                            ItemGridPanel.gridItems.add(placeholder);
                        }
                    }
                    return;
                }
                case 1: {
                    ItemGridPanel.gridItems.clear();
                    return;
                }
                case 2: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    ItemGridPanel.gridItems.clear();
                    final short itemId = buffer.getInputStream().readShort();
                    final byte itemType = buffer.getInputStream().readByte();
                    if (itemId != -1 && itemType == 7) {
                        final Item2 known = Effect2.lookup(itemId);
                        if (known != null) {
                            UiState.selectedItem = known;
                            return;
                        }
                        UiState.selectedItem = new Item2();
                        UiState.selectedItem.templateId = itemId;
                        UiState.selectedItem.type = 7;
                        return;
                    }
                    else {
                        return;
                    }
                }
                case 3: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.selectedItem = null;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    ItemGridPanel.gridItems.clear();
                    // A full item description follows only for status type 3
                    if (UiState.statusType == 3) {
                        final byte itemType = buffer.getInputStream().readByte();
                        final String itemName = buffer.getInputStream().readUTF();
                        final byte classCode = buffer.getInputStream().readByte();
                        final short itemId = buffer.getInputStream().readShort();
                        final byte levelCode = buffer.getInputStream().readByte();
                        final short iconId = buffer.getInputStream().readShort();
                        final byte colorCode = buffer.getInputStream().readByte();
                        final short modelId = buffer.getInputStream().readShort();
                        final byte stackCode = buffer.getInputStream().readByte();
                        final byte styleCode = buffer.getInputStream().readByte();
                        final byte optionCode = buffer.getInputStream().readByte();
                        final byte attrCount = buffer.getInputStream().readByte();
                        final AttrValue[] attrs = new AttrValue[attrCount];
                        for (int j = 0; j < attrCount; ++j) {
                            final int attrType = buffer.getInputStream().readUnsignedByte();
                            final int attrValue = buffer.getInputStream().readInt();
                            attrs[j] = new AttrValue(attrType, attrValue);
                        }
                        final int priceValue = buffer.getInputStream().readInt();
                        final byte bonusCode = buffer.getInputStream().readByte();
                        final byte hasExtra = buffer.getInputStream().readByte();
                        String extraText = "-1";
                        int extraId = -1;
                        if (hasExtra == 1) {
                            extraId = buffer.getInputStream().readInt();
                            extraText = buffer.getInputStream().readUTF();
                        }
                        final byte rank = buffer.getInputStream().readByte();
                        final Item2 selectedItem = new Item2(itemId, itemName, iconId, colorCode, stackCode, classCode, itemType, attrs, levelCode, false, (short)(-1), 0L, modelId, styleCode, optionCode, priceValue, (byte)0, bonusCode, extraId, Long.parseLong(extraText));
                        selectedItem.setRank(rank);
                        UiState.selectedItem = selectedItem;
                    }
                    return;
                }
                case 4: {
                    final byte count = buffer.getInputStream().readByte();
                    ItemGridPanel.gridItems.clear();
                    for (int k = 0; k < count; ++k) {
                        final short itemId = buffer.getInputStream().readShort();
                        final short level = buffer.getInputStream().readShort();
                        if (itemId != -1) {
                            ItemGridPanel.slotFlags[k] = PacketHandler.findPetFlag(itemId, level);
                            ItemGridPanel.slotLabels[k] = PacketHandler.describePetLevel(itemId, level);
                            final Item2 known = Effect2.lookup(itemId);
                            if (known != null) {
                                ItemGridPanel.gridItems.add(known);
                            }
                            else {
                                final Item2 placeholder = new Item2();
                                placeholder.templateId = itemId;
                                placeholder.type = 7;
                                ItemGridPanel.gridItems.add(placeholder);
                            }
                        }
                    }
                    return;
                }
                case 5: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.selectedItem = null;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    ItemGridPanel.gridItems.clear();
                    final short itemId = buffer.getInputStream().readShort();
                    final Effect2 template = Effect2.find(3, itemId);
                    if (template == null) {
                        return;
                    }
                    UiState.selectedItem = Item2.create(itemId, template.baseName, template.templateId, template.upgradeLevel, template.minValue, template.maxValue, 3, template.attributes, template.durability, false, template.requiredLevel, template.price, template.rarity, template.displayFlag, template.displayMode, 0, (byte)0, (byte)0);
                    return;
                }
                default: {}
            }
            return;
        }
        catch (Exception ex) {
        }
    }
	
    public void handleEntityUpdate2(final PacketBuffer buffer) {
		try {
			final short itemId = buffer.getInputStream().readShort();
			final short iconId = buffer.getInputStream().readShort();
			final long timeValue = buffer.getInputStream().readLong();
			final String itemName = buffer.getInputStream().readUTF();
			final String description = buffer.getInputStream().readUTF();
			final byte levelCode = buffer.getInputStream().readByte();
			final byte classCode = buffer.getInputStream().readByte();
			final byte colorCode = buffer.getInputStream().readByte();
			final short modelId = buffer.getInputStream().readShort();
			final byte styleCode = buffer.getInputStream().readByte();
			final byte quantity = buffer.getInputStream().readByte();
			final Item2 cached = (Item2)ItemDef.spareCacheA.get(new StringBuilder(String.valueOf(itemId)).toString());
			if (cached != null) {
				cached.createNamed(itemId, itemName, iconId, 7, timeValue, classCode, description, modelId, levelCode, (short)1, colorCode, styleCode);
				cached.setQuantity(quantity);
			}
			for (int i = 0; i < Effect2.all.size(); ++i) {
				final Item2 item = (Item2)Effect2.all.get(i);
				if (item != null && item.type == 7 && item.templateId == itemId) {
					item.createNamed(itemId, itemName, iconId, 7, timeValue, classCode, description, modelId, levelCode, (short)1, colorCode, styleCode);
					item.setQuantity(quantity);
				}
			}
		}
		catch (Exception ex) {}
	}
    
    public void handleSystemMessage2(final PacketBuffer buffer) {
		try {
			switch (buffer.getInputStream().readByte()) {
            case 0: {
            	Client.world.timeRunning = false;
                Client.world.timeValue = buffer.getInputStream().readInt();
                Client.world.startHour = buffer.getInputStream().readShort();
                Client.world.startMinute = buffer.getInputStream().readShort();
                Client.world.endHour = buffer.getInputStream().readShort();
                Client.world.endMinute = buffer.getInputStream().readShort();
                break;
            }
            case 1: {
                Client.world.timeValue = buffer.getInputStream().readInt();
                Client.world.timeRunning = true;
                break;
            }
            case 2: {
				final byte itemType = buffer.getInputStream().readByte();
				final short ownerId = buffer.getInputStream().readShort();
				final short itemId = buffer.getInputStream().readShort();
				final String label = buffer.getInputStream().readUTF();
				byte extra = 0;
				if (itemType == 3 || itemType == 4 || itemType == 7) {
					extra = buffer.getInputStream().readByte();
				}
				final short posX = buffer.getInputStream().readShort();
				final short posY = buffer.getInputStream().readShort();
				Game.addFloatingItem(new FloatingItem(itemId, itemType, label, posX, posY, ownerId, extra));
				break;
            }
            case 3: {
				final int length = buffer.getInputStream().readInt();
				Client.world.mapImage = null;
				if (length > 0) {
					final ByteArrayOutputStream received = new ByteArrayOutputStream();
					if (length > 0) {
						for (int i = 0; i < length; ++i) {
							received.write(buffer.getInputStream().readByte());
						}
						final byte[] data = received.toByteArray();
						Client.world.mapImage = GameImage.fromBytes(data, 0, data.length, "");
						Client.world.isValid = true;
					}
					break;
				}
				Client.world.mapImage = null;
				Game.player.targetId = -1;
				break;
            }
            case 4: {
            	Game.player.stopAction();
                Game.player.targetId = buffer.getInputStream().readInt();
                break;
            }
            case 5: {
            	final byte resetFlag = buffer.getInputStream().readByte();
                if (resetFlag == 1) {
                    this.reset();
                    break;
                }
                break;
            }
            case 6: {
				final int seconds = buffer.getInputStream().readInt();
				final String message = buffer.getInputStream().readUTF();
				if (seconds > 0) {
					final long n = GameUtil.now() + seconds * 1000;
					Game.progressBar = new ProgressBar(n, message);
				}
				if (seconds < 0) {
					Game.progressBar = null;
					break;
				}
				break;
            }
            case 7: {
				final short effectId = buffer.getInputStream().readShort();
				final short posX = buffer.getInputStream().readShort();
				final short posY = buffer.getInputStream().readShort();
				final Frame floatingItem = new Frame(effectId, posX, posY, null);
				Game.floatingItems.add(floatingItem);
				break;
            }
            case 8: {
				final short effectId = buffer.getInputStream().readShort();
				final byte targetType = buffer.getInputStream().readByte();
				final short targetId = buffer.getInputStream().readShort();
				if (targetType == 0) {
					final Actor actor = Game.findPlayer(targetId);
					if (actor != null) {
						final Frame floatingItem2 = new Frame(effectId, actor.posX, actor.posY, null);
						Game.floatingItems.add(floatingItem2);
					}
					break;
				}
				final Actor actor2 = Game.findActorById(targetId);
				if (actor2 != null) {
					final Frame floatingItem3 = new Frame(effectId, actor2.posX, actor2.posY, null);
					Game.floatingItems.add(floatingItem3);
					break;
				}
				break;
            }
			}
		}
		catch (Exception ex) {
		}
	}
   
    public void handleEmpty(final PacketBuffer buffer) {
    }

	public void reset() {
		try {
			Game.pendingDialog = null;
			Game.player.clearSelection();
			Game.player.refreshState();
		} catch (Exception ex) {
		}
	}
}
