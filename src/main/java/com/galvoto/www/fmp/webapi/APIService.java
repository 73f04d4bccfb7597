/*
 * Bridges bus requests to Retrofit calls. Each @Subscribe handler builds a token-sending WebApi,
 * starts the call on a shared thread pool, and posts one response object, built either from the
 * success body or from a (code, message) pair. execute repeats a call refused with 401 after
 * logging in again, and maps 204, other codes and network failures to user-facing messages. The
 * static baseUrl is set only by the constructor, so both static factories need an APIService to
 * have been constructed first.
 */
package com.galvoto.www.fmp.webapi;

import android.content.Context;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.webapi.methods.request.DeleteChat;
import com.galvoto.www.fmp.webapi.methods.request.DeletePost;
import com.galvoto.www.fmp.webapi.methods.request.GetChats;
import com.galvoto.www.fmp.webapi.methods.request.GetCountryName;
import com.galvoto.www.fmp.webapi.methods.request.GetMessages;
import com.galvoto.www.fmp.webapi.methods.request.GetPosts;
import com.galvoto.www.fmp.webapi.methods.request.GetUser;
import com.galvoto.www.fmp.webapi.methods.request.Logout;
import com.galvoto.www.fmp.webapi.methods.request.PostChat;
import com.galvoto.www.fmp.webapi.methods.request.PostMessage;
import com.galvoto.www.fmp.webapi.methods.request.PostPost;
import com.galvoto.www.fmp.webapi.methods.request.PutCountry;
import com.galvoto.www.fmp.webapi.methods.request.PutPost;
import com.galvoto.www.fmp.webapi.methods.request.PutPostStatus;
import com.galvoto.www.fmp.webapi.methods.request.PutUser;
import com.galvoto.www.fmp.webapi.methods.request.SearchPosts;
import com.galvoto.www.fmp.webapi.methods.response.DeleteChatResponse;
import com.galvoto.www.fmp.webapi.methods.response.DeletePostResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetChatsResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetCountryNameResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetMessagesResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetPostsResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetUserResponse;
import com.galvoto.www.fmp.webapi.methods.response.LogoutResponse;
import com.galvoto.www.fmp.webapi.methods.response.PostChatResponse;
import com.galvoto.www.fmp.webapi.methods.response.PostMessageResponse;
import com.galvoto.www.fmp.webapi.methods.response.PostPostResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutCountryResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutPostResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutPostStatusResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutUserResponse;
import com.galvoto.www.fmp.webapi.methods.response.SearchPostsResponse;
import com.galvoto.www.fmp.webapi.model.HttpMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Turns each request object that a screen posts on the bus into a web API call, off the main
 * thread, and posts the matching response object: 200 -> its success constructor, any other code
 * -> (code, message).
 */
public class APIService {

    public static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat(AppSettings.JSON_DATE_FORMAT)
            .create();

    /**
     * Static and rewritten by every construction, so the latest APIService's context sets the URL
     * that each later build uses.
     */
    private static String baseUrl;
    /**
     * A cached pool gives each request a free or new thread, so several calls can run at once and
     * their answers are posted in the order they finish, not the order they were asked.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    private final Context context;
    private final MainThreadBus bus = MainThreadBus.getInstance();

    public APIService(Context context) {
        this.context = context;
        baseUrl = context.getString(R.string.web_api_url);
        // Registering here makes every handler below receive requests as soon as the object
        // exists.
        bus.register(this);
    }

    /**
     * The web API without the internal token (login and push device registration).
     */
    public static WebApi createBasicWebApi() {
        return build(new OkHttpClient());
    }

    /**
     * The web API sending the current internal token on every call.
     */
    public static WebApi createWebApi() {
        OkHttpClient client = new OkHttpClient();
        // The interceptor asks OauthData for the token each time a request is sent, not when the
        // client is built, so a call repeated after relogin carries the new token.
        client.interceptors().add(chain -> {
            Request request = chain.request().newBuilder()
                    .header("Authorization", "Bearer " + TheApp.get().getOauthData().getTokenI())
                    .build();
            return chain.proceed(request);
        });
        return build(client);
    }

    private static WebApi build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(WebApi.class);
    }

    /**
     * Runs the call off the main thread and posts ok(body) for a 200, else fail(code, message).
     */
    private <T> void call(Call<T> call, Function<T, Object> ok, BiFunction<Integer, String, Object> fail) {
        // The response object is posted from the pool thread once the call and its retries are
        // done.
        executor.execute(() -> bus.post(execute(call, ok, fail)));
    }

    /**
     * Runs the call; on 401 logs in again and repeats it, at most AppSettings.MAX_RETRIES times.
     */
    private <T> Object execute(Call<T> call, Function<T, Object> ok, BiFunction<Integer, String, Object> fail) {
        try {
            Response<T> response = call.execute();
            // With a MAX_RETRIES of 2, the replies 401, 401, 200 run two relogins and end in ok;
            // the replies 401, 401, 401 leave the loop and reach fail with code 401 and the
            // server's message.
            for (int retry = 0; response.code() == 401 && retry < AppSettings.MAX_RETRIES; retry++) {
                TheApp.get().getOauthData().relogin();
                // A Retrofit call can be executed only once, so each repeat runs a clone of it.
                call = call.clone();
                response = call.execute();
            }
            if (response.code() == 200) {
                return ok.apply(response.body());
            }
            // A 204 has no body to read, so it is reported with the local nothing_found text
            // rather than a server message.
            if (response.code() == 204) {
                return fail.apply(204, context.getString(R.string.nothing_found));
            }
            return fail.apply(response.code(), errorMessage(response));
        } catch (IOException e) {
            // Code 0 means no HTTP answer at all; this catch also covers a failure while
            // errorMessage reads the error body.
            return fail.apply(0, context.getString(R.string.no_connection));
        }
    }

    private String errorMessage(Response<?> response) throws IOException {
        // A missing error body becomes an empty string, for which Gson returns null, so the
        // generic error text follows.
        String body = response.errorBody() == null ? "" : response.errorBody().string();
        try {
            HttpMessage message = GSON.fromJson(body, HttpMessage.class);
            if (message != null && message.message != null) {
                return message.message;
            }
        } catch (RuntimeException e) {
            // not a JSON message: the generic text below
        }
        return context.getString(R.string.error);
    }

    @Subscribe
    public void onGetPosts(GetPosts request) {
        // Each response type's constructors serve both roles: the one-argument form takes the
        // body, and the two-argument form takes the code and message.
        call(createWebApi().getPosts(request.page, request.my), GetPostsResponse::new, GetPostsResponse::new);
    }

    @Subscribe
    public void onSearchPosts(SearchPosts request) {
        call(createWebApi().searchPosts(request.searchModel, request.page), SearchPostsResponse::new,
                SearchPostsResponse::new);
    }

    @Subscribe
    public void onPostPost(PostPost request) {
        call(createWebApi().postPost(request.post, request.pictures), PostPostResponse::new, PostPostResponse::new);
    }

    @Subscribe
    public void onPutPost(PutPost request) {
        // The path id is read from the post itself, so the post must already carry the id the
        // server gave it.
        call(createWebApi().putPost(request.post.getId(), request.post, request.pictures), PutPostResponse::new,
                PutPostResponse::new);
    }

    @Subscribe
    public void onPutPostStatus(PutPostStatus request) {
        // The reply body is ignored; success is signalled by the no-argument response.
        call(createWebApi().putPostStatus(request.id), body -> new PutPostStatusResponse(), PutPostStatusResponse::new);
    }

    @Subscribe
    public void onDeletePost(DeletePost request) {
        call(createWebApi().deletePost(request.id), body -> new DeletePostResponse(), DeletePostResponse::new);
    }

    @Subscribe
    public void onGetChats(GetChats request) {
        call(createWebApi().getChats(), GetChatsResponse::new, GetChatsResponse::new);
    }

    @Subscribe
    public void onDeleteChat(DeleteChat request) {
        // Reports the id of the chat the server returns, not the id sent in the request.
        call(createWebApi().deleteChat(request.id), chat -> new DeleteChatResponse(chat.getId()),
                DeleteChatResponse::new);
    }

    @Subscribe
    public void onPostChat(PostChat request) {
        // Success is rebuilt as a (200, message) pair from the server's HttpMessage, so one
        // two-argument constructor serves both outcomes.
        call(createWebApi().postChat(request.chat), body -> new PostChatResponse(200, body.message),
                PostChatResponse::new);
    }

    @Subscribe
    public void onGetMessages(GetMessages request) {
        call(createWebApi().getMessages(request.chatId), GetMessagesResponse::new, GetMessagesResponse::new);
    }

    @Subscribe
    public void onPostMessage(PostMessage request) {
        call(createWebApi().postMessage(request.message), PostMessageResponse::new, PostMessageResponse::new);
    }

    @Subscribe
    public void onGetUser(GetUser request) {
        call(createWebApi().getUser(), GetUserResponse::new, GetUserResponse::new);
    }

    @Subscribe
    public void onPutUser(PutUser request) {
        call(createWebApi().putUser(request.user), body -> new PutUserResponse(), PutUserResponse::new);
    }

    @Subscribe
    public void onPutCountry(PutCountry request) {
        call(createWebApi().putCountry(request.cc), PutCountryResponse::new, PutCountryResponse::new);
    }

    @Subscribe
    public void onGetCountryName(GetCountryName request) {
        call(createWebApi().getCountry(request.cc), GetCountryNameResponse::new, GetCountryNameResponse::new);
    }

    @Subscribe
    public void onLogout(Logout request) {
        // The push device goes in the request body; on success the reply body is dropped.
        call(createWebApi().logout(request.pushDevice), body -> new LogoutResponse(), LogoutResponse::new);
    }
}
