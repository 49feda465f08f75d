// Stand-in for Play Core's ReviewInfo (not served): the token of one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    public ReviewInfo() {
    }
}
