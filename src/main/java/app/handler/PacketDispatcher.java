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
		LogicManager.startSession();
	}

	@Override
	public void handlePacket(PacketBuffer packet) {
		switch (packet.type) {
		case PacketDispatcher.PACKET_70: {
			Client.packetHandler.onPacket70(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG92: {
			Client.packetHandler.onPacketNeg92(packet);
			break;
		}
		case PacketDispatcher.PACKET_29: {
			Client.packetHandler.onPacket29(packet);
			break;
		}
		case PacketDispatcher.PACKET_28: {
			Client.packetHandler.onPacket28(packet);
			break;
		}
		case PacketDispatcher.PACKET_27: {
			Client.packetHandler.onPacket27(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG93: {
			GameUtil.logInfo("--Nap winphone ");
			break;
		}
		case PacketDispatcher.PACKET_69: {
			Client.packetHandler.onPacket69(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG94: {
			Client.packetHandler.onPacketNeg94(packet);
			break;
		}
		case PacketDispatcher.PACKET_73: {
			Client.packetHandler.onPacket73(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG95: {
			Client.packetHandler.onPacketNeg95(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG96: {
			Client.packetHandler.onPacketNeg96(packet);
			break;
		}
		case PacketDispatcher.PACKET_67: {
			Client.packetHandler.onPacket67(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG97: {
			Client.packetHandler.onPacketNeg97(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG98: {
			Client.packetHandler.onPacketNeg98(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG99: {
			Client.packetHandler.onPacketNeg99(packet);
			break;
		}
		case PacketDispatcher.PACKET_84: {
			Client.packetHandler.onPacket84(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG100: {
			Client.packetHandler.onPacketNeg100(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG101: {
			Client.packetHandler.onPacketNeg101(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG102: {
			Client.packetHandler.onPacketNeg102(packet);
			break;
		}
		case PacketDispatcher.PACKET_26: {
			Client.packetHandler.onPacket26(packet);
			break;
		}
		case PacketDispatcher.PACKET_78: {
			Client.packetHandler.onPacket78(packet);
			break;
		}
		case PacketDispatcher.PACKET_77: {
			Client.packetHandler.onPacket77(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG103: {
			Client.packetHandler.onPacketNeg103(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG104: {
			Client.packetHandler.onPacketNeg104(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG105: {
			Client.packetHandler.onPacketNeg105(packet);
			break;
		}
		case PacketDispatcher.PACKET_9: {
			Client.packetHandler.onPacket9(packet);
			break;
		}
		case PacketDispatcher.PACKET_68: {
			Client.packetHandler.onPacket68(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG76: {
			TemMidlet.onPacket(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG75: {
			TemMidlet.onPacket(packet);
			break;
		}
		case PacketDispatcher.PACKET_61: {
			Client.packetHandler.onPacket61(packet);
			break;
		}
		case PacketDispatcher.PACKET_60: {
			Client.packetHandler.onPacket60(packet);
			break;
		}
		case PacketDispatcher.PACKET_59: {
			Client.packetHandler.onPacket59(packet);
			break;
		}
		case PacketDispatcher.PACKET_20: {
			Client.packetHandler.onPacket20(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG30: {
			Client.packetHandler.onPacketNeg30(packet);
			break;
		}
		case PacketDispatcher.PACKET_31: {
			Client.packetHandler.onPacket31(packet);
			break;
		}
		case PacketDispatcher.PACKET_44: {
			Client.packetHandler.onPacket44(packet);
			break;
		}
		case PacketDispatcher.PACKET_57: {
			Client.packetHandler.onPacket57(packet);
			break;
		}
		case PacketDispatcher.PACKET_56: {
			Client.packetHandler.onPacket56(packet);
			break;
		}
		case PacketDispatcher.PACKET_55: {
			Client.packetHandler.onPacket55(packet);
			break;
		}
		case PacketDispatcher.PACKET_52: {
			Client.packetHandler.onPacket52(packet);
			break;
		}
		case PacketDispatcher.PACKET_51: {
			Client.packetHandler.onPacket51(packet);
			break;
		}
		case PacketDispatcher.PACKET_53: {
			Client.packetHandler.onPacket53(packet);
			break;
		}
		case PacketDispatcher.PACKET_42: {
			Client.packetHandler.onPacket42(packet);
			break;
		}
		case PacketDispatcher.PACKET_30: {
			Client.packetHandler.onPacket30(packet);
			break;
		}
		case PacketDispatcher.PACKET_64: {
			Client.packetHandler.onPacket64(packet);
			break;
		}
		case PacketDispatcher.PACKET_63: {
			Client.packetHandler.onPacket63(packet);
			break;
		}
		case PacketDispatcher.PACKET_41: {
			Client.packetHandler.onPacket41(packet);
			break;
		}
		case PacketDispatcher.PACKET_12: {
			Client.packetHandler.onPacket12(packet);
			break;
		}
		case PacketDispatcher.PACKET_54: {
			Client.packetHandler.onPacket54(packet);
			break;
		}
		case PacketDispatcher.PACKET_75: {
			Client.packetHandler.onPacket75(packet);
			break;
		}
		case PacketDispatcher.PACKET_74: {
			Client.packetHandler.onPacket74(packet);
			break;
		}
		case PacketDispatcher.PACKET_76: {
			Client.packetHandler.onPacket76(packet);
			break;
		}
		case PacketDispatcher.PACKET_48: {
			Client.packetHandler.onPacket48(packet);
			break;
		}
		case PacketDispatcher.PACKET_40: {
			Client.packetHandler.onPacket40(packet);
			break;
		}
		case PacketDispatcher.PACKET_39: {
			Client.packetHandler.onPacket39(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG108: {
			Client.packetHandler.onPacketNeg108(packet);
			break;
		}
		case PacketDispatcher.PACKET_62: {
			Client.packetHandler.onPacket62(packet);
			break;
		}
		case PacketDispatcher.PACKET_50: {
			Client.packetHandler.onPacket50(packet);
			break;
		}
		case PacketDispatcher.PACKET_49: {
			Client.packetHandler.onPacket49(packet);
			break;
		}
		case PacketDispatcher.PACKET_22: {
			Client.packetHandler.onPacket22(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG50: {
			Client.packetHandler.onPacketNeg50(packet);
			break;
		}
		case PacketDispatcher.PACKET_19: {
			Client.packetHandler.onPacket19(packet);
			break;
		}
		case PacketDispatcher.PACKET_17: {
			Client.packetHandler.onPacket17(packet);
			break;
		}
		case PacketDispatcher.PACKET_37: {
			Client.packetHandler.onPacket37(packet);
			break;
		}
		case PacketDispatcher.PACKET_16: {
			Client.packetHandler.onPacket16(packet);
			break;
		}
		case PacketDispatcher.PACKET_36: {
			Client.packetHandler.onPacket36(packet);
			break;
		}
		case PacketDispatcher.PACKET_35: {
			Client.packetHandler.onPacket35(packet);
			break;
		}
		case PacketDispatcher.PACKET_34: {
			Client.packetHandler.onPacket34(packet);
			break;
		}
		case PacketDispatcher.PACKET_33: {
			Client.packetHandler.onPacket33(packet);
			break;
		}
		case PacketDispatcher.PACKET_1: {
			Client.packetHandler.onPacket1(packet);
			if ((TemMidlet.clientType == 2) || (GameUtil.isDebugBuild())) {
				TemMidlet.onPacket1(packet);
			}
			break;
		}
		case PacketDispatcher.PACKET_32: {
			Client.packetHandler.onPacket32(packet);
			break;
		}
		case PacketDispatcher.PACKET_3: {
			Client.packetHandler.onPacket3(packet);
			break;
		}
		case PacketDispatcher.PACKET_65: {
			Client.packetHandler.onPacket65(packet);
			break;
		}
		case PacketDispatcher.PACKET_4: {
			Client.packetHandler.onPacket4(packet);
			break;
		}
		case PacketDispatcher.PACKET_5: {
			Client.packetHandler.onPacket5(packet);
			break;
		}
		case PacketDispatcher.PACKET_6: {
			Client.packetHandler.onPacket6(packet);
			break;
		}
		case PacketDispatcher.PACKET_2: {
			Client.packetHandler.onPacket2(packet);
			break;
		}
		case PacketDispatcher.PACKET_7: {
			Client.packetHandler.onPacket7(packet);
			break;
		}
		case PacketDispatcher.PACKET_8: {
			Client.packetHandler.onPacket8(packet);
			break;
		}
		case PacketDispatcher.PACKET_13B: {
			Client.packetHandler.onPacket13(packet);
			break;
		}
		case PacketDispatcher.PACKET_15: {
			Client.packetHandler.onPacket15(packet);
			break;
		}
		case PacketDispatcher.PACKET_10: {
			Client.packetHandler.onPacket10(packet);
			break;
		}
		case PacketDispatcher.PACKET_23: {
			Client.packetHandler.onPacket23(packet);
			break;
		}
		case PacketDispatcher.PACKET_25: {
			Client.packetHandler.onPacket25(packet);
			break;
		}
		case PacketDispatcher.PACKET_86: {

			Client.packetHandler.onPacket86(packet);
			break;
		}
		
		case PacketDispatcher.PACKET_NEG106: {
			Client.packetHandler.onPacketNeg106(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG91: {
			Client.packetHandler.onPacketNeg91(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG49: {
			Client.packetHandler.onPacketNeg49(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG44: {
			Client.packetHandler.onPacketNeg44(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG31: {
			Client.packetHandler.onPacketNeg31(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG32: {
			Client.packetHandler.onPacketNeg32(packet);
			break;
		}

		case PacketDispatcher.PACKET_NEG57: {
			Client.packetHandler.onPacketNeg57(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG53: {
			Client.packetHandler.onPacketNeg53(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG54: {
			Client.packetHandler.onPacketNeg54(packet);
			break;
		}

		case PacketDispatcher.PACKET_NEG52: {
			Client.packetHandler.onPacketNeg52(packet);
			break;
		}
		case PacketDispatcher.PACKET_NEG51: {
			Client.packetHandler.onPacketNeg51(packet);
			break;
		}

		case PacketDispatcher.PACKET_85: {
			Client.packetHandler.onPacket85(packet);
			break;
		}
		case PacketDispatcher.PACKET_90:
		case -90: {
			Client.packetHandler.onPacket90(packet);
			break;
		}
		case PacketDispatcher.PACKET_21: {
			Client.packetHandler.onPacket21(packet);
			break;
		}


		}

	}
}
