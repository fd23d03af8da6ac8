/*
 * Settings screen built from a '~'-separated layout text. After construction, loadLayout fills the
 * shared static items array and the sprite, row and font settings. init must then run to create
 * the back button and one PulseButton per item, placed row by row. draw paints the panel, labels,
 * checkboxes and value boxes. dispatchTouch passes touches on only while MainView's mode is 2.
 * Stored values are read from CategoryScreen.menuPrefs under "SETTING_BOOLEAN_BTN_VALUE" or
 * "SETTING_CHECK_BTN_VALUE" followed by the item index. Because items, layoutSettings and
 * appContext are static, every instance and the static helpers share them.
 */
package app.levelselect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;

import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.LayoutSpec;
import app.billing.PulseButton;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;

public class OptionsScreen {

    // item line: type~label~...
    // type:0 toggle (label~default boolean)
    // type:1 choice list (label~choice count~choice 1~choice 2...)
    public static AudioHelper[] items;

    /**
     * Set by close when the linked choice's text differs from CategoryScreen.selectedQuestName; in
     * this class only the constructor clears it.
     */
    public static boolean categoryChanged;


    /**
     * Background panel: the layout supplies its image, x and width, init copies titleY into y, and
     * draw computes its height from the row count.
     */
    LayoutRect titleSprite;


    /**
     * Image and bounds used for the back button.
     */
    LayoutRect highlightSprite;
    PulseButton backButton;

    /**
     * Checkbox images; draw swaps a toggle item's button image between them on every frame.
     */
    LayoutRect checkedSprite;
    LayoutRect uncheckedSprite;
    Insets checkedBounds;
    Insets uncheckedBounds;

    /**
     * Left x shared by every item label.
     */
    int titleX;
    /**
     * Holds startY and rowHeight from the main settings line; init and draw both use it to place
     * rows.
     */
    public static AudioHelper layoutSettings;
    int titleY;

    StyledText titleLabel;
    StyledText valueLabel;
    /**
     * Box behind choice items; its x also anchors the centered toggle buttons and the value text.
     */
    LayoutRect valueSprite;
    LayoutRect pressedSprite;
    LayoutRect focusSprite;

    /**
     * Number of items read by loadLayout; refresh loops over this count.
     */
    int itemCount;

    /**
     * Context kept for setMusicEnabled; the instance constructed last sets it.
     */
    static Context appContext;

    /**
     * Allocates the sprite and bounds holders that loadLayout fills, and clears categoryChanged.
     */
    public OptionsScreen(Context context) {
        titleSprite = new LayoutRect();
        highlightSprite = new LayoutRect();
        checkedSprite = new LayoutRect();
        uncheckedSprite = new LayoutRect();
        valueSprite = new LayoutRect();
        pressedSprite = new LayoutRect();
        focusSprite = new LayoutRect();
        checkedBounds = new Insets();
        uncheckedBounds = new Insets();
        appContext = context;
        layoutSettings = new AudioHelper();
        categoryChanged = false;

    }

    /**
     * Requires loadLayout first, because it reads items, titleLabel, layoutSettings and the
     * sprites; each call replaces every button.
     */
    public void init(Context context) {


        float startLabelY;

        // Passes the panel image id to NinePatchDrawer before draw uses it.
        NinePatchDrawer.load(titleSprite.resId);
        titleSprite.y = titleY;

        backButton = new PulseButton(context, highlightSprite.resId, 0);
        backButton.setEnabled(true);
        backButton.setScaledBounds(highlightSprite.x, highlightSprite.y, highlightSprite.width, highlightSprite.height);
        backButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
        backButton.setExpansion(50.0f, 50.0f);
        backButton.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton btn) {
                close();
            }
        });


        // Running label baseline; it is advanced before each row, so the first row sits at startY
        // + rowHeight, the same as in draw.
        startLabelY = Math.round(layoutSettings.startY);
        for (int i = 0; i < items.length; i++) {

            int normalIndex = (items[i].type == 0 ? checkedSprite.resId : valueSprite.resId);
            int height = (items[i].type == 0 ? checkedSprite.height : valueSprite.height);
            int width = (items[i].type == 0 ? checkedSprite.width : valueSprite.width);

            // Toggle buttons are centered in the value box; with valueSprite x 300 and width 200
            // and a checkbox width of 40, the button starts at 300 + 100 - 20 = 380.
            int startCompX = (items[i].type == 0 ? valueSprite.x + (valueSprite.width / 2 - checkedSprite.width / 2) : valueSprite.x);
            startLabelY += Math.round(layoutSettings.rowHeight);
            // Centers the button on the text: baseline 200 with text height 20 gives a text middle
            // of 190, and a 40-high button then starts at 170.
            float startCompY = startLabelY - Graphics.toVirtualY(titleLabel.measureHeight("I")) / 2.0f - height / 2.0f;
            items[i].button = new PulseButton(context, normalIndex, 0);
            items[i].button.setBounds(startCompX, Math.round(startCompY), width, height);
            items[i].button.setEnabled(true);
            // Final copy of i for the listener below, since the loop variable cannot be captured.
            final int index = i;

            items[i].button.setTapListener(new PulseButton.TapListener() {
                @Override
                public void onTap(PulseButton btn) {
                    // Only toggles at index 0 and 1 react: index 0 flips through the item's
                    // setChecked, and index 1 through setMusicEnabled. Taps on any other toggle do
                    // nothing.
                    if (items[index].type == 0) {

                        {
                            if (index == 0) {
                                if (items[index].checked)
                                    items[index].setChecked(index, false);
                                else
                                    items[index].setChecked(index, true);
                            } else if (index == 1) {

                                if (items[index].checked)
                                    setMusicEnabled(false);
                                else
                                    setMusicEnabled(true);
                            }
                        }
                    } else {
                        // Choice items open a single-choice dialog built with the tapped button's
                        // context.
                        Dialog test = createChoiceDialog(items[index].choices, btn.context, index);
                        test.show();

                    }
                }
            });


        }

    }

    /**
     * Stores the value under the key for index 0 and commits before updating the checkbox and
     * SoundPlayer.
     */
    public static void setSoundEnabled(boolean sound) {
        CategoryScreen.levelEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + 0, sound);
        CategoryScreen.levelEditor.commit();
        items[0].checked = sound;
        SoundPlayer.setEnabled(sound);
    }

    /**
     * With no SoundManager instance, only the checkbox for item 1 is updated. Enabling also starts
     * playback of CategoryScreen.tipResId.
     */
    public static void setMusicEnabled(boolean b_music) {
        if (SoundManager.getInstance() != null) {
            if (b_music == true) {
                SoundManager.getInstance().resumeMusic(2);
                SoundManager.getInstance().playMusic(appContext, CategoryScreen.tipResId, 2000);
            } else {
                SoundManager.getInstance().pauseMusic(2);
            }
        }
        // Runs even when there is no SoundManager, so the checkbox always follows the requested
        // state.
        items[1].setChecked(1, b_music);
    }

    /**
     * Switches MainView to mode 5. When the item is linked to a category, it compares the selected
     * text with the current quest name (ignoring case) and asks for a level change only when
     * MainView.hasLevels is set.
     */
    public void close() {
        MainView.setMode(5);
        if(AudioHelper.linkedToCategory)
        {
            //check if selected category has same setting value
            if(!CategoryScreen.selectedQuestName.equalsIgnoreCase(items[AudioHelper.selectedItem].getSelectedText()))
            {
                categoryChanged = true;
            }
            if (MainView.hasLevels) {
                MainView.levelChangeRequested = true;
            }
        }
        Ad_Handler.ad_ints_displayAd();
    }

    /**
     * Has no bounds check, so item must be a valid index into items.
     */
    static public int getSelectedIndex(int item) {
        return items[item].selectedIndex;
    }


    /**
     * Returns the selected index as decimal text (for example "2"), or "" when selectedItem is out
     * of range, AudioHelper is disabled, or the item is a toggle.
     */
    static public String getSelectedValueText() {
        if (AudioHelper.selectedItem < items.length)
            if (AudioHelper.isEnabled() && items[AudioHelper.selectedItem].type == 1)
                return "" + items[AudioHelper.selectedItem].selectedIndex;
        return "";
    }

    /**
     * Same checks as getSelectedValueText, but returns the chosen choice's text.
     */
    static public String getSelectedItemName() {
        if (AudioHelper.selectedItem < items.length && AudioHelper.isEnabled())
            if ((items[AudioHelper.selectedItem].type == 1))
                return items[AudioHelper.selectedItem].getSelectedText();
        return "";
    }

    /**
     * Reads item 1, which the tap handler drives through setMusicEnabled; items must have at least
     * two entries.
     */
    static public boolean isSecondToggleOn() {
        return items[1].checked;
    }

    /**
     * The panel is rowHeight * (items + 2) high, so 3 items with rowHeight 50 give a 250-high
     * panel.
     */
    public void draw(Canvas g) {

        int currentY = (layoutSettings.startY);

        if (CategoryScreen.hasGrid) {
            // hasGrid selects a stroked and filled rounded rectangle; otherwise the nine-patch
            // image is stretched to the same box.
            CategoryScreen.drawStrokedRoundRect(g, titleSprite.x, titleY, titleSprite.width, layoutSettings.rowHeight * (items.length + 2), 5f, 5f, Color.rgb(255, 242, 0), 4f, 255);
            CategoryScreen.drawFilledRoundRect(g, titleSprite.x, titleY, titleSprite.width, layoutSettings.rowHeight * (items.length + 2), 5f, 5f, Color.rgb(52, 55, 105), 255);

        } else {

            NinePatchDrawer.draw(g, titleSprite.resId, titleSprite.x, titleY, titleSprite.width, layoutSettings.rowHeight * (items.length + 2));

        }

        for (int i = 0; i < items.length; i++) {
            // Rows advance before drawing, matching the button placement in init.
            currentY += layoutSettings.rowHeight;

            titleLabel.draw(g, items[i].label, titleX, currentY);
            if (items[i].type == 0) {

                // The image follows checked on every frame, so a state change made anywhere shows
                // on the next draw.
                if (items[i].checked)
                    items[i].button.setImageWithRect(checkedSprite.resId, 0.0f, 0.0f, 1.0f, 1.0f);
                else
                    items[i].button.setImageWithRect(uncheckedSprite.resId, 0.0f, 0.0f, 1.0f, 1.0f);
                items[i].button.draw(g);

            } else {

                items[i].button.draw(g);
                // Value text is inset 10 from the box's left edge and raised 1 above the row
                // baseline.
                valueLabel.draw(g, items[i].getSelectedText(), valueSprite.x + 10, currentY - 1);
            }
        }

        backButton.draw(g);

    }

    /**
     * Re-reads types, labels, choices and stored values from CategoryScreen.settingsLabels, in the
     * same format as the layout item lines. It neither recreates items nor their buttons, so items
     * must already hold itemCount entries.
     */
    public void refresh() {
        String[] parts;
        boolean curBoolValue = true;
        int btnItemc;
        String delims = new String("~");
        for (int i = 0; i < itemCount; i++) {
            parts = CategoryScreen.settingsLabels[i].split(delims);
            items[i].type = Integer.parseInt(parts[0]);
            if (items[i].type == 0) {
                items[i].label = parts[1];
                boolean defaultVal = Boolean.parseBoolean(parts[2]);
                items[i].checked = defaultVal;
                // The stored value falls back to the default from the line, and is then passed to
                // setChecked.
                curBoolValue = CategoryScreen.menuPrefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, defaultVal);
                items[i].setChecked(i, curBoolValue);

            } else if (items[i].type == 1) {
                items[i].label = parts[1];

                btnItemc = Integer.parseInt(parts[2]);
                items[i].choices = new String[btnItemc];
                // Choices start at the fourth field; "1~Difficulty~3~Easy~Normal~Hard" gives 3
                // choices taken from parts[3] to parts[5].
                for (int j = 0, k = 3; j < btnItemc; j++, k++) {
                    items[i].choices[j] = parts[k];
                }
                // A choice with no stored value starts at index 0.
                items[i].selectedIndex = CategoryScreen.menuPrefs.getInt("SETTING_CHECK_BTN_VALUE" + i, 0);

            }
        }
    }


    /**
     * Reads sections in a fixed order: item count, the item lines, title, highlight, checked,
     * unchecked and value sprites, main settings, title font, value font, pressed sprite and focus
     * sprite. A missing section leaves line null, and the split that follows throws. An
     * IOException stops parsing, and later fields keep their earlier values.
     */
    public void loadLayout(BufferedReader in, Context context) {


        String[] parts;

        String line = "";
        String delims = new String("~");
        int btnItemc;
        boolean curBoolValue;
        try {

            // Skips blank lines and lines that start with "//"; the comment test is made on the
            // untrimmed line, so an indented "//" line is parsed as data.
            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            parts = line.split(delims);
            // The first data line's first field is the item count.
            itemCount = Integer.parseInt(parts[0]);

            // Replaces the shared array, so init must be called again afterwards.
            items = new AudioHelper[itemCount];

            for (int i = 0; i < itemCount; i++) {
                items[i] = new AudioHelper();
            }

            for (int i = 0; i < itemCount; i++) {
                do {
                    line = in.readLine();
                } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

                parts = line.split(delims);
                items[i].type = Integer.parseInt(parts[0]);
                if (items[i].type == 0) {
                    items[i].label = parts[1];
                    boolean defaultVal = Boolean.parseBoolean(parts[2]);
                    items[i].checked = defaultVal;
                    curBoolValue = CategoryScreen.menuPrefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, defaultVal);
                    items[i].setChecked(i, curBoolValue);

                } else if (items[i].type == 1) {
                    items[i].label = parts[1];

                    btnItemc = Integer.parseInt(parts[2]);
                    items[i].choices = new String[btnItemc];
                    for (int j = 0, k2 = 3; j < btnItemc; j++, k2++) {
                        items[i].choices[j] = parts[k2];
                    }
                    items[i].selectedIndex = CategoryScreen.menuPrefs.getInt("SETTING_CHECK_BTN_VALUE" + i, 0);

                }
            }

            //Title Sprite

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Title line: image~x~width.
            parts = line.split(delims);
            // The image file name up to its first '.' is looked up as a drawable, so "panel.png"
            // becomes "panel"; a name with no dot makes substring throw.
            titleSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            titleSprite.x = Integer.parseInt(parts[1]);
            titleSprite.width = Integer.parseInt(parts[2]);

            //End Title Sprite

            //Highlight Sprite

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Highlight line: image~x~y~width~height.
            parts = line.split(delims);
            highlightSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            highlightSprite.x = Integer.parseInt(parts[1]);

            highlightSprite.y = Integer.parseInt(parts[2]);
            highlightSprite.width = Integer.parseInt(parts[3]);
            highlightSprite.height = Integer.parseInt(parts[4]);

            //End Highlight Sprite

            //Checked Sprite

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Checked line: image~x~y~width~height~left~top~right~bottom.
            parts = line.split(delims);
            checkedSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            checkedSprite.x = Integer.parseInt(parts[1]);
            checkedSprite.y = Integer.parseInt(parts[2]);
            checkedSprite.width = Integer.parseInt(parts[3]);
            checkedSprite.height = Integer.parseInt(parts[4]);
            checkedBounds.left = Integer.parseInt(parts[5]);
            checkedBounds.top = Integer.parseInt(parts[6]);
            checkedBounds.right = Integer.parseInt(parts[7]);
            checkedBounds.bottom = Integer.parseInt(parts[8]);

            //End Checked Sprite

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            parts = line.split(delims);
            uncheckedSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            uncheckedSprite.x = Integer.parseInt(parts[1]);
            uncheckedSprite.y = Integer.parseInt(parts[2]);
            uncheckedSprite.width = Integer.parseInt(parts[3]);
            uncheckedSprite.height = Integer.parseInt(parts[4]);
            uncheckedBounds.left = Integer.parseInt(parts[5]);
            uncheckedBounds.top = Integer.parseInt(parts[6]);
            uncheckedBounds.right = Integer.parseInt(parts[7]);
            uncheckedBounds.bottom = Integer.parseInt(parts[8]);

            //End UnChecked Sprite

            //Value Sprite

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Value box line: image~x~y~width~height.
            parts = line.split(delims);
            valueSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            valueSprite.x = Integer.parseInt(parts[1]);

            valueSprite.y = Integer.parseInt(parts[2]);
            valueSprite.width = Integer.parseInt(parts[3]);
            valueSprite.height = Integer.parseInt(parts[4]);

            //End Value Sprite


              /*Main settings
				 *  title X, item start Y, row height, item count (unused), title Y
				 */

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Main settings line: title X, item start Y, row height, item count (unused), title Y.
            parts = line.split(delims);
            titleX = Integer.parseInt(parts[0]);
            layoutSettings.startY = Integer.parseInt(parts[1]);
            layoutSettings.rowHeight = Integer.parseInt(parts[2]);
            // The fourth field is parsed but not stored; it must still be an integer.
            Integer.parseInt(parts[3]);
            titleY = Integer.parseInt(parts[4]);

			 /*main settings end*/

            //Title Settings

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Font line: font~size~r~g~b~strokeWidth~a~r~g~b; the fill is opaque RGB and the
            // stroke color gives alpha first.
            parts = line.split(delims);

            LayoutSpec layoutlabel = new LayoutSpec();

            layoutlabel.fontName = parts[0];
            layoutlabel.size = Integer.parseInt(parts[1]);
            layoutlabel.color = Color.rgb(Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]),
                    Integer.parseInt(parts[4]));

            layoutlabel.strokeWidth = Float.parseFloat(parts[5]);
            // Color.argb takes alpha before red, green and blue, matching the order of the fields.
            layoutlabel.strokeColor = Color.argb(Integer.parseInt(parts[6]),
                    Integer.parseInt(parts[7]),
                    Integer.parseInt(parts[8]),
                    Integer.parseInt(parts[9]));

            titleLabel = new StyledText(context, layoutlabel.fontName, layoutlabel.size, layoutlabel.color, layoutlabel.strokeWidth, layoutlabel.strokeColor, 0);


            //End Title Settings


            //Value Style Settings

            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Value text uses the same ten-field font format as the title line.
            parts = line.split(delims);

            LayoutSpec layoutlabel2 = new LayoutSpec();

            layoutlabel2.fontName = parts[0];
            layoutlabel2.size = Integer.parseInt(parts[1]);
            layoutlabel2.color = Color.rgb(Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]),
                    Integer.parseInt(parts[4]));

            layoutlabel2.strokeWidth = Float.parseFloat(parts[5]);
            layoutlabel2.strokeColor = Color.argb(Integer.parseInt(parts[6]),
                    Integer.parseInt(parts[7]),
                    Integer.parseInt(parts[8]),
                    Integer.parseInt(parts[9]));

            valueLabel = new StyledText(context, layoutlabel2.fontName, layoutlabel2.size, layoutlabel2.color, layoutlabel2.strokeWidth, layoutlabel2.strokeColor, 0);


            //End Value Style Settings

            //Pressed Sprite

            do {
                // Pressed line: image~x~y~width~height.
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            parts = line.split(delims);
            pressedSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            pressedSprite.x = Integer.parseInt(parts[1]);
            pressedSprite.y = Integer.parseInt(parts[2]);
            pressedSprite.width = Integer.parseInt(parts[3]);
            pressedSprite.height = Integer.parseInt(parts[4]);

            //End Pressed Sprite

            //Focus Sprite

            do {
                // Focus line: image~x~y~width~height.
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));


            parts = line.split(delims);
            focusSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
            focusSprite.x = Integer.parseInt(parts[1]);
            focusSprite.y = Integer.parseInt(parts[2]);
            focusSprite.width = Integer.parseInt(parts[3]);
            focusSprite.height = Integer.parseInt(parts[4]);

            //End Focus Sprite


        } catch (IOException e) {

            // Other exceptions, such as NumberFormatException, are not caught here and pass to the
            // caller.
            e.printStackTrace();
        }

    }

    /**
     * The dialog's title comes from items[index].label, and items[index].selectedIndex is
     * preselected.
     */
    public static Dialog createChoiceDialog(String[] selItems, Context context, final int index) {

        AlertDialog.Builder alertDialogCopy = new AlertDialog.Builder(context)
                .setTitle(items[index].label)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(
                        selItems, items[index].selectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Each click applies the choice at once; OK only dismisses the
                                // dialog. MainView.hasLevels decides which apply overload runs.
                                items[index].selectedIndex = which;
                                if (!MainView.hasLevels)
                                    items[index].apply(index, which);
                                else
                                    items[index].apply(index, which, true);
                            }
                        });
        // This setCancelable(true) replaces the earlier false, so the dialog can be cancelled.
        return alertDialogCopy.setCancelable(true).create();
    }

    /**
     * Touches are passed on only while MainView's current mode is 2.
     */
    public void dispatchTouch(int x, int y, int actionType) {
        if (2 == MainView.getCurrentMode()) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].type == 0) {
                    // Toggle buttons receive only action 6, each time as a 6 followed by a 5, and
                    // ignore every other action.
                    if (actionType == 6) {
                        items[i].button.onTouch(x, y, 6);
                        items[i].button.onTouch(x, y, 5);
                    }
                } else {
                    // Choice buttons and the back button receive every action unchanged.
                    items[i].button.onTouch(x, y, actionType);
                }
            }
            backButton.onTouch(x, y, actionType);
        }
    }


}
