/*
 * AppCompatImageView subclass with no behavior of its own; each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TimojiImageView extends AppCompatImageView {
	public TimojiImageView(Context context) {
		super(context);
	}

	public TimojiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimojiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
