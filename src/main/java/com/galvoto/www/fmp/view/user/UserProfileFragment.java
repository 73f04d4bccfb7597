/*
 * Shows the signed-in user's profile and lets them edit the name, change the country or log out,
 * reusing the form, widgets and click routing of UserSelectCountryFragment. Each server call is
 * posted on the event bus, and the answer arrives in the @Subscribe method whose parameter matches
 * the response type. GetUser leads to setUser and then to GetCountryName, which fills the locked
 * country field; PutUser is answered in onSaveUser and Logout in onLogout. The progress bar is
 * shown before each request and hidden in the matching handler. The user and country fields are
 * shared with the parent, and saveUser writes the form into user before sending it.
 */
package com.galvoto.www.fmp.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.Main;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.oauth.PushDevice;
import com.galvoto.www.fmp.webapi.methods.request.GetCountryName;
import com.galvoto.www.fmp.webapi.methods.request.GetUser;
import com.galvoto.www.fmp.webapi.methods.request.Logout;
import com.galvoto.www.fmp.webapi.methods.request.PutUser;
import com.galvoto.www.fmp.webapi.methods.response.GetCountryNameResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetUserResponse;
import com.galvoto.www.fmp.webapi.methods.response.LogoutResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutUserResponse;
import com.squareup.otto.Subscribe;

public class UserProfileFragment extends UserSelectCountryFragment {

    /**
     * Logged in onCreate here, while the parent's onCreate skips its own screen name for this
     * class.
     */
    public static final String SCREEN_NAME = "User_Profile";

    private Button button_logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the user that the parent's onCreate took from the stored login data with an
        // empty one, so the form starts blank until onGetUser fills it from the server.
        user = new User();
        activity.setTitle(getString(R.string.m_user_profile), false);
        TheApp.get().logScreen(SCREEN_NAME);
    }



    @Override
    protected int getLayout() {
        return R.layout.user_profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        button_logout = (Button) view.findViewById(R.id.button_logout);
        button_logout.setOnClickListener(this);
        // The country starts locked. The clear button, handled in the parent's onClick, enables it
        // again, and picking a suggestion locks it once more.
        mAutocompleteView.setEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        // After a found user the progress bar is hidden in onGetCountryName, after the chained
        // country lookup; onGetUser hides it only on a failure.
        bus.post(new GetUser());
    }

    @Subscribe
    public void onGetUser(GetUserResponse response) {
        if (response.statusCode == 200) {
            // The country code is then resolved to a Country, so the user can save without picking
            // the country again.
            user = response.user;
            setUser();
            bus.post(new GetCountryName(user.getCountryCode()));
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            activity.showError(response.message);
        }
    }

    @Subscribe
    public void onGetCountryName(GetCountryNameResponse response) {
        // Hidden whether or not the lookup succeeds. On failure country keeps its earlier value,
        // null at first, so saving shows the location error until a country is picked.
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            country = response.country;
            mAutocompleteView.setText(country.getName());
        }
    }

    @Subscribe
    public void onSaveUser(PutUserResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {

            // On success the screen stays open and only this alert is shown.
            showAlert(getString(R.string.user_saved), getString(R.string.user_saved_message));

        } else {
            activity.showError(response.message);
        }

    }



    @Override
    protected void saveUser() {

        // Exact empty-string test, so a name made only of spaces passes.
        if (fieldName.getText().toString().equals("")) {
            fieldName.setError(getString(R.string.field_not_null));
        } else {
            fieldName.setError(null);
        }
        if (country == null) {
            mAutocompleteView.setError(getString(R.string.selecte_location));
        } else {
            mAutocompleteView.setError(null);
        }
        // Both checks run before this test, so both errors can show at once. For example, an empty
        // name with no country marks both fields and posts nothing. When this passes, country is
        // non-null.
        if (mAutocompleteView.getError() == null && fieldName.getError() == null) {
            user.setCountryCode(country.getCode());
            user.setName(fieldName.getText().toString());
            progressBar.setVisibility(View.VISIBLE);
            bus.post(new PutUser(user));
        }
    }

    @Override
    public void onClick(View view) {
        // The parent handles the save and clear-location ids; only logout is handled here.
        super.onClick(view);

        if (view.getId() == R.id.button_logout) {
            progressBar.setVisibility(View.VISIBLE);
            PushDevice pushDevice = new PushDevice(TheApp.get().getOauthData().getPushId());
            bus.post(new Logout(pushDevice));
        }

    }

    @Subscribe
    public void onLogout(LogoutResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            // Credentials are deleted only after the server confirms. Finishing the current
            // activity keeps it off the back stack behind Main. A non-200 answer keeps the
            // credentials and shows the error.
            TheApp.get().getOauthData().deleteUserCredentials();
            Intent intent = new Intent(getActivity(), Main.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            activity.showError(response.message);
        }

    }

}
