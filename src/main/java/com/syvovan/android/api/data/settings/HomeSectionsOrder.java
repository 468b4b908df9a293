/*
 * Wraps the category order under the JSON key categories, the level AppSettings reaches through
 * getHomeScreenSectionsOrder.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.annotations.SerializedName;

public class HomeSectionsOrder {
    @SerializedName("categories")
    private CategoryOrder categories;

    public CategoryOrder getCategories() {
        return categories;
    }

    public void setCategories(CategoryOrder categories) {
        this.categories = categories;
    }
}
