/*
 * A mutable, serializable int holder starting at 0 that compares by value.
 */
package cn.elreza.ko.net.type;

import java.io.Serializable;

/**
 * 可序列化的int数值封装，由JsonIntegerDeserializer解析
 */
public class KOInteger implements Serializable {

    private static final long serialVersionUID = 1L;

    private int value = 0;

    public KOInteger() {
    }

    public KOInteger(int pValue) {
        value = pValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int pValue) {
        value = pValue;
    }

    @Override
    public boolean equals(Object o) {
        // Equal values give equal hash codes, because the hash is the value itself; changing the
        // value of an object used as a HashMap key makes that entry unreachable.
        return o instanceof KOInteger && value == ((KOInteger) o).value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
