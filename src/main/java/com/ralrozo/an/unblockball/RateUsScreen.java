/*
 * Shows a rate-us panel that slides up from below the screen, holds with a close button and a rate
 * button, then keeps sliding up and off and acts on the button that was tapped. On its first frame
 * drawPanel wraps the title and body texts and grows panelHeight to fit them. handleTouch only
 * reaches the buttons while panelShown is set. The tap listeners set static flags that drawPanel
 * reads once the panel is fully off screen. It then updates RateItDialog's state or opens the
 * store listing, and restores its fields so the next call slides the panel in again.
 */
package com.ralrozo.an.unblockball;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import java.util.ArrayList;
import java.util.List;

class RateUsScreen {
    List<String> titleLines = new ArrayList<String>();
    List<String> bodyLines = new ArrayList<String>();

    StyledText headingFont;
    StyledText bodyFont;

    /**
     * Starts at the constructor's value and grows once per showing to fit the wrapped text. It is
     * reset from startHeight after the slide-out, so the growth never builds up across showings.
     */
    private float panelHeight = 0;

    Context context;

    private PulseButton closeButton;

    private boolean animStarted;

    private float animTime;

    private int lineSpacing = 0;

    private float lineOffset = 0;
    private float slideOffset;
    private float startHeight = 0;

    /**
     * The constructor places the buttons using the starting height. drawPanel moves them again
     * once the text has been measured.
     */
    public RateUsScreen(Context context, float panelHeight) {
        this.context = context;
        this.panelHeight = panelHeight;
        this.startHeight = panelHeight;
        layoutBuilt = false;
        bodyLineCount = 0;
        closeChosen = false;
        bodyLines = new ArrayList<String>();
        bodyFont = new StyledText(context, "Aclonica.ttf",
                13, Color.rgb(255, 255, 255), 2, Color.BLACK, 1);
        headingFont = new StyledText(context, "Aclonica.ttf",
                13, Color.rgb(255, 255, 0), 2, Color.BLACK, 1);
        createButtons();
    }

    public void createButtons() {
        closeButton = new PulseButton(context, R.drawable.btn_close, 0);
        closeButton.setEnabled(true);
        // The close button sits just above the vertically centred panel. With a panelHeight of
        // 200, its y is (480-200)/2-10 = 130.
        closeButton.setBounds(286, (int) ((480f - panelHeight) / 2f - 10f), 32, 32);


        closeButton.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton pulseButton) {
                panelShown = false;

                closeRequested = true;
                closeChosen = true;


            }
        });

        rateButton = new PulseButton(context, R.drawable.ratenow, 0);
        rateButton.setEnabled(true);
        // The rate button sits 75 units above the panel's centre line plus half its height. With a
        // panelHeight of 200, its y is (200+480)/2-75 = 265.
        rateButton.setBounds(96, (int) ((panelHeight + 480f) / 2f - 75), 128, 44);

        rateButton.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton pulseButton) {
                panelShown = false;

                closeRequested = true;
                rateChosen = true;
            }
        });
    }

    /**
     * closeRequested stops drawPanel from pinning the animation, so the panel leaves the screen.
     * closeChosen picks which action runs after it has gone.
     */
    static boolean closeChosen;
    static boolean closeRequested;

    /**
     * Splits only on single spaces and measures each word with a trailing space in virtual units.
     * When the running width passes pageWidth, the current line is stored and the word starts the
     * next line. The final partial line is always added, so any input gives at least one line.
     */
    private List<String> wrapText(String str, float pageWidth, StyledText paint) {
        String[] words = str.split(" ");

        List<String> wrappedText = new ArrayList<String>();
        String lineStr = "";
        float linePixelWidth = 0;
        for (int i = 0; i < words.length; i++) {
            float wordWidth = Graphics.toVirtualX(paint.measureText(words[i] + " "));

            linePixelWidth += wordWidth;
            if (linePixelWidth > pageWidth) {
                wrappedText.add(lineStr.trim());
                lineStr = "";
                linePixelWidth = wordWidth;
            }
            lineStr += words[i] + " ";
        }

        //now add the last line
        wrappedText.add(lineStr.trim());

        return wrappedText;
    }

    private static boolean rateChosen;
    private PulseButton rateButton;


    public boolean handleTouch(MotionEvent event) {
        if (panelShown) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeButton.onTouch((int) event.getX(), (int) event.getY(), 6);
                rateButton.onTouch((int) event.getX(), (int) event.getY(), 6);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeButton.onTouch((int) event.getX(), (int) event.getY(), 5);
                rateButton.onTouch((int) event.getX(), (int) event.getY(), 5);
            }

        }

        return true;
    }

    static boolean panelShown;
    /**
     * Static, so the layout state is shared by all instances. drawPanel clears it after each
     * slide-out so the text is wrapped and measured again.
     */
    private static boolean layoutBuilt = false;
    private int bodyLineCount = 0;

    public void drawPanel(Canvas canvas) {

        if (!layoutBuilt) {
            bodyLines.clear();
            titleLines.clear();

            bodyLineCount = 0;

            titleLines = wrapText("Thanks for Playing UnBlock Ball. Please take a moment to rate us", 260, bodyFont);

            bodyLines = wrapText("We appreciate your Reviews and Ratings. It will help us in improving this game", 260, bodyFont);


            bodyLineCount = bodyLines.size();
            layoutBuilt = true;
            lineSpacing = 6;
            // Each title line after the first adds one text height plus 6 spacing. The body adds
            // height for every line, but only when it wraps to more than one.
            if (titleLines.size() > 1)
                panelHeight += ((titleLines.size() - 1) * (Graphics.toVirtualY(bodyFont.measureHeight("A")) + lineSpacing));

            //add height for the body text lines
            if (bodyLineCount > 1)
                panelHeight += (bodyLineCount * (Graphics.toVirtualY(bodyFont.measureHeight("A")) + lineSpacing));

            rateButton.setBounds(96, (int) ((panelHeight + 480f) / 2f - 75), 128, 44);
        }

        // Repositioned every frame because panelHeight may have just grown.
        closeButton.setScaledBounds(286, (int) ((480f - panelHeight) / 2f - 32f), 32, 32);

        if (!animStarted) {
            animTime = 0;
            closeRequested = false;
            animStarted = true;
        }
        // The easing runs from 680 (below the screen) toward 0 over a duration of 2.5. At animTime
        // 2, where it is pinned, the offset is about -27.2. After a tap it keeps rising and passes
        // -320 at about animTime 3.6.
        slideOffset = easeOvershoot(animTime, 680f, 0f, 2.5f);
        animTime += (FrameTimer.getDeltaTime() / 350f);

        Graphics.drawImage(canvas, R.drawable.exitbg, 0, (480f - panelHeight) / 2f + slideOffset, 320, panelHeight, false);

        // This is the only place panelShown becomes true, so touches are ignored while the panel
        // is still sliding in.
        if (animTime >= 2f && !closeRequested) {
            panelShown = true;
            animTime = 2f;

            closeButton.draw(canvas);
            rateButton.draw(canvas);
        }

        // The panel has slid off screen: act on the chosen button and reset
        if (slideOffset <= -320f) {
            if (closeChosen)
            {
                RateItDialog.showRateAlert = false;
                closeChosen = false;
                RateItDialog.starAlertVisible = false;
                // The thanks alert is only flagged when RateItDialog reports a network connection.
                if(RateItDialog.isNetworkAvailable())
                {
                    RateItDialog.thanksAlertVisible = true;
                }
            }
            else if (rateChosen) {
                GameView.adManager.putBoolean("rate_it_playstore_clicked", true, true);
                RateItDialog.playStoreClicked = true;

                rateChosen = false;

                // Opens the store listing for this app's own package name. If no activity can
                // handle the link, the exception is caught and nothing else happens.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()));


                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles the market link on this device.
                }
            }
            RateItDialog.showRateAlert = false;

            // Restoring the height and clearing layoutBuilt makes the next frame wrap the text
            // again and re-grow the panel from its original size.
            panelHeight = startHeight;
            layoutBuilt = false;

            closeRequested = false;
            animTime = 0;
            RateUsScreen.panelShown = false;
            animStarted = false;
        }

        // The text is drawn every frame with slideOffset added, so it moves with the panel
        // background. The title block starts 60 units and the body 100 units below the panel's top
        // edge.
        for (int i = 0; i < titleLines.size(); i++) {
            lineOffset = i * (lineSpacing + Graphics.toVirtualY(bodyFont.measureHeight("A")));
            bodyFont.drawText(canvas, titleLines.get(i), 160, (480f - panelHeight) / 2f + 60 + slideOffset + lineOffset);
        }

        for (int j = 0; j < bodyLineCount; j++) {
            lineOffset = j * (lineSpacing + Graphics.toVirtualY(bodyFont.measureHeight("A")));
            bodyFont.drawText(canvas, bodyLines.get(j), 160, (480f - panelHeight) / 2f + 100 + slideOffset + lineOffset);
        }

        headingFont.drawText(canvas, "Enjoying UnBlock Ball?", 160, (480f - panelHeight) / 2f + 37f + slideOffset);
    }


    // Ease-out that overshoots the end value slightly before settling
    public float easeOvershoot(float time, float begin, float end, float duration) {
        float s = 1.50158f;
        end -= begin;
        time = time / duration - 1f;
        return end * (time * time * ((s + 1f) * time + s) + 1f) + begin;
    }
}
