// Stand-in for Play Core's tasks.OnCompleteListener (the old play-core tasks API is not served).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
