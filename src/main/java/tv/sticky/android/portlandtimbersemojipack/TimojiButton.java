package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

//
// Basic app button. Does nothing on its own, just passes constructor attributes
// through to AppCompatButton.
//
public class TimojiButton extends AppCompatButton {

	public TimojiButton(Context context) {
		this(context, null);
	}

	public TimojiButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.buttonStyle);
	}

	/**
	 * Both shorter constructors end here, so any shared setup belongs after the super call.
	 */
	public TimojiButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
