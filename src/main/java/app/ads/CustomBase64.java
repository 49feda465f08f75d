/*
 * Converts between strings and a custom Base64 form. Each standard Base64 character is swapped for
 * the character at the mirrored position, 64 minus its index, in a fixed 65-character table. The
 * mirror is its own inverse, so encoding and decoding use the same swap.
 */
package app.ads;

import android.util.Base64;

import java.util.Map;

import app.sysmon.MapJsonConverter;

public class CustomBase64 {

    //自定制base64解码
    public static String decodeCustomBase64(byte[] originBuff) {
        // The caller's array is overwritten in place before decoding.
        long longLen = originBuff.length;
        String specialCharTable = "C1eWgtN/ZOJ=qw2TXyhxjV+0SlUL35R6ri9G4uamPfQpK78AdHbBczFnYEskMDIvo";
        byte[] tableArr = specialCharTable.getBytes();
        for (int i = 0; i < longLen; i++) {
            originBuff[i] = tableArr[64 - specialCharTable.indexOf(originBuff[i])];
        }
        byte[] result = Base64.decode(new String(originBuff), Base64.NO_WRAP);
        return new String(result);
    }

    //自定制base64编码
    public static String encodeParamsBase64(Map map) {
        // The map is serialized to JSON first, then Base64-encoded without line wraps, then
        // swapped.
        String codeStr = MapJsonConverter.toJson(map).toString();
        new StringBuilder().append("codeStr: ").append(codeStr);
        byte[] base64Str = Base64.encode(codeStr.getBytes(), Base64.NO_WRAP);
        long longLen = base64Str.length;
        String specialCharTable = "C1eWgtN/ZOJ=qw2TXyhxjV+0SlUL35R6ri9G4uamPfQpK78AdHbBczFnYEskMDIvo";
        byte[] tableArr = specialCharTable.getBytes();
        for (int i = 0; i < longLen; i++) {
            base64Str[i] = tableArr[64 - specialCharTable.indexOf(base64Str[i])];
        }
        return new String(base64Str);
    }

}
