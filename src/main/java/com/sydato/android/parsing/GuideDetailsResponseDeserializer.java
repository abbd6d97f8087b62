/*
 * Turns the details JSON into a GuideDetailsResponse while tolerating loose field types. Only a
 * primitive description is taken. A JSON null or an object leaves it null, and a number is read as
 * its text, so 12 becomes "12". The location is delegated to Gson's context as a GuideVenue only
 * when it is an object. A root that is not an object ends the parse with a JsonParseException.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.guide.GuideVenue;

import java.lang.reflect.Type;

/**
 * Parses GET /service/v2/guides/{id}/details/: {"description":"<p>..</p>" or null, "location":{..}}.
 * A missing location stays null.
 */
public class GuideDetailsResponseDeserializer implements JsonDeserializer<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

    @Override
    public GuideDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonObject()) {
            throw new JsonParseException("guide details: object expected");
        }
        JsonObject object = json.getAsJsonObject();
        GuideDetailsResponse response = new GuideDetailsResponse();

        JsonElement description = object.get("description");
        if (description != null && description.isJsonPrimitive()) {
            response.description = description.getAsString();
        }

        JsonElement location = object.get("location");
        // An array or a primitive location is treated like a missing one and leaves null instead
        // of failing the whole response.
        response.location = location != null && location.isJsonObject()
                ? (GuideVenue) context.deserialize(location, GuideVenue.class)
                : null;
        return response;
    }

    public static class GuideDetailsResponse {

        private String description;
        private GuideVenue location;

        /**
         * The html description, or null when the guide has none.
         */
        public String getDescription() {
            return description;
        }

        public GuideVenue getLocation() {
            return location;
        }
    }
}
