/*
 * Starts an app review in one of two ways chosen by ReviewType, first reporting an
 * s_app_review_action event with the review type. In_Review requests an in-app review flow and
 * hands the result to ReviewCompleteListener, so the callback arrives later and asynchronously.
 * OpenStore_Review opens the Play Store page for this app, calls the callback right away with
 * success or failure, then reports s_app_review_end.
 */
package com.zaldetec.juggle.social.appreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;

import app.sysmon.MapJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewLauncher {
    public void launchReview(
            @NonNull Activity activity,
            @NonNull ReviewType reviewType,
            @NonNull Boolean useFake,
            @NonNull ReviewCallback callback) {
        if (reviewType.equals(ReviewType.In_Review)) {
            JSONObject jsonObject = new JSONObject();
            // Here eventTracking sits after the try, so the action event is sent even if the put
            // fails.
            try {
                jsonObject.put("s_app_review_type", "in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_review_action", jsonObject);
            // The fake manager is used only when MapJsonConverter.isDebugEnv and useFake are both
            // true; it completes the flow without showing the real review UI. useFake is unboxed
            // here, so a null value throws.
            ReviewManager reviewManager = (MapJsonConverter.isDebugEnv(activity) && useFake) ?
                    new FakeReviewManager(activity) :
                    ReviewManagerFactory.create(activity);
            Task<ReviewInfo> requestReviewFlowTask = reviewManager.requestReviewFlow();
            requestReviewFlowTask.addOnCompleteListener(new ReviewCompleteListener(
                    reviewManager,
                    activity,
                    callback));
        } else if (reviewType.equals(ReviewType.OpenStore_Review)) {

            JSONObject jsonObject= new JSONObject();
            try {
                jsonObject.put("s_app_review_type","openstore");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlDataManager.thinking.eventTracking("s_app_review_action",jsonObject);
            try {
                // The market URI carries this app's package name. setPackage pins the intent to
                // the Play Store app, so if that app is missing startActivity throws and the catch
                // below reports OpenStore_Fail.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setPackage("com.android.vending");
                // Opens the store in its own task rather than on top of the game's task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(goToMarket);
                //此处为尝试成功
                callback.onReviewResult("OpenStore_Success",
                        "跳转商店详情页成功，离开游戏，返回游戏时无回调");

                //上报
                JSONObject jsonSuccess = new JSONObject();
                jsonSuccess.put("s_app_review_status", "success");
                jsonSuccess.put("s_app_review_type", "openstore");
                GlDataManager.thinking.eventTracking("s_app_review_end", jsonSuccess);
            } catch (Exception e) {
                //此处为尝试失败
                callback.onReviewResult("OpenStore_Fail", e.toString());

                // The error report needs its own try because it runs inside the catch.
                JSONObject jsonError = new JSONObject();
                try {
                    jsonError.put("s_app_review_status", "error");
                    jsonError.put("s_msg",e.toString());
                    jsonError.put("s_app_review_type", "openstore");
                    GlDataManager.thinking.eventTracking("s_app_review_end", jsonError);
                    }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                                }
                            }
                        }

                    }
