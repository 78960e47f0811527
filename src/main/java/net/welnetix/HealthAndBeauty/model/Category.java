/*
 * Immutable menu entry holding a title, a drawable resource id for its icon and a summary that
 * CategoryAdapter hides when it is empty.
 */
package net.welnetix.HealthAndBeauty.model;

public class Category {

	private String mTitle;
	private int mImage;
	private String mSummary;

	public Category(String title, int image, String summary) {
		mTitle = title;
		mImage = image;
		mSummary = summary;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getImage() {
		return mImage;
	}

	public String getSummary() {
		return mSummary;
	}
}
