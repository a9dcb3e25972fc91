package tv.sticky.android.portlandtimbersemojipack;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

//
// Simple Grid Section, Based on GridView with Header
//
public class TimojiSection extends LinearLayout {

	private final TextView mSectionHeader;
	private final TimojiGridView mGridView;

	public TimojiSection(Context context) {
		this(context, null);
	}

	public TimojiSection(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimojiSection(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Style the Container for this Section
		setOrientation(LinearLayout.VERTICAL);
		// The inflated layout must put a group at child 0 whose first child is the header
		// TextView, and the grid at child 1. The casts below rely on this.
		inflate(context, R.layout.timoji_section, this);

		// Grab the section items and style them if attrs are present
		mSectionHeader = (TextView) ((ViewGroup) getChildAt(0)).getChildAt(0);
		mGridView = (TimojiGridView) getChildAt(1);

		// Apply generic styles
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TimojiSection);

		// Errors are logged so the section is still built.
		try {
			if (attributes.getDrawable(R.styleable.TimojiSection_gridBackground) != null) {
				mGridView.setBackground(attributes.getDrawable(R.styleable.TimojiSection_gridBackground));
			}

			mSectionHeader.setText(attributes.getString(R.styleable.TimojiSection_headerText));
		} catch (Exception e) {
			Log.e(TimojiSection.class.getSimpleName(), "There was an error loading attributes.");
		} finally {
			attributes.recycle();
		}
	}

	@TargetApi (21)
	public TimojiSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// The header and grid are inflated as in the other constructors; attributes are not applied.
		inflate(context, R.layout.timoji_section, this);
		mSectionHeader = (TextView) ((ViewGroup) getChildAt(0)).getChildAt(0);
		mGridView = (TimojiGridView) getChildAt(1);
	}


	public TimojiGridView getGridView() {
		return mGridView;
	}
}
