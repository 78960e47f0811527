package net.welnetix.HealthAndBeauty.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/** The framework's SlidingDrawer under the name the layouts and screens use. */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
