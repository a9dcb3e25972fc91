/*
 * Builds one ordered catalog that maps each "[timoji=N]" key to its picture resources and section,
 * then fills one grid per section with the entries whose section matches that grid's name. It also
 * connects the editable text area to that catalog, to the share and clear buttons and to the
 * Timbers grid, and sets touch handlers that hide or show the keyboard. Order in onCreate matters:
 * findResources must fill mEmojisMap before the grid loop reads it, and mTextEdit and mTrackers
 * must be set before the loop because every grid's click handler receives them. Lifecycle
 * callbacks then slide the tray in, refresh button state and turn clip snooping on and off.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.sticky.android.portlandtimbersemojipack.data.TimojiResourceData;
import tv.sticky.android.portlandtimbersemojipack.helpers.KeyboardFocusHandler;
import tv.sticky.android.portlandtimbersemojipack.helpers.TimojiItemClickHandler;

public class MainActivity extends AppCompatActivity {

	/**
	 * Single edit area shared by every grid's click handler, by both action buttons and by the
	 * touch handlers below.
	 */
	private TimojiEditText mTextEdit;
	/**
	 * A LinkedHashMap keeps insertion order, so each grid lists its items in the order
	 * findResources adds them rather than by key number. Keys are unique because every entry goes
	 * through addResource.
	 */
	private final Map<String, TimojiResourceData> mEmojisMap = new LinkedHashMap<>();
	/**
	 * Analytics trackers from the application object, handed to both buttons and to every grid's
	 * click handler.
	 */
	private Map<String, FirebaseAnalytics> mTrackers;
  /**
   * Section name to section view, in insertion order, which is also the order the grids are
   * initialized. The names double as the filter that updateAdapterResources compares against each
   * entry's section.
   */
  private Map<String, TimojiSection> sections = new LinkedHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before any findViewById call below, or each lookup returns
		// null.
		setContentView(R.layout.activity_main);

		// Create our dictionary of available picture resources
		findResources();

    // Populate our sections map and find the section grid views
    sections.put("Timbers", findViewById(R.id.section_timbers));
    // Each key must equal the section string used in findResources exactly, comma and capitals
    // included (for example "Soccer City, USA"), because matching uses equals; a mismatched key
    // leaves that grid empty.
    sections.put("Thorns", findViewById(R.id.section_thorns));
    sections.put("Players in Action", findViewById(R.id.section_in_action));
    sections.put("Soccer City, USA", findViewById(R.id.section_soccer_city));
    sections.put("Flounders", findViewById(R.id.section_flounders));
    sections.put("Numbers", findViewById(R.id.section_numbers));

    // Find our instance of TimojiEditText, which is the editable text area that receives the
    // inserted [timoji=#]'s.
  	mTextEdit = findViewById(R.id.textInput);

		// Fetched before the grid loop, since initializeGridView passes mTrackers into each click
		// handler. The cast throws ClassCastException if the manifest's application class is not
		// TimojiApp.
		mTrackers = ((TimojiApp) getApplication()).getDefaultTrackers();

    // Initialize the gridviews
    for (Map.Entry<String, TimojiSection>entry : sections.entrySet()) {
      // The map key becomes the tag that picks which catalog entries go into this grid.
      initializeGridView(entry.getValue().getGridView(), entry.getKey());
    }

    // Give the input text reference to our mapping of resources to be inserted when we set shareable text
		mTextEdit.setResourceLookup(mEmojisMap);

    // Initialize our Share and Clear buttons
    final TimojiShareButton shareButton = findViewById(R.id.shareButton);
    final TimojiClearButton clearButton = findViewById(R.id.clearButton);

    // If we have access to the UI pieces, set the analytics info so that the button can report itself.
    if (shareButton != null) {
      // The label passed here is the name each button reports with its analytics event when
      // clicked.
      shareButton.setAnalyticsTrackerInfo(mTrackers, "Share");
    }
    if (clearButton != null) {
      clearButton.setAnalyticsTrackerInfo(mTrackers, "Clear");
    }

    // Assign button references to the TimojiEditText object.
    mTextEdit.setShareActionButton(shareButton);
    mTextEdit.setClearActionButton(clearButton);

    /*
     * Sets up part of the gesture recognition, for clearing focus from the TimojiEditText
		 */
    final TimojiGridView timojiGrid = sections.get("Timbers").getGridView();
    // Only the Timbers grid is handed to the edit area, the scroll view and both touch handlers;
    // the other section grids take no part in the focus handling. A missing "Timbers" key would
    // make this line throw NullPointerException.
    mTextEdit.setTimojiGrid(timojiGrid);
    final TimojiScrollView scrollView = findViewById(R.id.scrollerView);
    scrollView.setGridView(timojiGrid);
		final RelativeLayout layout = findViewById(R.id.mainLayout);

		// A touch anywhere on the main layout hides the keyboard. Returning true consumes the
		// event, so views beneath the layout never see it.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				KeyboardFocusHandler.hideKeyboardFrom(view.getContext(), view, timojiGrid);
				return true;
			}
		});

		RelativeLayout inputLayout = findViewById(R.id.textInputContainer);
		inputLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// findViewById(R.id.textInput) resolves the same view as mTextEdit; a touch on the
				// input container gives that view focus instead of hiding the keyboard.
				KeyboardFocusHandler.activateInputFocus(view.getContext(), findViewById(R.id.textInput), timojiGrid);
				return true;
			}
		});

	}

  /**
   * Call this on each grid when onCreate is called to set it up.  This can be done in a loop
   * with each timojigridview.
   *
   * @param gridView timojigridview reference
   * @param tag name of the section whose resources are shown in this grid
   */
  protected void initializeGridView(TimojiGridView gridView, final String tag) {
    // Every grid shares the single fade layer view from the layout.
    gridView.setFadeLayer(findViewById(R.id.fadeLayer));
    // Link up our click listener
    TimojiItemClickHandler handler = new TimojiItemClickHandler(mTextEdit, gridView, mTrackers);
    // Each grid gets its own handler, but all handlers insert into the same mTextEdit and report
    // to the same trackers.
    gridView.setOnItemClickListener(handler);

    // Set up our adapter
    final TimojiAdapter adapter = new TimojiAdapter(this, "all");
    // The adapter itself keeps no section filter; section selection happens only in
    // updateAdapterResources on the next line.
    gridView.setAdapter(adapter);
    updateAdapterResources(adapter, tag);
  }

	@Override
	protected void onStart()
	{
    super.onStart();
		// Runs on every start, so the tray slides in again each time the activity becomes visible,
		// not only on first launch.
		revealTray();
		mTextEdit.refreshButtons();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only the Timbers grid is un-dimmed when the activity comes back to the foreground.
    sections.get("Timbers").getGridView().unDim();
    // Clip snooping is switched on here and off in onPause, so it is active only while the
    // activity is in the foreground.
    mTextEdit.activateClipSnooping();
    mTextEdit.refreshButtons();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mTextEdit.deactivateClipSnooping();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // On a restart the callbacks run onRestart, onStart and then onResume, so refreshButtons is
    // called three times in a row.
    mTextEdit.refreshButtons();
  }

	private void revealTray()
	{

		View prevTray = findViewById(R.id.tray);

		// The start offset is 150 dp converted to pixels, so the tray starts above its laid-out
		// spot and slides down to 0. For example, at 320 dpi (density 2.0) it starts 300 px up and
		// takes 1000 ms to arrive.
		ObjectAnimator animator = ObjectAnimator.ofFloat(
			prevTray,
			"translationY",
			-TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				150,
				getResources().getDisplayMetrics()
			),
			0);
		animator.setDuration(1000);
		animator.start();

	}

	/**
	 * A repeated key throws during onCreate, so a duplicate in the catalog stops the activity at
	 * launch instead of silently overwriting an entry. RuntimeException is unchecked, so callers
	 * need no catch.
	 */
	private void addResource(String key, TimojiResourceData value) throws RuntimeException {
		// sanity check against duplicate keys
		if (mEmojisMap.containsKey(key)) {
			throw new RuntimeException("Timoji key already being used in map.");
		}
		mEmojisMap.put(key, value);
	}

	private void updateAdapterResources(TimojiAdapter adapter, String tag) {
	  // For each of our abstracted resources, if that resource belongs to a particular
    // section, add it to the adapter for that section's unique GridView.
	  for (Map.Entry<String, TimojiResourceData> set : mEmojisMap.entrySet()) {
	    // Every call walks the whole catalog, so each of the six grids makes one full pass.
	    // Comparison is case-sensitive: "numbers" would not match "Numbers".
	    if (set.getValue().mSection.equals(tag))
	      adapter.insert(set.getKey(), set.getValue());
    }
  }

	/**
	 * Call order here fixes display order inside each section grid, and key numbers need not be in
	 * sequence. For example, "[timoji=44]" is added between 16 and 18, so Maestro appears between
	 * Campfire and Heart.
	 */
	private void findResources() {

    // Builds the map of [timoji=#] keys to their resources: the small and large drawable
    // IDs, a short name, a title and the section the item belongs to.

    addResource("[timoji=1]", new TimojiResourceData(R.drawable.letter_r_29, R.drawable.letter_r_45, "letter_r", "Letter R", "Timbers"));

    // Arguments are, in order: small drawable, large drawable, short name, title and section. Only
    // the section string decides which grid shows the entry.
    addResource("[timoji=2]", new TimojiResourceData(R.drawable.letter_c_29, R.drawable.letter_c_45, "letter_c", "Letter C", "Timbers"));

    addResource("[timoji=3]", new TimojiResourceData(R.drawable.axe_29, R.drawable.axe_45, "axe", "Axe", "Timbers"));

		addResource("[timoji=4]", new TimojiResourceData(R.drawable.letter_i_29, R.drawable.letter_i_45, "letter_i", "Letter I", "Timbers"));

		addResource("[timoji=5]", new TimojiResourceData(R.drawable.letter_d_29, R.drawable.letter_d_45, "letter_d", "Letter D", "Timbers"));

    addResource("[timoji=6]", new TimojiResourceData(R.drawable.twostick_29, R.drawable.twostick_45, "twostick", "Two Stick", "Timbers"));

    addResource("[timoji=7]", new TimojiResourceData(R.drawable.round_29, R.drawable.round_45, "round", "Log Slab", "Timbers"));

    addResource("[timoji=8]", new TimojiResourceData(R.drawable.star_29, R.drawable.star_45, "star", "Star 15", "Timbers"));

    addResource("[timoji=9]", new TimojiResourceData(R.drawable.sc_29, R.drawable.sc_45, "sc", "Soccer City, USA", "Timbers"));

    addResource("[timoji=10]", new TimojiResourceData(R.drawable.smokegreen_29, R.drawable.smokegreen_45, "smokegreen", "Green Smoke", "Timbers"));

    addResource("[timoji=11]", new TimojiResourceData(R.drawable.joey_29, R.drawable.joey_45, "joey", "Joey Face", "Timbers"));

		addResource("[timoji=12]", new TimojiResourceData(R.drawable.chainsaw_29, R.drawable.chainsaw_45, "chainsaw", "Chainsaw", "Timbers"));

		addResource("[timoji=13]", new TimojiResourceData(R.drawable.log_29, R.drawable.log_45, "log", "Log With Scarf", "Timbers"));

		addResource("[timoji=14]", new TimojiResourceData(R.drawable.sawleft_29, R.drawable.sawleft_45, "sawleft", "Saw Left", "Timbers"));

		addResource("[timoji=15]", new TimojiResourceData(R.drawable.sawright_29, R.drawable.sawright_45, "sawright", "Saw Right", "Timbers"));

		addResource("[timoji=16]", new TimojiResourceData(R.drawable.campfire_29, R.drawable.campfire_45, "campfire", "Campfire", "Timbers"));

		addResource("[timoji=44]", new TimojiResourceData(R.drawable.maestro_29, R.drawable.maestro_45, "maestro", "Maestro", "Timbers"));

    addResource("[timoji=18]", new TimojiResourceData(R.drawable.heart_29, R.drawable.heart_45, "heart", "Heart", "Timbers"));

    addResource("[timoji=21]", new TimojiResourceData(R.drawable.ptfc_29, R.drawable.ptfc_45, "ptfc", "PTFC", "Timbers"));

    addResource("[timoji=22]", new TimojiResourceData(R.drawable.scarfgreen_29, R.drawable.scarfgreen_45, "scarfgreen", "Green Scarf", "Timbers"));

		addResource("[timoji=53]", new TimojiResourceData(R.drawable.timbersprimarykit_29, R.drawable.timbersprimarykit_45, "timbersprimarykit", "Timbers Primary Kit", "Timbers"));

		addResource("[timoji=54]", new TimojiResourceData(R.drawable.timberssecondarykit_29, R.drawable.timberssecondarykit_45, "timberssecondarykit", "Timbers Secondary Kit", "Timbers"));

		addResource("[timoji=57]", new TimojiResourceData(R.drawable.t2_jersey_29, R.drawable.t2_jersey_45, "t2_jersey", "T2 Jersey", "Timbers"));

		addResource("[timoji=49]", new TimojiResourceData(R.drawable.risingsun_29, R.drawable.risingsun_45, "risingsun", "Rising Sun","Timbers"));

    ///////////////////////////////////////
    //			Thorns              		//
    // ////////////////////////////////////

    addResource("[timoji=26]", new TimojiResourceData(R.drawable.thornslogo_29, R.drawable.thornslogo_45, "thornslogo", "Thorns Logo", "Thorns"));

    addResource("[timoji=27]", new TimojiResourceData(R.drawable.thornshead_29, R.drawable.thornshead_45, "thornshead", "Thorns Face", "Thorns"));

    addResource("[timoji=28]", new TimojiResourceData(R.drawable.roses_29, R.drawable.roses_45, "roses", "Roses", "Thorns"));

    addResource("[timoji=29]", new TimojiResourceData(R.drawable.scarfred_29, R.drawable.scarfred_45, "scarfred", "Red Scarf", "Thorns"));

    addResource("[timoji=30]", new TimojiResourceData(R.drawable.smokered_29, R.drawable.smokered_45, "smokered", "Red Smoke", "Thorns"));

    addResource("[timoji=51]", new TimojiResourceData(R.drawable.thornskit_29, R.drawable.thornskit_45, "thornskit", "Thorns Primary Kit", "Thorns"));

    addResource("[timoji=52]", new TimojiResourceData(R.drawable.thornssecondarykit_29, R.drawable.thornssecondarykit_45, "thornssecondarykit", "Thorns Secondary Kit", "Thorns"));

    addResource("[timoji=58]", new TimojiResourceData(R.drawable.redstar_29, R.drawable.redstar_45, "redstar", "Red Star", "Thorns"));

    addResource("[timoji=59]", new TimojiResourceData(R.drawable.nwsl_shield_29, R.drawable.nwsl_shield_45, "nwsl_shield", "NWSL Shield", "Thorns"));

    addResource("[timoji=60]", new TimojiResourceData(R.drawable.checkered_flag_29, R.drawable.checkered_flag_45, "checkered_flag", "Checkered Flag", "Thorns"));

    //////////////////////////////////
    //        Players In Action     //
    //////////////////////////////////

    addResource("[timoji=61]", new TimojiResourceData(R.drawable.kick_timbers_29, R.drawable.kick_timbers_45, "kick_timbers", "Kick Timbers", "Players in Action"));

    // Timbers actions (61, 63, 65, 67, 69) are all added before the Thorns actions (62, 64, 66,
    // 68, 70), so the grid shows every Timbers player before any Thorns player, even though the
    // key numbers alternate.
    addResource("[timoji=63]", new TimojiResourceData(R.drawable.slidetackle_timbers_29, R.drawable.slidetackle_timbers_45, "slidetackle_timbers", "Slidetackle Timbers", "Players in Action"));

    addResource("[timoji=65]", new TimojiResourceData(R.drawable.header_timbers_29, R.drawable.header_timbers_45, "header_timbers", "Header Timbers", "Players in Action"));

    addResource("[timoji=67]", new TimojiResourceData(R.drawable.goalie_timbers_29, R.drawable.goalie_timbers_45, "goalie_timbers", "Goalie Timbers", "Players in Action"));

    addResource("[timoji=69]", new TimojiResourceData(R.drawable.bicycle_timbers_29, R.drawable.bicycle_timbers_45, "bicycle_timbers", "Bicycle Timbers", "Players in Action"));

    addResource("[timoji=62]", new TimojiResourceData(R.drawable.kick_thorns_29, R.drawable.kick_thorns_45, "kick_thorns", "Kick Thorns", "Players in Action"));

    addResource("[timoji=64]", new TimojiResourceData(R.drawable.slidetackle_thorns_29, R.drawable.slidetackle_thorns_45, "slidetackle_thorns", "Slidetackle Thorns", "Players in Action"));

    addResource("[timoji=66]", new TimojiResourceData(R.drawable.header_thorns_29, R.drawable.header_thorns_45, "header_thorns", "Header Thorns", "Players in Action"));

    addResource("[timoji=68]", new TimojiResourceData(R.drawable.goalie_thorns_29, R.drawable.goalie_thorns_45, "goalie_thorns", "Goalie Thorns", "Players in Action"));

    addResource("[timoji=70]", new TimojiResourceData(R.drawable.bicycle_thorns_29, R.drawable.bicycle_thorns_45, "bicycle_thorns", "Bicycle Thorns", "Players in Action"));

    /////////////////////////////////////
    //      Soccer City, USA			   //
    ///////////////////////////////////

		addResource("[timoji=19]", new TimojiResourceData(R.drawable.flag_pdx_29, R.drawable.flag_pdx_45, "flag_pdx", "Portland Flag", "Soccer City, USA"));

		// The last argument must match a key in the sections map; "Soccer City, USA" here is a
		// section name, while the Timbers item titled the same belongs to "Timbers".
		addResource("[timoji=20]", new TimojiResourceData(R.drawable.flag_or_29, R.drawable.flag_or_45, "flag_or", "Doug Flag", "Soccer City, USA"));

		addResource("[timoji=23]", new TimojiResourceData(R.drawable.gloves_29, R.drawable.gloves_45, "gloves", "Goalie Gloves", "Soccer City, USA"));

		addResource("[timoji=24]", new TimojiResourceData(R.drawable.cardyellow_29, R.drawable.cardyellow_45, "cardyellow", "Yellow Card", "Soccer City, USA"));

		addResource("[timoji=25]", new TimojiResourceData(R.drawable.cardred_29, R.drawable.cardred_45, "cardred", "Red Card", "Soccer City, USA"));

		addResource("[timoji=46]", new TimojiResourceData(R.drawable.pdx_29, R.drawable.pdx_45, "pdx", "PDX Version 1", "Soccer City, USA"));

		addResource("[timoji=48]", new TimojiResourceData(R.drawable.providencepark_29, R.drawable.providencepark_45, "providencepark", "Providence Park", "Soccer City, USA"));

		addResource("[timoji=50]", new TimojiResourceData(R.drawable.stjohnsbridge_29, R.drawable.stjohnsbridge_45, "stjohnsbridge", "St. John's Bridge", "Soccer City, USA"));

		addResource("[timoji=47]", new TimojiResourceData(R.drawable.pitch_29, R.drawable.pitch_45, "pitch", "Pitch", "Soccer City, USA"));

    addResource("[timoji=71]", new TimojiResourceData(R.drawable.st_twostick_29, R.drawable.st_twostick_45, "st_twostick", "Stand Together Sign", "Soccer City, USA"));

    addResource("[timoji=42]", new TimojiResourceData(R.drawable.goalleft_29, R.drawable.goalleft_45, "goalleft", "Goal Left", "Soccer City, USA"));

    addResource("[timoji=43]", new TimojiResourceData(R.drawable.goalright_29, R.drawable.goalright_45, "goalright", "Goal Right", "Soccer City, USA"));

		///////////////////////////////////
		//        Flounders              //
		///////////////////////////////////

		addResource("[timoji=17]", new TimojiResourceData(R.drawable.fishbones_29, R.drawable.fishbones_45, "fishbones", "Flounder", "Flounders"));

		addResource("[timoji=55]", new TimojiResourceData(R.drawable.tridentfish_29, R.drawable.tridentfish_45, "tridentfish", "Trident Flounder", "Flounders"));

		addResource("[timoji=45]", new TimojiResourceData(R.drawable.megaphone_29, R.drawable.megaphone_45, "megaphone", "No Megaphones", "Flounders"));

		addResource("[timoji=41]", new TimojiResourceData(R.drawable.emerald_29, R.drawable.emerald_45, "emerald", "Broken Emerald", "Flounders"));

		addResource("[timoji=56]", new TimojiResourceData(R.drawable.tuba_29, R.drawable.tuba_45, "tuba", "No Marching Bands", "Flounders"));

    addResource("[timoji=72]", new TimojiResourceData(R.drawable.fk_sweater_29, R.drawable.fk_sweater_45, "fk_sweater", "Freddy Kreuger Sweater", "Flounders"));

		////////////////////////////////////
		//        Numbers                 //
		////////////////////////////////////

		addResource("[timoji=31]", new TimojiResourceData(R.drawable.number1_29, R.drawable.number1_45, "number1", "Number 1", "Numbers"));

		// Keys 31 to 39 carry digits 1 to 9 and key 40 carries 0, so zero is added last and
		// appears last in the Numbers grid.
		addResource("[timoji=32]", new TimojiResourceData(R.drawable.number2_29, R.drawable.number2_45, "number2", "Number 2", "Numbers"));

		addResource("[timoji=33]", new TimojiResourceData(R.drawable.number3_29, R.drawable.number3_45, "number3", "Number 3", "Numbers"));

		addResource("[timoji=34]", new TimojiResourceData(R.drawable.number4_29, R.drawable.number4_45, "number4", "Number 4", "Numbers"));

		addResource("[timoji=35]", new TimojiResourceData(R.drawable.number5_29, R.drawable.number5_45, "number5", "Number 5", "Numbers"));

		addResource("[timoji=36]", new TimojiResourceData(R.drawable.number6_29, R.drawable.number6_45, "number6", "Number 6", "Numbers"));

		addResource("[timoji=37]", new TimojiResourceData(R.drawable.number7_29, R.drawable.number7_45, "number7", "Number 7", "Numbers"));

		addResource("[timoji=38]", new TimojiResourceData(R.drawable.number8_29, R.drawable.number8_45, "number8", "Number 8", "Numbers"));

		addResource("[timoji=39]", new TimojiResourceData(R.drawable.number9_29, R.drawable.number9_45, "number9", "Number 9", "Numbers"));

		addResource("[timoji=40]", new TimojiResourceData(R.drawable.number0_29, R.drawable.number0_45, "number0", "Number 0", "Numbers"));
  }

}
