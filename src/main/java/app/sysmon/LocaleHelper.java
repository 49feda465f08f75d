/*
 * Returns the language tag of the locale in the context's current configuration; the method
 * requires API level 21.
 */
package app.sysmon;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class LocaleHelper {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getLanguageTag(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }
}
