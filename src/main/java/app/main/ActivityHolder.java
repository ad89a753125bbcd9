package app.main;

import android.app.Activity;

/** Hands an activity to a dialog button that closes it. */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
