/*
 * Answers a GetGeocode request on the bus by looking up its place id with Google's geocoding web
 * service. The handler builds a Retrofit client from the app's google_api_url and the shared
 * APIService.GSON. It then runs the lookup on its own cached pool and posts a GetGeocodeResponse.
 * geocode maps the outcomes: a 200 with status OK becomes the result, and a 200 with any other
 * status becomes 204 nothing_found. Any other HTTP code gets the generic error text, and a network
 * failure gets code 0.
 */
package com.galvoto.www.fmp.webapi;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.webapi.methods.request.GetGeocode;
import com.galvoto.www.fmp.webapi.methods.response.GetGeocodeResponse;
import com.galvoto.www.fmp.webapi.model.geolocation_result;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Answers GetGeocode from the bus with Google's geocoding web service (setting google_api_url).
 */
public class GoogleService {

    /**
     * Google's geocoding web service, relative to the google_api_url setting.
     */
    public interface GoogleApi {
        @GET("maps/api/geocode/json")
        Call<geolocation_result> geocode(@Query("place_id") String placeId);
    }

    private static final Executor executor = Executors.newCachedThreadPool();

    /**
     * Runs while TheApp is created, so TheApp.get() is used only once a request arrives.
     */
    public GoogleService() {
        MainThreadBus.getInstance().register(this);
    }

    @Subscribe
    public void onGetGeocode(final GetGeocode request) {
        // Read once on the bus thread and handed to the worker together with the client, which is
        // rebuilt for each request.
        final TheApp app = TheApp.get();
        final GoogleApi api = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.google_api_url))
                .addConverterFactory(GsonConverterFactory.create(APIService.GSON))
                .build()
                .create(GoogleApi.class);
        executor.execute(() -> MainThreadBus.getInstance().post(geocode(app, api, request.placeId)));
    }

    private GetGeocodeResponse geocode(TheApp app, GoogleApi api, String placeId) {
        try {
            Response<geolocation_result> response = api.geocode(placeId).execute();
            // A non-200 keeps its HTTP code but always gets the generic error text, since the
            // error body is not read here.
            if (response.code() != 200) {
                return new GetGeocodeResponse(response.code(), app.getString(R.string.error));
            }
            // The service can reply 200 with a non-OK status, so the status field is checked
            // before the body is used.
            if (!"OK".equals(response.body().getStatus())) {
                return new GetGeocodeResponse(204, app.getString(R.string.nothing_found));
            }
            return new GetGeocodeResponse(response.body());
        } catch (IOException e) {
            return new GetGeocodeResponse(0, app.getString(R.string.no_connection));
        }
    }
}
