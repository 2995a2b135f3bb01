/*
 * A countdown label: tick takes one second off once 1000 ms have passed and marks the label
 * expired at zero. render draws a bar and "text : time".
 */
package effect;

import app.core.Fonts;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import app.batch.Config;

public class TimedLabel {
    short secondsLeft;
    String text;
    int x, y;
    public boolean expired;
    private long lastDecrement;
    private long currentTime;
    
    public TimedLabel(int duration, String text, int x, int y) {
        this.secondsLeft = (short)duration;
        this.text = text;
        this.x = x;
        this.y = y;
        this.currentTime=GameUtil.now();
        this.lastDecrement=GameUtil.now();
    }

    public void render(ScaledGraphics g) {
    
	g.drawImage(HudPanel.barBottomImage, x, y + (Client.screenHeight / 2),
					3, false);
	Fonts.smallFont.drawString( g,  text+" : "+Config.formatSeconds(secondsLeft),
								x,y, 2, false);
    }

    public void tick() {
	currentTime=GameUtil.now();
	
	// lastDecrement is reset to the current time rather than advanced by 1000, so ticks 2500 ms
	// apart remove only one second.
	if(currentTime-lastDecrement>=1000){
	  lastDecrement=GameUtil.now();
	secondsLeft--;
		
	}if (secondsLeft <= 0) {
        expired = true;
    } 
}
}
