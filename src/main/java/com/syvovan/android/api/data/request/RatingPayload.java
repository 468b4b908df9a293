/*
 * Body sending an identifier together with a list of engagement records under
 * ratingReviewCategory.
 */
package com.syvovan.android.api.data.request;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.feedback.Engagement;

import java.util.List;

public class RatingPayload {
    /**
     * Unlike Engagement, this field accepts only the pyTinyId key.
     */
    @SerializedName("pyTinyId")
    public String tinyId;

    @SerializedName("ratingReviewCategory")
    public List<Engagement> ratingReviewCategory;
}
