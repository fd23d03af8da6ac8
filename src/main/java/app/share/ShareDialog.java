/*
 * Builds a plain-text send intent from the stored title, caption and link, starts it wrapped in a
 * chooser, and then credits lives once per share type. Per-type state lives in two arrays indexed
 * by the type byte: status moves from STATUS_READY to STATUS_ADDED on the first share and never
 * back, and count holds the lives to add.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.levelselect.LivesCounter;

/**
 * Shares the game link through Android's share chooser. Each share type (0 message, 3 WhatsApp,
 * 5 e-mail, 6 others) starts with one life ready; its first share adds that life and marks it
 * added.
 */
public class ShareDialog {
    public static final byte STATUS_READY = 1;
    public static final byte STATUS_ADDED = 3;

    public interface TouchListener {
        boolean onTouch(MotionEvent event);
    }

    static TouchListener touchListener;

    Activity activity;
    String title;
    String caption;
    String link;
    byte[] status = new byte[7];
    int[] count = new int[7];

    /**
     * The two flags are true at the one call site and have no effect.
     */
    public ShareDialog(Activity activity, String title, String caption, String link, boolean flag1, boolean flag2) {
        this.activity = activity;
        this.title = title;
        this.caption = caption;
        this.link = link;
        for (int i = 0; i < this.status.length; i++) {
            this.status[i] = STATUS_READY;
            // Every type starts at 2, so the first share of any type calls addLives(2).
            this.count[i] = 2;
        }
    }

    public static void register(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * An empty text sends the caption. The link and hashtag follow it.
     */
    public void share(Context context, String text, byte type, String hashtag) {
        // Example: text null, link L and hashtag #h give the caption, a newline, then "L #h".
        String message = (text == null || text.length() == 0 ? this.caption : text) + "\n" + this.link + " " + hashtag;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, this.title);
        send.putExtra(Intent.EXTRA_TEXT, message);
        Intent chooser = Intent.createChooser(send, this.title);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Checked after the chooser opens, so the lives count on opening it, not on a completed
        // share; a type outside 0 to 6 throws here after the chooser has started.
        if (this.status[type] == STATUS_READY) {
            LivesCounter.addLives(this.count[type]);
            this.status[type] = STATUS_ADDED;
        }
    }

    public byte getStatus(byte type) {
        return this.status[type];
    }

    public int getCount(byte type) {
        return this.count[type];
    }
}
