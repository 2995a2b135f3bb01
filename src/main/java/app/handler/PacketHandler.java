package app.handler;

import app.core.GameUtil;
import app.core.ObjectList;
import app.effects.Client;
import app.effects.GameVersion;
import app.entity.ItemEntry;
import app.entity.TileStats;
import app.batch.Config;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.LevelScreen;
import app.ui.Panels;
import app.ui.ServerConfig;
import app.ui2.Button;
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
import effect.SlotSprite;
import effect.SyncMessages;
import transport.PacketBuffer;

import com.fensadex.knightage.TemMidlet;

import java.io.IOException;

/**
 * Decodes server packets for login, the own character, entity positions and NPC details, and
 * answers menu picks made on its own buttons.
 */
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
        	EffectLoader.getInstance().sendNameRequest((byte)1, lastStallName, (byte)0, (short)0 , 0);
        	Client.hideLoading(); break;
        case 1:
         	EffectLoader.getInstance().sendTextRequest((byte) 2, lastChatName); Client.hideLoading(); break;
        case 2:
        	// A negative col means no entry was picked, so only the loading indicator is hidden
        	// and no choice is sent.
        	Client.hideLoading(); if(col<0) return;
        	// pendingId and flags must already hold the values of the question being answered;
        	// they are sent back unchanged with the picked index.
        	EffectLoader.getInstance().sendChoice(pendingId, flags, (byte)col); break;
        // Row 3 steps through Actor.messages; the last message is shown without a Next button, and
        // every earlier one gets a Next button that routes back to row 3.
        case 3: if (++Actor.messageIndex >= Actor.messages.length - 1)  Client.messagePanel.show(null, Actor.messages[Actor.messages.length - 1], col, (byte) 2, false, 2);
                else {
                    ObjectList choices = new ObjectList("ReadMessenge menu");
                    choices.add(new Button(Strings.textNext, 3, col, this));
                    Client.messagePanel.show(choices, Actor.messages[Actor.messageIndex], col, (byte) 2, false, 2);
                } break;
        case 4: 
        	Client.messagePanel.close(); EffectLoader.getInstance().sendIdRequest((byte)2, (short)0 ); Client.showAlert(Strings.textNotice, new Button(Strings.textOk, -1));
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
           		 Client.showAlert(Strings.textNotice, new Button(Strings.textOk, -1));        		 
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
				Item2 item = Effect2.findItem(cloakId);
				if (item != null)
					GameData.cloak = item;
				else {
					// An id missing from Effect2 still gets a placeholder item with just id and
					// page set.
					GameData.cloak = new Item2();
					GameData.cloak.id = cloakId;
					GameData.cloak.page = 7;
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
				Game.player = new Player(charId, (byte)0, charName.toLowerCase(), 50, 50);
			}
			Game.player.applyInfo((int) level, (int) knightIdx, (int) pointFame);
			byte attrCount = c.getInputStream().readByte();
			AttrValue[] attrs = new AttrValue[attrCount];
			// Attribute texts are reset first so that slots whose type does not arrive show "0".
			for (int j = 0; j < Game.player.attrTexts.length; j++)
				Game.player.attrTexts[j] = "0";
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
					Game.player.attrTexts[attrs[j].type - 16] = Item2.formatVersion(attrs[j].value);
				if (attrs[j].type >= 23 && attrs[j].type <= 26) {
					skippedCount++;
				}
			}
			// attributes of types 23..26 are left out of the stored list
			if (skippedCount == 0)
				Game.player.attrs = attrs;
			else {
				// For example, 10 attributes with 2 of types 23..26 give a stored array of 8, kept
				// in arrival order.
				Game.player.attrs = new AttrValue[attrCount - skippedCount]; 
				for (int j = 0, addIndex = 0; j < attrs.length; j++)
					if (attrs[j].type < 23 || attrs[j].type > 26)
						Game.player.attrs[addIndex++] = new AttrValue(attrs[j].type, attrs[j].value);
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
				EffectLoader.getInstance().sendPosition((short)Game.player.x, (short)Game.player.y);
				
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

				Client.chatLog.addLine(Strings.textSystem, "", Strings.textWelcome, (byte) 1, false);
				Player.syncIds = new short[0];
	            SyncMessages.requestSync();
				EffectLoader.getInstance().sendCommand((byte)59);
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
				EffectLoader.getInstance().sendListRequest((byte)1, (byte)4, null);
				EffectLoader.getInstance().sendListRequest((byte)1, (byte)3, null);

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
							SlotSprite sp = new SlotSprite(actorId, force, "", x, y);
							sp.variant = MathUtil.random(4);
							sp.setEquips((byte[])null);
							
							Game.addActor(sp);
							EffectLoader.getInstance().requestPlayer(actorId);
							sp.spawnTick = Client.tick;
						}else if(force == 2){
							SlotSprite mi = new SlotSprite(actorId, force, "", x, y);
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
									if (p.teleportState != 1)  Game.spawnEffect(54, p.x, p.y - 20);
									p.x = p.destX;
									p.y = p.destY;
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
					if (MathUtil.abs(Game.player.x - x) > 24 || MathUtil.abs(Game.player.y - y) > 24) {
						Player.correcting = true;
						Player.canMove = false;
						Game.player.destX = Game.player.x;
						Game.player.destY = Game.player.y;
						Game.player.serverX = x;
						Game.player.serverY   = y;
						try {
							int range	= 20;
							Game.player.path = Client.pathFinder.findPath(x / Config.tileSize, y / Config.tileSize, Game.player.x / Config.tileSize, Game.player.y / Config.tileSize, range);
						} catch (Exception exc) {
							p.x = x;
							p.y = y;
							Game.player.path = null;
							Player.correcting = false;
							Player.canMove = true;
						}
					}
					// With no path, or one of 20 steps or more, the player snaps straight to the
					// server position and input is released.
					if (Game.player.path == null || Game.player.path.length >= 20) {
						p.x = x;
						p.y = y;
						Game.player.path = null;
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
						SlotSprite sp = new SlotSprite(actorId, force, "", x, y);
						sp.variant = MathUtil.random(4);
						sp.setEquips((byte[])null);
						
						Game.addActor(sp);
						EffectLoader.getInstance().requestPlayer(actorId);
						sp.spawnTick = Client.tick;
						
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
				p.x		= x;
				p.y = y;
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
				GameUtil.log("New npc is null");
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}		
	}
	
}
