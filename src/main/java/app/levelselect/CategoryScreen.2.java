package app.levelselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Scroller;
import app.billing.FrameTimer;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import lib.storage.AdManager;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.Locale;

public class CategoryScreen 
{
	public static Config[] packs;
	static SharedPreferences packLockPrefs;
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences menuPrefs;

	static SharedPreferences singlePackPrefs;
	
	public static boolean forceRateDialog;

	public static boolean transitioning;
	
	private float scale=0.0f;
	
	float alpha=0.0f;
	
	static int packScrollLimit;
	int dragStartY;
	
	int localeIndex;
	String[] labels;

	static int packScrollBottom;
	
	static int maxScrollY;
	
	static int centerOffset;
	static int contentHeight;
	
	static int scrollY;
	static int listScrollY;
	
	static int listTop;
	
	public static Scroller listScroller;
	static Scroller scroller;
	
	public static boolean expanded;
	
	static Rect bounds;
	static Rect bottomRect;
	
	private int alphaSecondary;
	LayoutRect backgroundRect;
	LayoutRect headerRect;
	
	LayoutRect frameRect;
	LayoutRect panelRect;
	LayoutRect footerRect;
	LayoutRect overlayRect;
	
	LayoutRect tileRect;
	
	LayoutRect labelRect;
	LayoutRect boxSlot;
	LayoutRect flagSlot;
	LayoutRect bannerSlot;
	LayoutRect finishRect;
	
	LayoutRect iconRect;
	LayoutRect bottomRect2;
	public static int completedQuests;
	
	LayoutRect buttonRect;
	LayoutRect badgeRect;
	
	public String packTitle;
	public String levelTitle;
	
	static StyledText adHelper;
	
	LayoutRect arrowRect;
	LayoutRect checkRect;
	LayoutRect edgeBottom;

	static int rateCount;
	static long lastRateTime;
	
	public static String levelLabel;
	
	static int rowHeight;
	static int itemHeight;
	static int itemHeight2;
	static int panelState;
	
	public static AnimatedPanel panelSlide;
	
	static boolean animating2;
			
	public static String tapToPlayLabel;
	static String scoreLabel;
	
	static PulseButton midLayer;
	int arrayIndex;
	
	public static ButtonSpec[] quests; 
	public static String[] settingsLabels = new String[6];
	public static String[] levelNames;
	public static String storyIntroText1 = ""; 
	public static String storyIntroText2 = ""; 
	public static String[] storyTexts = new String[9];

	String leftLabel;
	String pageSubtitle;
	public String packsLabel;
	public String questsLabel;
	public String socialLabel;
	public static String achievementsLabel;
	OptionsScreen layoutHandler;
	public static String[] questAchievedLabels;
	static int topAnchor;
	
	Locale locale;
	public static AdManager preferences;
	static boolean autoScrolling;
	long lastTouchTime;

	public static void resetGameState()
	{
		setPackIndex(0);
		setLevelIndex(0);
		MainView.setLevel(1);
		MainView.setMode(1);
		MainView.setSubState(1);
		
		setFbLoginFirstLevel(midLayer.context);
		unlockPack(midLayer.context);
		
		if (LevelScreen.useFixedCount)
			loadStarCounts();
		buildStory();
		buildStoryTicker();
		// Runs last so the scroll limits use the pack index just reset to 0.
		resetScrollPositions();
	}
	
	/**
	 * Unlike resetGameState, this keeps the current mode and sub-state.
	 */
	public static void resetSessionState()
	{
		setPackIndex(0);
		setLevelIndex(0);
		MainView.setLevel(1);
		
		setFbLoginFirstLevel(midLayer.context);
		unlockPack(midLayer.context);
		
		if (LevelScreen.useFixedCount)
			loadStarCounts();
		buildStory();
		buildStoryTicker();
		resetScrollPositions();
	}
	
	public static void loadPackLocksDefault()
	{
		for(int i=0;i<packs.length;i++)
		{
			// Lock keys are prefixed with the selected item name. The pack default comes from its
			// selected field, level 0 defaults to unlocked (false), and every later level defaults
			// to locked (true).
			packs[i].enabled = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName()+"packLock"+i, packs[i].selected);
			
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(j==0)
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName() +"lockpack"+i+"level"+j, false);
				}
				else
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedItemName() +"lockpack"+i+"level"+j, true);
				}
			}
		}
	}

	public static void loadPackLocksAlt()
	{
		for(int i=0;i<packs.length;i++)
		{
			// Same layout as loadPackLocksDefault, but keyed by the selected value text, so the
			// two methods read separate sets of keys.
			packs[i].enabled = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText()+"packLock"+i, packs[i].selected);
			
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(j==0)
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText() +"lockpack"+i+"level"+j, false);
				}
				else
				{
					packs[i].hotspots[j].visible = packLockPrefs.getBoolean(OptionsScreen.getSelectedValueText() +"lockpack"+i+"level"+j, true);
				}
			}
		}
	}

	public static void loadSinglePackPurchases()
	{
		for(int i=0;i<packs.length;i++)
		{
			// hasLevels picks the key prefix, matching the prefix used by loadPackLevels for the
			// same mode.
			if(MainView.hasLevels)
			{
				packs[i].active = singlePackPrefs.getBoolean("SINGLE_PACK_PURCHASED_"+OptionsScreen.getSelectedValueText()+"pack"+i, false);
			}
			else
			{
				packs[i].active = singlePackPrefs.getBoolean("SINGLE_PACK_PURCHASED_"+OptionsScreen.getSelectedItemName()+"pack"+i, false);
			}
		}
	}	


	public static void loadPackLevels()
	{
		// one-time copy of stored level values into preferences, guarded by flag 108
		if(!preferences.getFlag(108, false, true))
		{
			for (int k = 0; k < packs.length; k++)
			{
				for (int i = 0; i < packs[k].hotspots.length; i++)
				{
					int val=0;
					
					if(MainView.hasLevels)
					{
						val = menuPrefs.getInt(OptionsScreen.getSelectedValueText()+"pack"+k+"level"+i, 0);
					}
					else
					{
						val = menuPrefs.getInt(OptionsScreen.getSelectedItemName()+"pack"+k+"level"+i, 0);
					}
					
					// Copying for a pack stops at its first level whose stored value is 0, so
					// later levels of that pack are skipped even if they hold non-zero values.
					if(val==0)
					{
						break;
					}
					if(MainView.hasLevels)
					{
						preferences.getInt(OptionsScreen.getSelectedValueText() +"pack"+k+"level"+i, val, false);
					}
					else
					{
						preferences.getInt(OptionsScreen.getSelectedItemName() +"pack"+k+"level"+i, val, false);
					}
				}
			}
		}
		
		// The flag is set only after the copy loop has run, so if the process stops before save()
		// completes, the copy runs again on the next load.
		if(!preferences.getFlag(108, false, true))
		{
			preferences.setFlag(108, true, false);
			preferences.save();
		}
		
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(MainView.hasLevels)
				{
					packs[i].hotspots[j].type = preferences.getInt(OptionsScreen.getSelectedValueText() +"pack"+i+"level"+j, 0, false);
				}
				else
				{
					packs[i].hotspots[j].type = preferences.getInt(OptionsScreen.getSelectedItemName() +"pack"+i+"level"+j, 0, false);
				}
			}
			
			packs[i].count = sumCounts(packs[i].hotspots);
			if(!LevelScreen.useFixedCount)
			{
				updateAverage(i);
			}
		}
		
		// A pack is marked visible only when none of its hotspots is visible and its last hotspot
		// has a type above 0; the first visible hotspot stops the scan for that pack. This loop
		// only ever sets visible to true and never clears it.
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				if(packs[i].hotspots[j].visible)
				{
					break;
				}
				if(j==(packs[i].hotspots.length-1))
				{
					if(packs[i].hotspots[j].type>0)
					{
						packs[i].visible = true;
					}
				}
			}
		}
	}	
	
	
	public static void resetScrollPositions()
	{
		if (packs == null)
			return;
		// packScrollLimit is recomputed only for a valid pack index; otherwise it keeps its
		// previous value.
		if(CategoryScreen.getPackIndex() < packs.length)
			packScrollLimit = Graphics.getScreenHeight() - 95 - packs[CategoryScreen.getPackIndex()].type * rowHeight; 
		
		// Each limit is the screen height minus 95 minus the content height. For example, an 800
		// px screen with 10 packs of 70 px gives 800 - 95 - 700 = 5. The result goes negative once
		// the content is taller than the space left.
		maxScrollY = Graphics.getScreenHeight() - 95 - packs.length * itemHeight;
		packScrollBottom = Graphics.getScreenHeight() - 95 - quests.length * itemHeight2;
		panelState = 2;
		panelSlide.reset(true);
		animating2 = false;
		// A running fling is stopped first so it cannot move the offsets again after they are
		// reset below.
		if(!scroller.isFinished())
		{
			scroller.forceFinished(true);
		}
		centerOffset = bounds.top;
		scrollY = centerOffset;
		topAnchor = bottomRect.top;
		listScrollY = topAnchor;
		contentHeight = centerOffset;
		listTop = centerOffset;
	}
	
	public static void loadStarCounts()
	{
		String lang =""; 
		if(MainView.hasLevels)
		{
			// Without prefixStarKeys, lang stays empty and star keys are shared across all
			// selections.
			if(AudioHelper.prefixStarKeys)
			{
				lang = OptionsScreen.getSelectedValueText();
			}
		}
		else
		{
			if(AudioHelper.prefixStarKeys)
			{
				lang = OptionsScreen.getSelectedItemName();
			}
		}
		
		for(int i=0;i<packs.length;i++)
		{
			for(int j=0;j<packs[i].hotspots.length;j++)
			{
				packs[i].hotspots[j].scale = menuPrefs.getInt(lang+"star_pack"+i+"level"+j, 0);
			}
		}
		updateAverageStars();
	}

	/**
	 * loadStrings re-reads localeIndex from the newly configured resources, so the index can
	 * differ after this call. Locale.setDefault changes the default locale for the whole process,
	 * not only for this screen.
	 */
	public void setLanguage(Context context) 
	{
		String lang = languageCode(localeIndex);
		if(lang.equalsIgnoreCase(""))
			return;
		
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		loadStrings(context);
		markDirty();
	}
	
	void loadStrings(Context context)
	{
		int id;
		labels = new String[MainView.levelCount];
		
		id = context.getResources().getIdentifier("lang_index", "string", context.getPackageName());
		// lang_index must hold a plain integer, or parseInt throws. Any name below that is missing
		// from the resources gives id 0, and getString then throws Resources.NotFoundException.
		localeIndex = Integer.parseInt(context.getResources().getString(id));
		
		id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		String appName = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FbFirstLevelTitle", "string", context.getPackageName());
		String fbLevel1Title = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBFirstLevelCaption", "string", context.getPackageName());
		String fbLevel1Caption = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_NewAcheivement", "string", context.getPackageName());
		String newAchievement= context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("click_to_play", "string", context.getPackageName());
		String publishText= context.getResources().getString(id);

		id = context.getResources().getIdentifier("str_FbFirstLevelDesc", "string", context.getPackageName());
		String fbLevel1Description = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBLevelAchieveTitle", "string", context.getPackageName());
		String achieveLevelTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBTotalAchieveTitle", "string", context.getPackageName());
		String achieveTotalTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBLevelAchieveDesc", "string", context.getPackageName());
		String achieveLevelDescription = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("str_FBTotalAchieveDesc", "string", context.getPackageName());
		String achieveTotalDescription = context.getResources().getString(id);	
		
		id = context.getResources().getIdentifier("btn_play", "string", context.getPackageName());
		String playLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_postScoreOnFb1", "string", context.getPackageName());
		String fb1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_postScoreOnFb2", "string", context.getPackageName());
		String fb2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_update", "string", context.getPackageName());
		String updateLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_RateExp", "string", context.getPackageName());
		String rateLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Like", "string", context.getPackageName());
		String likeLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_InviteFriends", "string", context.getPackageName());
		String inviteLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("shareGame", "string", context.getPackageName());
		String shareLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_connect", "string", context.getPackageName());
		String connectLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_share", "string", context.getPackageName());
		String shareLabel2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_games", "string", context.getPackageName());
		String gamesLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_invite", "string", context.getPackageName());
		String inviteLabel2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("connectFbText1", "string", context.getPackageName());
		String fb3 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("connectFbText2", "string", context.getPackageName());
		String fb4 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RemoveAdsText1", "string", context.getPackageName());
		String ads1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RemoveAdsText2", "string", context.getPackageName());
		String ads2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("score_txt", "string", context.getPackageName());
		scoreLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("level_txt", "string", context.getPackageName());
		levelLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("tap_to_play_txt", "string", context.getPackageName());
		tapToPlayLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("quit_game_txt", "string", context.getPackageName());
		String quitLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("get_bonus_txt", "string", context.getPackageName());
		String bonusLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("tap_to_continue_txt", "string", context.getPackageName());
		String continueLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_about", "string", context.getPackageName());
		leftLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_help", "string", context.getPackageName());
		pageSubtitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_me", "string", context.getPackageName());
		String txtme = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("btn_skip", "string", context.getPackageName());
		String skipLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_tap_for_meaning", "string", context.getPackageName());
		String infoLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RateUs", "string", context.getPackageName());
		String rateUs = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RatedAlready", "string", context.getPackageName());
		String alreadyRated = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("RateNow", "string", context.getPackageName());
		String rateNow = context.getResources().getString(id);

		id = context.getResources().getIdentifier("StoryIF1", "string", context.getPackageName());
		storyIntroText1 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("StoryIF2", "string", context.getPackageName());
		storyIntroText2 = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Packs", "string", context.getPackageName());
		packsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Quests", "string", context.getPackageName());
		questsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Social", "string", context.getPackageName());
		socialLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_Achivements", "string", context.getPackageName());
		achievementsLabel = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_updateAvail", "string", context.getPackageName());
		String updateAvail = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_UnlockPackToast", "string", context.getPackageName());
		packTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_UnlockLevelToast", "string", context.getPackageName());
		levelTitle = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_beaten", "string", context.getPackageName());
		String txt_beaten = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_acceptedFriends", "string", context.getPackageName());
		String txt_acceptedFriends = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_acceptedRequest", "string", context.getPackageName());
		String txt_acceptedRequest = context.getResources().getString(id);
		
		id = context.getResources().getIdentifier("txt_BonusAchived", "string", context.getPackageName());
		String txt_bonusAchived = context.getResources().getString(id);
		
		// settingsLabels has 6 slots, so itemCount must not exceed 6.
		for(int i=0;i<layoutHandler.itemCount;i++)
		{
			id = context.getResources().getIdentifier("settings"+i, "string", context.getPackageName());
			settingsLabels[i] = new String();
			settingsLabels[i] = context.getResources().getString(id);
		}
	
		// levelNames and questAchievedLabels are not allocated here. Each must already hold at
		// least quests.length entries.
		for(int i=0;i<quests.length;i++)
		{
			id = context.getResources().getIdentifier("txt_quest_Title"+i, "string", context.getPackageName());
			levelNames[i] = new String();
			levelNames[i] = context.getResources().getString(id);
		}
		
		for(int i=0;i<quests.length;i++)
		{
			id = context.getResources().getIdentifier("txt_quest_Achieved"+i, "string", context.getPackageName());
			questAchievedLabels[i] = new String();
			questAchievedLabels[i] = context.getResources().getString(id);
		}
	
		for(int i=0;i<9;i++)
		{
			id = context.getResources().getIdentifier("Story"+i, "string", context.getPackageName());
			storyTexts[i] = new String();
			storyTexts[i] = context.getResources().getString(id);
		}
		
		for(int i=0;i<MainView.levelCount;i++)
		{
			id = context.getResources().getIdentifier("langFlagText"+i, "string", context.getPackageName());
			labels[i] = new String();
			labels[i] = context.getResources().getString(id);
		}
		
		// This must follow the title and achieved loops above, because it copies their results
		// into each quest.
		for(int i=0;i<quests.length;i++)
		{
			quests[i].fontName = levelNames[i];
			quests[i].altLabel = questAchievedLabels[i];
		}
	}

	public static void setPackIndex2(int i)
	{
		completedQuests = i;
	}
	
	private void drawSlideAnimation(Canvas canvas) 
	{
		float t = ((float) (FrameTimer.getFrameTime()))/1000.0f;

		// quadratic Bezier from the slot position through (280, 140) to (142, dragStartY)
		float x = ((1-scale)*(1-scale)* flagSlot.x)+(2.0f*(1-scale)*scale* 280.0f)+(scale*scale*142.0f);
		float y = ((1-scale)*(1-scale)* flagSlot.y)
				+(2.0f*(1-scale)*scale*140.0f)
				+(scale*scale*dragStartY);
		
		Graphics.drawImage(canvas, flagSlot.bitmap, x, y, flagSlot.width, flagSlot.height, true);
		
		// The position is drawn before scale is advanced, so the drawn point always uses a scale
		// below 1 and never passes the end point, even when the last step overshoots.
		scale+=t;
		// The end of the curve resets scale to 0 so the next transition starts again from the
		// slot. It also clears transitioning, uses one life and switches the mode.
		if(scale>=1.0f)
		{
			scale=0.0f;
			app.levelselect.CategoryScreen.transitioning = false;
			LivesCounter.useLife(1);
			MainView.selectedLevel = 2;
			MainView.setMode(3);
		}
	}
	
	public static void scrollToCurrentPack()
	{
		// d2 is the list offset that puts the last of type rows at topAnchor, and d4 puts row
		// priority-2 there (clamped at row 0). For example, topAnchor 300, rowHeight 100, type 5
		// and priority 3 give d2 = -200, d3 = 1, d4 = 200 and dist = 400.
		int d2 = topAnchor - packs[getPackIndex()].type * rowHeight;
		int d3 = ((packs[getPackIndex()].priority-2)<0) ? 0 : packs[getPackIndex()].priority-2;
		int d4 = topAnchor - d3 * rowHeight;
		int dist = d4-d2;
		
		autoScrolling= false;
		// mv + dist2*rowHeight equals d4 + type*rowHeight, which is where the list would end if
		// scrolled to d4. With the example numbers that is 200 + 500 = 700, which is then compared
		// with bottomRect.bottom.
		float mv = (d2+dist) + packs[getPackIndex()].priority * rowHeight;
		int dist2 = packs[getPackIndex()].type - packs[getPackIndex()].priority;
		
		// Each branch animates for 2000 ms. A list shorter than the panel slides up into place at
		// topAnchor. A list that would run past the bottom stops at d4. A taller list that would
		// end above the bottom is aligned to bottomRect.bottom. If none of these holds, nothing
		// scrolls.
		if(packs[getPackIndex()].type * rowHeight<bottomRect.height())
		{
			int startY = (topAnchor - packs[getPackIndex()].type * rowHeight);
			int dur=2000;
			listScroller.startScroll(0, startY, 0, topAnchor-startY, dur);
		}
		else if((mv+(dist2*rowHeight)) > bottomRect.bottom) 
		{
			int startY = d2;
			int dur = 2000;
			
			listScroller.startScroll(0, startY, 0, dist, dur);
		}
		else if(packs[getPackIndex()].type * rowHeight>bottomRect.height()) 
		{
			if((mv + (dist2*rowHeight)) < bottomRect.bottom) 
			{
				int startY = (topAnchor - packs[getPackIndex()].type * rowHeight);
				int endY= (bottomRect.bottom - packs[getPackIndex()].type * rowHeight);
				int dist3 = endY-startY;
				int dur = 2000;
				
				listScroller.startScroll(0, startY, 0, dist3, dur);
			}
		}
	}
	
	private static boolean shouldShowRateDialog()
	{
		// An expanded panel suppresses the prompt and leaves forceRateDialog set for a later call.
		if(expanded)
		{
			return false;
		}
		// A forced prompt does not increment rateCount. Its timestamp is only staged on the editor
		// and is stored when that editor is next committed.
		if(forceRateDialog)
		{
			forceRateDialog=false;
			prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			return true;
		}
		else
		{
			// The interval is 2 days until more than 5 prompts have been counted, then 3 days. For
			// example, rateCount 6 needs 3 * 86,400,000 = 259,200,000 ms since the last prompt. A
			// missing timestamp reads as 0, so the first check always passes.
			int days = (rateCount > 5) ? 3:2;
			lastRateTime = menuPrefs.getLong("RATE_IT_SHOWN", 0);
			if(System.currentTimeMillis() - lastRateTime >= days*86400000L)
			{
				rateCount++;
				prefsEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
				prefsEditor.putInt("RATE_IT_COUNT", rateCount);
				prefsEditor.commit();
				return true;
			}
		}
		return false;
	}
}
