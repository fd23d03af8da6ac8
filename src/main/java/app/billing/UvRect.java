package app.billing;

/**
 * Image region; the same record as Insets.
 */
public class UvRect extends Insets {
}
