/*
 * Holds one icon drawable and one display name, set and read through plain setters and getters
 * that do no checking.
 */
package com.MelsaVia.KataMutiara;

import android.graphics.drawable.Drawable;

class AppInfo {

    private Drawable icon;
    private String name;

    // getters for icon and name
    public Drawable getIcon() {
        return icon;
    }
    public String getName() {
        return name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setName(String name) {
        this.name = name;
    }


}
