/*
 * Hashes text with MD5 for Utility.getSign.
 */
package cyvilia.cyvilia.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeHelper {

    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps a negative byte to 0 to 255, and %02x pads it to two digits.
            // So 0x0a gives "0a", and the 16 bytes always give 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
