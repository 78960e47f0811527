/*
 * Binds Category items to menu_row views, reusing a recycled row when the list offers one and
 * refilling its icon, title and summary every time.
 */
package net.welnetix.HealthAndBeauty.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.model.Category;

/** A side-menu row each: icon, title and summary, hidden when empty. */
public class CategoryAdapter extends ArrayAdapter<Category> {

	/**
	 * Used only for its layout inflater; the context goes to the base adapter.
	 */
	private Activity mActivity;

	public CategoryAdapter(Context context, Activity activity, ArrayList<Category> categories) {
		super(context, R.layout.menu_row, categories);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(R.layout.menu_row, parent, false);
		Category category = getItem(position);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(category.getImage());
		((TextView) row.findViewById(R.id.title)).setText(category.getTitle());
		TextView summary = row.findViewById(R.id.summary);
		summary.setText(category.getSummary());
		// Visibility is set both ways because a recycled row may still be GONE from an earlier
		// item; the summary must not be null, since isEmpty is called on it.
		summary.setVisibility(category.getSummary().isEmpty() ? View.GONE : View.VISIBLE);
		return row;
	}
}
