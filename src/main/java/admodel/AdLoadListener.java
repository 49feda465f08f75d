/*
 * Callback with no arguments, called when an ad has finished loading.
 */
package admodel;

public interface AdLoadListener {
    void onAdLoaded();
}
