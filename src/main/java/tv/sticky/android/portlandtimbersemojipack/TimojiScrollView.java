/*
 * ScrollView that asks KeyboardFocusHandler to hide the soft keyboard on every touch event before
 * normal scrolling handles it, passing along any grid set through setGridView.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import tv.sticky.android.portlandtimbersemojipack.helpers.KeyboardFocusHandler;

	//
	// ScrollView that hides the keyboard on touch, passing along the associated grid view.
	//
	public class TimojiScrollView extends ScrollView {

		/**
		 * Null until setGridView is called; a null value is passed on to hideKeyboardFrom
		 * unchanged.
		 */
		private TimojiGridView mGridView;

		public TimojiScrollView(Context context) {
			this(context, null);
		}

		public TimojiScrollView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public TimojiScrollView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public void setGridView(TimojiGridView gridView) {
			this.mGridView = gridView;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			Context context = getContext();
			// The keyboard is hidden before the superclass sees the touch, and the method returns
			// the superclass's result.
			KeyboardFocusHandler.hideKeyboardFrom(context, this, mGridView);
			return super.onTouchEvent(ev);
		}
	}
