/*
 * Immutable record pairing a text and an icon value with a max/cur count; toString returns only
 * the text.
 */
package com.telderio.smartapp.models;

public class AttaimentModel {

    public final String text;
    public final int icon;
    public final int max;
    public final int cur;

    public AttaimentModel(String text, int icon, int max, int cur) {
        this.text = text;
        this.icon = icon;
        this.max = max;
        this.cur = cur;
    }

    @Override
    public String toString() {
        return text;
    }
}
