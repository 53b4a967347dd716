/*
 * Immutable row of a title, a text and an integer code; toString returns only the text, and
 * CODE_LEARNING is the one named code.
 */
package com.telderio.smartapp.models;

public class PopupRowModel {

    public static final int CODE_LEARNING = 1;

    public final String title;
    public final String text;
    public final int code;

    public PopupRowModel(String title, String text, int code) {
        this.title = title;
        this.text = text;
        this.code = code;
    }

    @Override
    public String toString() {
        return text;
    }
}
