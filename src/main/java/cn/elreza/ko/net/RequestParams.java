/*
 * Collects request parameters in two concurrent maps, one holding single values and one holding
 * lists. getParamString writes the single values first and then every list element under its
 * repeated key, each pair form-encoded in UTF-8 and joined by &.
 */
package cn.elreza.ko.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数：普通参数与数组参数，以UTF-8表单编码输出
 */
public class RequestParams {

    /**
     * Concurrent hash maps keep no order, so pairs come out in no fixed order; putting an existing
     * key replaces its value.
     */
    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, List<String>> urlParamsWithArray;

    public RequestParams() {
        init();
    }

    protected void init() {
        urlParams = new ConcurrentHashMap<String, String>();
        urlParamsWithArray = new ConcurrentHashMap<String, List<String>>();
    }

    /**
     * A null key or value is skipped, since the map takes neither.
     */
    public void put(String pKey, String pValue) {
        if (pKey != null && pValue != null) {
            urlParams.put(pKey, pValue);
        }
    }

    public void put(String pKey, List<String> pValues) {
        // The list itself is stored, not a copy, so later changes to it show in the output.
        if (pKey != null && pValues != null) {
            urlParamsWithArray.put(pKey, pValues);
        }
    }

    /**
     * put("a", "1") and put("t", [x y, z]) give a=1&t=x+y&t=z, since URLEncoder writes a space as
     * +.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<String>> entry : urlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder pBuilder, String pKey, String pValue) {
        // A separator is written only between pairs, so an empty set of parameters gives an empty
        // string.
        if (pBuilder.length() > 0) {
            pBuilder.append('&');
        }
        try {
            pBuilder.append(URLEncoder.encode(pKey, "UTF-8")).append('=').append(URLEncoder.encode(pValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this rethrow as an unchecked exception does
            // not occur in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
