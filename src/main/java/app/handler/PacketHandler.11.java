package app.handler;

import anim.ClientState;
import app.core.GameUtil;
import app.core.ObjectList;
import app.effects.Client;
import app.entity.ItemCode;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.ServerConfig;
import app.ui.Session;
import app.ui.TabScreen;
import app.ui.TimerScreen;
import app.ui2.InventoryPanel;
import effect.Actor;
import effect.AttrValue;
import effect.Effect2;
import effect.Item2;
import effect.Monster;
import effect.NpcServerActor;
import effect.TimedLabel;
import settings.Options;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import transport.PacketBuffer;

// Reads server messages and applies them to monsters, items, inventory,
// login data, map entities and labels.
public class PacketHandler extends HudPanel {
	public static byte OP_TRADE = 6;
	public static byte OP_PICK = 9;
	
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
				case 0:	Game.addEffect(38, target.posX, target.posY - 20);break;
				case 1:	Game.addActorEffect(85, target.posX, target.posY, data1, source_x, target_id);break;
				case 2: Game.addActorEffect(87, target.posX, target.posY, data1, source_x, target_id);break;
				case 3: Game.addEffect(36, target.posX, target.posY);break;
				}
				
				target.posX = source_y;
				target.posY = dir;
				
				switch (type2){
				case 0:	Game.addEffect(38, target.posX, target.posY - 20);break;
				case 1:	Game.addActorEffect(85, target.posX, target.posY, data2, source_x, target_id);break;
				case 2: Game.addActorEffect(87, target.posX, target.posY, data2, source_x, target_id);break;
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
					Item2 item = new Item2(a,def.name,def.iconId,def.description,b,4,def.value,def.level,def.category,(byte)00,(byte)0);       
					Item2.panelItems.add(item);
				}else if(type == 7){
					short id = packet.getInputStream().readShort();
					short qu = packet.getInputStream().readShort();
					Item2 def = Effect2.getDefinition(id);
					if(def!=null){
						Item2 item = Item2.build(id,def.name, def.iconId, 7, def.value, def.status, def.description, def.level, def.category,qu,(byte)0,(byte)0);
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
			tell.add(new InventoryPanel(Strings.itemsTitle, Item2.panelItems,(byte)0));
			Client.tabScreen = new TabScreen();
			Client.tabScreen.selectedTab = 0;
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
					currentPlayer.update(quest,id,OwnerID,a3,a4,a5,name,description,x,y,b,a2,dialog,quests,entryFlags);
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
				TimerScreen.getInstance().stopped = true;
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
						
						Item2 def = Effect2.getDefinition(SFX_ID);
						if(def!=null){
							Item2 item = Item2.build(SFX_ID,def.name, def.iconId, 7, c, (byte)0, def.description, def.level, def.category,b,firstOption,secondOption);
							item.marked = true;
							Item2.markedItems.add(item);
						}else{
							Item2 item = new Item2();
							item.id = SFX_ID;
							
							item.quantity = b;
							item.firstOption = firstOption;
							item.secondOption = secondOption;
							
							item.value = c;
							item.status = 0;
							item.marked = true;
							item.type = 7;
							Effect2.requestDefinition(SFX_ID);
							Item2.markedItems.add(item);
						}
						
			    	}
			    	if(type55==4){
			    		short OwnerID = packet.getInputStream().readShort();
				    	
						short b = packet.getInputStream().readShort();
						long c = packet.getInputStream().readInt();
						
						ItemDef def = ItemDef.getCachedItem(OwnerID);
						if(def!=null){
							Item2 item = new Item2(def.id,def.name,def.iconId,def.description+". "+Strings.valuePrefix+" "+Item2.formatValue(c)+" "+Strings.valueSuffix,b,4,c,def.level,def.category,(byte)0,(byte)0);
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
				Actor currentPlayer = Game.findUnit(X);
				if(currentPlayer!=null){
				for(int i =0;i<size;i++){
					short locID = packet.getInputStream().readShort();
					int hit = packet.getInputStream().readInt();
					Actor target = Game.findUnit(locID);
				
				if(target!=null){
					  
					
					Game.addAttackEffect(15,currentPlayer,target,currentPlayer.posX,currentPlayer.posY,hit,Xtarget,Y,Ytarget);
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
}
