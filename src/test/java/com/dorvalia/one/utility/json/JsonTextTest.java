package com.dorvalia.one.utility.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonTextTest {

    @Test
    public void objectsAndArraysAreWrittenAsJsonText() throws Exception {
        JSONArray list = new JSONArray();
        list.addAll(Arrays.asList(1, null, true, Double.NaN, "x"));
        JSONObject object = new JSONObject();
        object.put("text", "say \"hi\"\n\t\\ \u0001");
        object.put("list", list);
        object.put("nested", Map.of("k", 2.5));
        object.put(7, new StringBuilder("sb"));

        org.json.JSONObject parsed = new org.json.JSONObject(object.toJson());

        assertEquals("say \"hi\"\n\t\\ \u0001", parsed.getString("text"));
        assertEquals("[1,null,true,null,\"x\"]", list.toJson());
        assertEquals(2.5, parsed.getJSONObject("nested").getDouble("k"), 0);
        assertEquals("sb", parsed.getString("7"));
        assertTrue(parsed.getJSONArray("list").isNull(1));
        assertEquals("null", JSONObject.toJsonString(null));
        assertEquals("null", JSONArray.toJsonString(null));
        assertEquals("{}", new JSONObject().toString());
    }
}
