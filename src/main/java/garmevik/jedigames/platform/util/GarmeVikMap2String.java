/*
 * Builds an application/x-www-form-urlencoded body from a parameter map. It also holds the
 * value-to-text rule that GarmeVikMD5 uses, so the signed text and the sent values agree.
 */
package garmevik.jedigames.platform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数转表单字符串
 */
public class GarmeVikMap2String {

    public static String mapToString(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // '&' goes only between pairs, so an empty map gives an empty string.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Key and value are both encoded as UTF-8 form text, so a space becomes "+" and an
                // '&' or '=' inside a value cannot split a pair. Pairs follow the map's own
                // iteration order.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /** A missing value is sent as empty text, not as "null". */
    static String valueOf(Object value) {
        // Package-private and shared with GarmeVikMD5, so a null value is empty text in both the
        // signature and the body.
        return value == null ? "" : String.valueOf(value);
    }
}
