/*
 * Turns taps on emoji image views, from plain clicks or grid item clicks, into markup inserted
 * into a text editor. Each view's tag must be a TimojiImageTag. Its resource data is reported to
 * all trackers, and its markup tag replaces the editor's selection or is inserted at the cursor.
 * Grid item clicks then hide the keyboard and un-dim the grid. Views that are not TimojiImageView
 * insert nothing.
 */
package tv.sticky.android.portlandtimbersemojipack.helpers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import tv.sticky.android.portlandtimbersemojipack.TimojiGridView;
import tv.sticky.android.portlandtimbersemojipack.TimojiImageView;
import tv.sticky.android.portlandtimbersemojipack.data.TimojiImageTag;
import tv.sticky.android.portlandtimbersemojipack.data.TimojiResourceData;

public class TimojiItemClickHandler implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mEditor;
    private TimojiGridView mGridView;
    private final String CATEGORY_TIMOJI_TRAY = "Timoji Tray";
    private final String ACTION_TIMOJI = "Timoji Picked";
    private final String LABEL_TIMOJI = "Timoji: ";
    /**
     * Passed straight to AnalyticsReporter, which uses only the map's values.
     */
    private final Map<String, FirebaseAnalytics> mFirebaseTrackers;

    public TimojiItemClickHandler(EditText editText, TimojiGridView gridView, Map<String, FirebaseAnalytics> trackerRef) {
        mEditor = editText;
        mGridView = gridView;
        mFirebaseTrackers = trackerRef;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TimojiImageView) {
            insertImageTag((TimojiImageView) v);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (v instanceof TimojiImageView) {
            insertImageTag((TimojiImageView) v);
        }
        // The keyboard is hidden even when the tapped item was not an emoji image, as long as an
        // editor is set.
        if (mEditor != null) {
            KeyboardFocusHandler.hideKeyboardFrom(mEditor.getContext(), mEditor, mGridView);
        }
    }

    public void insertImageTag(TimojiImageView image_view) {
        // Without an editor nothing happens, not even the analytics report.
        if (mEditor == null) return;

        recordAnalyticsEvent(image_view);
        TimojiImageTag tag = (TimojiImageTag) image_view.getTag();

        // The selection ends may come in either order, so min and max normalise them. A selection
        // from 7 back to 2 becomes 2 to 7, and a bare cursor at 5 gives 5 to 5, which inserts the
        // tag there.
        int start = Math.min(mEditor.getSelectionStart(), mEditor.getSelectionEnd());
        int end = Math.max(mEditor.getSelectionStart(), mEditor.getSelectionEnd());
        mEditor.getEditableText().replace(start, end, tag.getMarkupTag());
    }

    private void recordAnalyticsEvent(TimojiImageView image_view) {
        TimojiImageTag tag = (TimojiImageTag) image_view.getTag();
        TimojiResourceData datas = tag.getResData();
        AnalyticsReporter.reportTimoji(datas.mId, datas.mDescriptor, mFirebaseTrackers);
    }
}
