/*
 * Adapts the HTTP ad exchange to the mediation adapter contract: initialize reads the exchange URL
 * from config, and fetchAd posts the waterfall winner and the PMN bids as JSON on the adapter's
 * executor. It completes the future with either a programmatic ExchangeAd naming the PMN network
 * that fills it or a NO_FILL failure. There is no SDK to start, and the exchange accepts every ad
 * unit whose creative types include the requested one.
 */
package com.heyzap.sdk.fyber;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.exchange.ExchangeAd;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.adapter.AbstractAdapter;
import com.heyzap.mediation.pmn.PmnInfo;
import com.heyzap.sdk.ads.ExchangeAdResponseProgrammatic;
import com.heyzap.sdk.ads.PMNAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * Asks the ad exchange for a bid against the waterfall winner. Its config names the exchange's
 * URL as "exchange_url".
 */
public class ExchangeAdapter extends AbstractAdapter {

    /**
     * Set by initialize and read on the executor thread in fetchAd, so initialize must run before
     * any fetch.
     */
    private String exchangeUrl;

    @Override
    public String getName() {
        return "Exchange";
    }

    @Override
    public String getAdapterKey() {
        return "heyzap_exchange";
    }

    @Override
    public void initialize() {
        exchangeUrl = config.getValue("exchange_url");
        reportStatus("initialized");
    }

    @Override
    protected void startSdk() {
        // the exchange is reached over HTTP and has no SDK to start
    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsFor(Constants.CreativeType creativeType) {
        // Starts empty, so a creative type that no ad unit lists yields an empty set.
        EnumSet<Constants.AdUnit> units = EnumSet.noneOf(Constants.AdUnit.class);
        for (Constants.AdUnit unit : Constants.AdUnit.values()) {
            if (unit.creativeTypes().contains(creativeType)) {
                units.add(unit);
            }
        }
        return units;
    }

    /**
     * Sends the creative type, the winner and the PMN bids; a programmatic answer becomes an
     * ExchangeAd, no content (HTTP 204) a NO_FILL failure.
     */
    @Override
    protected ResultFuture<AdFetchResult> fetchAd(final AdRequestBuilder builder) {
        final ResultFuture<AdFetchResult> result = ResultFuture.create();
        executor.execute(() -> {
            try {
                JSONArray pmnInfos = new JSONArray();
                for (PmnInfo info : builder.pmnInfos) {
                    pmnInfos.put(new JSONObject().put("network", info.network).put("bid", info.bid));
                }
                // For example, with Fyber as the winner and the test PMN bidding 2.5:
                // {"creative_type":"STATIC","winner_id":"1","winner_score":1.5,"pmn_infos":[{"network":"test_pmn","bid":2.5}]}.
                JSONObject body = new JSONObject()
                        .put("creative_type", builder.creativeType.name())
                        .put("winner_id", builder.winnerId)
                        .put("winner_score", builder.winnerScore)
                        .put("pmn_infos", pmnInfos);

                HttpURLConnection connection = (HttpURLConnection) new URL(exchangeUrl).openConnection();
                try {
                    // Opening the output stream then makes this a POST, and the body has to be
                    // written before getResponseCode reads the answer.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                        result.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill")));
                        // NO_FILL is delivered as a result, not as an exception; the finally block
                        // still disconnects after this return.
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // Any other answer must carry pmn_id, or getString throws and the future
                        // fails; an error status makes getInputStream throw an IOException, which
                        // ends in the same catch.
                        JSONObject answer = new JSONObject(Utils.readFully(in));
                        result.set(new AdFetchResult(new ExchangeAd(new ExchangeAdResponseProgrammatic(new PMNAd(answer.getString("pmn_id"))))));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result;
    }
}
