package app.levelselect;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import app.billing.Insets;
import app.billing.LayoutRect;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;
import java.util.List;

public class CategoryScreen {
    public static ButtonSpec[] quests;
    public static boolean hasGrid;
    static List<Integer> achievedIds;
    public static Paint fillPaint2, borderPaint2, fillPaint3;

    public static LayoutRect backgroundSprite = new LayoutRect();
    static LayoutRect bgSprite = new LayoutRect();
    public static android.content.SharedPreferences.Editor prefsEditor2;

    /**
     * Precondition: questIndex is within quests, and achievedIds and prefsEditor2 are set. Each
     * call appends to achievedIds, so repeated calls add duplicates.
     */
    public static void setQuestAchieved(int questIndex, boolean enabled) {
        achievedIds.add(questIndex);
        CategoryScreen.quests[questIndex].enabled = enabled;
        // The stored value is read back from the field just set, so the field must be assigned
        // first.
        prefsEditor2.putBoolean("QUEST_ACHIEVED" + questIndex, CategoryScreen.quests[questIndex].enabled);
        // commit() writes synchronously on the calling thread.
        prefsEditor2.commit();
    }
    public static boolean compactText;
    static StyledText adHelper;
    public boolean needsRedraw;
    List<String> messageLines;
	public String packTitle;
	int iconWidth;
	int iconHeight;
	int textIndex;
	int pageIndex;
	int colorIndex;
	int arrayIndex;

	FlashingText flashAnim;

	 LayoutRect iconRect;
	 LayoutRect bannerSlot;
	 LayoutRect finishRect;
	 LayoutRect orbSlot;
	 LayoutRect cornerD;
	 LayoutRect edgeLeft;
	 LayoutRect edgeBottom;
	 LayoutRect frameA;
	 LayoutRect bottomRect2;
	 LayoutRect coinSlot;
	 LayoutRect cardSlot;
	 LayoutRect boxSlot;
	 LayoutRect frameSlot;
	 LayoutRect frameC;
	 LayoutRect helmSlot;
	 LayoutRect sealSlot;
	 LayoutRect spriteI;
	 LayoutRect spriteL2;
	 LayoutRect spriteM;
	 LayoutRect spriteP;
	 LayoutRect spriteQ;
	 LayoutRect rectJ;
	 LayoutRect levelSlot;
	 LayoutRect crownSlot;
	 LayoutRect flagSlot;
	 LayoutRect gemSlot;
	 LayoutRect crestSlot;
	 LayoutRect frameE;
	 LayoutRect frameF;
	ColorMatrixColorFilter grayFilter;
    LayoutRect labelRect;
    LayoutRect dotB;
    LayoutRect dotC;
    Insets sealInsets;
    LayoutRect markerC;
    static LayoutRect activeRowSlot = new LayoutRect();
	static Insets activeRowUv = new Insets();
	static Insets highlightUv = new Insets();

	long lastTouchTime;
	private float scale =0;
	float alpha =0;

	// Shows the wrapped message lines one after another, each for a short time.
	private void drawMessage(Canvas canvas, int x, int y) {
		if (hasGrid) {
			// The title is re-wrapped only when needsRedraw is set. The width limit is 20 plus
			// half the title width, so a 200-unit title wraps at 120 units.
			if (needsRedraw) {
				messageLines.clear();
				float textLength = Graphics.toDesignUnits(flashAnim.measureText(packTitle));
				messageLines = wrapText(packTitle, 20 + (float) textLength / 2);
				needsRedraw = false;
			}
		} else {
			messageLines.add("* To unlock Complete " + colorIndex + " levels...");
			messageLines.add("in previous pack.");
		}
		// Each line is shown for 1800 ms, then nothing is drawn until 2300 ms have passed. After
		// that the clock restarts and the next line is picked, wrapping to the first after the
		// last.
		long timeDiff = System.currentTimeMillis() - lastTouchTime;
		if (timeDiff < 1800 && messageLines.size() > textIndex) {
			if (compactText)
				flashAnim.drawFlashing(canvas, messageLines.get(textIndex), 146, x);
			else
				flashAnim.drawFlashing(canvas, messageLines.get(textIndex), 160, x);
		} else {
			if (timeDiff > 2300) {
				lastTouchTime = System.currentTimeMillis();
				++textIndex;
				if (textIndex > messageLines.size() - 1)
					textIndex = 0;
			}
		}
	}

	// Maps a language index to its language code.
	private String languageCode(int lang)
	{
	     // Any index outside 0..5 falls back to "en".
	     switch (lang) {
	        
	        case 0:
	            return "en";
	        case 1:
	            return "es";
	        case 2:
	            return "de";
	        case 3:
	            return "fr"; 
	        case 4:
	            return "it";
	        case 5:
	            return "pt";
	        }
	        return "en";
	}

	// Splits the text into lines no wider than maxW, leaving room for the trailing ellipsis.
	private List<String> wrapText(String str, float maxW)
	{
		final String[] words = str.split(" ");
		// The ellipsis width is reserved on every line, because every line except the last ends
		// with "...".
		final float ellipsisWidth = Graphics.toDesignUnits(flashAnim.measureText("..."));
		float currentWidth = 0;
		String line = "";
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < words.length; i++) {
			// The measured width includes the trailing space, so it matches what the line holds
			// once the word is appended.
			float w = Graphics.toDesignUnits(flashAnim.measureText(words[i] + " "));
			currentWidth += w;
			// On overflow, the current line is closed without this word, and the word starts the
			// next line with its own width. A word wider than maxW still lands on a line by
			// itself.
			if (currentWidth + ellipsisWidth > maxW) {
				list.add(line.trim() + "...");
				line = "";
				currentWidth = w;
			}
			line += words[i] + " ";

		}

		// The last line always ends with "." even when the text is empty.
		list.add(line.trim() + ".");
		return list;
	}

    public void drawSlots() {
        int resId = backgroundSprite.resId;
        float x = backgroundSprite.x;
        float y = backgroundSprite.y;
        // Images are painted back to front, so each later call covers the earlier ones where they
        // overlap.
        Graphics.drawImage(resId, x, y,  false);
        Graphics.drawImage(iconRect.resId, iconRect.x, iconRect.y,    false,true);
        Graphics.drawImage(bottomRect2.resId, bottomRect2.x, bottomRect2.y,    false, true);
        Graphics.drawImage(cardSlot.resId, cardSlot.x, cardSlot.y,    false);
        Graphics.drawImage(boxSlot.resId, boxSlot.x, boxSlot.y,    false);
        Graphics.drawImage(frameSlot.resId, frameSlot.x, frameSlot.y,    false);
        Graphics.drawImage(frameA.resId, frameA.x, frameA.y,      false);
        Graphics.drawImage(spriteM.resId, spriteM.x, spriteM.y,    false);
        Graphics.drawImage(edgeBottom.resId, edgeBottom.x, edgeBottom.y,    false);
        Graphics.drawImage(frameE.resId, frameE.x, frameE.y,    false);
        Graphics.drawImage(frameF.resId, frameF.x, frameF.y,    false);
        Graphics.drawImage(finishRect.resId, finishRect.x, finishRect.y,    false);
        Graphics.drawImage(bannerSlot.resId, bannerSlot.x, bannerSlot.y,    false);
        Graphics.drawImage(spriteI.resId, spriteI.x, spriteI.y,    false);
        Graphics.drawImage(rectJ.resId, rectJ.x, rectJ.y,    false);
        Graphics.drawImage(levelSlot.resId, levelSlot.x, levelSlot.y,    false);
        Graphics.drawImage(spriteL2.resId, spriteL2.x, spriteL2.y,    false);
        Graphics.drawImage(crownSlot.resId, crownSlot.x, crownSlot.y,    false);
        Graphics.drawImage(flagSlot.resId, flagSlot.x, flagSlot.y,    false);
        Graphics.drawImage(markerC.resId, markerC.x, markerC.y,    false);
        Graphics.drawImage(gemSlot.resId, gemSlot.x, gemSlot.y,    false);
        
        
        Graphics.drawImage(frameC.resId, frameC.x, frameC.y,    false);
        
        Graphics.drawImage(cornerD.resId, cornerD.x, cornerD.y,    false);
        Graphics.drawImage(edgeLeft.resId, edgeLeft.x, edgeLeft.y,    false);
        Graphics.drawImage(bgSprite.resId, bgSprite.x, bgSprite.y,    false);
        Graphics.drawImage(spriteQ.resId, spriteQ.x, spriteQ.y,    false);
        Graphics.drawImage(sealSlot.resId, sealSlot.x, sealSlot.y,    false);
        Graphics.drawImage(helmSlot.resId, helmSlot.x, helmSlot.y,    false);
        Graphics.drawImage(orbSlot.resId, orbSlot.x, orbSlot.y,    false);
        Graphics.drawImage(crestSlot.resId, crestSlot.x, crestSlot.y,    false);


        Graphics.drawImage(dotB.resId, dotB.x, dotB.y,    false);
        Graphics.drawImage(dotC.resId,bottomRect2.x, bottomRect2.y,    false);
        Graphics.drawImage(labelRect.resId, labelRect.x, labelRect.y,    false);
        Graphics.drawImage(labelRect.resId, labelRect.x, labelRect.y,    false);
        // Both calls draw from the same image at the same spot. The highlight region is painted
        // over the row region.
        Graphics.drawImage(activeRowSlot.resId, activeRowSlot.x, activeRowSlot.y,    activeRowUv.left, activeRowUv.top,activeRowUv.right, activeRowUv.bottom, false);
        Graphics.drawImage(activeRowSlot.resId, activeRowSlot.x, activeRowSlot.y,    highlightUv.left, highlightUv.top,highlightUv.right, highlightUv.bottom, false);
        Graphics.drawImage(coinSlot.resId, coinSlot.x, coinSlot.y,    sealInsets.left, sealInsets.top,sealInsets.right, sealInsets.bottom, false);
        
        // For each quest the normal region is drawn first and the hover region over it.
        for (int i = 0; i < CategoryScreen.quests.length; i++) {
            Graphics.drawImage(CategoryScreen.quests[i].order, iconWidth, iconHeight,   CategoryScreen.quests[i].normalBounds.left,  CategoryScreen.quests[i].normalBounds.top,  CategoryScreen.quests[i].normalBounds.right,  CategoryScreen.quests[i].normalBounds.bottom, false);
           Graphics.drawImage(CategoryScreen.quests[i].sizeUnit, iconWidth, iconHeight,  CategoryScreen.quests[i].hoverBounds.left,  CategoryScreen.quests[i].hoverBounds.top, CategoryScreen.quests[i].hoverBounds.right, CategoryScreen.quests[i].hoverBounds.bottom, false);

        }

    }

    /**
     * The methods are synchronized because all callers share the static Paint objects and change
     * them before drawing. w and h are sizes, not right and bottom edges. Coordinates are in
     * design units and scaled to the screen here.
     */
    public static synchronized void drawStrokedRoundRect(Canvas canvas, float l, float t, float w, float h, float rt, float ry, int borderColor, float borderThickness, int alpha) {
        borderPaint2.setColor(borderColor);
        // Stroke thickness follows the vertical scale only.
        borderPaint2.setStrokeWidth(Graphics.scaleY(borderThickness));
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(w + l), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rt), Graphics.scaleY(ry), borderPaint2);
    }

    public static synchronized void drawFilledRoundRect(Canvas canvas, float l, float t, float w, float h, float rx, float ry, int fillColor, int alpha) {
        fillPaint3.setColor(fillColor);
        fillPaint3.setAlpha(alpha);
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(w + l), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rx), Graphics.scaleY(ry), fillPaint3);
    }

    // Tints the rectangle while it is being touched on the given page.
    public static synchronized void drawHighlightedRoundRect(Canvas canvas, float l, float t, float w, float h, float rx, float ry, int fillColor, int alpha, int pageId) {
        fillPaint2.setColor(fillColor);
        fillPaint2.setAlpha(alpha);
        if (MainView.touchActive) {
            // The hit test compares touch coordinates with the unscaled rectangle, so both must be
            // in the same units. Points exactly on an edge do not count.
            boolean touched = MainView.touchX > l && MainView.touchX < l + w
                  && MainView.touchY > t && MainView.touchY < t + h;
            if (pageId == MainView.getCurrentMode() && touched) {
                // Using fillColor as both multiplier and additive term brightens the fill. The
                // tint applies only on the matching page.
                fillPaint2.setColorFilter(new LightingColorFilter(fillColor, fillColor));
            }
        }
        RectF fillBounds = new RectF(Graphics.scaleX(l), Graphics.scaleY(t), Graphics.scaleX(l + w), Graphics.scaleY(t + h));
        canvas.drawRoundRect(fillBounds, Graphics.scaleX(rx), Graphics.scaleY(ry), fillPaint2);
        // reset() clears the filter, color and alpha, so the next caller does not inherit this
        // tint.
        fillPaint2.reset();
    }
}
