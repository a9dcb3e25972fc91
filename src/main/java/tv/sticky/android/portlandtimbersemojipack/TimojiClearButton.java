/*
 * Editor button whose action empties the linked EditText, takes focus from it and hides the soft
 * keyboard, and then runs the base EditorButton action.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import tv.sticky.android.portlandtimbersemojipack.helpers.KeyboardFocusHandler;

public class TimojiClearButton extends EditorButton {
    public TimojiClearButton(Context context) {
        this(context, null);
    }

    public TimojiClearButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public TimojiClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void doSpecialAction(View view) {
        EditText editor = getEditor();
        // With no linked editor, nothing happens, and the base action is skipped too.
        if (editor == null)
            return;
        editor.setText("");
        editor.clearFocus();
        Context context = getContext();
        // The keyboard is hidden only after the text has been emptied and focus cleared.
        KeyboardFocusHandler.hideKeyboardFrom(context, view, null);

        super.doSpecialAction(view);
    }
}
