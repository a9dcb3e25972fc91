/*
 * Application subclass that hands out a one-entry map of Firebase Analytics instances under the
 * key "Sticky", and filters which activity lifecycle callbacks reach the framework.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class TimojiApp extends Application {
	private FirebaseAnalytics mFirebaseAnalytics;

	synchronized public Map<String, FirebaseAnalytics> getDefaultTrackers() {
		Map<String, FirebaseAnalytics> map = new HashMap<String, FirebaseAnalytics>();
		map.put("Sticky", FirebaseAnalytics.getInstance(this));

		if (mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
		// The cached instance replaces the value put under the same key above, so the returned map
		// holds exactly one entry.
		map.put("Sticky", mFirebaseAnalytics);
		return map;
	}

	@Override
	public void registerActivityLifecycleCallbacks (ActivityLifecycleCallbacks callback){
		// Callbacks whose class sits in the com.google.android.gms.measurement package are dropped
		// without notice; all others are registered as usual.
		if(!callback.getClass().getName().startsWith("com.google.android.gms.measurement.")) {
			super.registerActivityLifecycleCallbacks(callback);
		}
	}
}
