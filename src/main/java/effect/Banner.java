package effect;

/**
 * Holds a text rectangle; it has no drawing of its own.
 */
public class Banner {
    int x, y, width, height;
public String text;
    public Banner( int x,int y,int w,int h,String t) {
        this.x = x;
        this.y = y;
    	this.width = w;
    	this.height = h;
        this.text = t;
    }

  
}
