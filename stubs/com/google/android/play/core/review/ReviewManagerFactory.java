// Stand-in for Play Core's ReviewManagerFactory (not served): the Play Store is a host service; without it installed the request fails.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                try {
                    app.getPackageManager().getPackageInfo("com.android.vending", 0);
                    return Task.forResult(new ReviewInfo());
                } catch (PackageManager.NameNotFoundException e) {
                    return Task.forException(new IllegalStateException("Play Store app is not installed", e));
                }
            }

            // This stub shows no sheet and completes at once, unlike the real call.
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // The review sheet is the Play Store's own; nothing about the user's choice comes back.
                return Task.forResult(null);
            }
        };
    }
}
