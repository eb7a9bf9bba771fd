/*
 * Plain data holder for one menu tile, filled and read through its public fields.
 */
package com.go.launchershell.pref.menu;

/**
 * One tile of a settings menu: its icon resource and its text (title in the GL menu, label in the
 * popup one).
 */
public class MenuItem {
    public int icon;
    public CharSequence title;
    public String label;
}
