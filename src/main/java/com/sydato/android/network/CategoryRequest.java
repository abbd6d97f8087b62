package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

/**
 * One category's guides, from offset on, at most limit of them when a limit is set.
 */
public class CategoryRequest extends BrowseRequest {

    private final int categoryId;
    private final int offset;
    private String limit;

    public CategoryRequest(Context context, int categoryId, int offset) {
        super(context);
        this.categoryId = categoryId;
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    protected RecommendGuidesResponse fetch() {
        return api.categoryGuides(categoryId, limit, offset > 0 ? Integer.valueOf(offset) : null);
    }
}
