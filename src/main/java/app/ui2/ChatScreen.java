/*
 * A lazily created singleton chat-entry overlay built around one TextInput. toggle flips the
 * shared visible flag. onPointerDrag maps button id 0 to back (clear and hide) and id 1 to send,
 * and submit passes non-empty text to EffectLoader and stores it on the player.
 */
package app.ui2;

import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;

public class ChatScreen extends HudPanel
{
	public static ChatScreen instance;
	public static boolean visible = false;
	public TextInput inputPanel;
	/**
	 * The first call constructs the screen; later calls return the same instance.
	 */
	public static ChatScreen getInstance()
	{
		ChatScreen ref;
		if ( instance == null )
		{
			ref = new ChatScreen();
			instance = ref;
		}
		else
		{
			ref = instance;
		}
		return ref;
	}

	public void toggle()
	{
		visible = !visible;
		if ( visible )
		{
			inputPanel.onFocusGained();
		}
	}

	public void onPointerDrag( int left, int top )
	{
		switch ( left )
		{
			case 0:
				inputPanel.setText( "" );
				visible = false;
				if ( !Client.touchMode )
				{
					inputPanel.setFocused( true );
				}
				break;
			case 1:
				submit();
				break;
		}
	}

	/**
	 * layout must run before x is centred, because it sets the width that centring uses.
	 */
	protected ChatScreen()
	{
		inputPanel = new TextInput();
		inputPanel.confirmOnExit = false;
		inputPanel.setFocused( true );
		layout();
		inputPanel.x = ( Client.screenWidth - inputPanel.width ) / 2;
		// Input is capped at 70 characters.
		inputPanel.setMaxLength( 70 );
		inputPanel.setHint( Strings.hintSend );
		if ( !Client.touchMode )
		{
			leftWidget = new Button( Strings.backLabel, 0 );
			centerWidget = new Button( Strings.hintSend, 1 );
			rightWidget = inputPanel.getPopup();
		}
	}

	public void layout()
	{
		// Places the input above the bottom button row with a 5-pixel gap.
		inputPanel.y = Client.screenHeight - Button.boxHeight - inputPanel.height - 5;
		inputPanel.width = Client.screenWidth - TextInput.textSettings * 2 - 10;
	}

	public void setText( int chars )
	{
		inputPanel.canHandleKey( chars );
	}

	public void update()
	{
		inputPanel.updateCaret();
		super.update();
	}

	public void render( ScaledGraphics gfx )
	{
		super.render( gfx );
		if ( !GameUtil.networkError )
		{
			inputPanel.paint( gfx );
		}
	}

	public void handleClick()
	{
		// Focus is dropped before the base class handles the click.
		inputPanel.onFocusLost();
		super.handleClick();
	}

	/**
	 * In touch mode the screen hides after every submit, even an empty one.
	 */
	public void submit()
	{
		if ( inputPanel.getText().length() > 0 )
		{
			Game.player.lastInput = inputPanel.getText();
			EffectLoader.getInstance().sendOwn( inputPanel.getText() );
			inputPanel.setText( "" );
		}
		if ( Client.touchMode )
		{
			visible = false;
		}
	}
}
