/*
 * Picks the entry path at launch. If a stored OAuth session is logged in, the user goes to country
 * selection when no country is set, or else to the main menu. Otherwise a Facebook login button is
 * shown. A successful Facebook login sends the token and push id to the server in a background
 * task. An HTTP 200 reply then routes the same way as a stored session, and any other code shows
 * an error toast. Each route away from this screen finishes the activity.
 */
package com.galvoto.www.fmp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.net.HttpURLConnection;

/**
 * Login Activity using Oauth
 */
public class Main extends AppCompatActivity {

    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
    private static final int SELECT_COUNTRY = 1;

    // Facebook
    private CallbackManager callbackManager;

    /**
     * The overlay is looked up only in the logged-out branch of onCreate, which is the only branch
     * that shows the login button and so can reach facebookLogin.
     */
    private RelativeLayout progressBar;
    private LoginButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check if the access token is ok
        if(TheApp.get().getOauthData().isLogued()) {
            // If the user has not a default country
            if(TheApp.get().getOauthData().getCountryCode().equals(AppSettings.COUNTRY_NOT_SET)){
                // No layout is set on this branch: either route starts the next screen and
                // finishes this activity at once.
                startSelectCountry();
            }else{
                startApp();
            }

        }else {
            // The SDK is initialised and the callback manager created before act_login, which
            // holds the LoginButton, is inflated and the callback is registered.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            setContentView(R.layout.act_login);

            progressBar = (RelativeLayout) findViewById(R.id.progressBar);
            loginButton = (LoginButton) findViewById(R.id.login_button);

            loginButton.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The Facebook access token string and the stored push id travel
                            // together to the server in one SocialLogin.
                            facebookLogin(new SocialLogin(loginResult.getAccessToken().getToken(),
                                    TheApp.get().getOauthData().getPushId()));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including the login button's, has to reach callbackManager, or the
        // registered FacebookCallback is never invoked.
        if(requestCode == SELECT_COUNTRY && resultCode == RESULT_OK){
            // country selection result needs no handling here
        }else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Try to login using the external token (Facebook) and validate on server.
     *  On success the app (or the country selection) is started.
     *
     * @param externalToken Token from External Provider (Facebook).
     */
    public void facebookLogin(SocialLogin externalToken) {
        showProgress();

        // The server call runs on a background thread, and onPostExecute runs on the UI thread, so
        // it can update views and start activities.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return TheApp.get().getOauthData().facebookLogin(externalToken);
            }

            @Override
            protected void onPostExecute(Integer responseCode) {
                super.onPostExecute(responseCode);
                hideProgress();

                // Only HTTP 200 counts as success. For example, a 401 or 500 shows the generic
                // toast and leaves the login screen up for another try.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // If the user has not a default country
                    if(TheApp.get().getOauthData().getCountryCode().equals(AppSettings.COUNTRY_NOT_SET)){
                        // The country code is read again after the login call, as in onCreate, so
                        // a user without a country goes to selection first.
                        startSelectCountry();
                    }else{
                        startApp();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Show the Progressbar
     */
    private void showProgress() {
        // runOnUiThread runs the Runnable at once when already on the UI thread, and posts it to
        // that thread otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hide the Progressbar
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the overlay but keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Open App
     */
    private void startApp() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        // finish drops the login screen from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Show country selection
     */
    private void startSelectCountry(){
        Intent intent = new Intent(this, SelectCountryActivity.class);
        startActivity(intent);
        finish();
    }
}
