/*
 * Lists widget kinds, each carrying the string used as its storage key prefix.
 */
package com.example.creativecords.utils;

public enum WidgetType {

    MUYU("muyu");

    public String value;

    WidgetType(String value) {
        this.value = value;
    }
}
