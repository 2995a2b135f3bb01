/*
 * Declares byte values for packet types, with PACKET_ constants matched on incoming packets and
 * REQ_ constants for requests, and builds outgoing packets. A packet is built in order:
 * startPacket creates a write buffer for a type, the write helpers append big-endian fields to its
 * output stream, and send passes the buffer to the current transport. The buffer under
 * construction is shared state in the connection field, so one packet must be sent before the next
 * is started. The transport defaults to NetworkConnection's shared instance and can be swapped
 * with setTransport.
 */
package app.manager;

import app.core.NetworkConnection;

import java.io.IOException;

import transport.PacketBuffer;
import transport.Transport;

public class PacketWriter {
	public static final byte PACKET_9=9;
	public static final byte PACKET_10=10;
	public static final byte PACKET_11=11;
	public static final byte PACKET_12=12;
	/**
	 * PACKET_13A and PACKET_13B hold the same value, 13, so nothing on the wire can tell them
	 * apart.
	 */
	public static final byte PACKET_13A=13;
	public static final byte PACKET_13B=13;
	public static final byte PACKET_14=14;
	public static final byte PACKET_15=15;
	public static final byte PACKET_16=16;
	public static final byte PACKET_17=17;
	public static final byte PACKET_18=18;
	public static final byte PACKET_19=19;
	public static final byte PACKET_20=20;
	public static final byte PACKET_21=21;
	public static final byte PACKET_22=22;
	public static final byte PACKET_23=23;
	public static final byte PACKET_24=24;
	public static final byte PACKET_25=25;
	public static final byte PACKET_26=26;
	public static final byte PACKET_27=27;
	public static final byte PACKET_28=28;
	public static final byte PACKET_29=29;
	public static final byte PACKET_30=30;
	public static final byte PACKET_31=31;
	public static final byte PACKET_32=32;
	public static final byte PACKET_33=33;
	public static final byte PACKET_65=65;
	public static final byte PACKET_67=67;
	public static final byte PACKET_68=68;
	public static final byte PACKET_69=69;
	public static final byte PACKET_70=70;
	public static final byte PACKET_71=71;
	public static final byte PACKET_73=73;
	public static final byte PACKET_74=74;
	public static final byte PACKET_75=75;
	public static final byte PACKET_76=76;
	public static final byte PACKET_77=77;
	public static final byte PACKET_78=78;
	public static final byte PACKET_84=84;
	public static final byte PACKET_85=85;
	public static final byte PACKET_86=86;
	public static final byte PACKET_87=87;
	

	/**
	 * Values written as negative literals fit a byte directly; the groups further down reach the
	 * same range by casting values above 127.
	 */
	public static final byte PACKET_NEG93=-93;
	public static final byte PACKET_NEG92=-92;
	public static final byte PACKET_NEG94=-94;
	public static final byte PACKET_NEG95=-95;
	public static final byte PACKET_NEG96=-96;
	public static final byte PACKET_NEG97=-97;
	public static final byte PACKET_NEG98=-98;
	public static final byte PACKET_NEG99=-99;
	public static final byte PACKET_NEG100=-100;
	public static final byte PACKET_90=90;
	public static final byte PACKET_34=34;
	public static final byte PACKET_35=35;
	public static final byte PACKET_36=36;
	public static final byte PACKET_37=37;
	public static final byte PACKET_39=39;
	public static final byte PACKET_40=40;
	public static final byte PACKET_41=41;
	public static final byte PACKET_42=42;
	public static final byte PACKET_44=44;
	public static final byte PACKET_45=45;
	public static final byte PACKET_48=48;
	public static final byte PACKET_49=49;
	public static final byte PACKET_50=50;
	public static final byte PACKET_51=51;
	public static final byte PACKET_52=52;
	public static final byte PACKET_53=53;
	public static final byte PACKET_54=54;
	public static final byte PACKET_55=55;
	public static final byte PACKET_56=56;
	public static final byte PACKET_57=57;

	public static final byte PACKET_59=59;

	public static final byte PACKET_60=60;
	public static final byte PACKET_61=61;
	public static final byte PACKET_62=62;
	public static final byte PACKET_63=63;
	public static final byte PACKET_64=64;
	
	/**
	 * Each cast here subtracts 256, which gives the value the NEG name states: 155 becomes -101,
	 * 154 becomes -102, and so on down to 147, which becomes -109.
	 */
	public static final byte PACKET_NEG101=(byte) 155;
	public static final byte PACKET_NEG102=(byte) 154;
	public static final byte PACKET_NEG103=(byte) 153;
	public static final byte PACKET_NEG104=(byte) 152;
	public static final byte PACKET_NEG105=(byte) 151;
	public static final byte PACKET_NEG106=(byte) 150;
	public static final byte PACKET_NEG107=(byte) 149;
	public static final byte PACKET_NEG108=(byte) 148;
	public static final byte PACKET_NEG109=(byte) 147;
	
	/**
	 * 165 becomes -91, 180 becomes -76 and 181 becomes -75.
	 */
	public static final byte PACKET_NEG91=(byte) 165;
	public static final byte PACKET_NEG76=(byte) 180;
	public static final byte PACKET_NEG75=(byte) 181;
	
	/**
	 * 199 becomes -57 and 200 becomes -56; 202 to 207 become -54 to -49.
	 */
	public static final byte PACKET_NEG57=(byte) 199;
	public static final byte PACKET_NEG56=(byte) 200;
	public static final byte PACKET_NEG54=(byte) 202;
	public static final byte PACKET_NEG53=(byte) 203;
	public static final byte PACKET_NEG52=(byte) 204;
	public static final byte PACKET_NEG51=(byte) 205;
	public static final byte PACKET_NEG50=(byte) 206;
	public static final byte PACKET_NEG49=(byte) 207;

	/**
	 * 212 becomes -44 and 225 becomes -31; below, 224, 226 and 228 become -32, -30 and -28.
	 */
	public static final byte PACKET_NEG44=(byte) 212;
	public static final byte PACKET_NEG31=(byte) 225;
	
	public static final byte PACKET_NEG32=(byte) 224;
	public static final byte PACKET_NEG30=(byte) 226;
	public static final byte PACKET_NEG28=(byte) 228;
	
	
	/**
	 * These reuse the values 1 to 8 that REQ_LOGIN to REQ_ATTACK also use, so a type byte's
	 * meaning depends on the direction the packet travels.
	 */
	public static final byte PACKET_1=1;
	public static final byte PACKET_2=2;
	public static final byte PACKET_3=3;
	public static final byte PACKET_4=4;
	public static final byte PACKET_5=5;
	public static final byte PACKET_6=6;
	public static final byte PACKET_7=7;
	public static final byte PACKET_8=8;

	// Request types, client to server (EffectLoader writes them, the server reads them).
	// -40 is the key request NetworkConnection sends by itself.
	public static final byte REQ_LOGIN=1;
	public static final byte REQ_REGISTER=2;
	public static final byte REQ_CREATE_CHAR=3;
	public static final byte REQ_SELECT_CHAR=4;
	public static final byte REQ_SYNC=5;
	public static final byte REQ_COMMAND=6;
	public static final byte REQ_POSITION=7;
	public static final byte REQ_ATTACK=8;
	public static final byte REQ_CHAT=9;
	public static final byte REQ_PRIVATE_CHAT=10;
	public static final byte REQ_OPEN_NPC=11;
	public static final byte REQ_MENU_CHOICE=12;
	public static final byte REQ_NOTICE_CHOICE=13;
	public static final byte REQ_TRADE=14;
	public static final byte REQ_PARTY=15;
	public static final byte REQ_REPORT=16;
	public static final byte REQ_VIEW=17;
	public static final byte REQ_BUY=18;
	public static final byte REQ_ITEM_INFO=19;
	public static final byte REQ_PLAYER_INFO=20;
	public static final byte REQ_MONSTER_INFO=21;
	public static final byte REQ_NPC_INFO=22;
	public static final byte REQ_ITEM_TEMPLATE=23;
	public static final byte REQ_IMAGE_DATA=24;
	public static final byte REQ_IMAGE=25;
	public static final byte REQ_TIMER=26;
	public static final byte REQ_UPGRADE_STAT=27;
	public static final byte REQ_INPUTS=28;
	public static final byte REQ_FORM=29;
	public static final byte REQ_LIST=30;
	public static final byte REQ_MODE=31;
	public static final byte REQ_CLAIM=32;
	public static final byte REQ_CONFIRM=33;
	public static final byte REQ_DELETE=34;
	public static final byte REQ_ID=35;
	public static final byte REQ_PURCHASE=36;
	public static final byte REQ_ACTOR_ATTACK=37;
	public static final byte REQ_SPECIAL_ATTACK=38;
	public static final byte REQ_TASK=39;
	/**
	 * Initialized from NetworkConnection.getInstance() when the object is built, which requires
	 * NetworkConnection to be a Transport; send uses whatever transport is set at call time.
	 */
	public Transport transport = NetworkConnection.getInstance();
	/**
	 * The packet being built; it is null until the first startPacket, and each later startPacket
	 * replaces it.
	 */
	protected PacketBuffer connection;

	/**
	 * Writes four bytes, most significant first. Each write helper catches IOException, prints it
	 * and carries on, so the packet is still sent without the failed field.
	 */
	protected void writeInt2(int int1) {
		try {
			this.connection.getOutputStream().writeInt(int1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the low 8 bits are written; 300, for example, is written as 300 - 256 = 44.
	 */
	protected void writeByte2(int int1) {
		try {
			this.connection.getOutputStream().writeByte(int1);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Writes the low 16 bits as two bytes, high byte first.
	 */
	protected void writeShort2(int int1) {
		try {
			this.connection.getOutputStream().writeShort(int1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * DataOutputStream.writeUTF throws UTFDataFormatException when the encoded string exceeds
	 * 65535 bytes; that is caught here, and the field is left out of the packet.
	 */
	public void writeUTF2(String string) {
		try {
			this.connection.getOutputStream().writeUTF(string);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void writeBoolean2(boolean b) {
		try {
			this.connection.getOutputStream().writeBoolean(b);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setTransport(Transport t) {
		this.transport = null;
		this.transport = t;
	}

	/**
	 * Sends the current buffer and then calls close, which does nothing in PacketBuffer.
	 * connection still refers to the sent buffer, so call startPacket before writing the next
	 * packet.
	 */
	public void send() {
		this.transport.sendPacket(connection);
		connection.close();
	}

	/**
	 * Any buffer that was started but not sent is dropped. Write calls made before the first
	 * startPacket find connection null and throw NullPointerException.
	 */
	public void startPacket(byte type) {
		connection = new PacketBuffer(type);
	}
}
