/*
 * Drives a real MainActivity under Robolectric and checks the emoji keyboard from the outside: the
 * tray and section grids, tags turned into image spans, editing limits, the Share and Clear
 * buttons, clipboard handling, dimming and keyboard hiding, and the app's filtering of lifecycle
 * callbacks. Before every test, start builds a fully set-up activity and caches the views that
 * most tests touch. Analytics are checked through the FirebaseAnalytics stub, whose log lines
 * events() reads back as event names. Taps go through touch, which dispatches to the decor view so
 * the window's own touch routing runs.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.measurement.Callbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.sticky.android.portlandtimbersemojipack.data.TimojiImageTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of ../shared/JOBS.md, each from MainActivity as the host starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * The markup for tag 1, a known tag that is expected to become a TimojiSpan; the pick test
	 * shows that cell 0 of the Timbers grid inserts exactly this text.
	 */
	private static final String TIMBERS = "[timoji=1]";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private TimojiEditText input;
	private EditorButton share;
	private EditorButton clear;
	private View fadeLayer;

	@Before
	public void start() {
		// Cleared before setup, so the analytics lines read later include any logged during
		// start-up but none from before it.
		ShadowLog.clear();
		// setup() takes the activity through create, start and resume and makes it visible, so
		// views are laid out and have the sizes that touch relies on.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		input = activity.findViewById(R.id.textInput);
		share = activity.findViewById(R.id.shareButton);
		clear = activity.findViewById(R.id.clearButton);
		fadeLayer = activity.findViewById(R.id.fadeLayer);
	}

	@Test
	public void startShowsTrayFieldButtonsAndSections() {
		assertTrue(activity.getApplication() instanceof TimojiApp);
		// A second activity that is started but never resumed shows the tray's starting offset,
		// 150dp up (at density 2 that is -300px); the set-up activity's tray at 0 shows it has
		// come down by the time setup() returns.
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().start().get();
		float dp150 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, fresh.getResources().getDisplayMetrics());
		assertEquals(-dp150, fresh.findViewById(R.id.tray).getTranslationY(), 0.01f);
		assertEquals(0f, activity.findViewById(R.id.tray).getTranslationY(), 0.01f);

		assertEquals(activity.getString(R.string.hint), input.getHint().toString());
		assertEquals("Share", share.getText().toString());
		assertEquals("Clear", clear.getText().toString());
		assertTrue(share.isAllCaps() && clear.isAllCaps());
		List<String> titles = new ArrayList<>();
		for (TimojiSection section : sections()) {
			assertTrue(isInside(section, activity.findViewById(R.id.scrollerView)));
			// The title is read as the first child of the section's first child; a section outside
			// the scroller fails before its title is read.
			titles.add(((TextView) ((android.view.ViewGroup) section.getChildAt(0)).getChildAt(0)).getText().toString());
		}
		assertEquals(Arrays.asList("Timbers", "Thorns", "Players in Action", "Soccer City, USA", "Flounders", "Numbers"), titles);
	}

	@Test
	public void eachGridHoldsItsSectionInOrder() {
		// Expected cell counts, in the order sections() returns them.
		int[] counts = {24, 10, 10, 12, 6, 10};
		List<TimojiSection> sections = sections();
		for (int s = 0; s < sections.size(); s++) {
			assertEquals(counts[s], sections.get(s).getGridView().getAdapter().getCount());
		}
		TimojiGridView timbers = sections.get(0).getGridView();
		// Grid order is not tag-number order: tag 16 is followed by tag 44, and tag 17 opens the
		// Flounders grid.
		assertEquals("[timoji=16]", tagAt(timbers, 15).getMarkupTag());
		assertEquals("[timoji=44]", tagAt(timbers, 16).getMarkupTag());
		assertEquals("[timoji=17]", tagAt(sections.get(4).getGridView(), 0).getMarkupTag());

		// Child 2 is taken from the laid-out grid rather than from the adapter, so this checks the
		// cell actually shown.
		TimojiImageView cell = (TimojiImageView) timbers.getChildAt(2);
		TimojiImageTag tag = (TimojiImageTag) cell.getTag();
		assertEquals("axe", tag.getResData().mId);
		assertSameImage(R.drawable.axe_45, cell.getDrawable());
		assertSameImage(R.drawable.grid_icon_rounded, cell.getBackground());
	}

	@Test
	public void pickInsertsTagAsImageReportsAndHidesKeyboard() {
		input.getText().append("ab");
		// setSelection(2, 1) is a reversed selection over "b"; the pick must replace it, which
		// gives "a" plus the tag.
		input.setSelection(2, 1);
		// The keyboard is shown first so that the last assertion proves the pick hid it.
		imm().showSoftInput(input, 0);
		TimojiGridView grid = sections().get(0).getGridView();
		touch(grid.getChildAt(0), 0.5f, 0.5f);
		// Lets anything the tap posted to the main looper within a second run before the text is
		// checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

		assertEquals("a" + TIMBERS, input.getText().toString());
		TimojiSpan[] spans = input.getText().getSpans(0, input.length(), TimojiSpan.class);
		assertEquals(1, spans.length);
		assertSameImage(R.drawable.letter_r_29, spans[0].getDrawable());
		assertTrue(events().contains("select_content"));
		// Takes the first analytics line to be the pick report, so any event logged since start
		// cleared the log would break this read.
		String pick = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
		assertTrue(pick, pick.contains("item_id=letter_r") && pick.contains("item_name=Letter R"));
		assertFalse(shadowOf(imm()).isSoftInputVisible());
	}

	@Test
	public void knownTagsBecomeImagesUnknownStayText() {
		// Tag 999 must stay plain text, so only known numbers get a span; the spans are sorted
		// because this code sets no order on getSpans.
		input.getText().append(TIMBERS + "[timoji=999]" + "[timoji=3]");
		Editable text = input.getText();
		List<String> drawn = new ArrayList<>();
		for (TimojiSpan span : text.getSpans(0, text.length(), TimojiSpan.class)) {
			drawn.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		java.util.Collections.sort(drawn);
		assertEquals(Arrays.asList(TIMBERS, "[timoji=3]"), drawn);
	}

	@Test
	public void deletingPartOfATagDeletesTheWholeTag() {
		input.getText().append("x" + TIMBERS + TIMBERS);
		Editable text = input.getText();
		// The text is 21 characters. Removing the last one, the closing bracket, must drop the
		// whole second tag; then delete(1, 2) removes the first tag's opening bracket and must
		// drop that tag too, leaving "x".
		text.delete(text.length() - 1, text.length());
		assertEquals("x" + TIMBERS, input.getText().toString());
		text.delete(1, 2);
		assertEquals("x", input.getText().toString());
	}

	@Test
	public void editPastFourLinesRollsBack() {
		// Four lines are kept; appending a fifth must roll back to the earlier text.
		input.getText().append("1\n2\n3\n4");
		input.getText().append("\n5");
		assertEquals("1\n2\n3\n4", input.getText().toString());
		assertEquals(4, input.getLineCount());
	}

	@Test
	public void buttonsFollowTheText() {
		// Both buttons start disabled while the field is empty.
		assertFalse(share.isEnabled());
		assertFalse(clear.isEnabled());
		input.getText().append("hi");
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(share.isEnabled() && clear.isEnabled());
		// After the idled second, Share is expected to sit translated up by exactly its own
		// height.
		assertEquals(-share.getHeight(), share.getTranslationY(), 0.01f);

		// Share is disabled by hand, then the activity is paused and resumed, to check that
		// resuming recomputes the button states from the text.
		share.setEnabled(false);
		controller.pause().resume();
		assertTrue(share.isEnabled());
		// No looper idle is needed here: clearing the text disables both buttons at once.
		input.getText().clear();
		assertFalse(share.isEnabled() || clear.isEnabled());
	}

	@Test
	public void shareSendsPngThroughFileProvider() throws Exception {
		File cache = activity.getCacheDir();
		// appshare1.png and timbers2.png must be deleted by the share, while keep.png must
		// survive.
		File[] old = {new File(cache, "appshare1.png"), new File(cache, "timbers2.png"), new File(cache, "keep.png")};
		for (File file : old) {
			assertTrue(file.createNewFile());
		}
		input.getText().append(TIMBERS + " go");
		share.performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.chooserTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must come from this FileProvider authority rather than a file path.
		assertEquals("tv.sticky.android.portlandtimbersemojipack.data.TimojiFileProvider", uri.getAuthority());

		assertFalse(old[0].exists() || old[1].exists());
		assertTrue(old[2].exists());
		// Exactly one new timbers*.png must remain after the cleanup, and it must be non-empty.
		String[] pngs = cache.list((dir, name) -> name.startsWith("timbers") && name.endsWith(".png"));
		assertEquals(1, pngs.length);
		assertTrue(new File(cache, pngs[0]).length() > 0);
		// The click must log share and no other analytics event.
		assertEquals(Arrays.asList("share"), events());

		// Once the field is laid out at zero size, a click must start no activity.
		input.layout(0, 0, 0, 0);
		share.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void clearEmptiesFieldAndHidesKeyboard() {
		// The tap focuses the field and shows the keyboard, so the assertions below prove that
		// Clear undid both.
		tapInputContainer();
		input.getText().append(TIMBERS);
		clear.performClick();

		assertEquals("", input.getText().toString());
		assertFalse(input.hasFocus());
		assertFalse(shadowOf(imm()).isSoftInputVisible());
		assertEquals(Arrays.asList("clear_message"), events());
	}

	@Test
	public void copiedClipLosesItsTagsWhileResumed() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		tapInputContainer();
		input.getText().append("go " + TIMBERS + "!");
		// Only "go" is selected, yet the copied clip holds the whole text with the tag removed,
		// "go !", under the label timoji-clear.
		input.setSelection(0, 2);
		input.onTextContextMenuItem(android.R.id.copy);
		assertEquals("timoji-clear", clipboard.getPrimaryClipDescription().getLabel());
		assertEquals("go !", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// A clip that some other label set keeps its tag text unchanged, and clearing it must
		// leave no primary clip.
		clipboard.setPrimaryClip(ClipData.newPlainText("other", "x" + TIMBERS));
		assertEquals("x" + TIMBERS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		clipboard.clearPrimaryClip();
		assertNull(clipboard.getPrimaryClip());

		// While paused, a cut keeps the tags: the clip, labelled timoji-clip, holds the whole text
		// with its tag, and the field loses only "go".
		controller.pause();
		input.setSelection(0, 2);
		input.onTextContextMenuItem(android.R.id.cut);
		assertEquals("timoji-clip", clipboard.getPrimaryClipDescription().getLabel());
		assertEquals(" " + TIMBERS + "!", input.getText().toString());
		assertEquals("go " + TIMBERS + "!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void touchesFocusAndDimThenHideAndUndim() {
		// The hide path must use this resource as the undim animation's start offset.
		int delay = activity.getResources().getInteger(R.integer.undim_delay_for_keyboard_anims);
		tapInputContainer();
		assertTrue(input.hasFocus());
		assertTrue(shadowOf(imm()).isSoftInputVisible());
		assertEquals(View.VISIBLE, fadeLayer.getVisibility());

		// A tap near the tray's top-left corner must hide the keyboard and undim.
		touch(activity.findViewById(R.id.tray), 0.01f, 0.01f);
		assertFalse(shadowOf(imm()).isSoftInputVisible());
		assertEquals(View.INVISIBLE, fadeLayer.getVisibility());
		assertEquals(delay, fadeLayer.getAnimation().getStartOffset());

		// Tapping the fade layer, the first grid or the scroller must each hide the keyboard and
		// undim, and each round dims again with a fresh tap first.
		for (View undimmer : new View[] {fadeLayer, sections().get(0).getGridView(), activity.findViewById(R.id.scrollerView)}) {
			tapInputContainer();
			assertEquals(View.VISIBLE, fadeLayer.getVisibility());
			long now = SystemClock.uptimeMillis();
			// A single ACTION_DOWN at (5,5) is sent straight to the view, with no ACTION_UP, so
			// that view's own touch handling must do the undimming.
			undimmer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertFalse(shadowOf(imm()).isSoftInputVisible());
			assertEquals(View.INVISIBLE, fadeLayer.getVisibility());
		}

		tapInputContainer();
		// Back must undim even when it reaches the field before the input method sees it.
		input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, fadeLayer.getVisibility());

		tapInputContainer();
		// Pausing and resuming while dimmed must leave the layer undimmed.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, fadeLayer.getVisibility());
	}

	@Test
	public void everyScreenGetsTheSameTrackersAndMeasurementCallbacksAreDropped() {
		TimojiApp app = (TimojiApp) activity.getApplication();
		assertEquals(app.getDefaultTrackers(), app.getDefaultTrackers());

		Callbacks measurement = new Callbacks();
		// The anonymous subclass lives in this test's package, not the measurement package, so
		// after one new activity measurement must stay at 0 and plain must count 1.
		Callbacks plain = new Callbacks() { };
		app.registerActivityLifecycleCallbacks(measurement);
		app.registerActivityLifecycleCallbacks(plain);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, measurement.created);
		assertEquals(1, plain.created);
	}

	/**
	 * Looks up the six sections by id in display order; a missing id gives a null entry, and the
	 * caller then fails when it uses it.
	 */
	private List<TimojiSection> sections() {
		int[] ids = {R.id.section_timbers, R.id.section_thorns, R.id.section_in_action, R.id.section_soccer_city, R.id.section_flounders, R.id.section_numbers};
		List<TimojiSection> sections = new ArrayList<>();
		for (int id : ids) {
			sections.add(activity.findViewById(id));
		}
		return sections;
	}

	private static TimojiImageTag tagAt(TimojiGridView grid, int position) {
		// Builds a fresh cell through the adapter with no view to recycle, so positions beyond the
		// visible rows can be read.
		return (TimojiImageTag) grid.getAdapter().getView(position, null, grid).getTag();
	}

	private static boolean isInside(View view, View ancestor) {
		// Walks up the parents until it meets ancestor; it stops with false at null or at the
		// first parent that is not a View, such as the view root.
		for (Object parent = view.getParent(); parent != null; parent = ((View) parent).getParent()) {
			if (parent == ancestor) return true;
			if (!(parent instanceof View)) return false;
		}
		return false;
	}

	private void assertSameImage(int resId, Drawable actual) {
		Drawable expected = ContextCompat.getDrawable(activity, resId);
		assertNotNull(actual);
		// Each load makes a new bitmap, so bitmap drawables are compared pixel by pixel; other
		// drawables match when they share a constant state.
		if (expected instanceof BitmapDrawable) {
			assertTrue(((BitmapDrawable) expected).getBitmap().sameAs(((BitmapDrawable) actual).getBitmap()));
		} else {
			assertEquals(expected.getConstantState(), actual.getConstantState());
		}
	}

	/** Taps the view at a point given as fractions of its size, as a finger would. */
	private void touch(View view, float fx, float fy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Example: a view at window x 100 that is 200 wide, tapped at fx 0.5, gives x = 200.
		float x = at[0] + view.getWidth() * fx;
		float y = at[1] + view.getHeight() * fy;
		long now = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		// Dispatching in window coordinates to the decor view sends the tap through parent
		// interception as a real touch would; the up event comes 50 ms after the down.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the field's container below the text, between the Clear and Share buttons. */
	private void tapInputContainer() {
		// 0.98 of the height lands near the bottom edge, below the text.
		touch(activity.findViewById(R.id.textInputContainer), 0.5f, 0.98f);
	}

	private InputMethodManager imm() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** The names of the events that the analytics stand-in logged. */
	private static List<String> events() {
		List<String> names = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// The stub writes the event name first and then the key=value pairs, so the first word
			// is the name.
			names.add(item.msg.split(" ")[0]);
		}
		return names;
	}
}
