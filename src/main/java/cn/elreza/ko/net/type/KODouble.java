/*
 * A mutable, serializable double holder starting at 0.0; equality is by identity, since equals is
 * not overridden.
 */
package cn.elreza.ko.net.type;

import java.io.Serializable;

/**
 * 可序列化的double数值封装，由JsonDoubleDeserializer解析
 */
public class KODouble implements Serializable {

    private static final long serialVersionUID = 1L;

    private double value = 0d;

    public KODouble() {
    }

    public double getValue() {
        return value;
    }

    public void setValue(double pValue) {
        value = pValue;
    }
}
