/*
 * A mutable item holding an icon id, a name and a numeric id, each set through its setter; the
 * ints stay 0 until set.
 */
package com.pririzo.paylib.config;

public class PayItemInfo {
    private int iconID;
    private String name;
    private int id;

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
