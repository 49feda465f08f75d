// Stand-in for the Unity SCAR adapter's error handler: receives the errors an adapter reports.
package com.unity3d.scar.adapter.common;

public interface d<T> {
    void handleError(T error);
}
