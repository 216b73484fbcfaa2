/*
 * Downloads the waterfall on the given executor and turns the JSON body into a Waterfall. fetch
 * opens the connection off the caller's thread and completes the returned future with the parsed
 * result or with the failure, and parse maps each item of entries to a WaterfallEntry and fills
 * the optional settings with defaults.
 */
package com.heyzap.mediation.waterfall;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Reads the waterfall from the mediation server's /mediate URL.
 */
public final class WaterfallFetcher {
    private final String mediateUrl;
    private final Executor executor;

    public WaterfallFetcher(String mediateUrl, Executor executor) {
        this.mediateUrl = mediateUrl;
        this.executor = executor;
    }

    public ResultFuture<Waterfall> fetch() {
        // Returned at once; the caller waits on or listens to it while the request runs on the
        // executor.
        final ResultFuture<Waterfall> result = ResultFuture.create();
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mediateUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    result.set(parse(Utils.readFully(in)));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException | JSONException e) {
                result.setException(e);
            }
        });
        return result;
    }

    static Waterfall parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // entries is required; each item must carry id, score, network, creative_type and
        // timeout_millis or the getter throws, while load defaults to 1.
        JSONArray array = json.getJSONArray("entries");
        List<Waterfall.WaterfallEntry> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            entries.add(new Waterfall.WaterfallEntry(
                    entry.getString("id"),
                    entry.getDouble("score"),
                    entry.getString("network"),
                    Constants.CreativeType.valueOf(entry.getString("creative_type")),
                    entry.optInt("load", 1),
                    entry.getLong("timeout_millis")));
        }
        JSONObject settings = json.optJSONObject("fetch_settings");
        if (settings == null) {
            // An empty object lets the optInt calls below fall back to min_available 1 and
            // lookahead 0.
            settings = new JSONObject();
        }
        return new Waterfall(entries,
                new Waterfall.FetchSettings(settings.optInt("min_available", 1), settings.optInt("lookahead", 0)),
                json.optString("video_config"),
                json.optBoolean("video_enabled", true));
    }
}
