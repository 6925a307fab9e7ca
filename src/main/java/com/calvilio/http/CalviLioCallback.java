/*
 * Unwraps a JSON envelope: a missing or zero "status" passes and "data" is returned as text; any
 * other status throws with the whole body.
 */
package com.calvilio.http;

import org.json.JSONObject;

public abstract class CalviLioCallback<T> extends BaseCallback<T> {

    @Override
    protected String unFormatContent(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        int statusCode = jsonObject.optInt("status");
        if (statusCode != 0) throw new Exception("status!=0:"+result);
        return jsonObject.opt("data").toString();
    }
}
