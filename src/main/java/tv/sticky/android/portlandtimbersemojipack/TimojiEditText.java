/*
 * EditText that shows [timoji=...] tags as image spans and keeps an attached grid, its share and
 * clear buttons, and the clipboard in step with its text. Before each change, a text watcher
 * records the cursor and any tag spans about to be edited. After the change, updateText detaches
 * the watcher, drops partly deleted tags, rebuilds every span from the lookup map and rolls back
 * edits that go past four lines. Button ids come from styled attributes and are resolved on
 * attach, and the buttons are enabled only while there is text. Cut and copy put the whole text on
 * the clipboard, and while snooping is active the tags are stripped from those clips.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.sticky.android.portlandtimbersemojipack.data.TimojiResourceData;

public class TimojiEditText extends AppCompatEditText implements ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener {
	private static final String CLIP_LABEL = "timoji-clip";
	private static final String CLIP_CLEAR_LABEL = "timoji-clear";
	private static final int SHARE_BUTT = 0;
	private static final int CLEAR_BUTT = 1;

	private Map<String, TimojiResourceData> mEmojisMap;
	/**
	 * Matches tags such as [timoji=abc12]: one or more letters or digits between "timoji=" and the
	 * closing bracket.
	 */
	private final String TIMOJI_REGEX = "\\[timoji=[0-9a-zA-Z]+\\]";
	private Pattern mPattern;
	private CharSequence mHintText;
	private int mTextSize;
	/**
	 * Selection start taken before each change; protectLineLimit uses it to put the cursor back
	 * when it undoes an edit.
	 */
	private int mCursorPosition;
	/**
	 * Last accepted text, which is restored when a change pushes the text past the line limit.
	 */
	private String mLastText = "";
	private TimojiGridView mGridView;
	private ClipboardManager mClipboardMan;
	/**
	 * Buttons keyed by SHARE_BUTT and CLEAR_BUTT; each one's enabled state follows whether the
	 * text is empty.
	 */
	private Map<Integer, EditorButton> mEditorButtons;
	/**
	 * Layout ids under the same keys, read from attributes in init; -1 when the attribute is not
	 * set.
	 */
	private Map<Integer, Integer> mActionButtIds;
	// Spanned Timoji span replacement handling vars.
	private Object[] mTouchedSpans;
	/**
	 * Length of each span in mTouchedSpans just before the change, index for index.
	 */
	private int[] mSpanLength;
	// Basic Timoji styling properties
	private int mTimojiconSize;
	private int mTimojiconAlignment;
	// Txt watcher ref to ensure they're removed and added correctly.
	private final TextWatcher watcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			mCursorPosition = getSelectionStart();
			// This runs before the edit, so the span positions recorded here still describe the
			// text the user is changing.
			findTimojiSpans(s, start, count);
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		public void afterTextChanged(Editable s) {
			// updateText runs first, so the buttons see the text as it stands after any line-limit
			// rollback.
			updateText(s);
			setButtonViewStates(s);
		}
	};

	public TimojiEditText(Context context) {
		this(context, null);
	}

	public TimojiEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	public TimojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final Context context = getContext();
		Integer shareId = mActionButtIds.get(SHARE_BUTT);
		Integer clearId = mActionButtIds.get(CLEAR_BUTT);

		// Buttons are looked up only when the context is a MainActivity and a positive id was set;
		// the view found under that id is used as an EditorButton.
		if (context instanceof MainActivity && shareId != null && shareId > 0) {
			setShareActionButton(((MainActivity) context).findViewById(shareId));
		}

		if (context instanceof MainActivity && clearId != null && clearId > 0) {
			setClearActionButton(((MainActivity) context).findViewById(clearId));
		}

		// Spans are rebuilt on attach, so text set before attachment also shows its images.
		updateText(getText());
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
			case android.R.id.cut:
			case android.R.id.copy:
				// The whole text is read before super runs, because a cut removes the selection.
				String wholeText = getText().toString();
				boolean hasPressed = super.onTextContextMenuItem(id);
				// After the normal cut or copy, the clip is replaced with the whole text as it was
				// before, not just the selection. The CLIP_LABEL label is what cleanClipboard checks for.
				mClipboardMan.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, wholeText));
				return hasPressed;
			default:
				return super.onTextContextMenuItem(id);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The hint is blanked while focused and restored from the value saved in init once focus
		// leaves.
		setHint(focused ? "" : mHintText);
		boolean gridDisplayed = mGridView != null;

		if (focused) {
			if (gridDisplayed) {
				mGridView.dim();
			}
		} else {
			if (gridDisplayed) {
				mGridView.unDim();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (mGridView != null) {
			// A tap dims the grid even when the field already has focus, since onFocusChanged
			// fires only when focus moves.
			mGridView.dim();
		}
	}

	@Override
	public void onPrimaryClipChanged() {
		cleanClipboard();
	}


	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key undims the grid after the configured delay, and returning false lets
			// the key go on as usual. This expects setTimojiGrid to have been called already.
			mGridView.unDim(getResources().getInteger(R.integer.undim_delay_for_keyboard_anims));
		}
		return false;
	}

	/**
	 * init()
	 *
	 * Initializes instance variables, sets the text watcher and click listener,
	 * and loads the styleable attributes.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The maps are created first because setWatcher and setText below can start callbacks that
		// read them.
		this.mActionButtIds = new HashMap<>();
		this.mEditorButtons = new HashMap<>();

		this.mPattern = Pattern.compile(TIMOJI_REGEX);
		this.mHintText = getHint();

		setWatcher();
		setOnClickListener(this);
		this.mTextSize = (int) getTextSize();

		// Load styleable attributes
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimojiEditText, defStyle, 0);

		try {
			// Icon size defaults to the text size and alignment to the baseline. A missing button
			// id becomes -1, which onAttachedToWindow skips.
			mTimojiconSize = (int) attributes.getDimension(R.styleable.TimojiEditText_timojiconSize, this.mTextSize);
			mTimojiconAlignment = attributes.getInt(R.styleable.TimojiEditText_timojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
			mActionButtIds.put(SHARE_BUTT, attributes.getResourceId(R.styleable.TimojiEditText_shareButtonId, -1));
			mActionButtIds.put(CLEAR_BUTT, attributes.getResourceId(R.styleable.TimojiEditText_clearButtonId, -1));

		} finally {
			attributes.recycle();
		}
		// Setting the current text again sends it through the watcher once, so text from the
		// layout gets its spans and button states.
		setText(getText());
		// In the layout editor no clipboard manager is fetched, so it stays null there.
		if (!isInEditMode()) {
			this.mClipboardMan = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}

	/**
	 * While active, each primary clip change runs cleanClipboard; deactivateClipSnooping
	 * unregisters it. Both need the clipboard manager fetched in init.
	 */
	public void activateClipSnooping() {
		mClipboardMan.addPrimaryClipChangedListener(this);
	}
	public void deactivateClipSnooping() {
		mClipboardMan.removePrimaryClipChangedListener(this);
	}
	/**
	 * Assigns the Share action button to this EditText
	 *
	 * @param shareButton    EditorButton instance
	 */
	public void setShareActionButton(EditorButton shareButton) {
		mEditorButtons.put(SHARE_BUTT, shareButton);
		// The new button's enabled state is set at once to match the current text.
		setButtonViewStates(null);
	}

	/**
	 * Assigns the Clear action button to this EditText
	 *
	 * @param clearButton    EditorButton instance
	 */
	public void setClearActionButton(EditorButton clearButton) {
		mEditorButtons.put(CLEAR_BUTT, clearButton);
		setButtonViewStates(null);
	}

	/**
	 * Saves the Grid View accordingly
	 *
	 * @param gridView    TimojiGridView instance
	 */
	public void setTimojiGrid(TimojiGridView gridView) {
		this.mGridView = gridView;
	}

	public void refreshButtons() {
		setButtonViewStates(null);
	}

	private void setButtonViewStates(Editable text) {
		// A null argument means read the view's current text.
		text = text == null ? getText() : text;
		boolean hasText = text.length() > 0;

		for (EditorButton button: mEditorButtons.values()) {
			button.setEnabled(hasText);
		}
	}

	public void setResourceLookup(Map<String, TimojiResourceData> emojisMap) {
		this.mEmojisMap = emojisMap;
		updateText(getText());
	}

	private void setWatcher() {
		addTextChangedListener(watcher);
	}

	private void removeWatcher() {
		removeTextChangedListener(watcher);
	}

	private void removeSpans(Spannable spannable) {
		TimojiSpan[] spans = spannable.getSpans(0, spannable.length(), TimojiSpan.class);
		for (TimojiSpan span : spans) {
			spannable.removeSpan(span);
		}
	}

	private void updateText(Editable s) {
		// The watcher is taken off while spans and rollbacks edit s, so those edits do not
		// re-enter it, and it is put back afterwards.
		removeWatcher();
		applySpansToText(s);
		protectLineLimit(s, 4);
		setWatcher();
	}

	private void protectLineLimit(Editable s, int maxLines) {
		// When the changed text lays out to more lines than maxLines, the whole text is replaced
		// by mLastText, the spans are applied again and the cursor goes back to where it was
		// before the edit. Example: with maxLines 4, an edit that makes five lines is undone.
		if (this.getLineCount() > maxLines) {
			s.replace(0, s.length(), mLastText);
			applySpansToText(s);
			mLastText = s.toString();
			setSelection(mCursorPosition);
		} else {
			// Otherwise the current text becomes the new rollback point.
			mLastText = getText().toString();
		}
	}

	private void findTimojiSpans(CharSequence seq, int start, int count) {
		if (seq instanceof SpannableStringBuilder) {
			SpannableStringBuilder spanned = ((SpannableStringBuilder) seq);
			int end = start + count;
			// Store any Speciality Spans
			this.mTouchedSpans = spanned.getSpans(start, end, TimojiSpan.class);
			if (this.mTouchedSpans != null && this.mTouchedSpans.length > 0) {
				mSpanLength = new int[mTouchedSpans.length];
				for (int i = 0; i < mTouchedSpans.length; i++) {
					mSpanLength[i] = spanned.getSpanEnd(mTouchedSpans[i]) - spanned.getSpanStart(mTouchedSpans[i]);
				}
			}
		}
	}

	private void applySpansToText(Editable s) {
		cleanupTouchedSpans(s);
		addEmojis(getContext(), s, mTimojiconSize, mTimojiconAlignment, mTextSize);
	}

	private void cleanupTouchedSpans(CharSequence seq) {

		if (seq instanceof SpannableStringBuilder) {
			SpannableStringBuilder build = ((SpannableStringBuilder) seq);
			if (this.mTouchedSpans != null && this.mTouchedSpans.length > 0) {
				for (int i = 0; i < mTouchedSpans.length; i++) {
					int len = build.getSpanEnd(mTouchedSpans[i]) - build.getSpanStart(mTouchedSpans[i]);
					// A tag that shrank but did not vanish was partly deleted, so the rest of its
					// text is removed. Example: backspacing over the closing bracket of the
					// 14-character [timoji=abcde] leaves 13 characters, and these are deleted too.
					if (len > 0 && len < mSpanLength[i]) {
						build.replace(build.getSpanStart(mTouchedSpans[i]), build.getSpanEnd(mTouchedSpans[i]), "");
					}
				}
			}
			// The recorded spans are cleared after one use, so the next change starts fresh.
			this.mTouchedSpans = null;
			this.mSpanLength = null;
		}
	}

	/**
	 * The key is the whole matched tag, brackets included; 0 means no map was set or the tag has
	 * no entry.
	 */
	private int getTimojiResource(String key) {
		if (mEmojisMap != null && mEmojisMap.containsKey(key)) {
			return mEmojisMap.get(key).mEmojiResId;
		}
		return 0;
	}

	public void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize) {
		addEmojis(context, text, emojiSize, emojiAlignment, textSize, 0, -1);
	}

	public void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, int index, int length) {
		// Remove old Spans
		removeSpans(text);

		Matcher matcher = mPattern.matcher(text);
		// Match start offsets map to the tag text; each offset is unique, so every match keeps its
		// own entry.
		Map<Integer, String> timojiMap = new HashMap<Integer, String>();
		int i;

		while (matcher.find()) {
			int start = matcher.start();
			timojiMap.put(start, matcher.group());
		}

		for (Map.Entry<Integer, String> entry : timojiMap.entrySet()) {
			int resId = getTimojiResource(entry.getValue());
			// Only tags with a resource id above zero get a span, and unknown tags stay as plain
			// text. The exclusive-exclusive flag keeps text typed right at either edge outside the
			// span.
			if (resId > 0) {
				i = entry.getKey();
				int len = entry.getValue().length();
				text.setSpan(new TimojiSpan(context, resId, emojiSize, emojiAlignment, textSize, getLineHeight()), i, i + len, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private void cleanClipboard() {
		ClipData clipData = mClipboardMan.getPrimaryClip();
		ClipDescription clipDesc = mClipboardMan.getPrimaryClipDescription();
		// Nothing happens when the clipboard holds no clip.
		if (clipDesc == null) return;
		CharSequence label = clipDesc.getLabel();
		boolean hasLabel = label != null;
		boolean isInternal = hasLabel && label.equals(CLIP_LABEL);
		// Only plain-text clips labelled CLIP_LABEL, the ones this view writes on cut and copy,
		// are rewritten. The new clip has a different label, so the change it causes is not
		// processed again.
		if (clipDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && isInternal) {
			String[] textArr = {ClipDescription.MIMETYPE_TEXT_PLAIN};
			ClipData newClip = null;
			ClipData.Item newItem;
			String text;

			for (int i = 0; i < clipData.getItemCount(); i++) {
				text = clipData.getItemAt(0).getText().toString();
				// Every tag that matches is removed; for example "Go [timoji=abc1] team" becomes
				// "Go  team".
				text = text.replaceAll(mPattern.toString(), "");
				newItem = new ClipData.Item(text);
				if (newClip == null) {
					// The first item creates the clip with the plain-text MIME type, and later
					// items are appended to it.
					newClip = new ClipData(CLIP_CLEAR_LABEL, textArr, newItem);
				} else {
					newClip.addItem(newItem);
				}
			}

			mClipboardMan.setPrimaryClip(newClip);
		}
	}
}
