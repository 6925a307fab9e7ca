/*
 * A mutable, serializable long holder starting at 0; equals compares identity, not value.
 */
package cn.elreza.ko.net.type;

import java.io.Serializable;

/**
 * 可序列化的long数值封装，由JsonLongDeserializer解析
 */
public class KOLong implements Serializable {

    private static final long serialVersionUID = 1L;

    private long value = 0L;

    public KOLong() {
    }

    public long getValue() {
        return value;
    }

    public void setValue(long pValue) {
        value = pValue;
    }
}
