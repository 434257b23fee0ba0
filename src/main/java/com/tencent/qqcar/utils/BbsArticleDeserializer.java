package com.tencent.qqcar.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.tencent.qqcar.model.BBSArticle;

import java.lang.reflect.Type;

/**
 * Reads a BBSArticle whose list fields may come in a loose shape: "images" as one string of
 * comma-separated urls instead of an array, and "tag" as an empty string or object instead of an
 * array. Both are brought to arrays (or dropped) before the usual field mapping.
 */
public class BbsArticleDeserializer implements JsonDeserializer<BBSArticle> {

    private static final Gson GSON = new Gson();

    @Override
    public BBSArticle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement images = object.get("images");
        if (images != null && images.isJsonPrimitive()) {
            JsonArray array = new JsonArray();
            for (String url : images.getAsString().split(",")) {
                if (url.trim().length() > 0) {
                    array.add(new JsonPrimitive(url.trim()));
                }
            }
            object.add("images", array);
        } else if (images != null && !images.isJsonArray()) {
            object.remove("images");
        }
        JsonElement tag = object.get("tag");
        if (tag != null && !tag.isJsonArray()) {
            object.remove("tag");
        }
        return GSON.fromJson(object, BBSArticle.class);
    }
}
