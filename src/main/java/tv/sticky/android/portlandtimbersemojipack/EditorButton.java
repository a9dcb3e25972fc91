package tv.sticky.android.portlandtimbersemojipack;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import tv.sticky.android.portlandtimbersemojipack.helpers.AnalyticsReporter;

/**
 * Base class for buttons that target an EditText
 */
public class EditorButton extends AppCompatButton implements View.OnClickListener {

  /**
   * Resource ID for the EditText that this button targets
   */
  private int mEditorResourceId;

  /**
   * Reference to EditText that this button targets
   */
  private EditText mEditor;

  /**
   * Object with analytics reporting context
   */
  private ButtonAnalyticsInfo mAnalyticsInfo;

  /**
   * Clicks go through doSpecialAction so that subclasses can override the action and still report
   * analytics by calling up.
   */
  @Override
  public void onClick(View v) {
    doSpecialAction(v);
  }

  public EditorButton(Context context) {
    this(context, null);
  }

  public EditorButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.buttonStyle);
  }

  /**
   * No default style resource is passed, so attribute values come only from the layout tag,
   * defStyleAttr and the theme.
   */
  public EditorButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs, defStyleAttr, 0);
  }

  /**
   * Init method, obtaining resource ID for EditText from the XML in the layout
   * and setting the onClick handler for this button.
   *
   * @param context      context passed on to 'obtainStyledAttributes'
   * @param attrs        attributes passed on to 'obtainStyledAttributes'
   * @param defStyleAttr Reference to an attribute resource that contains a
   *                     reference to a style resource defining
   *                     default values for views
   * @param defStyleRes  Reference to a style resource that supplies
   *                     default styles for the view
   */
  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
      attrs, R.styleable.TimojiButton, defStyleAttr, defStyleRes);

    // 0 is returned when the layout tag leaves the attribute out.
    try {
      //load attributes from the layout tag that references this class (first TimojiButton attribute)
      mEditorResourceId = typedArray.getResourceId(R.styleable.TimojiButton_targetEditor, 0);
    } finally {
      // Recycling sits in finally so the TypedArray is released even if the read throws.
      typedArray.recycle();
    }

    // handle clicks on the button
    this.setOnClickListener(this);
  }

  /**
   * Once we are attached to the window, then we can get the reference to the
   * EditText that we're targeting (by way of the MainActivity).  If the Context
   * isn't the MainActivity, then no EditText reference is stored.
   */
  @Override
  protected void onAttachedToWindow () {
    super.onAttachedToWindow();

    final Context context = getContext();
    // With any other context mEditor stays null, so getEditor() callers must handle null.
    if (context instanceof MainActivity) {
      // The lookup searches the whole activity, so the target EditText need not share a parent
      // with this button.
      mEditor = ((MainActivity) context).findViewById(mEditorResourceId);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The animation starts from the current translationY, so repeated calls glide from wherever
    // the button is.
    animateEnabled(enabled);
    super.setEnabled(enabled);
  }

  /**
   * Sets part of the class' analytics context.
   *
   * @param trackers Collection of trackers to send events to
   * @param name     Human-readable name included with analytics events
   */
  public void setAnalyticsTrackerInfo(final Map<String, FirebaseAnalytics> trackers, final String name) {
    mAnalyticsInfo = new ButtonAnalyticsInfo(trackers, name);
  }

  protected void animateEnabled(boolean enabled) {
    // Enabled slides the button up by its own height, for example a 48px button goes to -48.
    // Disabled returns it to 0. Before layout the height is 0, so nothing moves.
    float offset = enabled ? -getHeight() : 0.0f;

    ObjectAnimator animator = ObjectAnimator.ofFloat(
      this,
      "translationY",
      this.getTranslationY(),
      offset);

    animator.setDuration(getResources().getInteger(R.integer.button_slide_duration));
    animator.start();
  }

  void doSpecialAction(View view) {
    // Reporting is skipped until setAnalyticsTrackerInfo has been called.
    if (mAnalyticsInfo == null) return;
    AnalyticsReporter.reportEditorButton(
      mAnalyticsInfo.mName,
      mAnalyticsInfo.mTrackers
    );
  }

  /**
   * Reference to EditText that this button targets
   */
  EditText getEditor() {
    // Null before the button is attached, or when it is hosted outside MainActivity.
    return mEditor;
  }

  /**
   * Tracker information to facilitate logging subclass actions
   */
  private class ButtonAnalyticsInfo {

    /**
     * Collection of trackers to send events to
     */
    final Map<String, FirebaseAnalytics> mTrackers;

    /**
     * Human-readable name included with analytics events
     */
    final String mName;

    /**
     * The trackers map is kept by reference and is not copied.
     */
    ButtonAnalyticsInfo(Map<String, FirebaseAnalytics> trackers, final String name) {
      mTrackers = trackers;
      mName = name;
    }
  }
}
