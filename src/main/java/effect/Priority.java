/*
 * Holds kind, speed and layer bytes plus a flip flag; the constructor's index argument is stored
 * as layer. The static levels run from 0 to 3.
 */
package effect;

public class Priority {
		public static byte PRIORITY_LOW = 0;
	    public static byte PRIORITY_NORMAL = 1;
	    public static byte PRIORITY_HIGH = 2;
	    public static byte PRIORITY_CRITICAL = 3;
	    byte kind;
	    byte speed;
		byte layer;
		public boolean flipped=false;
	   public Priority(byte kind, byte index, byte speed){
	   	this.kind = kind;
	   	this.speed = speed;
	   	this.layer = index;
	   	
	   }
}
