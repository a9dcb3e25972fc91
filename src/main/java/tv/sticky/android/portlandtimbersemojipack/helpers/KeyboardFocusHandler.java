/*
 * Static helpers that hide or show the soft keyboard through the system InputMethodManager and
 * keep an optional grid view's dimming in step. Showing the keyboard dims the grid. Hiding it
 * un-dims the grid after a delay taken from an integer resource. A null grid view skips the
 * dimming.
 */
package tv.sticky.android.portlandtimbersemojipack.helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tv.sticky.android.portlandtimbersemojipack.R;
import tv.sticky.android.portlandtimbersemojipack.TimojiGridView;

public class KeyboardFocusHandler {

    /**
     * Hides the virtual keyboard
     *
     * @param context
     * @param view
     */
    public static void hideKeyboardFrom(Context context, View view, TimojiGridView gridView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (gridView != null) {
            gridView.unDim(context.getResources().getInteger(R.integer.undim_delay_for_keyboard_anims));
        }
    }

    public static void activateInputFocus(Context context, View editText, TimojiGridView gridView) {
        // The editor takes focus first so that it is the view the keyboard is shown for.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard even though the user did not explicitly ask for it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        if (gridView != null) {
            gridView.dim();
        }
    }

}
