/*
 * Builds a BrowseList from either {"data":[...]} or a bare array. Each object element's type is
 * resolved first. Categories and guides are then handed back to Gson's context as CategoryItem or
 * GuideItem, and the resolved type is written onto the item. Non-object elements and unknown types
 * are skipped, and a missing or non-array data gives an empty list rather than an error.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.ui.view.BrowseList;

import java.lang.reflect.Type;

/**
 * Reads {"data":[...]} into a BrowseList, each element a CategoryItem or a GuideItem after its
 * "type" (an element without one is a guide when it has a productIdentifier). Other types are
 * skipped.
 */
public class RecommendGuidesResponseDeserializer implements JsonDeserializer<RecommendGuidesResponseDeserializer.RecommendGuidesResponse> {

    public static class RecommendGuidesResponse {
        private final BrowseList browseList;

        public RecommendGuidesResponse(BrowseList browseList) {
            this.browseList = browseList;
        }

        public BrowseList getBrowseList() {
            return browseList;
        }
    }

    @Override
    public RecommendGuidesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        BrowseList list = new BrowseList();
        // A bare array root is accepted as the data itself.
        JsonElement data = json.isJsonObject() ? json.getAsJsonObject().get("data") : json;
        if (data != null && data.isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                // An explicit non-null "type" wins. Without one, an element with productIdentifier
                // counts as a guide, and one without it resolves to null and is skipped;
                // {"productIdentifier":"x"} therefore becomes a guide.
                String type = object.has("type") && !object.get("type").isJsonNull()
                        ? object.get("type").getAsString()
                        : (object.has("productIdentifier") ? BrowseItem.TYPE_GUIDE : null);
                BrowseItem item;
                if (BrowseItem.TYPE_CATEGORY.equals(type)) {
                    item = context.deserialize(object, CategoryItem.class);
                } else if (BrowseItem.TYPE_GUIDE.equals(type)) {
                    item = context.deserialize(object, GuideItem.class);
                } else {
                    continue;
                }
                // Written after deserializing, so guides whose JSON had no "type" still carry
                // TYPE_GUIDE.
                item.type = type;
                list.add(item);
            }
        }
        // Never null: an unreadable list still yields an empty BrowseList.
        return new RecommendGuidesResponse(list);
    }
}
