/*
 * A mutable, serializable float holder starting at 0; equals compares identity, not value.
 */
package cn.elreza.ko.net.type;

import java.io.Serializable;

/**
 * 可序列化的float数值封装，由JsonFloatDeserializer解析
 */
public class KOFloat implements Serializable {

    private static final long serialVersionUID = 1L;

    private float value = 0f;

    public KOFloat() {
    }

    public float getValue() {
        return value;
    }

    public void setValue(float pValue) {
        value = pValue;
    }
}
