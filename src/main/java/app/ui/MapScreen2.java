/*
 * Shows a scrollable world map with a player marker that moves between fixed waypoint coordinates.
 * The constructor puts the marker on a waypoint and clamps a Viewport camera inside the map.
 * moveByInput steps the marker and camera target 5 pixels per held direction key, and onHide
 * counts moveTimer down and snaps the marker to a waypoint within 6 pixels. handleClick drags the
 * camera on touch and picks a waypoint within 8 pixels. moveTimer is shared state: a positive
 * value counts down after movement, and -1 marks a selected waypoint, which makes render draw its
 * label and onHide bob the marker.
 */
package app.ui;

import app.core.Fonts;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.geometry.Viewport;
import app.ui2.Button;

public class MapScreen2 extends MenuScreen
{

	/**
	 * Animated strip drawn every frame at the offsetX/offsetY map position; render advances one
	 * sprite frame per two frame-counter ticks.
	 */
	public static AnimSprite mapSprite;
	public static byte speed = 5;
	/**
	 * Indexed by selectedIndex in render, so it needs an entry for every waypoint index, 0 through
	 * 18.
	 */
	public static String[] labels = null;
	/**
	 * Vertical bob in pixels (0..3) subtracted from the marker's y; onHide sets it.
	 */
	int frame;
	// The 480x320 world map and the player's marker on it.
	GameImage backgroundImage = GameImage.loadFromPath("/ui/worldmap.png");
	GameImage playerImage = GameImage.loadFromPath("/ui/mapplayer.png");
	/**
	 * Field initializers such as originX, originY and camera run before this body, so they already
	 * hold screen-based values here.
	 */
	public MapScreen2()
	{
		// Prevent negative offsets on smaller screens
		if (originX < 0)
		{
			originX = 0;
		}

		if (originY < 0)
		{
			originY = 0;
		}

		// Passes map size minus screen size; on a 320x240 screen the first two arguments are 160
		// and 80, and later clamps keep currentX/currentY between 0 and maxX/maxY.
		camera.setBounds(BASE_WIDTH - Client.screenWidth, BASE_HEIGHT
				- Client.screenHeight, 0, 0);

		// Starts on waypoint 1 (266, 213) and centres the camera on it, e.g. currentX = 266 -
		// centerX before clamping.
		playerX = waypoints[1][0];
		playerY = waypoints[1][1];
		camera.currentX = playerX - Client.centerX;
		camera.currentY = playerY - Client.centerY;

		// Clamp initial camera bounds to world dimensions
		if (camera.currentX < 0)
			camera.currentX = 0;
		if (camera.currentX > camera.maxX)
			camera.currentX = camera.maxX;
		if (camera.currentY < 0)
			camera.currentY = 0;
		if (camera.currentY > camera.maxY)
			camera.currentY = camera.maxY;

		camera.targetX = camera.currentX;
		camera.targetY = camera.currentY;

		// Action id -1 is what onPointerDrag treats as "back"; the exit button in key mode uses id
		// 0, and in touch mode the back button sits at the bottom-left corner, sized from the
		// overlay image cell.
		Button backBtn = new Button(Strings.backLabel, -1);
		if (!Client.touchMode)
		{
			leftWidget = new Button(Strings.exitLabel, 0);
		}
		else
		{
			backBtn.setButton(Overlay.overlayImage.cellWidth / 2,
			                       Client.screenHeight
					                       - Overlay.overlayImage.cellHeight / 2,
			                       Overlay.overlayImage, backBtn.text);
		}

		rightWidget = backBtn;
	}

	public void enterWithParent(MenuScreen parent)
	{
		Client.showMessage(Strings.worldMapBlockingMessage);
	}

	public void enter()
	{
		setFocus(Client.nextState);
	}

	public void setFocus(int nextState)
	{

	}

	/**
	 * The first argument carries the pressed button's action id; for -1 the parent is re-entered
	 * with its own parent when it is the current screen, otherwise it just gets enter().
	 */
	public void onPointerDrag(int x, int y)
	{
		switch (x)
		{
			case -1:
				if (parent == Client.currentScreen)
				{
					parent.enterWithParent(parent.parent);
				}
				else
					parent.enter();
				break;
		}
		super.onPointerDrag(x, y);
	}

	public void onPointerDown(int x, int y)
	{
		super.onPointerDown(x, y);
	}

	static final int BASE_WIDTH = 480;
	static final int BASE_HEIGHT = 320;

	int[][] waypoints = { { 222, 263 }, { 266, 213 },
	                      { 266, 213 }, { 238, 205 }, { 225, 197 },
	                      { 201, 195 }, { 201, 195 }, { 329, 182 },
	                      { 317, 161 }, { 305, 151 }, { 305, 151 },
	                      { 362, 189 }, { 387, 195 }, { 415, 191 },
	                      { 415, 191 }, { 372, 165 }, { 386, 148 },
	                      { 390, 134 }, { 345, 161 } };

	Viewport camera = new Viewport();
	// Center background on screen
	int originX = (Client.screenWidth - BASE_WIDTH) / 2;
	int originY = (Client.screenHeight - BASE_HEIGHT) / 2;
	public int offsetX, offsetY;
	public int playerX, playerY;
	public int selectedIndex; //current selection
	int moveTimer = 0;
	public void render(ScaledGraphics gfx)
	{
		gfx.setColor(0xFF556066);
		gfx.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
		// Everything after this translate is drawn in map coordinates, so adding camera.currentX
		// back to a position pins it to the screen, as the label below does.
		gfx.translate(-camera.currentX, -camera.currentY);
		// Draw background at the origin offset
		gfx.drawImage(backgroundImage, originX, originY, 0, false);

		// Show label of the selected waypoint
		if (moveTimer == -1)
		{
			if (!Client.touchMode || Client.pointerDown || Client.pointerDown)
			{
				// The label is drawn twice, one pixel apart, in the bold and then the small font.
				Fonts.fontBold.drawString(gfx, labels[selectedIndex], camera.currentX
						+ Client.screenWidth - 5, camera.currentY + 4, 1,
						false);
				Fonts.fontSmall.drawString(gfx, labels[selectedIndex], camera.currentX
						+ Client.screenWidth - 4, camera.currentY + 5, 1,
						false);
			}
		}

		mapSprite.drawStrip((Client.frameCounter / 2) % mapSprite.frameCount, originX
				+ offsetX - 1, originY + offsetY - 1, 0, 3, gfx);

		if (!Client.touchMode)
		{
			gfx.drawImage(playerImage,
			              originX + playerX, originY + playerY - frame, 33, false);
		}
		// The overlay or the base menu widgets are drawn only while no dialog is open.
		if (!Client.dialog.isOpen && Client.activeDialog == null)
		{
			if (Client.touchMode)
			{
				super.render(gfx);
			}
			else
			{
				Client.renderOverlay(gfx);
			}
		}
	}

	/**
	 * Runs each tick: after keys are released the timer counts 3, 2, 1, and at 1 the marker snaps
	 * to the first waypoint within 6 pixels on both axes. From (270, 210) the differences to
	 * waypoint 1 are 4 and 3, so it snaps to (266, 213) with selectedIndex 1. Waypoints 1 and 2
	 * share coordinates, so the lower index wins. With no match the timer falls to 0 and stays
	 * there.
	 */
	public void onHide()
	{
		// process keys
		moveByInput();

		if (moveTimer > 0)
		{
			moveTimer--;
			if (moveTimer == 1)
			{
				for (int i = 0; i < waypoints.length; i++)
				{
					if (MathUtil.abs(waypoints[i][0] - playerX) <= 6
							&& MathUtil.abs(waypoints[i][1] - playerY) <= 6)
					{
						playerX = waypoints[i][0];
						playerY = waypoints[i][1];
						selectedIndex = i;
						moveTimer = -1;
						break;

					}
				}
			} // moveTimer==1
		}

		if (moveTimer < 0)
		{
			frame = Client.frameCounter % 4;
		}
		else
		{
			frame = 0;
		}

		camera.update();
	}// onHide

	/**
	 * Handles one direction per call, checked in the order left, right, up, down, each step 5
	 * pixels. The marker is held within the map: moving left from 8 sets x to 5, moving right from
	 * 473 sets 475. The camera target moves only when the map is larger than the screen on that
	 * axis.
	 */
	public void moveByInput()
	{
		// move left?
		if (Client.keyHeld[4] || Client.keyHeld[24])
		{
			// Map boundaries for left movement
			if (playerX > 10)
			{
				playerX -= 5;
			}
			else
			{
				playerX = 5;
			}
			moveTimer = 3;
			if (camera.maxX > 0)
			{
				camera.targetX -= 5;
			}
		}
		else
			// move right if left key was not pressed?
			if (Client.keyHeld[6] || Client.keyHeld[26])
			{
				// Map boundaries for right movement
				if (playerX < 470)
				{
					playerX += 5;
				}
				else
				{
					playerX = 475;
				}
				moveTimer = 3;
				if (camera.maxX > 0)
				{
					camera.targetX += 5;
				}
			}
			else
				// Move up/down if no horizontal keys were pressed
				if (Client.keyHeld[2] || Client.keyHeld[22])
				{
					// Map boundaries for up movement
					if (playerY > 10)
					{
						playerY -= 5;
					}
					else
					{
						playerY = 5;
					}
					moveTimer = 3;
					if (camera.maxY > 0)
					{
						camera.targetY -= 5;
					}
				}
				else
					// go down
					if (Client.keyHeld[8] || Client.keyHeld[28])
					{
						// Map boundaries for down movement
						if (playerY < BASE_HEIGHT - 5)
						{
							playerY += 5;
						}
						else
						{
							playerY = 320;
						}
						moveTimer = 3;
						if (camera.maxY > 0)
						{
							camera.targetY += 5;
						}
					}

		// The base class update runs after the marker has moved.
		super.update();
	}

	/**
	 * Pointer and camera positions captured when a drag begins; later drag frames are measured
	 * from these.
	 */
	int touchStartX, touchStartY;
	int cameraStartX, cameraStartY;
	boolean dragging;

	/**
	 * Handles all touch input for the game map. Processes drag gestures,
	 * tap-to-move, and camera scrolling.
	 */
	public void handleClick()
	{
		// The first pressed frame records the drag start; later frames set the camera to its start
		// minus the finger's movement, so with camera 100 and the finger moved +30 the camera
		// becomes 70 and the map follows the finger. Matching target to current keeps
		// camera.update from pulling the view back.
		super.handleClick();
		if (Client.pointerDown)
		{
			if (!dragging)
			{
				// Start of drag
				touchStartX = Client.pointerX;
				touchStartY = Client.pointerY;
				cameraStartX = camera.currentX;
				cameraStartY = camera.currentY;
				dragging = true;
			}
			else
			{
				// Calculate how far finger has moved
				int deltaX = Client.pointerX - touchStartX;
				int deltaY = Client.pointerY - touchStartY;
				// Update camera position based on drag distance
				camera.currentX = cameraStartX - deltaX;
				camera.currentY = cameraStartY - deltaY;

				// Clamp camera bounds
				if (camera.currentX < 0)
					camera.currentX = 0;
				if (camera.currentX > camera.maxX)
					camera.currentX = camera.maxX;
				if (camera.currentY < 0)
					camera.currentY = 0;
				if (camera.currentY > camera.maxY)
					camera.currentY = camera.maxY;

				camera.targetX = camera.currentX;
				camera.targetY = camera.currentY;
			}
		}

		// Reset drag on release
		if (Client.pointerReleased || !Client.pointerDown)
		{
			dragging = false;
			touchStartX = 0;
			touchStartY = 0;
		}

		// Handle tap-to-move 
		if (Client.pointerDown || Client.pointerDown)
		{
			// Converts the screen pointer to map coordinates by undoing the camera translate and
			// the origin offset render uses.
			playerX = Client.pointerX + camera.currentX - originX;
			playerY = Client.pointerY + camera.currentY - originY;
		}

		// Runs on every call, pressed or not, and takes the first waypoint within 8 pixels on both
		// axes; without a match moveTimer = 3 hands the position to onHide's 6-pixel snap.
		for (int i = 0; i < waypoints.length; i++)
		{
			if (MathUtil.abs(waypoints[i][0] - playerX) <= 8
					&& MathUtil.abs(waypoints[i][1] - playerY) <= 8)
			{
				selectedIndex = i;
				moveTimer = -1;
				return;
			}
		}

		// no waypoint was hit
		moveTimer = 3;
	}

}
