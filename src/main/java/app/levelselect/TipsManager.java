/*
 * Six shared Tip objects in a static list, created once at class load and only ever rewritten,
 * never added or removed.
 */
package app.levelselect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The story ticker's texts, one per slot. CategoryScreen.buildStoryTicker joins the slots that
 * hold a text.
 */
public class TipsManager {
	/**
	 * Slot indices 0 to 5; the static block creates one Tip per index up to socialSlot.
	 */
	public static int movesTip = 0, removeAdsTip = 1, offerTip = 2, scoreSlot = 3, questSlot = 4, socialSlot = 5;

	private static List<Tip> tips = new ArrayList<>();

	static {
		for (int i = 0; i <= socialSlot; i++)
			tips.add(new Tip());
	}

	/**
	 * Empties every slot.
	 */
	public TipsManager(Context context) {
		for (Tip tip : tips)
			tip.text = null;
	}

	/**
	 * Replaces the slot's text. The ticker shows every text in turn, so the seconds are not kept.
	 */
	public static void setTip(int slot, String text, float seconds) {
		// A slot outside 0 to 5 throws IndexOutOfBoundsException.
		tips.get(slot).text = text;
	}

	public static List<Tip> getTips() {
		return tips;
	}
}
