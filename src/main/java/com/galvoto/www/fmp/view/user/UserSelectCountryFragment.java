/*
 * Base form for a user's name, avatar and country, where the country is picked from autocomplete
 * suggestions and then locked until cleared. onCreateView inflates getLayout(), wires the widgets
 * and fills them from user through setUser; subclasses override getLayout and saveUser and can
 * replace user. Here, saving sends only the chosen country code as a PutCountry event.
 * onPutConutry then stores the returned user in the login data and opens the main menu. The user
 * and country fields are shared state: onItemClick sets country, the clear button resets it to
 * null, and saveUser reads it.
 */
package com.galvoto.www.fmp.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.adapter.CountryAutocompleteAdapter;
import com.galvoto.www.fmp.base.BaseFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Country;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.webapi.methods.request.PutCountry;
import com.galvoto.www.fmp.webapi.methods.response.PutCountryResponse;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class UserSelectCountryFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Logged only when the running fragment is this class itself.
     */
    public static final String SCREEN_NAME = "User_New";

    protected AutoCompleteTextView mAutocompleteView;
    protected CountryAutocompleteAdapter mAdapter;
    protected TextView fieldName;
    protected ImageButton btClearLocation;
    protected ImageView imageAvatar;
    protected Button buttonSave;
    protected RelativeLayout progressBar;
    protected User user;
    /**
     * Stays null until a suggestion is picked or a subclass sets it. saveUser sends nothing while
     * it is null.
     */
    protected Country country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be non-null by onCreateView, because setUser reads its name and avatar there.
        user = TheApp.get().getOauthData().getUser();
        // The profile screen logs its own name.
        if (!(this instanceof UserProfileFragment))
            TheApp.get().logScreen(SCREEN_NAME);

    }

    /**
     * Any overriding layout must contain every id looked up in onCreateView, since each found view
     * is used right away.
     */
    protected int getLayout() {
        return R.layout.select_country;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is ignored; this class inflates its own.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayout(), container, false);
        imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);

        fieldName = (TextView) view.findViewById(R.id.field_name);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);

        buttonSave = (Button) view.findViewById(R.id.button_save);
        btClearLocation = (ImageButton) view.findViewById(R.id.btClearLocation);

        mAutocompleteView = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_places);
        mAdapter = new CountryAutocompleteAdapter(getActivity());
        mAutocompleteView.setAdapter(mAdapter);

        mAutocompleteView.setOnItemClickListener(this);
        mAutocompleteView.addTextChangedListener(location);

        buttonSave.setOnClickListener(this);
        btClearLocation.setOnClickListener(this);


        // Fills the form before the view is returned, using whatever user onCreate left in place.
        setUser();

        return view;
    }

    protected void setUser() {

        fieldName.setText(user.getName());

        // Picasso loads the avatar asynchronously, scaled with fit and centerCrop to imageAvatar's
        // size. Both callbacks are empty, so the result of the load is not acted on.
        Picasso.with(TheApp.get())
                .load(user.getAvatar())
                .fit()
                .centerCrop()
                .into(imageAvatar, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });

    }

    @Subscribe
    public void onPutConutry(PutCountryResponse response) {
        // A non-200 answer only hides the bar; the form stays open with no message.
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200) {
            // The user returned by the server replaces the stored one before the app moves on.
            TheApp.get().getOauthData().setUser(response.user);
            startApp();
        }
    }


    private void startApp() {
        Intent intent = new Intent(getActivity(), MainMenuActivity.class);
        startActivity(intent);
        // Finishing this activity keeps the back button from returning to the form.
        getActivity().finish();
    }

    // Clears the location field when a newline is typed
    private final TextWatcher location = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the last character is tested, so "Spain\n" is cleared to empty. setText("")
            // calls this method again with an empty text, and the length check stops it there.
            if (s.length() > 0 && s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n")) {
                mAutocompleteView.setText("");

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current filtered suggestions. Disabling the field
        // locks the choice until the clear button is pressed.
        country = mAdapter.getItem(position);
        mAutocompleteView.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btClearLocation:
                // Unlocks and empties the field and forgets the country, so a new suggestion must
                // be picked before saving.
                mAutocompleteView.setEnabled(true);
                mAutocompleteView.setText("");
                country = null;
                break;
            case R.id.button_save:
                saveUser();
                break;

        }

    }

    protected void saveUser() {
        // With no country chosen, nothing is sent and no error is shown.
        if (country != null) {
            progressBar.setVisibility(View.VISIBLE);
            bus.post(new PutCountry(country.getCode()));
        }
    }

}
