/*
 * Builds GMA ad requests; GmaRequestFactory implements it.
 */
package requests;

import com.google.android.gms.ads.AdRequest;

public interface RequestFactory {
    AdRequest buildRequest();
}
