/*
 * Plain holder for one menu entry: id, title, icon resource and flags, set one by one after
 * create().
 */
package com.valdelix.models;

/**
 * An entry of the navigation drawer's menu grid (BottomMenuAdapter).
 */
public class MenuItem {
    private int id;
    private String title;
    private int iconRes;
    private boolean highlighted;
    /**
     * visible and enabled start true and no setter here changes them, so isVisible and isEnabled
     * return true for every item.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public static MenuItem create() {
        return new MenuItem();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Stores the drawable id that getIconRes returns.
     */
    public void setIconResId(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
