/*
 * Callback that ScreenAction invokes with the new action after storing its parameters.
 */
package at.solsavio.livedatas;

import at.solsavio.enums.enumACTION_SCREEN;

public interface ScreenActionListener {
	void onScreenChanged(enumACTION_SCREEN screen);
}
