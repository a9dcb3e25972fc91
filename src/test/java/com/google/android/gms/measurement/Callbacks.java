/*
 * Records only creations: onActivityCreated bumps the public counter and every other hook does
 * nothing, so a test registers an instance and reads created to learn whether the app forwarded
 * the callback.
 */
package com.google.android.gms.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts created activities; its package is the one whose callbacks TimojiApp drops. */
public class Callbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * Starts at zero and is never reset, so each check needs a fresh instance.
	 */
	public int created;

	@Override public void onActivityCreated(Activity activity, Bundle state) { created++; }
	@Override public void onActivityStarted(Activity activity) { }
	@Override public void onActivityResumed(Activity activity) { }
	@Override public void onActivityPaused(Activity activity) { }
	@Override public void onActivityStopped(Activity activity) { }
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
	@Override public void onActivityDestroyed(Activity activity) { }
}
