/*
 * Draws and hit-tests an image button in the virtual coordinates of the Graphics helper. Bounds
 * set by one of the setBounds variants feed draw, which reloads the image when needed, advances an
 * optional FrameTimer slide or zoom, and paints the button plain, dimmed, pressed with a small
 * downward bounce, or pulsing, with oscillating size and rising saturation. onTouch converts
 * screen points to virtual ones. A press inside the area, which can be expanded, arms the button,
 * and a release inside fires a tap or flips a toggle, depending on the mode given at construction.
 */
package app.billing;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.Graphics;

import java.util.Random;

public class PulseButton {
    public Context context;
    /**
     * Integer copy of the bounds filled by each setBounds variant, with its top moved down by
     * Graphics.toScreenY(1.0f).
     */
    Rect drawRect;
    float expandPercentY;
    /**
     * The rectangle draw paints; setPosition and centerBounds rewrite it during animation.
     */
    RectF bounds;
    /**
     * Image region passed to Graphics.drawImage. Modes 0 and 2 start with the unit rectangle; mode
     * 1 keeps an empty one until setImageWithRect or a WithSource setter fills it.
     */
    RectF sourceRect;
    private float left;
    private float top;
    private float width;
    private float height;
    private int imageId;
    private boolean pressed;
    /**
     * Starts false, so the button ignores touches and never pulses until setEnabled(true).
     */
    private boolean enabled;
    protected TapListener tapListener;
    protected ToggleListener toggleListener;
    BitmapFactory.Options decodeOptions;
    /**
     * Rebuilt from the position fields on every onTouch, not read from bounds.
     */
    RectF touchArea = new RectF();
    boolean bounceEnabled;
    private boolean checked;
    int mode;
    /**
     * Static, so one sound is shared by every button and played on each fired tap.
     */
    public static int soundId;
    /**
     * Null until setAnimation; draw touches it only while scrolling is true.
     */
    public FrameTimer scroller;
    private int touchAction;
    /**
     * Selects the sliced load instead of the whole-image load when draw reloads the image.
     */
    boolean hasSourceRect;
    Paint paint = new Paint();
    boolean useExpansion;
    float expandPercentX;
    boolean scrolling;
    /**
     * Time of the previous draw. A gap over 1 s restarts the animation, and a gap over 3 s
     * re-randomises the pulse.
     */
    long lastFrameTime;
    /**
     * Set by a press inside the area and cleared by a press outside or by a fired tap; a release
     * fires only while it is set.
     */
    public boolean armed;
    /**
     * Stays within 0..pulseRange, growing while pulseRising and shrinking otherwise.
     */
    float pulseOffset;
    boolean pulseRising;
    Paint pulsePaint;
    float pulseRange;
    boolean pulsing;
    ColorMatrix saturationMatrix;
    /**
     * Shared by all buttons, created once by the first constructor with saturation 3, and used for
     * every pressed draw in push mode.
     */
    static Paint saturatePaint;

    public interface TapListener {
        void onTap(PulseButton pulseButton);
    }

    public interface ToggleListener {
        void onToggle(PulseButton pulseButton, boolean checked);
    }

    private void randomizePulse() {
        Random generator = new Random();
        // A random phase and direction, so buttons set up together do not pulse in step.
        this.pulseOffset = generator.nextFloat() * this.pulseRange;
        this.pulseRising = generator.nextBoolean();
    }

    /**
     * Bounds must be set first with a nonzero width, because range is a percentage of it and draw
     * divides by pulseRange. For example, width 200 and range 10 give pulseRange 20. Turning the
     * pulse off keeps the paints already made.
     */
    public void setPulse(boolean on, int range) {
        RectF box = this.bounds;
        this.pulseRange = ((box.right - box.left) * range) / 100.0f;
        this.pulsing = on;
        if (this.pulsing) {
            randomizePulse();
            this.pulsePaint = new Paint();
            this.pulsePaint.setAntiAlias(true);
            this.pulsePaint.setFilterBitmap(true);
            this.saturationMatrix = new ColorMatrix();
        }
    }

    public PulseButton(Context c, int imageId, int mode) {
        if (saturatePaint == null) {
            initTintPaint();
        }
        this.context = c;
        this.imageId = imageId;
        this.bounds = new RectF();
        this.sourceRect = new RectF();
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inPurgeable = true;
        this.decodeOptions.inSampleSize = 1;
        this.decodeOptions.inScaled = false;
        this.decodeOptions.inDensity = 0;
        this.pressed = false;
        this.enabled = false;
        this.checked = false;
        this.mode = mode;
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // Push and image-swap buttons draw the whole image
        if (mode == 0 || mode == 2) {
            this.sourceRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        }
        this.useExpansion = false;
        this.expandPercentY = 0.0f;
        this.bounceEnabled = true;
    }

    /**
     * Width is kept; height is derived so the image keeps its aspect ratio after the width is
     * converted to screen units and the result back to virtual units, so imageWidth must be
     * nonzero.
     */
    public void setScaledBounds(int left, int top, int imageWidth, int imageHeight) {
        float ft;
        this.left = left;
        this.top = top;
        this.width = imageWidth;
        float ratio = (1.0f * imageHeight) / imageWidth;
        float scale = Graphics.toScreenX((float) imageWidth);
        this.height = Graphics.toVirtualY(ratio * scale);
        // Keep the image centred vertically inside the requested height
        this.top = (top + (imageHeight / 2.0f)) - (this.height / 2.0f);
        RectF box = this.bounds;
        box.right = this.left + this.width;
        box.left = this.left;
        box.top = this.top;
        box.bottom = this.top + this.height;
        this.drawRect = new Rect();
        this.drawRect.left = (int) this.left;
        this.drawRect.right = (int) (this.left + this.width);
        Rect rect = this.drawRect;
        ft = Graphics.toScreenY(1.0f);
        rect.top = (int) (this.top + ft);
        this.drawRect.bottom = (int) (this.drawRect.top + this.height);
    }

    /**
     * Alpha 100 dims the plain draw; a disabled button also neither arms nor fires in onTouch.
     */
    public void setEnabled(boolean state) {
        this.enabled = state;
        if (!state) {
            this.paint.setAlpha(100);
        } else {
            this.paint.setAlpha(255);
        }
    }

    public void setImageWithRect(int resource, float left, float top, float right, float bottom) {
        this.imageId = resource;
        this.hasSourceRect = true;
        // Replaces the rectangle object rather than filling the old one, unlike the WithSource
        // bound setters.
        this.sourceRect = new RectF(left, top, right, bottom);
    }

    /**
     * Uses the given size as is, with no aspect-ratio adjustment.
     */
    public void setBounds(int x, int y, int imageWidth, int imageHeight) {
        this.left = x;
        this.top = y;
        this.width = imageWidth;
        this.height = imageHeight;
        RectF box = this.bounds;
        box.left = x;
        box.right = x + imageWidth;
        box.top = y;
        box.bottom = y + imageHeight;
        this.drawRect = new Rect();
        this.drawRect.left = x;
        this.drawRect.right = x + imageWidth;
        Rect rect = this.drawRect;
        float ft = Graphics.toScreenY(1.0f);
        rect.top = (int) (y + ft);
        this.drawRect.bottom = this.drawRect.top + imageHeight;
    }

    /**
     * Zoom keeps the end rect centred while the size changes. Example: left 100 and width 50
     * give centre 125, so currX 80 gives left 85.
     */
    private void centerBounds(float currX, float currY) {
        RectF end = this.scroller.endRect;
        // Uses the final width and height, not the current animated size, so the centre stays
        // fixed for the whole zoom.
        float centerX = end.left + (this.width / 2.0f);
        float centerY = end.top + (this.height / 2.0f);
        this.left = centerX - (currX / 2.0f);
        this.top = centerY - (currY / 2.0f);
        RectF box = this.bounds;
        box.left = this.left;
        box.right = this.left + currX;
        box.top = this.top;
        box.bottom = this.top + currY;
    }

    private void initTintPaint() {
        saturatePaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(3.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        saturatePaint.setColorFilter(filter);
        saturatePaint.setFilterBitmap(true);
    }

    public void setBoundsWithSource(int x, int y, int imageWidth, int imageHeight, float sourceX, float sourceY, float sourceX2, float sourceY2) {
        this.hasSourceRect = true;
        this.left = x;
        this.top = y;
        this.width = imageWidth;
        this.height = imageHeight;
        RectF box = this.bounds;
        box.left = x;
        box.right = x + imageWidth;
        box.top = y;
        box.bottom = y + imageHeight;
        this.drawRect = new Rect();
        this.drawRect.left = x;
        this.drawRect.right = x + imageWidth;
        Rect rect = this.drawRect;
        float ft = Graphics.toScreenY(1.0f);
        rect.top = (int) (y + ft);
        this.drawRect.bottom = this.drawRect.top + imageHeight;
        // Fills the existing rectangle in place.
        this.sourceRect.set(sourceX, sourceY, sourceX2, sourceY2);
    }

    /**
     * setScaledBounds for a button that shows only the given region of its image.
     */
    public void setScaledBoundsWithSource(int left, int top, int imageWidth, int imageHeight, float sourceX, float sourceY, float sourceX2, float sourceY2) {
        setScaledBounds(left, top, imageWidth, imageHeight);
        this.hasSourceRect = true;
        // The source region is set after setScaledBounds, which leaves sourceRect alone, so the
        // region is not reset.
        this.sourceRect.set(sourceX, sourceY, sourceX2, sourceY2);
    }

    public void setBounceEnabled(boolean b) {
        this.bounceEnabled = b;
    }

    /**
     * Keeps the current size and moves only the origin; the slide animation calls it every frame.
     */
    public void setPosition(int x, int y) {
        this.left = x;
        this.top = y;
        RectF box = this.bounds;
        box.left = this.left;
        box.right = this.left + this.width;
        box.top = this.top;
        box.bottom = this.top + this.height;
    }

    public void draw(Canvas canvas) {
        // Reloading uses the stored width and height, whole image or sliced by sourceRect.
        if (Graphics.needsReload(this.imageId)) {
            Graphics.reloadImage(this.imageId);
            if (!this.hasSourceRect) {
                Graphics.loadImage(this.imageId, (int) this.width, (int) this.height, false);
            } else {
                int id = this.imageId;
                float imageWidth = this.width;
                float imageHeight = this.height;
                RectF src = this.sourceRect;
                Graphics.loadSlicedImage(id, imageWidth, imageHeight, src.left, src.top, src.right, src.bottom, false);
            }
        }
        if (this.scrolling) {
            // setAnimation backdates lastFrameTime by 5 s, so the first draw after it always
            // restarts the scroller, as does any pause in drawing longer than a second.
            if (System.currentTimeMillis() - this.lastFrameTime > 1000) {
                this.scroller.stop();
                this.scroller.start();
            }
            // Once the scroller finishes, this returns false and the bounds stay where the last
            // frame left them.
            if (this.scroller.scroller.computeScrollOffset()) {
                FrameTimer frameTimer = this.scroller;
                // For zoom the scroller's current values are a size centred on the end rectangle;
                // for other types they are a position.
                if (frameTimer.animationType != FrameTimer.AnimationType.ZOOM_IN) {
                    setPosition(frameTimer.scroller.getCurrX(), this.scroller.scroller.getCurrY());
                } else {
                    centerBounds(frameTimer.scroller.getCurrX(), this.scroller.scroller.getCurrY());
                }
            }
        }
        if (this.pressed) {
            // While pressed, modes 2 and 1 only set the paint alpha and draw nothing this frame.
            if (this.mode == 2) {
                this.paint.setAlpha(0);
            } else if (this.mode == 1) {
                this.paint.setAlpha(255);
            } else {
                float bounceOffset = this.bounceEnabled ? 1.5f : 0.0f;
                if (this.pulsing) {
                    // Height shrinks by up to 40 % of the range. With range 20 and offset 10,
                    // heightOffset is 4, so the image is drawn 10 wider (5 each side), 4 shorter
                    // and 2 lower.
                    float maxHeightOffset = (this.pulseRange * 40.0f) / 100.0f;
                    if (this.pulseRising) {
                        // Each frame moves the offset by pulseRange times
                        // FrameTimer.getFrameTime() over 1000, clamped at pulseRange, where it
                        // turns back.
                        this.pulseOffset += (this.pulseRange * FrameTimer.getFrameTime()) / 1000.0f;
                        if (this.pulseOffset >= this.pulseRange) {
                            this.pulseRising = false;
                            this.pulseOffset = this.pulseRange;
                        }
                    } else {
                        this.pulseOffset -= (this.pulseRange * FrameTimer.getFrameTime()) / 1000.0f;
                        if (this.pulseOffset <= 0.0f) {
                            this.pulseRising = true;
                            this.pulseOffset = 0.0f;
                        }
                    }
                    float heightOffset = (this.pulseOffset * maxHeightOffset) / this.pulseRange;
                    int id = this.imageId;
                    RectF box = this.bounds;
                    float drawLeft = box.left - (this.pulseOffset / 2.0f);
                    // The pressed pulse adds the bounce on top of the half-height shift.
                    float drawTop = (heightOffset / 2.0f) + box.top + bounceOffset;
                    float drawWidth = (box.right - box.left) + this.pulseOffset;
                    float drawHeight = (box.bottom - box.top) - heightOffset;
                    RectF src = this.sourceRect;
                    // The pressed pulse uses the shared high-saturation paint, not the pulse
                    // paint.
                    Graphics.drawImage(canvas, id, drawLeft, drawTop, drawWidth, drawHeight, src.left, src.top, src.right, src.bottom, saturatePaint);
                } else {
                    int id = this.imageId;
                    RectF box = this.bounds;
                    float drawLeft = box.left;
                    float drawTop = box.top + bounceOffset;
                    float drawWidth = box.right - box.left;
                    float drawHeight = box.bottom - box.top;
                    RectF src = this.sourceRect;
                    Graphics.drawImage(canvas, id, drawLeft, drawTop, drawWidth, drawHeight, src.left, src.top, src.right, src.bottom, saturatePaint);
                }
            }
        } else if (this.enabled) {
            if (this.pulsing) {
                if (System.currentTimeMillis() - this.lastFrameTime > 3000) {
                    // After a pause in drawing longer than 3 s the pulse restarts from a new
                    // random phase.
                    randomizePulse();
                }
                float maxHeightOffset = (this.pulseRange * 40.0f) / 100.0f;
                if (this.pulseRising) {
                    this.pulseOffset += (this.pulseRange * FrameTimer.getFrameTime()) / 1000.0f;
                    if (this.pulseOffset >= this.pulseRange) {
                        this.pulseRising = false;
                        this.pulseOffset = this.pulseRange;
                    }
                } else {
                    this.pulseOffset -= (this.pulseRange * FrameTimer.getFrameTime()) / 1000.0f;
                    if (this.pulseOffset <= 0.0f) {
                        this.pulseRising = true;
                        this.pulseOffset = 0.0f;
                    }
                }
                float heightOffset = (this.pulseOffset * maxHeightOffset) / this.pulseRange;
                // Saturation runs from 1 at offset 0 to 2 at pulseRange, so the button brightens
                // as it widens.
                this.saturationMatrix.setSaturation(1.0f + ((this.pulseOffset * 1.0f) / this.pulseRange));
                // A new filter is made every frame from the updated matrix.
                this.pulsePaint.setColorFilter(new ColorMatrixColorFilter(this.saturationMatrix));
                int id = this.imageId;
                RectF box = this.bounds;
                float drawLeft = box.left - (this.pulseOffset / 2.0f);
                float drawTop = (heightOffset / 2.0f) + box.top;
                float drawWidth = (box.right - box.left) + this.pulseOffset;
                float drawHeight = (box.bottom - box.top) - heightOffset;
                RectF src = this.sourceRect;
                Graphics.drawImage(canvas, id, drawLeft, drawTop, drawWidth, drawHeight, src.left, src.top, src.right, src.bottom, this.pulsePaint);
            } else {
                int id = this.imageId;
                RectF box = this.bounds;
                float drawLeft = box.left;
                float drawTop = box.top;
                float drawWidth = box.right - box.left;
                float drawHeight = box.bottom - box.top;
                RectF src = this.sourceRect;
                Graphics.drawImage(canvas, id, drawLeft, drawTop, drawWidth, drawHeight, src.left, src.top, src.right, src.bottom, this.paint);
            }
        } else {
            int id = this.imageId;
            RectF box = this.bounds;
            float drawLeft = box.left;
            float drawTop = box.top;
            float drawWidth = box.right - box.left;
            float drawHeight = box.bottom - box.top;
            RectF src = this.sourceRect;
            // Disabled buttons draw with the paint dimmed by setEnabled.
            Graphics.drawImage(canvas, id, drawLeft, drawTop, drawWidth, drawHeight, src.left, src.top, src.right, src.bottom, this.paint);
        }
        // Written on every draw, whatever the branch, so the gap checks measure time between
        // frames.
        this.lastFrameTime = System.currentTimeMillis();
    }

    public void setTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * The hit area is built from left, top, width and height, which centerBounds also moves during
     * a zoom.
     */
    public void onTouch(int absoluteX, int absoluteY, int action) {
        int imgX = Math.round(Graphics.toVirtualX((float) absoluteX));
        int imgY = Math.round(Graphics.toVirtualY(absoluteY));
        this.touchAction = action;
        if (this.useExpansion) {
            // Percentages of the size, split evenly on both sides. For example, width 100 and
            // expandPercentX 20 give an area 20 wider, 10 on each side.
            float xExpansion = (this.expandPercentX * this.width) / 100.0f;
            float yExpansion = (this.expandPercentY * this.height) / 100.0f;
            this.touchArea.left = this.left - (xExpansion / 2.0f);
            this.touchArea.top = this.top - (yExpansion / 2.0f);
            this.touchArea.right = this.touchArea.left + this.width + xExpansion;
            this.touchArea.bottom = this.touchArea.top + this.height + yExpansion;
        } else {
            this.touchArea.left = this.left;
            this.touchArea.top = this.top;
            this.touchArea.right = this.touchArea.left + this.width;
            this.touchArea.bottom = this.touchArea.top + this.height;
        }
        // Action 5 releases the button and fires it, action 6 presses it
        int currentAction = this.touchAction;
        if (currentAction == 5) {
            this.pressed = false;
            // Firing needs the release inside the area, the button enabled and a matching earlier
            // press inside.
            if (this.touchArea.contains(imgX, imgY) && this.enabled && this.armed) {
                if (this.mode == 0 || this.mode == 2) {
                    TapListener tapListener = this.tapListener;
                    if (tapListener != null) {
                        // Disarmed before the listener runs, so another release without a new
                        // press does not fire again; without a listener it stays armed and plays
                        // no sound.
                        this.armed = false;
                        SoundManager.play(soundId, 2);
                        tapListener.onTap(this);
                        return;
                    }
                    return;
                } else if (this.mode == 1) {
                    // The state flips before the listener hears it, and toggles stay armed after
                    // firing.
                    if (isChecked()) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                    ToggleListener toggleListener = this.toggleListener;
                    if (toggleListener != null) {
                        toggleListener.onToggle(this, this.checked);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        if (currentAction == 6) {
            // A press outside disarms the button but does not clear pressed.
            if (this.touchArea.contains(imgX, imgY) && this.enabled) {
                this.pressed = true;
                this.armed = true;
            } else {
                this.armed = false;
            }
        }
    }

    public void setChecked(boolean state) {
        this.checked = state;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Bounds must be set first, because setup reads them. Backdating by 5 s makes the first draw
     * restart the scroller.
     */
    public void setAnimation(FrameTimer.AnimationType type) {
        this.scrolling = true;
        this.lastFrameTime = System.currentTimeMillis() - 5000;
        this.scroller = new FrameTimer(this.context);
        this.scroller.setup(type, this.bounds);
    }

    /**
     * Expansion percentages of width and height that take effect on the next onTouch.
     */
    public void setExpansion(float x, float y) {
        this.useExpansion = true;
        this.expandPercentX = x;
        this.expandPercentY = y;
    }
}
