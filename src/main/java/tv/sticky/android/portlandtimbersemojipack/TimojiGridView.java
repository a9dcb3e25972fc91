/*
 * GridView that hides the soft keyboard when it is touched, touch-scrolled or flung, and drives an
 * optional fade layer over itself. dim fades the layer in with the grid_dim animation and enables
 * it, while unDim plays grid_undim and makes it invisible. TimojiEditText calls these on focus
 * change, on a click and on the back key. Once the fade layer is set, it hides the keyboard when
 * touched and consumes the touch.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;

import tv.sticky.android.portlandtimbersemojipack.helpers.KeyboardFocusHandler;

//
// Basic extension of AOSPs GridView. Hides the keyboard on touch and scroll, and dims / undims a fade layer.
//
public class TimojiGridView extends GridView implements AbsListView.OnScrollListener, View.OnTouchListener {

	private View mFadeLayer;

	public TimojiGridView(Context context) {
		this(context, null);
	}

	public TimojiGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimojiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For a wrap_content height, the grid is measured with a very large AT_MOST bound so it
		// can report the full height of its rows; the shift keeps the size inside the bits a
		// MeasureSpec can hold.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Context context = getContext();
		KeyboardFocusHandler.hideKeyboardFrom(context, this, this);
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// Only the touch-scroll and fling states hide the keyboard; the idle state is ignored.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				Context context = getContext();
				KeyboardFocusHandler.hideKeyboardFrom(context, view, this);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	protected void setFadeLayer(View layer) {
		this.mFadeLayer = layer;
		// The grid becomes the layer's touch listener, so onTouch below receives the layer's
		// events; layer must not be null.
		this.mFadeLayer.setOnTouchListener(this);
	}

	public void dim() {
		dim(0);
	}

	public void dim(long delay) {
		// Acts only when a fade layer is set and not already visible, so repeated calls do not
		// restart the animation. delay is the animation's start offset in milliseconds.
		if (mFadeLayer != null && mFadeLayer.getVisibility() != View.VISIBLE) {
			Context context = getContext();
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_dim);
			animation.setStartOffset(delay);
			mFadeLayer.startAnimation(animation);
			mFadeLayer.setVisibility(View.VISIBLE);
			mFadeLayer.setEnabled(true);
		}
	}

	public void unDim() {
		unDim(0);
	}

	public void unDim(long delay) {
		// The mirror of dim: it acts only when the layer is set and not already invisible, and
		// disables the layer afterwards.
		if (mFadeLayer != null && mFadeLayer.getVisibility() != View.INVISIBLE) {
			Context context = getContext();
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_undim);
			animation.setStartOffset(delay);
			mFadeLayer.startAnimation(animation);
			mFadeLayer.setVisibility(View.INVISIBLE);
			mFadeLayer.setEnabled(false);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isFadeLayer = view.equals(mFadeLayer);
		if (isFadeLayer) {
			Context context = getContext();
			KeyboardFocusHandler.hideKeyboardFrom(context, view, this);
			// Returning true consumes the event at the fade layer.
			return true;
		}

		return false;
	}
}
