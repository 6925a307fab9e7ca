/*
 * Maps a KODouble wrapper to and from JSON for Gson, with one adapter handling both directions.
 * Input is read as text, so a JSON number 1.5 and a string "1.5" both parse to 1.5. Output is
 * written as a JSON number.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.ko.net.type.KODouble;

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
public class JsonDoubleDeserializer implements JsonDeserializer<KODouble>,JsonSerializer<KODouble> {
    @Override
    public KODouble deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        KODouble kod=new KODouble();
        // Null or "" skips parsing and returns a KODouble that was never set. Text such as "abc"
        // throws NumberFormatException.
        if ((json!=null)&&(!TextUtils.isEmpty(json.getAsString()))){
            kod.setValue(Double.parseDouble(json.getAsString()));
        }
        return kod;
    }

    @Override
    public JsonElement serialize(KODouble src, Type typeOfSrc, JsonSerializationContext context) {
       return new JsonPrimitive(src.getValue());
    }
}
