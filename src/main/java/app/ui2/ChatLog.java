/*
 * Holds one chat channel's wrapped message rows and its scroll position. sendMessage and
 * sendOwnMessage wrap text to the chat panel width, tag each row with a style from pickStyle,
 * append the rows to detailList and recompute scrollOffset through updateScroll. sendOwnMessage
 * also sends the typed text via EffectLoader and clears the input. Public channels own a
 * TextInput, while friend channels show a fixed label and keep the given name in pendingName.
 */
package app.ui2;

import app.core.Fonts;
import app.core.ObjectList;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import effect.NamedCode;

public class ChatLog
{
	public static final byte TYPE_PUBLIC = 0;
	public static final byte TYPE_PRIVATE = 1;
	public static final byte TYPE_FRIEND = 2;
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_ACTIVE = 1;
	public ObjectList detailList = new ObjectList("ChatDetail vecDetail");
	/**
	 * Stays -1 until an unread message arrives, then gets a random value from randomRange(1, 11).
	 */
	byte cursorMode = -1;
	boolean unread = false;
	public byte type = TYPE_PUBLIC;
	int scrollOffset = 0;
	/**
	 * Counts pickStyle calls in special tabs so alternate messages get style 5.
	 */
	int parity = 0;
	byte specialStyle = 0;
	String peerName;
	public TextInput textPanel;
	String pendingName;
	public ChatLog( String chatName, byte channelType )
	{
		peerName = chatName;
		type = channelType;
		if ( type == TYPE_PUBLIC )
		{
			int pad = 5;
			textPanel = new TextInput( Client.chatPanel.left + pad,
					Client.chatPanel.top + Client.chatPanel.height - ( TextInput.getRowHeight() + pad ),
					Client.chatPanel.width - pad * 2 );
			textPanel.wrapEnabled = false;
		}
		else if ( type == TYPE_FRIEND )
		{
			pendingName = chatName;
			peerName = Strings.friendLabel;
		}
		// Tested against chatName rather than peerName, so a friend channel is judged by its
		// original name.
		boolean tab = ( chatName.compareTo( Strings.channelAll ) == 0 ) || ( chatName.compareTo( Strings.CHANNEL_SYSTEM ) == 0 )
				|| ( chatName.compareTo( Strings.CHANNEL_PARTY ) == 0 );
		if ( tab )
		{
			specialStyle = 1;
		}
		else
		{
			specialStyle = 0;
		}
	}

	public void sendMessage( String line, String sender )
	{
		if ( line.length() > 0 )
		{
			// Wrap width is the panel width minus the content padding on both sides and a further
			// 8 pixels.
			String[] rows = Fonts.wrapper.wrapLines( line, Client.chatPanel.width - Client.chatPanel.contentPadding * 2 - 8 );
			NamedCode[] rendered = wrapLines( rows, pickStyle( sender ) );
			if ( rendered != null )
			{
				for ( int i = 0; i < rendered.length; i++ )
				{
					detailList.add( rendered[i] );
				}
			}
			updateScroll();
			// Scrolls to the new rows only when content overflows and this log is the one shown in
			// the active chat panel.
			if ( scrollOffset > 0 )
			{
				if ( Client.activeChat != null && Client.activeChat == Client.chatPanel )
				{
					if ( Cell.current != null && Cell.current == this )
					{
						Client.chatPanel.scrollBy( rows.length );
					}
				}
			}
			// Marks unread only when another log is current, and never for the system channel.
			if ( Cell.current != null && Cell.current != this && peerName.compareTo( Strings.CHANNEL_SYSTEM ) != 0 )
			{
				unread = true;
				// randomRange(1, 11) picks the cursor mode shown for the unread marker.
				cursorMode = (byte) MathUtil.randomRange( 1, 11 );
			}
		}
	}

	public void sendOwnMessage( String hint )
	{
		// Without a text panel (non-public channels) cmd stays empty, so nothing is sent.
		String cmd = "";
		if ( textPanel != null )
		{
			cmd = textPanel.getText();
		}
		if ( cmd.length() > 0 )
		{
			String body = new StringBuilder().append( Game.player.name ).append( ": " ).append( cmd ).toString();
			String[] rows = Fonts.wrapper.wrapLines( body, Client.chatPanel.width - Client.chatPanel.contentPadding * 2 - 8 );
			NamedCode[] rendered = wrapLines( rows, pickStyle( hint ) );
			if ( rendered != null )
			{
				for ( int i = 0; i < rendered.length; i++ )
				{
					detailList.add( rendered[i] );
				}
			}
			updateScroll();
			if ( Cell.current != null && Cell.current == this )
			{
				Client.chatPanel.scrollBy( rows.length );
			}
			// The name prefix is only for local display; the raw text goes to the peer.
			EffectLoader.getInstance().send( peerName, cmd );
		}
		if ( textPanel != null )
		{
			textPanel.setText( "" );
		}
	}

	/**
	 * Sets scrollOffset to total row height minus the visible height. With lineHeight 12 and 20
	 * rows (240), panel height 200, cellSize 20 and 10 reserved, the visible area is 170, so the
	 * offset is 70; a result below zero is clamped to 0. Public channels also reserve the input
	 * row plus 2.
	 */
	public void updateScroll()
	{
		int span = detailList.size();
		int reserved = 5 + 5;
		if ( type == TYPE_PUBLIC )
		{
			reserved += TextInput.getRowHeight() + 2;
		}
		int maxOffset = Client.lineHeight * span - ( Client.chatPanel.height - MoreInfoPanel.cellSize - reserved );
		scrollOffset = maxOffset;
		if ( scrollOffset < 0 )
		{
			scrollOffset = 0;
		}
	}

	/**
	 * Returns null for null or empty input; both callers skip null.
	 */
	public NamedCode[] wrapLines( String[] rows, byte style )
	{
		if ( rows != null && rows.length != 0 )
		{
			NamedCode[] list = new NamedCode[rows.length];
			for ( int i = 0; i < rows.length; i++ )
			{
				list[i] = new NamedCode( rows[i], style );
			}
			return list;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Called once per message, so all rows of a message share one style. In special tabs every
	 * second message gets style 5 whoever sent it; elsewhere only the player's own messages do.
	 */
	private byte pickStyle( String sender )
	{
		byte style = 0;
		if ( specialStyle == 1 )
		{
			if ( parity % 2 != 0 )
			{
				style = 5;
			}
			parity++;
		}
		else
		{
			if ( sender.compareTo( Game.player.name ) == 0 )
			{
				style = 5;
			}
		}
		return style;
	}
}
