package effect;

/**
 * A row of the monster catalog (Monster.catalog, read with the game data): x is the monster id,
 * y its type, width its hp, height its level and text its name.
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
