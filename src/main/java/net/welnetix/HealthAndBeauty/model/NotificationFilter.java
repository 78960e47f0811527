package net.welnetix.HealthAndBeauty.model;

import java.io.Serializable;

/** Selection, its arguments and sort order of a notifications query; null selects all. */
public class NotificationFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mSelection;
	private String[] mSelectionArgs;
	private String mSortOrder;

	public String getSelection() {
		return mSelection;
	}

	public void setSelection(String selection) {
		mSelection = selection;
	}

	public String[] getSelectionArgs() {
		return mSelectionArgs;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		mSelectionArgs = selectionArgs;
	}

	public String getSortOrder() {
		return mSortOrder;
	}
}
