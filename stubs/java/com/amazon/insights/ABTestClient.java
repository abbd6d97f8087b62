// Stands in for Amazon Insights (com.amazon.insights): assigns each project's variation from stubs/data/insights.json.
package com.amazon.insights;

import android.util.Log;

import com.amazon.insights.error.InsightsError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The data file (system property insights.data, default stubs/data/insights.json, relative to the
 * working directory) lists per project its variations with their variables. A user gets one of
 * them, stably, by a hash of the device id; the system property insights.variation picks one by
 * name for a run. A project missing from the data (or no data file) gets the default variation,
 * which has no variables, so the app's own defaults apply, as the real service does offline.
 */
public class ABTestClient {
    private static final String TAG = "AmazonInsights";

    private final AmazonInsights insights;

    ABTestClient(AmazonInsights insights) {
        this.insights = insights;
    }

    public InsightsHandler<VariationSet> getVariations(String... projectNames) {
        JsonObject projects;
        try {
            projects = loadProjects();
        } catch (Exception e) {
            return new InsightsHandler<VariationSet>(null, new InsightsError("bad insights data: " + e));
        }
        Map<String, Variation> assigned = new HashMap<String, Variation>();
        for (String project : projectNames) {
            JsonArray variations = projects != null && projects.has(project)
                    ? projects.getAsJsonObject(project).getAsJsonArray("variations") : null;
            assigned.put(project, choose(project, variations));
        }
        return new InsightsHandler<VariationSet>(new VariationSet(assigned), null);
    }

    private Variation choose(String project, JsonArray variations) {
        if (variations == null || variations.size() == 0) {
            return new Variation(new HashMap<String, String>());
        }
        JsonObject chosen = null;
        String wanted = System.getProperty("insights.variation");
        for (JsonElement e : variations) {
            if (wanted != null && wanted.equals(e.getAsJsonObject().get("name").getAsString())) {
                chosen = e.getAsJsonObject();
            }
        }
        if (chosen == null) {
            if (wanted != null) {
                Log.w(TAG, "no variation " + wanted + " in " + project + "; assigning by device id");
            }
            int hash = (project + ":" + insights.getUniqueId()).hashCode() & 0x7fffffff;
            chosen = variations.get(hash % variations.size()).getAsJsonObject();
        }
        Map<String, String> values = new HashMap<String, String>();
        if (chosen.has("variables")) {
            for (Map.Entry<String, JsonElement> v : chosen.getAsJsonObject("variables").entrySet()) {
                values.put(v.getKey(), v.getValue().getAsString());
            }
        }
        String name = chosen.get("name").getAsString();
        Log.i(TAG, project + " -> " + name + " " + values);
        return new Variation(values);
    }

    private static JsonObject loadProjects() throws Exception {
        File file = new File(System.getProperty("insights.data", "stubs/data/insights.json"));
        if (!file.isFile()) {
            Log.w(TAG, file.getAbsolutePath() + " not found; default variations only");
            return null;
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("projects");
        } finally {
            reader.close();
        }
    }
}
