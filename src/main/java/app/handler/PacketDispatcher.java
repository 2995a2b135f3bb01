/*
 * Routes each packet the transport delivers to the client-side handler for its type byte, and
 * forwards session lifecycle callbacks. As the SessionListener, it receives handlePacket and
 * switches on packet.type, passing the buffer to a method on Client.packetHandler or to TemMidlet.
 * Session start and end go to the LogicManager held in logic, while session-ready goes to the
 * static LogicManager.startSession. It extends PacketWriter to get the type constants used as case
 * labels, along with the outgoing packet methods, and getInstance creates a single shared instance
 * lazily.
 */
package app.handler;

import app.effects.Client;
import app.core.GameUtil;
import app.manager.PacketListener;
import app.manager.PacketWriter;
import com.fensadex.knightage.TemMidlet;
import transport.PacketBuffer;
import transport.SessionListener;

public class PacketDispatcher extends PacketWriter implements SessionListener {
	public static PacketDispatcher instance;
	public PacketListener packetListener;
	/**
	 * Starts as a LogicManager of its own, separate from the one LogicManager.getInstance returns;
	 * setLogic replaces it, and onSessionStart and onSessionEnd call whichever one is set.
	 */
	public LogicManager logic = new LogicManager();

	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}
		return instance;
	}

	public void setLogic(LogicManager l) {
		this.logic = l;
	}

	@Override
	public void onSessionEnd() {
		this.logic.onStop();
	}

	@Override
	public void onSessionStart() {
		this.logic.onStart();
	}

	@Override
	public void onSessionReady() {
		// This calls the static method, so a LogicManager passed to setLogic plays no part on this
		// path.
		LogicManager.startSession();
	}

	/**
	 * The dispatcher reads nothing from the buffer itself: each handler reads its own fields from
	 * the input stream, so the handler for a type decides how much of the body is consumed.
	 */
	@Override
	public void handlePacket(PacketBuffer packet) {
		// packet.type is a signed byte, so type bytes 128 to 255 arrive as -128 to -1 and can only
		// match negative constants. A new case needs a compile-time constant, such as a static
		// final in PacketWriter or a literal. A type with no case leaves the switch, and its
		// packet is ignored unread.
		switch (packet.type) {
		case PacketDispatcher.PACKET_70: {
			Client.packetHandler.readItemName(packet);
			break;
		}
		// PACKET_NEG92 is declared directly as -92, so no wrap-around is involved here.
		case PacketDispatcher.PACKET_NEG92: {
			Client.packetHandler.handleEntityUpdate2(packet);
			break;
		}
		case PacketDispatcher.PACKET_29: {
			Client.packetHandler.handleServerCommand(packet);
			break;
		}
		case PacketDispatcher.PACKET_28: {
			Client.packetHandler.loadGameData(packet);
			break;
		}
		case PacketDispatcher.PACKET_27: {
			Client.packetHandler.readTemplates(packet);
			break;
		}
		// Only logs a message; the packet body is left unread.
		case PacketDispatcher.PACKET_NEG93: {
			GameUtil.logInfo("--Nap winphone ");
			break;
		}
		case PacketDispatcher.PACKET_69: {
			Client.packetHandler.readCommandMessage(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG94: {
			Client.packetHandler.updateEntityMovement(packet);
			break;
		}
		case PacketDispatcher.PACKET_73: {
			Client.packetHandler.readAttributes(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG95: {
			Client.packetHandler.readStatMap(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG96: {
			Client.packetHandler.skipPositionPacket(packet);
			break;
		}
		case PacketDispatcher.PACKET_67: {
			Client.packetHandler.handleResetMessage(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG97: {
			Client.packetHandler.readSyncEntities(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG98: {
			Client.packetHandler.saveLoginCredentials(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG99: {
			Client.packetHandler.handleTimeSync(packet);
			break;
		}
		case PacketDispatcher.PACKET_84: {
			Client.packetHandler.handleMenu(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG100: {
			Client.packetHandler.handleItemUpdate2(packet);
			break;
		}
		// PACKET_NEG101 is declared as (byte) 155, which wraps to 155 - 256 = -101, so it matches
		// a received type of -101.
		case PacketDispatcher.PACKET_NEG101: {
			Client.packetHandler.handleFlagUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG102: {
			Client.packetHandler.handleCreateOrUpdateObject(packet);
			break;
		}
		case PacketDispatcher.PACKET_26: {
			Client.packetHandler.loadEffect(packet);
			break;
		}
		case PacketDispatcher.PACKET_78: {
			Client.packetHandler.handleUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_77: {
			Client.packetHandler.handleItemList2(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG103: {
			Client.packetHandler.handleStateChange(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG104: {
			Client.packetHandler.handleStatUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG105: {
			Client.packetHandler.handleEntityChanges(packet);
			break;
		}
		case PacketDispatcher.PACKET_9: {
			Client.packetHandler.readEquipment(packet);
			break;
		}
		case PacketDispatcher.PACKET_68: {
			Client.packetHandler.onLoginInfo(packet);
			break;
		}
		// NEG76 and NEG75 are (byte) 180 and (byte) 181, which are -76 and -75. Both go to
		// TemMidlet.onPacket, and packet.type still holds whichever of the two arrived.
		case PacketDispatcher.PACKET_NEG76: {
			TemMidlet.onPacket(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG75: {
			TemMidlet.onPacket(packet);
			break;
		}
		case PacketDispatcher.PACKET_61: {
			Client.packetHandler.updateBuffState(packet);
			break;
		}
		case PacketDispatcher.PACKET_60: {
			Client.packetHandler.readEffectUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_59: {
			Client.packetHandler.handleEffect(packet);
			break;
		}
		case PacketDispatcher.PACKET_20: {
			Client.packetHandler.readEntityUpdate(packet);
			break;
		}
		// (byte) 226 wraps to -30.
		case PacketDispatcher.PACKET_NEG30: {
			Client.packetHandler.applyIntPair(packet);
			break;
		}
		case PacketDispatcher.PACKET_31: {
			Client.packetHandler.handleEntityUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_44: {
			Client.packetHandler.handleFriendList(packet);
			break;
		}
		case PacketDispatcher.PACKET_57: {
			Client.packetHandler.handleActorInfo(packet);
			break;
		}
		case PacketDispatcher.PACKET_56: {
			Client.packetHandler.handleChangeArea(packet);
			break;
		}
		case PacketDispatcher.PACKET_55: {
			Client.packetHandler.handleBagUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_52: {
			Client.packetHandler.handleItemList(packet);
			break;
		}
		case PacketDispatcher.PACKET_51: {
			Client.packetHandler.readTaskList(packet);
			break;
		}
		case PacketDispatcher.PACKET_53: {
			Client.packetHandler.handleTemplateLoad(packet);
			break;
		}
		case PacketDispatcher.PACKET_42: {
			Client.packetHandler.handleNotice(packet);
			break;
		}
		case PacketDispatcher.PACKET_30: {
			Client.packetHandler.handleServerNotice(packet);
			break;
		}
		case PacketDispatcher.PACKET_64: {
			Client.packetHandler.showFloatingText2(packet);
			break;
		}
		case PacketDispatcher.PACKET_63: {
			Client.packetHandler.showFloatingText(packet);
			break;
		}
		case PacketDispatcher.PACKET_41: {
			Client.packetHandler.handleChatMessage(packet);
			break;
		}
		case PacketDispatcher.PACKET_12: {
			Client.packetHandler.handleActorStatus(packet);
			break;
		}
		case PacketDispatcher.PACKET_54: {
			Client.packetHandler.readObjectRecord(packet);
			break;
		}
		case PacketDispatcher.PACKET_75: {
			Client.packetHandler.handleSelectionMessage(packet);
			break;
		}
		case PacketDispatcher.PACKET_74: {
			Client.packetHandler.handleTradeData(packet);
			break;
		}
		case PacketDispatcher.PACKET_76: {
			Client.packetHandler.handleCombineMenu(packet);
			break;
		}
		case PacketDispatcher.PACKET_48: {
			Client.packetHandler.handleStallUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_40: {
			Client.packetHandler.readStatusChange(packet);
			break;
		}
		case PacketDispatcher.PACKET_39: {
			Client.packetHandler.readExperienceGain(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG108: {
			Client.packetHandler.handleSystemMessage2(packet);
			break;
		}
		case PacketDispatcher.PACKET_62: {
			Client.packetHandler.playEffect(packet);
			break;
		}
		case PacketDispatcher.PACKET_50: {
			Client.packetHandler.handleList(packet);
			break;
		}
		case PacketDispatcher.PACKET_49: {
			Client.packetHandler.handlePlayerInfo(packet);
			break;
		}
		case PacketDispatcher.PACKET_22: {
			Client.packetHandler.readItemList(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG50: {
			Client.packetHandler.updatePosition(packet);
			break;
		}
		case PacketDispatcher.PACKET_19: {
			Client.packetHandler.handleSystemMessage(packet);
			break;
		}
		case PacketDispatcher.PACKET_17: {
			Client.packetHandler.handleNameChat(packet);
			break;
		}
		case PacketDispatcher.PACKET_37: {
			Client.packetHandler.handleEffectSpawn(packet);
			break;
		}
		case PacketDispatcher.PACKET_16: {
			Client.packetHandler.handleDamageUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_36: {
			Client.packetHandler.handleHitResult(packet);
			break;
		}
		case PacketDispatcher.PACKET_35: {
			Client.packetHandler.handleActorMove(packet);
			break;
		}
		case PacketDispatcher.PACKET_34: {
			Client.packetHandler.handlePetAttack(packet);
			break;
		}
		case PacketDispatcher.PACKET_33: {
			Client.packetHandler.handleActorDeath(packet);
			break;
		}
		// Both handlers get the same PacketBuffer, whose input stream is a single shared stream.
		// So onPacket1 starts reading wherever readMenuMessage stopped, and it runs only when
		// TemMidlet.clientType is 2 or the build is a debug build.
		case PacketDispatcher.PACKET_1: {
			Client.packetHandler.readMenuMessage(packet);
			if ((TemMidlet.clientType == 2) || (GameUtil.isDebugBuild())) {
				TemMidlet.onPacket1(packet);
			}
			break;
		}
		case PacketDispatcher.PACKET_32: {
			Client.packetHandler.showConfirmDialog(packet);
			break;
		}
		case PacketDispatcher.PACKET_3: {
			Client.packetHandler.onMapData(packet);
			break;
		}
		case PacketDispatcher.PACKET_65: {
			Client.packetHandler.handleSessionReset(packet);
			break;
		}
		case PacketDispatcher.PACKET_4: {
			Client.packetHandler.loadWorld(packet);
			break;
		}
		case PacketDispatcher.PACKET_5: {
			Client.packetHandler.onEntityUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_6: {
			Client.packetHandler.readPlayer(packet);
			break;
		}
		case PacketDispatcher.PACKET_2: {
			Client.packetHandler.readItemList2(packet);
			break;
		}
		case PacketDispatcher.PACKET_7: {
			Client.packetHandler.readMonster(packet);
			break;
		}
		case PacketDispatcher.PACKET_8: {
			Client.packetHandler.onNpcInfo(packet);
			break;
		}
		// Case labels must be distinct values, and PACKET_13A and PACKET_13B are both 13, so only
		// one of them can label a case here; type 13 goes to handleSkillHit.
		case PacketDispatcher.PACKET_13B: {
			Client.packetHandler.handleSkillHit(packet);
			break;
		}
		case PacketDispatcher.PACKET_15: {
			Client.packetHandler.handleAttack(packet);
			break;
		}
		case PacketDispatcher.PACKET_10: {
			Client.packetHandler.readStatus(packet);
			break;
		}
		case PacketDispatcher.PACKET_23: {
			Client.packetHandler.handleMenuOpen(packet);
			break;
		}
		case PacketDispatcher.PACKET_25: {
			Client.packetHandler.handleTradeUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_86: {

			Client.packetHandler.handleActionResult(packet);
			break;
		}
		
		case PacketDispatcher.PACKET_NEG106: {
			Client.packetHandler.handleServerList2(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG91: {
			Client.packetHandler.handleStateUpdate(packet);
			break;
		}
		// (byte) 207 wraps to -49, and (byte) 212 below wraps to -44.
		case PacketDispatcher.PACKET_NEG49: {
			Client.packetHandler.readStringTables(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG44: {
			Client.packetHandler.readIndexResource(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG31: {
			Client.packetHandler.readPlayerState(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG32: {
			Client.packetHandler.readRawData(packet);
			break;
		}

		// (byte) 199 wraps to -57; the image cases that follow use (byte) 202 to 205, which are
		// -54 to -51.
		case PacketDispatcher.PACKET_NEG57: {
			Client.packetHandler.handleTimeSync2(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG53: {
			Client.packetHandler.handleItemUpdate(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG54: {
			Client.packetHandler.handleImageCache(packet);
			break;
		}

		case PacketDispatcher.PACKET_NEG52: {
			Client.packetHandler.readImageData(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG51: {
			Client.packetHandler.loadImage(packet);
			break;
		}

		case PacketDispatcher.PACKET_85: {
			Client.packetHandler.handleNotice2(packet);
			break;
		}
		// PACKET_90 is 90, and the literal -90 is a separate value, so type bytes 90 and -90 both
		// reach handleIndexTable.
		case PacketDispatcher.PACKET_90:
		case -90: {
			Client.packetHandler.handleIndexTable(packet);
			break;
		}
		case PacketDispatcher.PACKET_21: {
			Client.packetHandler.showMenu(packet);
			break;
		}


		}

	}
}
