/*
 * The private constructor keeps it from ever being built outside itself.
 */
package app.billing;

/**
 * Only its animation types are used; Sprite.AnimationType is FrameTimer.AnimationType.
 */
public class Sprite extends FrameTimer {
    private Sprite() {
        super(null);
    }
}
