/*
 * Two static fields with no logic, read and written directly; they start at 0 and false.
 */
package app.levelselect;

/**
 * Language settings of the title screen: which options row holds the language choice, and
 * whether the saved language is applied when MainView is built.
 */
public class Flags {
	public static int languageIndex;
	public static boolean languagePending;
}
