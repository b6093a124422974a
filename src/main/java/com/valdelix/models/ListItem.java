/*
 * Base for list rows. Each subclass returns a fixed int that identifies its kind of row.
 */
package com.valdelix.models;

public abstract class ListItem {
    public abstract int getViewType();
}
