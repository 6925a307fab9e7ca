/*
 * Converts KOFloat values between JSON and the wrapper for Gson in both directions. Deserializing
 * parses the element's string form, so 2.5 and "2.5" give the same float. Serializing emits the
 * wrapper's value as a JSON number.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.ko.net.type.KOFloat;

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
public class JsonFloatDeserializer implements JsonDeserializer<KOFloat>,JsonSerializer<KOFloat> {
    @Override
    public KOFloat deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        KOFloat kof=new KOFloat();
        // An empty or null element leaves the new KOFloat at its default. Non-numeric text fails
        // with NumberFormatException.
        if ((json!=null)&&(!TextUtils.isEmpty(json.getAsString()))){
            kof.setValue(Float.parseFloat(json.getAsString()));
        }
        return kof;
    }

    @Override
    public JsonElement serialize(KOFloat src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
