/*
 * Converts KOInteger values between JSON and the wrapper for Gson in both directions. It reads
 * input as text and writes a JSON number back.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.ko.net.type.KOInteger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 数值类型转换
 */
public class JsonIntegerDeserializer implements JsonDeserializer<KOInteger>,JsonSerializer<KOInteger> {
    @Override
    public KOInteger deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {
        KOInteger kol=new KOInteger();
        // Empty or null input returns a KOInteger that was never set. Integer.parseInt accepts
        // only whole values within int range: "12" gives 12, while "1.5" or "3000000000" throw
        // NumberFormatException.
        if ((json!=null)&&(!TextUtils.isEmpty(json.getAsString()))){
            kol.setValue(Integer.parseInt(json.getAsString()));
        }
        return kol;
    }

    @Override
    public JsonElement serialize(KOInteger src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
