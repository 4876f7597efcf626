/*
 * Serializable key/value pair with public Key and Value and plain accessors; toString quotes both,
 * so unset values print as 'null'.
 */
package com.obrevo.entities;

import java.io.Serializable;

public class BaseDefaultEntity implements Serializable {
    public String Key;
    public String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return "BaseDefaultEntity{" +
                "Key='" + Key + '\'' +
                ", Value='" + Value + '\'' +
                '}';
    }
}
