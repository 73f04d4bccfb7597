// Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi: asks the
// places autocomplete web service at the app's google_api_url (the stand-in server) for
// predictions of the typed text.
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeoDataApi {
    // CommonStatusCodes
    private static final int SUCCESS = 0;
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;
    private static final int API_NOT_CONNECTED = 17;

    GeoDataApi() {
    }

    /**
     * The request is made in await(), which blocks: call that off the main thread. The bounds and
     * the filter are not sent: the stand-in service matches on the text only.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            final GoogleApiClient client, final String query, LatLngBounds bounds,
            AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await(long time, TimeUnit unit) {
                if (!client.isConnected()) {
                    return failed(API_NOT_CONNECTED, "GoogleApiClient is not connected");
                }
                return fetch(client.getContext(), query == null ? "" : query, time, unit);
            }
        };
    }

    private static AutocompletePredictionBuffer fetch(Context context, String query, long time,
                                                      TimeUnit unit) {
        OkHttpClient http = new OkHttpClient();
        // The time bounds connecting and reading separately, so await may block for longer than
        // that time. The library's await bounds the whole wait.
        http.setConnectTimeout(time, unit);
        http.setReadTimeout(time, unit);
        try {
            String base = context.getString(context.getResources().getIdentifier(
                    "google_api_url", "string", context.getPackageName()));
            Request request = new Request.Builder()
                    .url(base + "maps/api/place/autocomplete/json?input="
                            + URLEncoder.encode(query, "UTF-8"))
                    .build();
            Response response = http.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return failed(NETWORK_ERROR, "HTTP " + response.code());
            }
            Reply reply = new Gson().fromJson(response.body().charStream(), Reply.class);
            response.body().close();
            // ZERO_RESULTS counts as success and gives an empty buffer. Any other status, such as
            // REQUEST_DENIED, gives code 13 with that status as the message.
            if (reply == null || !("OK".equals(reply.status) || "ZERO_RESULTS".equals(reply.status))) {
                return failed(ERROR, reply == null ? "empty reply" : reply.status);
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (reply.predictions != null) {
                for (Reply.Item item : reply.predictions) {
                    predictions.add(new AutocompletePrediction(item.place_id, item.description));
                }
            }
            return new AutocompletePredictionBuffer(new Status(SUCCESS, reply.status), predictions);
        } catch (IOException | JsonParseException e) {
            // A reply that is not valid JSON is also reported as NETWORK_ERROR, not ERROR.
            return failed(NETWORK_ERROR, e.toString());
        }
    }

    private static AutocompletePredictionBuffer failed(int code, String message) {
        return new AutocompletePredictionBuffer(new Status(code, message),
                Collections.<AutocompletePrediction>emptyList());
    }

    /** The service's JSON reply. */
    private static class Reply {
        String status;
        List<Item> predictions;

        static class Item {
            String place_id;
            String description;
        }
    }
}
