/*
 * Signs request parameters. The map is copied into a TreeMap so the keys come out sorted, and each
 * value becomes text by the same rule GarmeVikMap2String uses for the request body. The app key is
 * appended, and the UTF-8 bytes are hashed with MD5 into lowercase hex. The signature therefore
 * does not depend on the map's own iteration order, while the body does.
 */
package garmevik.jedigames.platform.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class GarmeVikMD5 {

    /**
     * MD5 hex of "k1=v1&k2=v2&...&key=appKey", the parameters sorted by name. A null value is
     * signed as empty text, as GarmeVikMap2String sends it.
     */
    public static String md5(Map<String, Object> params, String key) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so {b=2, a=null} with key K gives the text
        // "a=&b=2&key=K"; a null key would make TreeMap throw NullPointerException.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(GarmeVikMap2String.valueOf(entry.getValue())).append('&');
        }
        // The key goes last with no trailing '&', since every parameter already ended with one.
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Gives two lowercase hex digits per byte, negative bytes included, so the 16-byte
                // digest always yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
