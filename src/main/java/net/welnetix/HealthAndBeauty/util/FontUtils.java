/*
 * Loads a font asset once per call and walks the view tree depth-first, applying the font to each
 * TextView it meets.
 */
package net.welnetix.HealthAndBeauty.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	// Every TextView under root gets the Anomoly font, in bold where tagged "bold".
	public static void setAnomolyTypeFace(Context context, ViewGroup root) {
		setTypeFace(Typeface.createFromAsset(context.getAssets(), "fonts/Anomoly.ttf"), root);
	}

	private static void setTypeFace(Typeface typeface, ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			// Recursion reaches TextViews at any depth; a missing or non-string tag gives normal
			// weight.
			if (view instanceof ViewGroup) {
				setTypeFace(typeface, (ViewGroup) view);
			} else if (view instanceof TextView) {
				((TextView) view).setTypeface(typeface, "bold".equals(view.getTag()) ? Typeface.BOLD : Typeface.NORMAL);
			}
		}
	}
}
