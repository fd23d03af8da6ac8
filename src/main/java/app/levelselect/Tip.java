/*
 * One mutable public field; a null text marks the slot as empty.
 */
package app.levelselect;

/**
 * One text of the story ticker.
 */
public class Tip {
	public String text;
}
