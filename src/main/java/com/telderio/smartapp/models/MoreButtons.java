package com.telderio.smartapp.models;

/**
 * Immutable grid button of the More tab: its text and a drawable id, 0 for none.
 */
public class MoreButtons {

    public final String text;
    public final int icon;

    public MoreButtons(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }
}
