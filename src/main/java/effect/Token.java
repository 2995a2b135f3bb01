/*
 * Pairs text with a byte kind; only code in this package can construct it.
 */
package effect;

public class Token {
	public String text;
	public byte kind;	
	Token(String t,byte k){
		text = t;
		kind=k;
		}
	}
