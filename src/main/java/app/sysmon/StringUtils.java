/*
 * Null-tolerant CharSequence helpers: isEmpty treats null as empty, and isEqual compares content
 * across any CharSequence types.
 */
package app.sysmon;

public class StringUtils {
    /**
     * A shared zero-length array.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * The same reference, including two nulls, counts as equal, while a single null or a length
     * mismatch does not. Two Strings use equals, and any other mix is compared char by char, so
     * "ab" and a StringBuilder holding "ab" are equal.
     */
    public static boolean isEqual(CharSequence charSequence, CharSequence charSequence1) {

            if(charSequence == charSequence1){
                return true;
            }

        if ((charSequence == null) || (charSequence1 == null) || (charSequence.length() != charSequence1.length()))
        {
            return false;
        }
        else {
            if (charSequence instanceof String && charSequence1 instanceof String) {
                return charSequence.equals(charSequence1);
            }
            else {
                int length = charSequence.length();
                int i = 0;

                for (; i < length; ++i) {
                    if (charSequence.charAt(i) != charSequence1.charAt(i)) {
                        return false;
                    }
                }
            }

            return true;
        }

    }


    public static boolean isNotEmpty(CharSequence charSequence) {
        return !isEmpty(charSequence);
    }
}
