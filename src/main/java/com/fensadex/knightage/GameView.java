/*
 * Hosts the game on an Android surface. The constructor fills static fields shared across the
 * program, sizes the virtual screen, creates the Client and starts the UpdateHub.shared thread. A
 * RenderThread started once the surface exists then locks the canvas in a loop and calls onDraw,
 * aiming at one frame per 30 ms. Press, release and drag touches are forwarded to the Client in
 * raw screen pixels.
 */
package com.fensadex.knightage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.batch.UpdateHub;
import app.core.CanvasHolder;
import app.core.CommandSender;
import app.core.ScaledGraphics;
import app.effects.Client;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public static CanvasHolder stage = new CanvasHolder();
	public Display display;
	public static int width;
	public static int height;
	public static int scale;
	public static int tick;
	public static Activity activity;
	public static Resources resources;
	public static GameView instance;
	public static Context context;
	public static Client game;
	long frameTime;

	public void setCanvasAct( Activity ma ) {
		activity = ma;
	}

	/**
	 * Takes the input focus back after a text editor over the view has closed.
	 */
	public void refresh() {
		// post queues the focus request on the UI thread, so refresh can be called from any
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				requestFocus();
			}
		});
	}

	public GameView( Context context) {
		super(context);
		GameView.context = context;
		instance=this;
		// activity must be set before getSize, which reads the window manager from it.
		setCanvasAct(TemMidlet.instance);
		// Created but not started here; surfaceCreated finds it not alive and starts a fresh one.
		renderThread = new RenderThread(this);
		resources = getResources();
		getSize();

		Client.ready = true;
		game = new Client();
		Thread gameT = new Thread(UpdateHub.shared);
		gameT.start();

		setFocusable(true);
		setFocusableInTouchMode(true);

		requestFocus();
		getHolder().addCallback(this);

		CommandSender.configure(9, 60);
		CommandSender.musicVolume = 0.6f;
		CommandSender.rate = 1.0f;
	}
	
	

	@Override
	protected void onDraw(Canvas canvasSe) {
		stage.canvas.setCanvas(canvasSe);
		// Drawing comes before update, so each frame shows the state left by the previous update.
		game.draw(stage);
		game.update();

		super.onDraw(canvasSe);
	}

	@SuppressLint("NewApi")
	public void getSize() {
		display = activity.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		applyScale(width,height);
	}

	private void applyScale(int width2, int height2) {
		if( width2>=1280&&height2>=960){
			ScaledGraphics.scale=4;
		}else if( width2>=1280&&height2>=960){
			ScaledGraphics.scale=4;
		}else if( width2>=720&&height2>=960){
			ScaledGraphics.scale=3;
		}else if(  width2>=960&&height2>=720){
			ScaledGraphics.scale=3;
		}else if( width2>400&&height2>600 ){
			ScaledGraphics.scale=2;
		}else if( width2>600&&height2>400 ){
			ScaledGraphics.scale=2;
		}
		
		// Ceiling division into virtual pixels: a 1080 x 1920 display matches the 720/960 branch,
		// scale 3, giving (1080 + 2) / 3 = 360 by 640. When no branch matches, scale keeps its
		// prior value.
		width=(width+ScaledGraphics.scale-1)/ScaledGraphics.scale;
		height=(height+ScaledGraphics.scale-1)/ScaledGraphics.scale;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			game.onPress((int)event.getX(),(int) event.getY());
			break;

		case MotionEvent.ACTION_UP:
			game.onRelease((int)event.getX(),(int) event.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			game.onDrag((int)event.getX(),(int) event.getY());
			break;
		}
		// Returns true for every action so the view keeps receiving the gesture; other action
		// types are ignored.
		return true;
	}

	@Override
	public void surfaceChanged( SurfaceHolder arg0, int arg1, int arg2, int arg3 ) {
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ) {
		// A finished Thread cannot be restarted, so a new RenderThread is built whenever the
		// previous one is not alive.
		if( !renderThread.isAlive() ) {
			renderThread = new RenderThread( this );
			renderThread.setRunning(true);
			renderThread.start();
		}
	}

	public Context getBaseContext() {
		return context;
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		// this is invoked before the surface is destroyed
		if( renderThread.isAlive() ) {
			// Only clears the flag; the loop exits after its current frame and the thread is not
			// joined.
			renderThread.setRunning(false);
		}
	}
	private RenderThread renderThread;
	@SuppressLint("WrongCall")
	public class RenderThread extends Thread {
		private SurfaceHolder holder;
		private GameView view;
		private boolean running = false;
		public RenderThread( GameView view ) {
			this.view = view;
			holder = view.getHolder();
		}
		public void setRunning( boolean run ) {
			this.running = run;
		}
		@Override
		public void run() {
			Looper.prepare();
			while(running) {
				long start = System.currentTimeMillis();
				Canvas c = holder.lockCanvas();
				// lockCanvas returns null when the surface is unavailable, and that frame is
				// skipped.
				if( c != null ) {
					view.onDraw(c);
					holder.unlockCanvasAndPost(c);
				}
				frameTime = System.currentTimeMillis() - start;
				try {
					// Sleeps out the rest of a 30 ms frame, so 12 ms of work sleeps 18; slower
					// frames still sleep 1 ms.
					if( frameTime < 30 ) {
						Thread.sleep(30 - frameTime);
					} else {
						Thread.sleep(1);
					}
				} catch (InterruptedException e) {
					
				}
			}
		}
	}

}
