/*
 * Plain holder of public fields. Each constructor fills only one group
 * (kind/length/offset/payload, rank/score, or rank/flag) and leaves the other fields at their
 * defaults.
 */
package app.ui2;

public class PacketData
{
	public byte kind;
	public int length;
	public int offset;
	public short rank;
	public byte[] payload;
	public byte flag;
	public short score;
	public PacketData()
	{
	}

	public PacketData( byte kind, int length, int offset, byte[] payload )
	{
		this.kind = kind;
		this.length = length;
		this.offset = offset;
		this.payload = payload;
	}

	public PacketData( short rank, short score )
	{
		this.rank = rank;
		this.score = score;
	}

	/**
	 * With a byte second argument Java picks this overload over (short, short) as the more
	 * specific one.
	 */
	public PacketData( short rank, byte flag )
	{
		this.rank = rank;
		this.flag = flag;
	}
}
