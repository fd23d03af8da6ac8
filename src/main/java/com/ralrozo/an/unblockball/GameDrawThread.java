package com.ralrozo.an.unblockball;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Render loop that draws frames to the surface while running is 1.
 */
public class GameDrawThread extends Thread {
	private GameView view;
	/**
	 * paused is static, so it is shared by every thread, and each constructor overwrites it.
	 */
	private static boolean paused;
	int running = 1;
	public SurfaceHolder holder;
	boolean canvasBusy;

	public GameDrawThread(SurfaceHolder holder, GameView workView,
			boolean paused) {
		view = workView;
		this.holder = holder;
		GameDrawThread.paused = paused;
		this.canvasBusy = false;
		this.running = 1;
	}

	protected static void setPaused(boolean value) {
		paused = value;
	}


	@Override
	public void run() {
		Canvas c = null;

		while (running == 1) {
				// Locking on holder serialises drawing with any other code synchronising on the
				// same holder.
				synchronized (holder){
                    c = null;
                    try {
                        // While paused no canvas is locked; a surface that is not ready yet
                        // hands out none, and the next loop tries again.
                        if (!canvasBusy && !paused) {
                            c = view.getHolder().lockCanvas(null);
                            canvasBusy = c != null;

                            if(c!=null)
                            view.drawFrame(c);
                        }
                    } finally {
                        // A locked canvas is always posted, which releases the surface for the
                        // next frame.
                        if (c != null) {
                            holder.unlockCanvasAndPost(c);
                            canvasBusy = false;
                        }
                    }

					}
				try {
					// Sleeps briefly between frames so the loop does not spin without pause.
					Thread.sleep(1);
				} catch (InterruptedException ex) {
					Logger.getLogger(GameDrawThread.class.getName()).log(
							Level.SEVERE, null, ex);
				}
		}

	}
}
