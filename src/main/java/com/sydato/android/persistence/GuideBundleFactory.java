package com.sydato.android.persistence;

import android.content.Context;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class GuideBundleFactory {

    /**
     * The saved bundle of a product. Null for a null product identifier; an InvalidGuideBundle when
     * the folder is absent (e.g. while its first download runs) or its guide.json is not a JSON
     * object.
     */
    public static GuideBundle get(String productIdentifier, Context context) {
        if (productIdentifier == null) return null;
        File directory = GuideBundle.getDirectory(context, productIdentifier);
        try {
            Reader reader = new InputStreamReader(new FileInputStream(new File(directory, GuideBundle.GUIDE_JSON)), "UTF-8");
            try {
                new JsonParser().parse(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
            return new GuideBundle(directory);
        } catch (Exception e) {
            return new InvalidGuideBundle(directory);
        }
    }
}
