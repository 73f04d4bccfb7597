package com.galvoto.www.fmp;

import android.graphics.Bitmap;

import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.galvoto.www.fmp.oauth.SocialLoginResponse;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.WebApi;
import com.galvoto.www.fmp.webapi.methods.request.PostPost;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import standin.StandInServer;

/**
 * Another user of the server, acting through the app's own web API interface and request classes.
 */
class OtherUser {
    /**
     * The account as the server returned it after the country was set.
     */
    final User user;
    /**
     * Kept open so tests can read back through this account, for example to see that its post was
     * left unchanged.
     */
    final WebApi api;

    OtherUser(String country) throws Exception {
        // The login goes through APIService's basic client, because this account has no token yet;
        // the token in the response authorizes every later call.
        SocialLoginResponse login = APIService.createBasicWebApi()
                .socialLogin(new SocialLogin(AppTestBase.newSocialToken(), "")).execute().body();
        OkHttpClient client = new OkHttpClient();
        // The interceptor adds the header to each request, so all calls act as this account and
        // not as the app's own user.
        client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + login.token).build()));
        // Uses the app's own GSON instance, so requests and responses are serialized the same way
        // the app does it.
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + StandInServer.PORT + "/api/").client(client)
                .addConverterFactory(GsonConverterFactory.create(APIService.GSON)).build().create(WebApi.class);
        user = api.putCountry(country).execute().body();
    }

    /**
     * Publishes a lost dog (mixed breed) with one picture at the centre of Palermo.
     */
    Post publish(String name) throws Exception {
        Post post = new Post();
        post.setName(name);
        post.setDescription("Seen near the park: " + name);
        post.setPetTypeId(1);
        post.setBreedId(1);
        post.setFormattedAddress("Palermo, Buenos Aires, Argentina");
        post.setPlaceId(PlaceIds.PALERMO);
        post.setLatitude(-34.578);
        post.setLongitude(-58.42);
        ArrayList<Picture> pictures = new ArrayList<>();
        // The upload is read from the path of a temporary PNG made by image.
        pictures.add(new Picture(image("pet").getPath()));
        PostPost request = new PostPost(post, pictures);
        // body() is null when the server answers with an error, so callers get null instead of an
        // exception.
        return api.postPost(request.post, request.pictures).execute().body();
    }

    /**
     * A small real PNG file.
     */
    static File image(String name) throws Exception {
        // Each call creates a new temporary file, so repeated calls with the same name do not
        // overwrite each other.
        File file = File.createTempFile(name, ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
