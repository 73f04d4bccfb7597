/*
 * Keeps the login session (internal token, external social token, user and push id) in fields that
 * mirror keys in the app's shared preferences. The constructor restores these from the
 * preferences. setToken, setUser and deleteUserCredentials write each change back with a
 * synchronous commit. facebookLogin and registerPushDevice run blocking Retrofit calls and return
 * the HTTP code, or 0 on an IOException. A successful facebookLogin saves the session through
 * setToken, and relogin repeats that login from the stored external token and push id.
 */
package com.galvoto.www.fmp.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.model.HttpMessage;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;

public class OauthData {
    private Context context;
    private String tokenI;
    private String tokenE;
    private String pushId;
    private boolean logued;
    private User user;
    private static final String AUTHTOKEN_TYPE_INTERNAL = "I";
    private static final String AUTHTOKEN_TYPE_EXTERNAL = "E";
    private static final String LOGUED = "L";
    private static final String PUSH_ID = "PI";
    private static final String USER = "U";

    public OauthData(Context context) {
        this.context = context;
        // Mode 0 is a private preferences file. The session counts as logged in when the LOGUED
        // key is present, whatever its value, and deleteUserCredentials removes that key.
        SharedPreferences shared = context.getSharedPreferences(AppSettings.PREFS_NAME, 0);
        if (shared.contains(LOGUED)) {
            tokenI = shared.getString(AUTHTOKEN_TYPE_INTERNAL, "NOT_FOUND");
            tokenE = shared.getString(AUTHTOKEN_TYPE_EXTERNAL, "NOT_FOUND");
            String userString = shared.getString(USER, "NOT_FOUND");
            user = new Gson().fromJson(userString, User.class);
            logued = true;
        }else{
            logued = false;
        }
        // The push id is read even when no one is logged in, because deleteUserCredentials never
        // removes PUSH_ID. It is an empty string until registerPushDevice has stored one.
        pushId = shared.getString(PUSH_ID, "");
    }

    public User getUser(){
        return user;
    }

    public String getTokenI() {
        return tokenI;
    }


    /**
     * Updates the fields and writes both tokens, the user as JSON and the LOGUED flag in one
     * commit, so the next constructor call restores this session.
     */
    public void setToken(String tokenI, String tokenE, User user) {
        this.tokenI = tokenI;
        this.tokenE = tokenE;
        this.logued = true;
        this.user = user;
        SharedPreferences shared = context.getSharedPreferences(AppSettings.PREFS_NAME, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(AUTHTOKEN_TYPE_INTERNAL, tokenI);
        editor.putString(AUTHTOKEN_TYPE_EXTERNAL, tokenE);
        String userString = new Gson().toJson(this.user, User.class);
        editor.putString(USER, userString);
        editor.putBoolean(LOGUED, true);
        editor.commit();
    }
    public String getTokenE() {
        return tokenE;
    }

    public String getPushId(){
        return pushId;
    }



    public boolean isLogued() {
        return logued;
    }

    /**
     * Requires a user, which is loaded only when the session is logged in.
     */
    public int getUserId() {
        return user.getId();
    }

    public String getCountryCode() {
        return user.getCountryCode();
    }

    /**
     * Rewrites only the USER key; the tokens and the login flag stay as they are.
     */
    public void setUser(User user) {
        this.user = user;
        SharedPreferences shared = context.getSharedPreferences(AppSettings.PREFS_NAME, 0);
        SharedPreferences.Editor editor = shared.edit();
        String userString = new Gson().toJson(this.user, User.class);
        editor.putString(USER, userString);
        editor.commit();
    }

    /**
     * Removes the four session keys but keeps PUSH_ID. Only the logued field is reset in memory.
     * The Facebook SDK is initialised first if needed, because LoginManager depends on it.
     */
    public void deleteUserCredentials() {
        logued = false;
        SharedPreferences shared = context.getSharedPreferences(AppSettings.PREFS_NAME, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(AUTHTOKEN_TYPE_INTERNAL);
        editor.remove(AUTHTOKEN_TYPE_EXTERNAL);
        editor.remove(USER);
        editor.remove(LOGUED);
        editor.commit();

        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context);
        }
        LoginManager.getInstance().logOut();
    }

    public int registerPushDevice(PushDevice pushDevice) {
        // The default of 200 is kept unless the server answers with another code. An IOException
        // gives 0.
        int result = 200;
        // The push id is stored locally before the request, so it is kept even when registration
        // fails.
        pushId = pushDevice.getPushId();
        SharedPreferences shared = context.getSharedPreferences(AppSettings.PREFS_NAME, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(PUSH_ID, pushId);
        editor.commit();
        
        Call<HttpMessage> call = APIService.createBasicWebApi().registerPushDevice(pushDevice);
        Response<HttpMessage> response;
        try {
            response = call.execute();
            if (response.code() != 200) {
                result = response.code();
            }
        } catch (IOException e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    public int relogin(){
        // Logs in again with the stored external token and push id, and returns facebookLogin's
        // result code.
        SocialLogin socialLogin = new SocialLogin(getTokenE(), getPushId());
        return facebookLogin(socialLogin);
    }

    public int facebookLogin(SocialLogin socialLogin) {
        int result = 200;

        SocialLoginResponse socialLoginResponse;

        Call<SocialLoginResponse> call = APIService.createBasicWebApi().socialLogin(socialLogin);
        Response<SocialLoginResponse>  response;
        try {
            response = call.execute();
            if (response.code() == 200) {
                socialLoginResponse = response.body();
                // The server's token becomes tokenI, and the social token that was sent becomes
                // tokenE.
                setToken(socialLoginResponse.token, socialLogin.socialToken, socialLoginResponse.user);
            } else {
                result = response.code();
            }
        } catch (IOException e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }
}
