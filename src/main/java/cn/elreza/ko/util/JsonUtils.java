/*
 * Builds Gson instances that use this package's own deserializers for the four KO numeric wrapper
 * types.
 */
package cn.elreza.ko.util;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.JsonDoubleDeserializer;
import cn.elreza.ko.net.JsonFloatDeserializer;
import cn.elreza.ko.net.JsonIntegerDeserializer;
import cn.elreza.ko.net.JsonLongDeserializer;
import cn.elreza.ko.net.type.KODouble;
import cn.elreza.ko.net.type.KOFloat;
import cn.elreza.ko.net.type.KOInteger;
import cn.elreza.ko.net.type.KOLong;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static final Logger LOG = Logger.getLogger(JsonUtils.class);


    /**
     * Each call returns a new Gson; registerTypeAdapter binds only the exact classes, so
     * subclasses of these wrappers do not use these deserializers.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(KOInteger.class, new JsonIntegerDeserializer());
        gsonBuilder.registerTypeAdapter(KOLong.class, new JsonLongDeserializer());
        gsonBuilder.registerTypeAdapter(KOFloat.class, new JsonFloatDeserializer());
        gsonBuilder.registerTypeAdapter(KODouble.class, new JsonDoubleDeserializer());
        return gsonBuilder.create();
    }
}
