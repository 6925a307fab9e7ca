/*
 * Provides an ArrayList that writes itself as JSON text. toString and toJson both delegate to the
 * static toJsonString, which can also format any List.
 */
package com.dorvalia.one.utility.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.core.JsonSerializable;
import ads.core.JsonUtils;

public class JSONArray extends ArrayList implements List, JsonSerializable {

	/**
	 * List to JSON array string
	 * 
	 * @param   list
	 * @return  JSON
	 */
	public static String toJsonString(List list) {
		// A null list yields the JSON literal null rather than an empty array.
		if (list == null)
            return "null";
        
		boolean firstEntry = true;
		Iterator iter = list.iterator();
		
		StringBuffer buf = new StringBuffer();		
		buf.append('[');		
		
		while (iter.hasNext()) {			
			// A comma precedes every element but the first, so two elements give one comma and an
			// empty list gives [].
			if (firstEntry)
                firstEntry = false;
            else
                buf.append(',');

			Object current = iter.next();

			// Null elements are written as null without calling JsonUtils.
			if (current == null)
                buf.append("null");
            else 
				buf.append(JsonUtils.toJsonValue(current));			
		}

		buf.append(']');
		return buf.toString();
	}

	/**
	 * List to JSON
	 * 
	 * @return  JSON
	 */
	@Override
	public String toJson() {
		return toJsonString(this);
	}

	/**
	 * List to String
	 * 
	 * @return  String
	 */
	@Override
	public String toString() {
		return toJson();
	}
}
