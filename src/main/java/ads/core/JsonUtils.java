/*
 * Turns Java values into JSON text. toJsonValue picks a form by type: it hands Maps and Lists to
 * JSONObject and JSONArray and lets a JsonSerializable write itself, while everything else is
 * quoted after escaping by writeString.
 */
package ads.core;

import com.dorvalia.one.utility.json.JSONArray;
import com.dorvalia.one.utility.json.JSONObject;

import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * A value as JSON text; a number that JSON cannot hold (NaN, infinity) becomes null, and any
     * other object its quoted String.valueOf.
     */
    public static String toJsonValue(Object value) {
        if (value == null) {
            return "null";
        }
        // Checked first, so a type that is also a Map, List or Number is written by its own
        // toJson.
        if (value instanceof JsonSerializable) {
            return ((JsonSerializable) value).toJson();
        }
        // Float and Double are tested before the general Number case, so Double.NaN gives null
        // while 1.5f gives 1.5.
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return Double.isNaN(number) || Double.isInfinite(number) ? "null" : value.toString();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Map) {
            return JSONObject.toJsonString((Map) value);
        }
        if (value instanceof List) {
            return JSONArray.toJsonString((List) value);
        }
        // The fallback quotes the value's text, so a Character 'a' becomes "a" and an enum
        // constant becomes its name in quotes.
        StringBuffer buf = new StringBuffer();
        buf.append('"');
        writeString(String.valueOf(value), buf);
        buf.append('"');
        return buf.toString();
    }

    /**
     * Writes the string's characters JSON-escaped, without the surrounding quotes.
     */
    public static void writeString(String s, StringBuffer buf) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\b':
                    buf.append("\\b");
                    break;
                case '\f':
                    buf.append("\\f");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        buf.append(String.format("\\u%04x", (int) c));
                    } else {
                        buf.append(c);
                    }
            }
        }
    }
}
