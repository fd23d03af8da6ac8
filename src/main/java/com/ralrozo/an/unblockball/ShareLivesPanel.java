/*
 * Shows an invite-friends panel that slides down from above. It has share buttons for four share
 * types and, under three of them, a badge showing that channel's reward state from
 * GameBase.shareDialog. The constructor registers the panel with ShareDialog, lays out fixed
 * rectangles, registers the badge sheet and wires each button to GameBase.shareDialog.share with
 * its type code. draw advances the same eased animation as the reward video panel and moves the
 * buttons with the panel every frame; only at rest does it set overlayShown and draw the close
 * button and badges. Closing sets dismissed so the panel slides back out, after which draw clears
 * MainView.exitRequested and resets for the next showing.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.billing.PulseButton.TapListener;
import app.levelselect.GameBase;
import app.levelselect.MainView;
import app.share.ShareDialog;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.StyledText;

public class ShareLivesPanel implements ShareDialog.TouchListener {

	float animTime;
	public static PulseButton whatsappButton, messageButton,
			shareGooglePlusButton, emailButton, shareOthersButton;
	public static PulseButton closeButton;
	/**
	 * The four button cells form two columns at x 60 and 178 and two rows at y 180 and 275, each
	 * cell 82 by 68, with the rows 95 apart.
	 */
	LayoutRect whatsappRect = new LayoutRect();
	LayoutRect messageRect = new LayoutRect();
	LayoutRect emailRect = new LayoutRect();
	LayoutRect shareRect = new LayoutRect();
	/**
	 * Supplies the 86 by 26 badge size drawn under each button.
	 */
	LayoutRect lifeButtonRect = new LayoutRect();
	boolean initialized;
	StyledText smallText;
	StyledText largeText;
	/**
	 * Static and set by the close tap; while it is set, draw stops clamping animTime, so the panel
	 * slides away.
	 */
	static boolean dismissed;

	public static boolean overlayShown;

	public ShareLivesPanel(Context context) {
		ShareDialog.register( this);

		whatsappRect.x = 60;
		whatsappRect.y = 86 + 94;
		whatsappRect.width = 82;
		whatsappRect.height = 68;

		messageRect.x = 60;
		messageRect.y = 86 + 94 + 95;
		messageRect.width = 82;
		messageRect.height = 68;

		emailRect.x = 178;
		emailRect.y = 86 + 94;
		emailRect.width = 82;
		emailRect.height = 68;

		shareRect.x = 178;
		shareRect.y = 86 + 94 + 95;
		shareRect.width = 82;
		shareRect.height = 68;
		
		
		lifeButtonRect.x = 119;
		lifeButtonRect.y = 86 + 94 + 95 + 68;
		lifeButtonRect.width = 86;
		lifeButtonRect.height = 26;
		
		// Registers the 86 by 26 badge art; draw here and in RewardVideoPanel picks one of its
		// three vertical thirds per state.
		Graphics.registerSheet(R.drawable.share_getlife, 3,
				1, 86, 26, false);

		smallText = new StyledText(context, "Aclonica.ttf", 10, Color.WHITE,
				2, Color.BLACK, 1);
		
		largeText = new StyledText(context, "Aclonica.ttf", 16, Color.WHITE,
				2, Color.BLACK, 1);

		whatsappButton = new PulseButton(context, R.drawable.btn_whatsapp,
				0);
		whatsappButton.setEnabled(true);
		messageButton = new PulseButton(context, R.drawable.btn_message,
				0);
		messageButton.setEnabled(true);
		shareGooglePlusButton = new PulseButton(context, R.drawable.btn_gplus,
				0);
		shareGooglePlusButton.setEnabled(true);
		emailButton = new PulseButton(context, R.drawable.btn_email, 0);
		emailButton.setEnabled(true);
		shareOthersButton = new PulseButton(context, R.drawable.btn_share_others,
				0);
		shareOthersButton.setEnabled(true);
		closeButton = new PulseButton(context, R.drawable.btn_close, 0);
		closeButton.setEnabled(true);

		closeButton.setTapListener(new TapListener() {

			@Override
			public void onTap(PulseButton button) {
				overlayShown = false;
				dismissed = true;
			}
		});

		messageButton.setTapListener(new TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
	
				// share type 0: message
				if(GameBase.shareDialog != null)
					GameBase.shareDialog.share(button.context, "", (byte) 0, "#UnBlockBall");
				
			}
		});

		whatsappButton.setTapListener(new TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
				
				// share type 3: WhatsApp
				if(GameBase.shareDialog != null)
					GameBase.shareDialog.share(button.context, "", (byte) 3, "#UnBlockBall");

			}

		});

		shareGooglePlusButton.setTapListener(new TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
			}
		});
		
		emailButton.setTapListener(new TapListener() {

			@Override
			public void onTap(PulseButton button) {
				
				// share type 5: e-mail
				if(GameBase.shareDialog != null)
					GameBase.shareDialog.share(button.context, "", (byte) 5, "#UnBlockBall");
			
			}

		});
		
		shareOthersButton.setTapListener(new TapListener() {
			
			@Override
			public void onTap(PulseButton button) {

				// share type 6: other apps
				if(GameBase.shareDialog != null)
					GameBase.shareDialog.share(button.context, "", (byte) 6 , "#UnBlockBall");
			
			}

		});

		initialized = false;
		overlayShown = false;
		
		
	}

	/**
	 * Each frame, draw dims the screen, advances the slide, and draws the panel, title and four
	 * share buttons at the current offset; the badges and close button appear only at rest.
	 */
	void draw(Canvas canvas,Context context) {
		
		canvas.drawColor(Color.argb(180, 0, 0, 0));

		if (!initialized) {
			animTime = 0;
			dismissed = false;
			initialized = true;
		}

		// Starts 302 above rest, so the panel top at alphay + 132 begins at -170.
		float alphay = easeOutBack(animTime, -302, 0, 3);

		animTime += FrameTimer.getDelta() / 350f;

		NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 25,
				alphay + 132, 270, 248);
		
		
		if(animTime >=3 && !dismissed){
			overlayShown = true;
			animTime = 3;
			closeButton.draw(canvas);

			// status 1: reward ready, 2: processing, 4: no label, other: reward added
			byte emailStatus = GameBase.shareDialog.getStatus( (byte) 5);
			switch (emailStatus) {
			default:
			
				// Badges overlap the bottom 5 of their button: for email the badge top is 180 + 68
				// - 5 = 243 and its text sits at 260. The bottom third of the strip marks a reward
				// already added, with the count at the badge's left.
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, emailRect.x,
						emailRect.y + emailRect.height - 5, lifeButtonRect.width,
						lifeButtonRect.height, 0,0.667f, 1,1, true);
				smallText.drawText(canvas, "Added", emailRect.x+emailRect.width/2+13, emailRect.y+emailRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 5), emailRect.x+14, emailRect.y+emailRect.height+12);

				break;
			case 2:
				
				// The top third of the strip marks a share still processing.
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, emailRect.x,
						emailRect.y + emailRect.height - 5, lifeButtonRect.width, lifeButtonRect.height, 0,		0, 1, 0.333f, true);
				smallText.drawText(canvas, "Processing", emailRect.x+emailRect.width/2, emailRect.y+emailRect.height+11);
				
				break;
			case 1:
			
				// The middle third marks a reward ready to claim, with the count drawn into the
				// gap of the label.
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, emailRect.x,
						emailRect.y + emailRect.height - 5, lifeButtonRect.width, lifeButtonRect.height,0, 0.333f, 1,0.666f, true);
				smallText.drawText(canvas, " Get          Life", emailRect.x+emailRect.width/2, emailRect.y+emailRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 5), emailRect.x+emailRect.width/2+1, emailRect.y+emailRect.height+12);

				break;

			case 4:
				break;
			}

			// Same badge logic for share type 3, placed under its own rect.
			byte whatsAppStatus = GameBase.shareDialog
					.getStatus( (byte) 3);
			switch (whatsAppStatus) {
			default:
			
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, whatsappRect.x,
						whatsappRect.y + whatsappRect.height - 5, lifeButtonRect.width, lifeButtonRect.height,0, 0.667f, 1,1, true);
				smallText.drawText(canvas, "Added", whatsappRect.x+whatsappRect.width/2+13, whatsappRect.y+whatsappRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 3), whatsappRect.x+14, whatsappRect.y+whatsappRect.height+12);
				
				break;
			case 2:
				
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, whatsappRect.x,
						whatsappRect.y + whatsappRect.height - 5, lifeButtonRect.width, lifeButtonRect.height, 0,		0, 1, 0.333f, true);
				smallText.drawText(canvas, "Processing", whatsappRect.x+whatsappRect.width/2, whatsappRect.y+whatsappRect.height+11);
				
				break;
			case 1:

				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, whatsappRect.x,
						whatsappRect.y + whatsappRect.height - 5, lifeButtonRect.width, lifeButtonRect.height,0, 0.333f, 1,0.666f, true);
							
				smallText.drawText(canvas, " Get          Life", whatsappRect.x+whatsappRect.width/2, whatsappRect.y+whatsappRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 3), whatsappRect.x+whatsappRect.width/2+1, whatsappRect.y+whatsappRect.height+12);
				
				break;

			case 4:
				break;
			}
			
			// Same badge logic for share type 0; share type 6 gets no badge.
			byte  messageStatus = GameBase.shareDialog
					.getStatus((byte) 0);
			switch ( messageStatus) {
			default:
	
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, messageRect.x,
						messageRect.y + messageRect.height - 5, lifeButtonRect.width,lifeButtonRect.height,0, 0.667f, 1,1, true);
				smallText.drawText(canvas, "Added", messageRect.x+messageRect.width/2+13, messageRect.y+messageRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 0), messageRect.x+14, messageRect.y+messageRect.height+12);
							
				break;
			case 2:
				
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, messageRect.x,
						messageRect.y + messageRect.height - 5, lifeButtonRect.width, lifeButtonRect.height, 0,		0, 1, 0.333f, true);
				smallText.drawText(canvas, "Processing", messageRect.x+messageRect.width/2, messageRect.y+messageRect.height+11);
				
				break;
			case 1:
							
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, messageRect.x,
						messageRect.y + messageRect.height-5, lifeButtonRect.width, lifeButtonRect.height,0, 0.333f, 1,0.666f, true);
				smallText.drawText(canvas, " Get          Life", messageRect.x+messageRect.width/2, messageRect.y+messageRect.height+12);
				smallText.drawText(canvas, "" + GameBase.shareDialog.getCount( (byte) 0), messageRect.x+messageRect.width/2+1, messageRect.y+messageRect.height+12);
				
				break;

			case 4:
				break;
			}

		}
		
		
		// With b = -302 the eased value reaches 485 near animTime 5.1 (a scaled t of about 0.70),
		// well below the panel's rest place. Clearing initialized makes the next draw restart the
		// slide-in from the top.
		if (alphay >= 485) {
			MainView.exitRequested = false;
			dismissed = false;
			animTime = 0;
			overlayShown = false;
			initialized = false;
		}

		
		// The title sits 34 below the panel top, at 166 against 132, and moves with it.
		largeText.drawText(canvas,"Invite Friends", 160, 86 + 80 + alphay);

		/*place the Buttons at alphay*/
		shareOthersButton.setBounds(shareRect.x, (int) (shareRect.y+alphay), 82, 68);
		emailButton.setBounds(emailRect.x, (int) (emailRect.y+ alphay), 82, 68);
		messageButton.setBounds(messageRect.x, (int) (messageRect.y+ alphay), 82, 68);
		whatsappButton.setBounds(whatsappRect.x, (int) (whatsappRect.y+ alphay), 82, 68);
		// The close button keeps fixed bounds regardless of alphay and is drawn only inside the
		// at-rest block.
		closeButton.setScaledBounds(265, 127,32,32);
		
		whatsappButton.draw(canvas);
		messageButton.draw(canvas);
		emailButton.draw(canvas);
		shareOthersButton.draw(canvas);
		
	}

	/**
	 * Routes each down and up event to the close button and the four drawn share buttons, only
	 * while at rest; it returns true in every case.
	 */
	public boolean onTouch(MotionEvent event) {
		if (overlayShown) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				closeButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				messageButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				emailButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				whatsappButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				shareOthersButton.onTouch((int) event.getX(), (int) event.getY(), 6);

				break;

			case MotionEvent.ACTION_UP:

				closeButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				messageButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				emailButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				whatsappButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				shareOthersButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				break;
			}
		}

		return true;
	}

	/**
	 * Same curve as RewardVideoPanel.easeOutBack; with b = -302 the overshoot past rest is about
	 * 0.08 × 302, roughly 24.
	 */
	public float easeOutBack(float t /* time */, float b /* begin */,
			float c /* end */, float d /* duration */) {
		t = t / d - 1;
		return (c - b) * (t * t * (2.50158f * t + 1.50158f) + 1) + b;
	}

}
