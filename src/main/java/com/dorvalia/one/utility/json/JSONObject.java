package com.dorvalia.one.utility.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.core.JsonSerializable;
import ads.core.JsonUtils;

public class JSONObject extends HashMap implements Map, JsonSerializable {
	
	/**
	 * appends a key/value pair to the buffer and returns the buffer's content
	 *
	 * @param key
	 * @param value
	 * @param buf
	 * @return
	 */
	private static String writePair(String key, Object value, StringBuffer buf) {

		// Keys are always quoted; a null key becomes the string "null".
		buf.append('"');

		if (key == null)
            buf.append("null");
        else JsonUtils.writeString(key, buf);

		buf.append('"').append(':');	

		buf.append(JsonUtils.toJsonValue(value));

		// Returns the whole buffer so far, not just this pair; toJsonString ignores it.
		return buf.toString();
	}

	/**
	 * returns a json string from the map entries
	 *
	 * @param map
	 * @return
	 */
	public static String toJsonString(Map map) {
		// A null map becomes the JSON literal null, not {}.
		if (map == null)
            return "null";

		boolean firstEntry = true;
		Iterator iter = map.entrySet().iterator();

		StringBuffer buf = new StringBuffer();

		buf.append('{');		

		while (iter.hasNext()) {

			if (firstEntry)
                firstEntry = false;
            else
                buf.append(',');

			Map.Entry entry = (Map.Entry) iter.next();
			// Keys are turned into strings with String.valueOf, so a key of 1 is written as "1".
			writePair(String.valueOf(entry.getKey()), entry.getValue(), buf);
		}

		buf.append('}');

		return buf.toString();
	}

	/**
	 * return a json string
	 *
	 * @return
	 */
	@Override
	public String toJson() {
		return toJsonString(this);
	}

	/**
	 * returns a string
	 *
	 * @return
	 */
	@Override
	public String toString() {
		return toJson();
	}
}
