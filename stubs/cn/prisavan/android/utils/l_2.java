// Stand-in for ThinkingData's obfuscated data-type enum under its renamed package (the SDK is not served).
package cn.prisavan.android.utils;

public enum l_2 {
    TRACK_OVERWRITE
}
