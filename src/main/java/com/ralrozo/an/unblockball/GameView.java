/*
 * Hosts the game on a SurfaceView, with drawFrame rendering one frame onto a supplied canvas. The
 * constructor creates the splash screen and a GameDrawThread, and surfaceCreated starts that
 * thread. loadResources then builds the overlays, the two screens and the star panels that the
 * post-splash part of drawFrame uses. Screens and overlays coordinate through static flags held
 * here and in app.levelselect classes. switchScreen applies screen requests made through
 * MainView.selectedLevel, and onTouchEvent routes each touch to the topmost visible overlay or
 * else to currentScreen. The ad listener callbacks clear LaunchFlags.initialized, which ends the
 * splash-only drawing, and show or hide the banner.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle can start and replace the draw
 * thread. The ad callbacks only arrive after registerAdListener has run.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback,IGT_Ad_IntsDataHelper.IGT_IntsAdListener {
   
    /**
     * This is the screen drawn and touched while no overlay blocks it. Only switchScreen assigns
     * it, to mainView or gameScreen, so it stays null until the first full frame; onTouchEvent
     * checks for that.
     */
    static app.levelselect.GameBase currentScreen;
    /**
     * This holds the timestamp of the previous drawFrame. The constructor sets it, so the first
     * delta measures time since construction.
     */
    public static long lastFrameMillis;
    /**
     * This holds the milliseconds between the last two frames. elapsedMillis accumulates it to
     * time the music switch.
     */
    public static float frameTimeDiff;
    private boolean needsInit = true;
    Paint textPaint;
    /**
     * switchScreen sets this true on entering mainView and false on entering gameScreen. It is one
     * of several conditions for drawing the game-over image.
     */
    public static boolean showGameOverImage = false;
    /**
     * This is true on mainView and false on gameScreen. When it is false, toggleMusic flips the
     * track flag without playing anything.
     */
    public static boolean soundEnabled;
    /**
     * While this is set, the reward video panel is drawn over the screen and receives touches.
     */
    public static boolean showOverlay = false;
    public static boolean inGame = false;
    /**
     * The next full frame consumes this one-shot request.
     */
    public static boolean unlockAllPending = false;
    public static boolean paused = false;
    /**
     * When set, the rate dialog is neither drawn nor given touches.
     */
    public static boolean skipIntro = false;
    Context context;
    /**
     * This starts true, and loadResources overwrites it from the options toggle. The first full
     * frame that finds a SoundManager starts the music and clears it.
     */
    boolean musicPending = true;
    LoadingScreen splashScreen;
    ShopOverlay shopOverlay;
    ShareLivesPanel shareLivesPanel;
    RewardVideoPanel rewardVideoPanel;
    RateItDialog rateItDialog;
    QuitConfirmView quitConfirmView;
    /**
     * This counts frames drawn in the splash branch. The start message goes out once it reaches 3.
     */
    int frameCounter = 0;
    public static app.levelselect.MainView mainView;
    static GameScreen gameScreen;
    /**
     * This sums frame deltas only in full frames. Past 240000 ms it resets and the track switches.
     */
    long elapsedMillis;
    /**
     * This keeps the splash-time start message from being sent again once the third frame has
     * passed.
     */
    boolean initDone;
    public boolean startMessageSent = false;

    /**
     * These seven panels draw the level-up star bursts at fixed positions when the current level
     * has at least 3 stars.
     */
    app.levelselect.AnimatedPanel starTopLeft;
    app.levelselect.AnimatedPanel starLowLeft;
    app.levelselect.AnimatedPanel starHighLeft;
    app.levelselect.AnimatedPanel starTopRight;
    app.levelselect.AnimatedPanel starMidRight;
    app.levelselect.AnimatedPanel starLowRight;
    app.levelselect.AnimatedPanel starCenter;

    /**
     * This is created in the constructor but not started; surfaceCreated starts it, or replaces it
     * after the surface has been destroyed.
     */
    GameDrawThread gameThread = null;
    public static float cameraX;
    public static float cameraY;

    /**
     * Created in loadResources.
     */
    public static game.platform.ads.AdManager adManager;

    public GameView(Context context) {
        super(context);
        GameView.lastFrameMillis = System.currentTimeMillis();
        // The instance is not kept; it is constructed only for what its constructor does.
        new LaunchFlags(context);
        this.splashScreen = new LoadingScreen(context);
        GameView.unlockAllPending = false;
        this.frameCounter = 0;
        app.levelselect.MainView.selectedLevel = 1;
        this.startMessageSent = false;
        // Registered now, so the surface callbacks reach this view once the surface exists.
        this.getHolder().addCallback(this);
        this.gameThread = new GameDrawThread(this.getHolder(), this, false);
        GameView.soundEnabled = true;
        this.initDone = false;
        this.needsInit = true;
    }

    /**
     * Scans every pack and returns at the first locked one. An empty packs array yields false.
     */
    public static boolean anyPackLocked() {
        for (int i = 0; i < app.levelselect.CategoryScreen.packs.length; ++i) {
            if (app.levelselect.CategoryScreen.packs[i].locked) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two ad-related tips are set only for users who are not ad-free. The story ticker is
     * rebuilt after the tips are set.
     */
    public static void showTips() {
        app.levelselect.TipsManager.setTip(app.levelselect.TipsManager.movesTip, "Complete levels with minimum moves to gain more score", 20.0f);
        if (!UnBlockActivity.billingHelper.isAdFree()) {
            app.levelselect.TipsManager.setTip(app.levelselect.TipsManager.removeAdsTip, "'Remove Ads' by purchasing one or more packs", 20.0f);
            app.levelselect.TipsManager.setTip(app.levelselect.TipsManager.offerTip, "Limited Time Offer! Unlock all packs by using Remove Ads in top left corner", 30.0f);
        }
        app.levelselect.CategoryScreen.buildStoryTicker();
    }

    public static float getFrameTimeDiff() {
        return GameView.frameTimeDiff;
    }

    public static void setFrameTimeDiff(final float frameTimeDiff) {
        GameView.frameTimeDiff = frameTimeDiff;
    }

    /**
     * For example, if the previous frame ended 16 ms ago, frameTimeDiff becomes 16. Three separate
     * clock reads are made, so the value passed to FrameTimer and the new lastFrameMillis can
     * differ from it by a millisecond.
     */
    public void drawFrame(final Canvas canvas) {
        setFrameTimeDiff(System.currentTimeMillis() - GameView.lastFrameMillis);
        app.billing.FrameTimer.tick(System.currentTimeMillis() - GameView.lastFrameMillis);
        GameView.lastFrameMillis = System.currentTimeMillis();
        // Until loading ends and splashScreen reports loadFinished, only splashScreen is drawn, and the
        // start message is sent once.
        if (!UnBlockActivity.loading && this.splashScreen.loadFinished) {
            // While LaunchFlags.initialized is set, only splashScreen is drawn. The ad close callbacks
            // clear it.
            if (LaunchFlags.initialized) {
                this.splashScreen.draw(canvas);
            } else {
                int currentMode = app.levelselect.MainView.getCurrentMode();
                // While any of these five modal flags is set, the screen is not drawn and only the
                // 320x480 background sits under the overlay. switchScreen is skipped too, so a
                // pending screen request waits until the overlays close.
                if (app.levelselect.MainView.inputLocked || app.levelselect.CategoryScreen.showOfferPanel || showOverlay || app.levelselect.MainView.exitRequested || app.levelselect.CategoryScreen.showUnlockPanel) {
                    com.ralrozo.an.commonlibrary.Graphics.drawImage(canvas, R.drawable.bg_texture, 0.0f, 0.0f, 320.0f, 480.0f, false);
                } else {
                    // A pending screen request is applied before drawing, so a new screen is drawn
                    // in the same frame it was selected. The constructor sets selectedLevel to 1,
                    // so the first frame installs mainView.
                    this.switchScreen();
                    GameView.currentScreen.draw(canvas);

                    // In mode 1, each frame adds a 2 ms sleep.
                    if (app.levelselect.MainView.getCurrentMode() == 1) {
                        try {
                            Thread.sleep(2L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The overlays are drawn in a fixed order, so the later ones cover the earlier
                // ones when more than one flag is set.
                if (app.levelselect.MainView.inputLocked) {
                    this.shopOverlay.drawLivesPanel(canvas);
                }
                if (app.levelselect.CategoryScreen.showOfferPanel) {
                    this.shopOverlay.drawOfferPanel(canvas);
                }
                if (GameView.showOverlay) {
                    this.rewardVideoPanel.draw(canvas);
                }
                if (app.levelselect.MainView.exitRequested) {
                    this.shareLivesPanel.draw(canvas, this.getContext());
                }
                if (app.levelselect.CategoryScreen.showUnlockPanel) {
                    this.shopOverlay.drawUnlockPanel(canvas);
                }
                // The game-over image is centred at (160, 123) in the 320x480 space, and only when
                // every one of these conditions holds.
                if (app.levelselect.LevelScreen.screenMode == 2 && currentMode == 4 && !app.levelselect.MainView.inputLocked && !app.levelselect.LevelScreen.isPaused() && !app.levelselect.MainView.exitRequested && GameView.showGameOverImage && app.levelselect.MainView.getCurrentMode() != 3) {
                    com.ralrozo.an.commonlibrary.Graphics.drawImageCentered(canvas, R.drawable.gameover, 160.0f, 123.0f, 128.0f, 128.0f, true);
                }
                // Lives regenerate against the current time on every full frame, whichever screen
                // is showing.
                app.levelselect.LivesCounter.regenerate(System.currentTimeMillis());
                if (app.levelselect.LevelScreen.busy && currentMode == 4 && !app.levelselect.LevelScreen.skipDialogOpen && app.levelselect.LevelScreen.screenMode == 1) {
                    // The rate dialog takes priority. The star bursts play only when the current
                    // level's hotspot has 3 or more stars.
                    if (RateItDialog.showRateAlert && !GameView.skipIntro) {
                        this.rateItDialog.draw(canvas);
                    } else if (app.levelselect.CategoryScreen.packs[app.levelselect.CategoryScreen.getPackIndex()].hotspots[app.levelselect.CategoryScreen.getLevelIndex()].stars >= 3.0f && !app.levelselect.LevelScreen.showingLevelList && !app.levelselect.MainView.exitRequested) {
                        this.starTopLeft.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 60.0f, 280.0f, 50.0f, 60.0f, 50, 2000, 1500, 4);
                        this.starLowLeft.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 60.0f, 280.0f, 25.0f, 150.0f, 50, 2500, 1500, 4);
                        this.starHighLeft.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 60.0f, 280.0f, 75.0f, 150.0f, 50, 2500, 1500, 4);
                        this.starTopRight.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 250.0f, 280.0f, 240.0f, 60.0f, 50, 2000, 1500, 4);
                        this.starMidRight.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 250.0f, 280.0f, 215.0f, 150.0f, 50, 2500, 2500, 4);
                        this.starLowRight.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 250.0f, 280.0f, 265.0f, 150.0f, 50, 2500, 2500, 4);
                        this.starCenter.drawBurst(canvas, R.drawable.levelup_star, 8, 8, 160.0f, 175.0f, 160.0f, 30.0f, 50, 3000, 2000, 4);
                    }
                }
                // The float delta is added into a long, so the fraction is truncated: 100 plus
                // 16.0 gives 116.
                this.elapsedMillis += GameView.frameTimeDiff;
                if (QuitConfirmView.showing) {
                    this.quitConfirmView.draw(canvas);
                }
                // Until SoundManager has an instance, this is retried on every frame.
                if (this.musicPending && com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null) {
                    this.musicPending = false;
                    com.ralrozo.an.commonlibrary.SoundManager.getInstance().resumeMusic(1);
                    com.ralrozo.an.commonlibrary.SoundManager.getInstance().playMusic(this.context, R.raw.mixedsound, 5000);
                }
                // Switch the background track every four minutes
                if (this.elapsedMillis > 240000L) {
                    this.elapsedMillis = 0L;
                    this.toggleMusic();
                }
                // Runs once per request: packs are unlocked, packsLocked is cleared, then the
                // flag itself.
                if (GameView.unlockAllPending) {
                    app.levelselect.CategoryScreen.unlockAllPacks();
                    app.levelselect.CategoryScreen.packsLocked = false;
                    GameView.unlockAllPending = false;
                }
                if (this.needsInit) {
                    this.needsInit = false;
                }
                app.levelselect.MainView.updateAdBanner();
            }
        } else {
            // The splash branch. On the third frame here, message 5 is sent to the activity
            // handler; initDone and startMessageSent keep it from being sent again.
            this.splashScreen.draw(canvas);
            if (++this.frameCounter >= 3 && !this.initDone) {
                this.initDone = true;
                if (!this.startMessageSent) {
                    UnBlockActivity.handler.sendEmptyMessage(5);
                    this.startMessageSent = true;
                }
            }
        }
        // Drawn last in both branches, so messages appear above everything else.
        com.ralrozo.an.commonlibrary.MessageOverlay.draw(canvas);
    }

    /**
     * Registers this view, so the Ints callbacks below are invoked.
     */
    public void registerAdListener() {
        Ad_Handler.ad_ints_skip_setIgtAdListener(this);
    }

    // 1 switches to the main view, 2 to the game screen; 3 marks the switch as done
    public void switchScreen() {
        int selectedlevel = app.levelselect.MainView.selectedLevel;
        if (selectedlevel != 1) {
            if (selectedlevel == 2) {
                // mainView updates before the switch to gameScreen.
                GameView.mainView.onUpdate();
                // Entering the game hides the banner. The close callbacks hide it again in mode 4.
                Ad_Handler.ad_ban_hideAdView();
                currentScreen = gameScreen;
                // The target screen is released and then initialised, so each switch starts it
                // fresh.
                GameView.currentScreen.release();
                GameView.currentScreen.init(this.getContext());
                GameView.showGameOverImage = false;

                GameView.soundEnabled = false;
            }
        } else {
            // gameScreen is refreshed before control returns to mainView.
            gameScreen.refresh();
            currentScreen = mainView;
            GameView.currentScreen.release();
            GameView.currentScreen.init(this.getContext());
            GameView.soundEnabled = true;
            GameView.showGameOverImage = true;
        }
        app.levelselect.MainView.selectedLevel = 3;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (!LaunchFlags.initialized && !UnBlockActivity.loading) {
            if (TermsAndConditionsOverlay.isShowing()) {
                return true;
            } else if (QuitConfirmView.showing) {
                return this.quitConfirmView.handleTouch(motionEvent);
            } else if (app.levelselect.CategoryScreen.showOfferPanel && app.levelselect.MainView.getCurrentMode() == 1) {
                return this.shopOverlay.handleOfferTouch(motionEvent);
            } else if (app.levelselect.CategoryScreen.showUnlockPanel && app.levelselect.MainView.getCurrentMode() == 1) {
                return this.shopOverlay.handleUnlockTouch(motionEvent);
            } else if (app.levelselect.MainView.exitRequested) {
                return this.shareLivesPanel.onTouch(motionEvent);
            } else if (GameView.showOverlay) {
                return this.rewardVideoPanel.onTouch(motionEvent);
            } else {
                if (app.levelselect.MainView.inputLocked) {
                    this.shopOverlay.handleLivesTouch((int) motionEvent.getX(), (int) motionEvent.getY(), motionEvent);
                }
                else  if (app.levelselect.MainView.getCurrentMode() == 4 && RateItDialog.showRateAlert && !GameView.skipIntro) {
                        return this.rateItDialog.onTouch(motionEvent);
                }
                // Touches reach the screen only when no switch is pending, that is, when
                // selectedLevel is 3.
                if (GameView.currentScreen != null && !app.levelselect.MainView.inputLocked && app.levelselect.MainView.selectedLevel == 3) {
                    GameView.currentScreen.onTouch(motionEvent);
                }
            }
        }
        return true;
    }


    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        // Only logs; size changes are not acted on.
        System.out.println("====Surface Changed gThread Start = " + this.gameThread.running);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        System.out.println("====Surface Created = " + this.gameThread.running + " " + this.gameThread.getState());
        // A running value of 2 means surfaceDestroyed has run for an earlier surface.
        if (this.gameThread.running == 2) {
            // The old thread may still be in its loop: it is waited out, never revived.
            this.stopThread();
            // A Java Thread can be started only once, so a new thread replaces the finished one.
            this.gameThread = new GameDrawThread(this.getHolder(), this, false);
            this.gameThread.start();
        } else {
            // On the first surface, the thread created in the constructor is started.
            this.gameThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // The thread is paused and marked 2 here but not joined; surfaceCreated joins it later.
        GameDrawThread.setPaused(true);
        this.gameThread.running = 2;
        System.out.println("====Surface Destroyed Completely = " + this.gameThread.getState());
    }

    /**
     * Scales a touch from an n by n2 pixel area into the 320x480 space. For example, n=640 and
     * x=320 give 160, and n2=960 and y=480 give 240.
     */
    static Point toScreenPoint(final float n, final float n2, final MotionEvent motionEvent) {
        final Point point = new Point();
        point.x = (int) (320.0f / n * motionEvent.getX());
        point.y = (int) (480.0f / n2 * motionEvent.getY());
        return point;
    }

    /**
     * Blocks the caller until the draw thread ends. An interrupted join is retried, and the
     * interruption is discarded.
     */
    public void stopThread() {
        boolean running = true;
        while (running) {
            try {
                this.gameThread.running = 2;
                this.gameThread.join();
                running = false;
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * drawFrame's post-splash branch dereferences the overlays, screens and star panels created
     * here, so this has to run before the splash ends.
     */
    public void loadResources(final Context context) {
        this.context = context;
        com.ralrozo.an.commonlibrary.Graphics.init(context, (int) UnBlockActivity.screenWidth, (int) UnBlockActivity.screenHeight, R.drawable.noimage, 14.0f, false);
        com.ralrozo.an.commonlibrary.MessageOverlay.configure(Color.rgb(44, 66, 103), Color.rgb(255, 240, 140), Color.rgb(233, 105, 1), 3, true, "Nunito-Bold.ttf");
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.life, 72.0f, 72.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.inapp_tpt, 280.0f, 98.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.bg_texture, 320.0f, 480.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.to_unlock_pack, 120.0f, 220.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.btn_blank, 73.0f, 35.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.spl_offer, 64.0f, 26.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.gplus_sign_btn, 160.0f, 54.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.sign_in_bg, 320.0f, 140.0f, false);
        com.ralrozo.an.commonlibrary.ResourcePool.init(context, 10);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.gameover, 128.0f, 128.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.levelup_star, 128.0f, 32.0f, false);
        com.ralrozo.an.commonlibrary.NinePatchDrawer.load(R.drawable.nine_patch_small);
        com.ralrozo.an.commonlibrary.NinePatchDrawer.load(R.drawable.nine_patch);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.consent_form_bg, 320.0f, 480.0f,false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.btn_iaccept, 150.0f, 55.0f, false);
        com.ralrozo.an.commonlibrary.Graphics.loadImage(R.drawable.btn_privacypolicy, 80.0f, 25.0f, false);
        GameView.adManager = new game.platform.ads.AdManager(context);
        this.shopOverlay = new ShopOverlay(context);
        this.shareLivesPanel = new ShareLivesPanel(context);
        this.rewardVideoPanel = new RewardVideoPanel(context, 170.0f);
        this.rateItDialog = new RateItDialog(context, 120.0f);
        this.quitConfirmView = new QuitConfirmView(context, 150.0f);


        new com.ralrozo.an.commonlibrary.StyledText(context, "Aclonica.ttf", 12.0f, -1, 2.0f, -16777216, 1);
        (this.textPaint = new Paint()).setTextSize(50.0f);
        // The first frame starts the mixed track, so the first switch goes to the other one.
        this.musicToggled = true;
        // switchScreen swaps currentScreen between these two instances.
        GameView.mainView = new app.levelselect.MainView(context);
        GameView.gameScreen = new GameScreen(context);
        this.starTopLeft = new app.levelselect.AnimatedPanel(context);
        this.starLowLeft = new app.levelselect.AnimatedPanel(context);
        this.starHighLeft = new app.levelselect.AnimatedPanel(context);
        this.starTopRight = new app.levelselect.AnimatedPanel(context);
        this.starMidRight = new app.levelselect.AnimatedPanel(context);
        this.starLowRight = new app.levelselect.AnimatedPanel(context);
        this.starCenter = new app.levelselect.AnimatedPanel(context);
        app.levelselect.MainView.vibrationOn = false;
        app.levelselect.MainView.animationsOn = false;
        app.levelselect.MainView.backEnabled = false;
        // With the options toggle off, the first full frame does not start the music.
        this.musicPending = app.levelselect.OptionsScreen.isSecondToggleOn();
        app.levelselect.CategoryScreen.loadStarCounts();
        if (com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null) {
            if (app.levelselect.OptionsScreen.isSecondToggleOn()) {
                com.ralrozo.an.commonlibrary.SoundManager.getInstance().resumeMusic(2000);
            } else {
                com.ralrozo.an.commonlibrary.SoundManager.getInstance().pauseMusic(200);
            }
        }
        // packsLocked mirrors whether any pack is locked at load time.
        if (anyPackLocked()) {
            app.levelselect.CategoryScreen.packsLocked = true;
        } else {
            app.levelselect.CategoryScreen.packsLocked = false;
        }
        // Ad-free users get in-app ads hidden, the offer panel suppressed and ads disabled.
        if (UnBlockActivity.billingHelper.isAdFree()) {
            Ad_Handler.ad_all_InApp_Hide();
            app.levelselect.CategoryScreen.showOfferPanel = false;
            app.levelselect.CategoryScreen.adsEnabled = false;
        }
    }

    /**
     * The flag flips even when the sound conditions fail, so the alternation continues silently.
     * Starting from true, as loadResources sets it, the first call plays bgsud and the second
     * plays mixedsound.
     */
    private void toggleMusic() {

        if(!this.musicToggled) {
            this.musicToggled = true;
            if(GameView.soundEnabled && app.levelselect.OptionsScreen.isSecondToggleOn() && com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null) {
                com.ralrozo.an.commonlibrary.SoundManager.getInstance().playMusic(this.getContext(),R.raw.mixedsound,2000);
            }
        }else if(this.musicToggled) {
            this.musicToggled = false;
            if(GameView.soundEnabled && app.levelselect.OptionsScreen.isSecondToggleOn() && com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null) {
                com.ralrozo.an.commonlibrary.SoundManager.getInstance().playMusic(this.getContext(),R.raw.bgsud,2000);
            }
        }
    }

    @Override
    public void IntsAdDisplayed() {


    }

    @Override
    public void IntsAdClosed() {
        // Clearing this lets drawFrame leave the splashScreen-only branch. The banner stays hidden in
        // modes 0, 3 and 4.
        LaunchFlags.initialized = false;
        if (app.levelselect.MainView.getCurrentMode() != 0 && app.levelselect.MainView.getCurrentMode() != 4 && (app.levelselect.MainView.getCurrentMode() != 3)) {
            Ad_Handler.ad_ban_showAdView();
        } else {
            Ad_Handler.ad_ban_hideAdView();
        }
    }

    @Override
    public void IntsStartUpAdSkiped() {
    }

    @Override
    public void IntsBgScrClose() {
        LaunchFlags.initialized = false;
        if (app.levelselect.MainView.getCurrentMode() != 0 && app.levelselect.MainView.getCurrentMode() != 4) {
            Ad_Handler.ad_ban_showAdView();
        } else {
            Ad_Handler.ad_ban_hideAdView();
        }
    }

    @Override
    public void IntsBgScrStart() {
        // The banner is hidden when this starts.
        Ad_Handler.ad_ban_hideAdView();
    }

    /**
     * This selects the next track: false means mixedsound plays next, true means bgsud plays next.
     */
    boolean musicToggled = false;


}
