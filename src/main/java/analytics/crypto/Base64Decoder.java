/*
 * Decodes Base64 text to bytes in two passes over the characters. The first pass counts the
 * characters that map through decodeTable, to size the output. The second pass packs six bits per
 * valid character into an accumulator and writes a byte whenever eight bits are ready. Characters
 * outside the table, such as '=' padding, line breaks or any char above 255, are skipped rather
 * than rejected.
 */
package analytics.crypto;

public class Base64Decoder {
    private static final byte[] decodeTable;

    public static byte[] decodeString(String encoded) {
        return decodeChars(encoded.toCharArray());
    }

    public static byte[] decodeChars(char[] encoded) {
        int length = encoded.length;
        for (char c : encoded) {
            if (c > 255 || decodeTable[c] < 0) {
                length--;
            }
        }
        // Each full group of four characters yields three bytes, and a leftover of three or two
        // characters adds two or one byte. Example: "TWE=" has three valid characters, so 0*3+2 =
        // 2 bytes.
        int resultLength = (length / 4) * 3;
        switch (length % 4) {
            case 3:
                resultLength += 2;
                break;
            case 2:
                resultLength++;
                break;
            default:
                break;
        }
        byte[] decoded = new byte[resultLength];
        int filledBits = 0;
        int currentValue = 0;
        int decodedIndex = 0;
        for (char c : encoded) {
            int decodedValueInt = c > 255 ? -1 : decodeTable[c];
            if (decodedValueInt >= 0) {
                filledBits += 6;
                currentValue = (currentValue << 6) | decodedValueInt;
                if (filledBits >= 8) {
                    filledBits -= 8;
                    // Only the low eight bits left after shifting out the unconsumed bits are
                    // kept, so bits that overflow the top of currentValue never matter.
                    decoded[decodedIndex] = (byte) ((currentValue >> filledBits) & 255);
                    decodedIndex++;
                }
            }
        }
        if (decodedIndex == resultLength) {
            return decoded;
        }
        throw new Error("Miscalculated data length (wrote " + decodedIndex + " instead of " + resultLength + ")");
    }

    static {
        decodeTable = new byte[256];
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 65; i <= 90; i++) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (int i = 97; i <= 122; i++) {
            decodeTable[i] = (byte) ((i + 26) - 97);
        }
        for (int i = 48; i <= 57; i++) {
            decodeTable[i] = (byte) ((i + 52) - 48);
        }
        // '+' and '/'
        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }
}
