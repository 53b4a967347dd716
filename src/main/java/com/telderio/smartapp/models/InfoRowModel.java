/*
 * Immutable holder of a single text; toString returns that text.
 */
package com.telderio.smartapp.models;

public class InfoRowModel {
    public final String text;

    public InfoRowModel(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
