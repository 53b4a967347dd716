/*
 * A mutable record for one selectable tile; the adapter reads title, selected and active to style
 * it.
 */
package com.telderio.smartapp.autofuelv1;

/**
 * Model Плитки с позицией
 */
public class FuelBlockItem
{
    public  String name;
    public  String title;
    public  String id;
    public  String product_id;
    public  boolean active;
    public  double price;
    public  boolean selected;
}
