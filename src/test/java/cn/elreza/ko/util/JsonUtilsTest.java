/*
 * Checks that the Gson from JsonUtils.createGson reads the KO number wrappers from quoted strings
 * and from bare JSON numbers alike. It turns an empty string into a wrapper holding zero, leaves a
 * JSON null as a null field, and writes only non-null fields back out. A decimal string given to
 * the integer wrapper must raise NumberFormatException.
 */
package cn.elreza.ko.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.elreza.ko.net.type.KODouble;
import cn.elreza.ko.net.type.KOFloat;
import cn.elreza.ko.net.type.KOInteger;
import cn.elreza.ko.net.type.KOLong;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    static class Numbers {
        KOInteger i;
        KOLong l;
        KOFloat f;
        KODouble d;
    }

    @Test
    public void koNumberTypesReadQuotedPlainAndEmptyValues() {
        Numbers n = JsonUtils.createGson().fromJson("{\"i\":\"5\",\"l\":9000000000,\"f\":\"1.5\",\"d\":2.25}", Numbers.class);
        assertEquals(5, n.i.getValue());
        assertEquals(9000000000L, n.l.getValue());
        assertEquals(1.5f, n.f.getValue(), 0f);
        assertEquals(2.25d, n.d.getValue(), 0d);

        // Each empty string yields a wrapper holding zero rather than a null field, while d, given
        // null, stays null.
        Numbers empty = JsonUtils.createGson().fromJson("{\"i\":\"\",\"l\":\"\",\"f\":\"\",\"d\":null}", Numbers.class);
        assertEquals(0, empty.i.getValue());
        assertEquals(0L, empty.l.getValue());
        assertEquals(0f, empty.f.getValue(), 0f);
        assertNull(empty.d);

        // The anonymous subclass sets only i, so the expected "{\"i\":7}" shows that null fields
        // are left out and KOInteger is written as a plain number; passing Numbers.class makes
        // Gson serialize by the declared type instead of the anonymous one.
        assertEquals("{\"i\":7}", JsonUtils.createGson().toJson(new Numbers() {{ i = new KOInteger(7); }}, Numbers.class));
    }

    @Test(expected = NumberFormatException.class)
    public void koIntegerRejectsDecimals() {
        JsonUtils.createGson().fromJson("{\"i\":\"1.0\"}", Numbers.class);
    }
}
