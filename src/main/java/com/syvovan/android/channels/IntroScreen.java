package com.syvovan.android.channels;

/**
 * One intro slide: a theme attribute naming its picture, and its title and description strings.
 */
public class IntroScreen {
    public final int iconAttr;
    public final int title;
    public final int description;

    public IntroScreen(int iconAttr, int title, int description) {
        this.iconAttr = iconAttr;
        this.title = title;
        this.description = description;
    }
}
