/*
 * Converts KOLong values between JSON and the wrapper for Gson in both directions. It parses the
 * element's string form and writes a JSON number back.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.ko.net.type.KOLong;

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
public class JsonLongDeserializer implements JsonDeserializer<KOLong>,JsonSerializer<KOLong> {
    @Override
    public KOLong deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        KOLong kol=new KOLong();
        // Null or empty input yields a KOLong that was never set. Long.parseLong needs
        // whole-number text, so "3000000000" gives 3000000000 but "12.0" throws
        // NumberFormatException.
        if ((json!=null)&&(!TextUtils.isEmpty(json.getAsString()))){
            kol.setValue(Long.parseLong(json.getAsString()));
        }
        return kol;
    }

    @Override
    public JsonElement serialize(KOLong src, Type typeOfSrc, JsonSerializationContext context) {
       return new JsonPrimitive(src.getValue());
    }
}
