/*
 * Receives the outcome of a review request as an event tag and a message; the note below lists the
 * tags and what each message holds.
 */
package com.zaldetec.juggle.social.appreview;

public interface ReviewCallback {
    void onReviewResult(String event, String message);
}

//*********************接口以及ReviewCallback回调结果使用说明********************//
/**
* 在ReviewCallback的回调结果中进行event和msg的判断，
* event为"Success"的，返回应用内评价成功，但不代表真的完成评价
* event为"LaunchReviewFail"的，返回报错信息为error的tostring
* event为"RequestReviewError"的，返回报错信息为error的tostring
*
* event为"OpenStore_Success"的，说明跳转没有报错，与游戏返回无关
* event为"OpenStore_Fail"的，返回报错信息为异常的tostring
* **/
