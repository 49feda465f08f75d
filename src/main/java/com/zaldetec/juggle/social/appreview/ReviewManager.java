package com.zaldetec.juggle.social.appreview;

import android.app.Activity;

/**
 * The rate-us entry under the name the JS bridge uses; show runs ReviewLauncher.launchReview.
 */
public class ReviewManager extends ReviewLauncher {
    /**
     * useFake and listener go to launchReview unchanged; show adds nothing else.
     */
    public void show(Activity activity, ReviewType reviewType, boolean useFake, ShowListener listener) {
        launchReview(activity, reviewType, useFake, listener);
    }
}
