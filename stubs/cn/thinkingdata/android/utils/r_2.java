// Stand-in for ThinkingData's obfuscated string helper (the SDK is not served): random ids.
package cn.thinkingdata.android.utils;

import java.security.SecureRandom;

public class r_2 {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of {@code length} letters and digits. */
    public static String i(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
