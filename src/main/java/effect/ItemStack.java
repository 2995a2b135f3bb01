/*
 * Holds an item id, quantity, durability and flags. Each constructor sets more fields, narrowing
 * durability to short and flags to byte, and leaves the unset fields at zero.
 */
package effect;

public class ItemStack {
    public short itemId;
	public int quantity;
    public short durability;
    public byte flags;

    public ItemStack(short item, int qty) {
        this.itemId = item;
        this.quantity = qty;
    }

    public ItemStack() {}

    public ItemStack(short item, int qty, int durability) {
	    this.itemId = item;
	    this.quantity = qty;
	    this.durability=(short)durability;
	}	

    public ItemStack(short item, int qty, int durability, int flags) {
	this.itemId = item;
	this.quantity = qty;
	this.durability=(short)durability;
	this.flags=(byte)flags;
}	
}
