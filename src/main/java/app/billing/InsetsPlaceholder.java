package app.billing;

/**
 * Insets not yet read from a layout file; the same record as Insets.
 */
public class InsetsPlaceholder extends Insets {
}
