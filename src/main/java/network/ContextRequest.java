/*
 * A RequestParams whose constructor stores the Context that buildCommonParams needs for device
 * fields.
 */
package network;

import android.content.Context;

public class ContextRequest extends RequestParams {
    public ContextRequest(Context context) {
        setContext(context);
    }
}
