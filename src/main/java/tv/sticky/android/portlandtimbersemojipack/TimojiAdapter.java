/*
 * Supplies square image cells to a grid from a list of key and resource pairs that callers append
 * through insert. Each cell shows the entry's button drawable and carries its TimojiImageTag as
 * the view tag, which is the only way to get a position's entry back.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import tv.sticky.android.portlandtimbersemojipack.data.TimojiImageTag;
import tv.sticky.android.portlandtimbersemojipack.data.TimojiResourceData;

class TimojiAdapter extends BaseAdapter {

	private final ArrayList<TimojiImageTag> mImageTags;
	private final Context mContext;
	private final float mDeviceDensity;
	private final int PADDING = 0, WIDTH_DP = 45, HEIGHT_DP = 45;

	public TimojiAdapter(Context context, String section) {
		mContext = context;
		mImageTags = new ArrayList<>();
		// Scale factor from dp to px, densityDpi / 160; for example, 480 dpi gives 3.0.
		mDeviceDensity = context.getResources().getDisplayMetrics().densityDpi / 160f;
	}

	@Override
	public int getCount() {
		return mImageTags.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns null here and 0 from getItemId; the entry is reachable only
		// through the tag set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		// The (int) cast binds to mDeviceDensity before the multiply, so fractional densities
		// truncate. For example, 420 dpi gives 2.625, truncated to 2, so the cell is 90 px wide
		// rather than about 118.
		if (convertView == null) {
			// if it's not recycled, initialize some attributes

			imageView = new TimojiImageView(mContext);

			// High density hack for sizing these!!
			imageView.setLayoutParams(new AbsListView.LayoutParams(
				(int) mDeviceDensity * WIDTH_DP, //width
				(int) mDeviceDensity * HEIGHT_DP //height
			));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageView.setBackgroundColor(0xDD00DD);

			imageView.setPadding(
				((int) mDeviceDensity * PADDING),
				((int) mDeviceDensity * PADDING),
				((int) mDeviceDensity * PADDING),
				((int) mDeviceDensity * PADDING)
			);

			imageView.setAdjustViewBounds(true);

			// This replaces the background color set just above, so the rounded drawable is what
			// shows.
			imageView.setBackgroundResource(
				R.drawable.grid_icon_rounded //drawable XML file
			);

		} else {
			// If we got a view from the convertView, set the image view
			imageView = (TimojiImageView) convertView;
		}

		// Image and tag are set on every call, so a recycled cell always shows the current
		// position's entry.
		TimojiImageTag imageTag = mImageTags.get(position);
		imageView.setImageResource(imageTag.getResData().mButtonResId);
		imageView.setTag(imageTag);

		return imageView;
	}

	public void insert(String resource, TimojiResourceData resData) {
		// Appends with no duplicate check; cells appear in the order of the insert calls.
		mImageTags.add(new TimojiImageTag(resource, resData));
	}
}
