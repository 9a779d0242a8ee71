/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package app.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5加密，返回小写十六进制字符串，失败时返回空串
     */
    public static String md5(String source) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(source.getBytes());
            byte[] destBytes = digest.digest();
            StringBuilder stringBuilder = new StringBuilder(2 * destBytes.length);
            for (int i = 0; i < destBytes.length; i++) {
                // Each byte gives two chars, high nibble first: 0xA7 masks to 0xA0 and shifts to
                // 10 for 'a', then the low nibble gives '7'; masking first avoids sign extension
                // of negative bytes.
                stringBuilder.append(HEX_DIGITS[(destBytes[i] & 0xf0) >>> 4]);
                stringBuilder.append(HEX_DIGITS[destBytes[i] & 0x0f]);
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
