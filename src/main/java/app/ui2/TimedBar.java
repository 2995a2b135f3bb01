/*
 * Dialog with a countdown bar on row 0, a percentage bar on row 2, and a back button. start sets a
 * deadline in seconds from GameUtil.now()/1000, sizes and places the box, and picks the percentage
 * bar's colour. onHide recomputes the seconds left and a colour level each tick and handles the
 * button, and render draws both bars from those values.
 */
package app.ui2;

import app.core.Fonts;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.Overlay;

public class TimedBar extends DialogBase
{
	/**
	 * start stores the absolute deadline here; the first onHide replaces it with deadline minus
	 * now.
	 */
	private long remainingSeconds;
	private long deadline;
	private byte level;
	private byte colorIndex;
	private String[] lines2;
	private String caption = "";
	Button marker;
	/**
	 * Indexed by level (0..4) for the countdown fill and by colorIndex (0..3) for the percentage
	 * fill.
	 */
	private int[] colors = {
			0xFF10F746,
			0xFFFAF715,
			0xFFFA8B15,
			0xFFFC0214,
			0xFFFCC5C9
	};
	private int lineHeight = 22;
	private int rowSpacing = 15;
	private int duration = 0;
	private int percent = 0;
	private int elapsedPercent = 0;
	public TimedBar()
	{
		marker = new Button( Strings.backLabel, -1, this );
	}

	public void start( String[] lines, int seconds, int progress, String label )
	{
		duration = seconds;
		percent = progress;
		caption = label;
		lines2 = lines;
		deadline = GameUtil.now() / 1000 + duration;
		remainingSeconds = deadline;
		// Height is 22 pixels per line; width is the screen width minus 20, capped at 200, and the
		// box sits above twice the bottom margin.
		height = lines2.length * lineHeight;
		width = Client.screenWidth - 20;
		if ( width > 200 )
		{
			width = 200;
		}
		left = Client.centerX - width / 2;
		top = Client.screenHeight - Client.bottomMargin * 2 - height - 5;
		marker.setButton( Client.centerX, top + height - Button.boxHeight / 2 - 2, Overlay.barImage, marker.text );
		// Progress 60 falls in the >= 50 band, giving colorIndex 2.
		if ( progress >= 75 )
		{
			colorIndex = 3;
		}
		else if ( progress >= 50 )
		{
			colorIndex = 2;
		}
		else if ( progress >= 25 )
		{
			colorIndex = 1;
		}
		else
		{
			colorIndex = 0;
		}
	}

	/**
	 * Action id -1 comes from the back button and closes the dialog by popping the screen.
	 */
	public void onPointerDown( int left, int top )
	{
		switch ( left )
		{
			case -1:
				Client.popScreen();
				break;
		}
		super.onPointerDown( left, top );
	}

	public void render( ScaledGraphics gfx )
	{
		drawSlot( gfx, left, top, width, height, 2 );
		for ( int rowIdx = 0; rowIdx < lines2.length; rowIdx++ )
		{
			int widthX = Fonts.fontSmall.measureWidth( lines2[0] );
			Fonts.fontSmall.drawString( gfx, lines2[rowIdx], left + 10, top + 10 + rowSpacing * rowIdx, 0, false );
			if ( rowIdx == 0 )
			{
				int fillWidth;
				// Fill scales remaining time to the bar width: with width 200, widthX 40, duration
				// 60 and 30 seconds left it is 30 * 160 / 60 = 80. It is at least 7 while time
				// remains and 0 once expired.
				fillWidth = (int) ( remainingSeconds * ( width - widthX ) / duration );
				if ( fillWidth <= 7 )
				{
					fillWidth = 7;
				}
				if ( remainingSeconds <= 0 )
				{
					fillWidth = 0;
				}
				// Both bars start at the first line's text width minus a quarter of it plus 5,
				// measured from the box's left edge.
				int barLeft = left + widthX - widthX / 4 + 5;
				int barTop = top + 7;
				gfx.setColor( 0xFF772911 );
				gfx.fillRect( barLeft, barTop + rowSpacing * rowIdx, width - widthX, 14, false );
				gfx.setColor( 0xFFF7F7A7 );
				gfx.fillRect( barLeft + 1, barTop + 1 + rowSpacing * rowIdx, width - widthX - 2, 12, false );
				gfx.setColor( 0xFF776655 );
				gfx.fillRect( barLeft + 2, barTop + 2 + rowSpacing * rowIdx, width - widthX - 4, 10, false );
				// At 15% or less the colour alternates between levels 3 and 4 every frame.
				if ( elapsedPercent <= 15 )
				{
					if ( Client.frameCounter % 2 == 0 )
					{
						level = 3;
					}
					else
					{
						level = 4;
					}
				}
				gfx.setColor( colors[level] );
				if ( elapsedPercent > 0 )
				{
					gfx.fillRect( barLeft + 3, barTop + 3 + rowSpacing * rowIdx, fillWidth - 6, 8, false );
				}
				Fonts.fontBold.drawString( gfx, Game.formatTime( (int) remainingSeconds ), barLeft + 2 + ( width - widthX - 4 ) / 2, top
						+ 7 + rowSpacing * rowIdx + 1, 2, false );
			}
			if ( rowIdx == 2 )
			{
				// With percent 50 and a 160-pixel bar the fill is 80; a non-positive percent draws
				// no fill.
				int fillWidth = percent * ( width - widthX ) / 100;
				if ( fillWidth <= 0 )
				{
					fillWidth = 7;
				}
				if ( percent <= 0 )
				{
					fillWidth = 0;
				}
				int barLeft = left + widthX - widthX / 4 + 5;
				int barTop = top + 7;
				gfx.setColor( 0xFF772911 );
				gfx.fillRect( barLeft, barTop + rowSpacing * rowIdx, width - widthX, 14, false );
				gfx.setColor( 0xFFF7F7A7 );
				gfx.fillRect( barLeft + 1, barTop + 1 + rowSpacing * rowIdx, width - widthX - 2, 12, false );
				gfx.setColor( 0xFF776655 );
				gfx.fillRect( barLeft + 2, barTop + 2 + rowSpacing * rowIdx, width - widthX - 4, 10, false );
				gfx.setColor( colors[colorIndex] );
				gfx.fillRect( barLeft + 3, barTop + 3 + rowSpacing * rowIdx, fillWidth - 6, 8, false );
				Fonts.fontBold.drawString( gfx, caption, barLeft + 2 + ( width - widthX - 4 ) / 2, top + 7 + rowSpacing * rowIdx + 1, 2,
						false );
			}
		}
		marker.render( gfx, Client.centerX, top + height - Button.boxHeight );
	}

	public void onHide()
	{
		// Stops recomputing once the time reaches zero, so the value stays at or below 0.
		if ( remainingSeconds > 0 )
		{
			remainingSeconds = deadline - GameUtil.now() / 1000;
		}
		// Despite its name this holds time left as a percentage: 45 of 60 seconds gives 75 and
		// level 0, and below 25 gives level 3.
		elapsedPercent = (int) ( ( remainingSeconds * 100 ) / duration );
		if ( elapsedPercent >= 75 )
		{
			level = 0;
		}
		else if ( elapsedPercent >= 50 )
		{
			level = 1;
		}
		else if ( elapsedPercent >= 25 )
		{
			level = 2;
		}
		else
		{
			level = 3;
		}
		// In key mode key 5 triggers the button, and clearing it makes one press act once.
		if ( Client.touchMode )
		{
			marker.handleInput();
		}
		else if ( Client.keyPressed[5] )
		{
			marker.perform();
			Client.keyPressed[5] = false;
		}
		super.onHide();
	}
}
