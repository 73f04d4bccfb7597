/*
 * Declares the web API's endpoints as Retrofit methods. APIService.build turns the interface into
 * an implementation bound to the web_api_url base, and createWebApi adds the bearer header to it.
 * Each method returns an unstarted Call, so nothing is sent until it is executed, and a Call runs
 * only once.
 */
package com.galvoto.www.fmp.webapi;

import com.galvoto.www.fmp.model.Breed;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.Country;
import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.model.MessageResponse;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.model.PostResponse;
import com.galvoto.www.fmp.model.SearchModel;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.oauth.PushDevice;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.galvoto.www.fmp.oauth.SocialLoginResponse;
import com.galvoto.www.fmp.webapi.model.HttpMessage;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The app's web API, relative to the web_api_url setting. Every call but socialLogin and
 * registerPushDevice needs the internal token (header "Authorization: Bearer token").
 */
public interface WebApi {

    @POST("login")
    Call<SocialLoginResponse> socialLogin(@Body SocialLogin socialLogin);

    @POST("push-device")
    Call<HttpMessage> registerPushDevice(@Body PushDevice pushDevice);

    @POST("logout")
    Call<HttpMessage> logout(@Body PushDevice pushDevice);

    @GET("user")
    Call<User> getUser();

    @PUT("user")
    Call<HttpMessage> putUser(@Body User user);

    /**
     * Replies with the updated User rather than a message, so the caller can keep the user with
     * the new country.
     */
    @PUT("user/country/{cc}")
    Call<User> putCountry(@Path("cc") String cc);

    @GET("countries/{cc}")
    Call<Country> getCountry(@Path("cc") String cc);

    @GET("countries")
    Call<ArrayList<Country>> findCountries(@Query("q") String text);

    @GET("breeds")
    Call<ArrayList<Breed>> findBreeds(@Query("pet_type") int petType, @Query("q") String text);

    /**
     * my is an int query flag, sent as a number.
     */
    @GET("posts")
    Call<PostResponse> getPosts(@Query("page") int page, @Query("my") int my);

    @POST("posts/search")
    Call<PostResponse> searchPosts(@Body SearchModel searchModel, @Query("page") int page);

    /**
     * Multipart: the post goes as a part named post, written by the Gson converter, and each map
     * entry becomes another part named by its key.
     */
    @Multipart
    @POST("posts")
    Call<Post> postPost(@Part("post") Post post, @PartMap Map<String, RequestBody> pictures);

    /**
     * Updates also use POST, with the post's id in the path, so the multipart body can carry new
     * pictures.
     */
    @Multipart
    @POST("posts/{id}")
    Call<Post> putPost(@Path("id") int id, @Part("post") Post post, @PartMap Map<String, RequestBody> pictures);

    @PUT("posts/{id}/status")
    Call<HttpMessage> putPostStatus(@Path("id") int id);

    @DELETE("posts/{id}")
    Call<HttpMessage> deletePost(@Path("id") int id);

    @GET("chats")
    Call<ArrayList<Chat>> getChats();

    @POST("chats")
    Call<HttpMessage> postChat(@Body Chat chat);

    /**
     * Replies with the deleted chat, whose id APIService reports back.
     */
    @DELETE("chats/{id}")
    Call<Chat> deleteChat(@Path("id") int id);

    @GET("chats/{id}/messages")
    Call<MessageResponse> getMessages(@Path("id") int chatId);

    @POST("messages")
    Call<Message> postMessage(@Body Message message);
}
