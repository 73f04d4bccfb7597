/*
 * Application subclass created before any activity; it builds the web service objects and the
 * OAuth data, stores itself in a static field for access through get(), and wraps Firebase
 * Analytics logging.
 */
package com.galvoto.www.fmp.base;

import android.app.Application;
import android.os.Bundle;

import com.galvoto.www.fmp.oauth.OauthData;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.GoogleService;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TheApp extends Application {
    /**
     * Set in onCreate, so get() returns null until the application has been created.
     */
    private static TheApp instance;
    private OauthData oauthData;
    private FirebaseAnalytics firebaseAnalytics;

    public static TheApp get() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        new GoogleService();
        new APIService(this);
        oauthData = new OauthData(this);
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }



    public OauthData getOauthData() {
        return oauthData;
    }


    /**
     * Logs a "screen" event whose name parameter holds the given screen name.
     */
    public void logScreen(String name){
        Bundle params=new Bundle();
        params.putString("name",name);
        firebaseAnalytics.logEvent("screen",params);
    }

    /**
     * Logs an event named by the caller with status error; logEvent does the same with status ok.
     */
    public void logError(String name){
        Bundle params=new Bundle();
        params.putString("status","error");
        firebaseAnalytics.logEvent(name,params);
    }

    public void logEvent(String name){
        Bundle params=new Bundle();
        params.putString("status","ok");
        firebaseAnalytics.logEvent(name,params);
    }



}
