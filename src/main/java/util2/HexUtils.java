/*
 * Converts between text and uppercase hexadecimal. hexToString decodes pairs of hex digits into
 * bytes read as UTF-8, but returns its input unchanged when the input is a single character or
 * contains any non-hex character. stringToHex writes each of a string's bytes as two digits.
 */
package util2;

import android.text.TextUtils;

public class HexUtils {
    private static String hexCharsAnyCase = "0123456789ABCDEFabcdef";
    private static String hexChars = "0123456789ABCDEF";

    public static String hexToString(String hex) {
        if (TextUtils.isEmpty(hex)) {
            hex = "";
        } else {
            if (hex.length() > 1) {
                for (int i = 0; i < hex.length(); i++) {
                    // Any character outside the accepted digits returns the input as is, so "48zz"
                    // comes back unchanged.
                    if (hexCharsAnyCase.contains(hex.subSequence(i, i + 1)) == false) {
                        return hex;
                    }
                }

                if ("0x".equals(hex.substring(0, 2))) {
                    hex = hex.substring(2);
                }

                // Integer division drops an odd trailing digit, so "486" yields the single byte
                // 0x48.
                byte[] result = new byte[hex.length() / 2];
                for (int i = 0; i < result.length; i++) {
                    try {
                        result[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    hex = new String(result, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return hex;
    }

    public static String stringToHex(String hex) {
        if (hex == null) {
            hex = null;
        } else {
            // getBytes uses the platform default charset, so the digits depend on that encoding.
            byte[] bytes = hex.getBytes();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // The byte widens to an int and is masked, giving the high nibble and then the low
                // nibble as indexes into hexChars; the byte 0xE4 yields 'E' then '4'.
                sb.append(hexChars.charAt((bytes[i] & 0xF0) >> 4)); //bit operation
                sb.append(hexChars.charAt((bytes[i] & 0x0F) >> 0)); //bit operation
            }
            hex = sb.toString();
        }

        return hex;
    }
}
