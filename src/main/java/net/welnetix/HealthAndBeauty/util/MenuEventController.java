/*
 * Static helpers that animate the content view's horizontal offset, passing the caller's listener
 * the slide's animation callbacks, and hide the soft keyboard.
 */
package net.welnetix.HealthAndBeauty.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Slides the content layout aside to uncover the side menu beneath it, and back. */
public class MenuEventController {

	private static final float MENU_WIDTH_FRACTION = 0.8f;

	public static void open(Context context, View layout, Animator.AnimatorListener listener) {
		// The offset is 80% of the current width, so a 1000 px view moves 800 px; a view not yet
		// laid out has width 0 and does not move.
		layout.animate().translationX(layout.getWidth() * MENU_WIDTH_FRACTION).setListener(listener);
	}

	public static void close(Context context, View layout, Animator.AnimatorListener listener) {
		layout.animate().translationX(0).setListener(listener);
	}

	public static void closeKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
