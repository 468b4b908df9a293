/*
 * Holds one selectable filter option from JSON, with display text, a flag image URL, an id and two
 * selection flags.
 */
package com.syvovan.android.api.data.filter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Option implements Serializable {

    @SerializedName("display")
    private String display;
    @SerializedName("flagUrl")
    private String flagUrl;
    @SerializedName("id")
    private String id;
    /**
     * The JSON key isSelected maps to the field selected, which has no accessor here.
     */
    @SerializedName("isSelected")
    private boolean selected;
    @SerializedName("defaultSelection")
    private boolean defaultSelection;

    public String getDisplay() {
        return display;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getId() {
        return id;
    }

    public boolean isDefaultSelection() {
        return defaultSelection;
    }

    public void setDefaultSelection(boolean defaultSelection){
        this.defaultSelection = defaultSelection;
    }

    /**
     * Returns the display text, so widgets that render items through toString show this label. It
     * returns null when display is missing.
     */
    @Override
    public String toString() {
        return display;
    }
}
