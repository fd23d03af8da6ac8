package app.billing;

/**
 * Text style record; the same fields as LayoutSpec.
 */
public class TextStyle extends LayoutSpec {
}
