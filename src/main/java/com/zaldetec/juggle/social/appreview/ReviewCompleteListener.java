/*
 * Handles the finished requestReviewFlow task that ReviewLauncher hands it. On success it launches
 * the in-app review flow with the returned ReviewInfo and waits on that second task; on failure it
 * stops there. Each of the three outcomes calls the callback once. It then reports an
 * s_app_review_end event with type "in" and status "success" or "error", adding the exception text
 * under s_msg on error.
 */
package com.zaldetec.juggle.social.appreview;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw OnCompleteListener, which is why task.getResult() has to be cast to
 * ReviewInfo.
 */
public final class ReviewCompleteListener implements OnCompleteListener {
    public final ReviewManager reviewManager;
    public final Activity activity;
    public final ReviewCallback callback;

    public ReviewCompleteListener(
            @NonNull ReviewManager reviewManager,
            @NonNull Activity activity,
            @NonNull ReviewCallback callback) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            // We can get the object/result of the task here.
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();

            // Set up a listener to track when the review process completes.
            Task<Void> launchFlowTask = reviewManager.launchReviewFlow(activity, reviewInfo);
            // Runs asynchronously when the review flow closes, after onComplete has already
            // returned.
            launchFlowTask.addOnCompleteListener(launchFlowTaskResult -> {
                if (launchFlowTaskResult.isSuccessful()) {
                    callback.onReviewResult("Success", "应用内评价成功，但不代表真的完成评价");
                    //上报
                    JSONObject jsonObject = new JSONObject();
                    // eventTracking sits inside the try, so a JSONException from a put skips the
                    // report; the callback above has run either way.
                    try {
                        jsonObject.put("s_app_review_status", "success");
                        jsonObject.put("s_app_review_type", "in");
                        GlDataManager.thinking.eventTracking("s_app_review_end", jsonObject);

                    }catch (JSONException e) {
                        e.printStackTrace();
                        }
                } else {
                    // Handle the error during the launchReviewFlow process.
                    callback.onReviewResult("LaunchReviewFail", launchFlowTask.getException().toString());
                    //上报
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_app_review_status", "error");
                        jsonObject.put("s_msg",launchFlowTask.getException().toString());
                        jsonObject.put("s_app_review_type", "in");
                        GlDataManager.thinking.eventTracking("s_app_review_end", jsonObject);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Handle the error during the requestReviewFlow process.
            callback.onReviewResult("RequestReviewError", task.getException().toString());
            //上报
            JSONObject jsonObject =new JSONObject();
            // Same report shape as the launch failure, with the request task's exception as s_msg.
            try {
                jsonObject.put("s_app_review_status", "error");
                jsonObject.put("s_msg",task.getException().toString());
                jsonObject.put("s_app_review_type", "in");
                GlDataManager.thinking.eventTracking("s_app_review_end", jsonObject);

            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
