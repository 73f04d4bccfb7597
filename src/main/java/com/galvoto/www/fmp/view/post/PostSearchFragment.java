/*
 * Runs the post search form: pet type radio buttons drive a breed autocomplete, a Places
 * autocomplete picks a location, and a name field is read on save, with all filters written into
 * the shared SearchModel singleton. Picking a place posts a GetGeocode request on the event bus,
 * and onReverseGeocode checks the first result before storing its place id. The save button posts
 * SearchPosts for page 1, and onSearchPosts opens SearchResultsActivity or shows an alert. The
 * Google API client is built in onCreate, connected in onStart and disconnected in onStop, and the
 * place adapter fetches predictions through it.
 */
package com.galvoto.www.fmp.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.SearchResultsActivity;
import com.galvoto.www.fmp.adapter.BreedAutocompleteAdapter;
import com.galvoto.www.fmp.adapter.PlaceAutocompleteAdapter;
import com.galvoto.www.fmp.base.BaseFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.SearchModel;
import com.galvoto.www.fmp.webapi.methods.request.GetGeocode;
import com.galvoto.www.fmp.webapi.methods.request.SearchPosts;
import com.galvoto.www.fmp.webapi.methods.response.GetGeocodeResponse;
import com.galvoto.www.fmp.webapi.methods.response.SearchPostsResponse;
import com.galvoto.www.fmp.webapi.model.geolocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.squareup.otto.Subscribe;

public class PostSearchFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    public static final String SCREEN_NAME = "Post_Search";
    private  AutoCompleteTextView mAutocompleteView;
    private  PlaceAutocompleteAdapter mAdapter;
    private  GoogleApiClient mGoogleApiClient;
    private ImageButton btClearLocation;
    private Button vSave;
    private EditText name;
    protected RadioGroup petTypeOptions;
    /**
     * Holds the same singleton that other code reads through SearchModel.getInstance(), so filters
     * set here are also what the results screen uses when it requests further pages.
     */
    private SearchModel searchModel;
    protected AutoCompleteTextView breedSelector;
    protected BreedAutocompleteAdapter breedAdapter;
    protected boolean breedSelected;
    private RelativeLayout progressBar;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setTitle(getString(R.string.search), false);
        // The shared model is reset before this fragment keeps a reference to it, so each field
        // this screen sets starts from the model's reset state.
        SearchModel.getInstance().reset();
        searchModel = SearchModel.getInstance();


        // The client is only built here; connecting is left to onStart, and the three connection
        // callbacks below do nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        // Kept in a field because onReverseGeocode needs its window token to hide the keyboard.
        this.view = inflater.inflate(R.layout.search, container, false);

        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        breedSelector = (AutoCompleteTextView) this.view.findViewById(R.id.autocomplete_breed);

        this.name = (EditText) view.findViewById(R.id.f_name);
        this.vSave = (Button) this.view.findViewById(R.id.button_save);
        this.vSave.setOnClickListener(this);

        petTypeOptions = (RadioGroup) this.view.findViewById(R.id.pet_type_options);

        mAutocompleteView = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);

        // The filter limits which kinds of prediction the place adapter returns and is handed to
        // it together with the client.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter( 1007 )
                .build();

        mAdapter = new PlaceAutocompleteAdapter(getActivity(), mGoogleApiClient, null,
                typeFilter);

        mAutocompleteView.setAdapter(mAdapter);

        btClearLocation = (ImageButton) this.view.findViewById(R.id.btClearLocation);
        btClearLocation.setOnClickListener(this);

        // Dog maps to pet type 1 and cat to 2; each choice also points the breed list at that type
        // and resets the breed text and breed filter.
        petTypeOptions.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.ch_dog:
                        searchModel.setPetTypeF(1);
                        initBreedSelector(1);
                        break;
                    case R.id.ch_cat:
                        searchModel.setPetTypeF(2);
                        initBreedSelector(2);
                        break;
                }
            }
        });

        breedAdapter = new BreedAutocompleteAdapter(getActivity());
        breedSelector.setAdapter(breedAdapter);
        breedSelector.setOnItemClickListener(BreedAutocompleteClickListener);
        breedSelector.addTextChangedListener(BreedAutocompleteTextWacher);

        // Checking the dog button after the listener is attached fires onCheckedChanged, so the
        // model already holds pet type 1 and a breed default before the user touches the form.
        RadioButton ch_dog = (RadioButton) view.findViewById(R.id.ch_dog);
        ch_dog.setChecked(true);
        return view;
    }

    /**
     * Points the breed adapter at the given pet type, shows the mixed-breed label as the breed
     * text, and writes the petType number itself into the breed filter, so the default breed value
     * is 1 for dog and 2 for cat until a breed is picked.
     */
    protected void initBreedSelector(int petType){
        breedAdapter.setPetTypeId( petType );
        breedSelector.setText(getString(R.string.MIXED_BREED));
        SearchModel.getInstance().setBreedF(petType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btClearLocation:
                ClearLocation();
                break;

            case R.id.button_save:
                postSearch();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so the client is connected only between onStart and
        // onStop.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Picking a breed replaces the default breed filter with the id of the item at that position
     * in breedAdapter.
     */
    private AdapterView.OnItemClickListener BreedAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            SearchModel.getInstance().setBreedF(breedAdapter.getItem(i).getId());

        }
    };

    private final TextWatcher BreedAutocompleteTextWacher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // When the last character is a newline the whole breed text is cleared; e.g. typing "Lab"
        // then Enter leaves an empty field. The setText call re-enters this watcher with empty
        // text, and the length check stops it there.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0
                    && s.subSequence(s.length() - 1, s.length()).toString()
                    .equalsIgnoreCase("\n")) {
                breedSelector.setText("");
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * The chosen place is not stored yet; its place id is sent for geocoding. Save stays disabled
     * until onReverseGeocode runs, and the place field stays disabled until it is cleared or
     * reset.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            final AutocompletePrediction item = mAdapter.getItem(i);
            final String placeId = item.getPlaceId();

            mAutocompleteView.setEnabled(false);
            vSave.setEnabled(false);

            progressBar.setVisibility(View.VISIBLE);
            bus.post(new GetGeocode(placeId));
        }
    };

    /**
     * Unlocks the place field, which a successful pick leaves disabled, and drops the place
     * filter.
     */
    private void ClearLocation(){
        mAutocompleteView.setEnabled(true);
        mAutocompleteView.setText("");
        searchModel.setPlaceIdF(null);
    }


    private void postSearch() {

        progressBar.setVisibility(View.VISIBLE);

        // Only an exact empty string becomes null; text made of spaces is stored as is.
        searchModel.setNameF( name.getText().toString().equals("") ? null : name.getText().toString());
        vSave.setEnabled(false);
        // Always asks for page 1; later pages are requested by the results screen using the same
        // SearchModel singleton.
        bus.post(new SearchPosts(searchModel,1));
    }


    /**
     * Only status 200 with at least one result can succeed, and just the first result is checked:
     * it must be in a valid zone and in the country code from the user's OAuth data. On success
     * the keyboard is hidden and the place id is stored; on any other outcome an alert is shown
     * and the place field is reset. Save is re-enabled on every path.
     */
    @Subscribe
    public void onReverseGeocode(GetGeocodeResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        if(response.statusCode == 200){

            geolocation result = response.response.getResults().isEmpty() ? null : response.response.getResults().get(0);


            if (result != null && result.isValidZone()) {

                if( result.isMyCountry(TheApp.get().getOauthData().getCountryCode()) ){

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    searchModel.setPlaceIdF(result.getLocation().getPlaceId());
                }else {

                    showAlert(getString(R.string.error),getString(R.string.location_not_your_country) );

                    resetAutocomplete();
                }
            } else {
                showAlert(getString(R.string.error),getString(R.string.location_not_valid) );
                resetAutocomplete();
            }
        }else {
            resetAutocomplete();
            showAlert(getString(R.string.error),response.message );
        }
        vSave.setEnabled(true);
    }

    /**
     * Does the same work as ClearLocation: clears the text, re-enables the field and sets the
     * place filter to null.
     */
    private void resetAutocomplete() {
        mAutocompleteView.setText("");
        mAutocompleteView.setEnabled(true);
        searchModel.setPlaceIdF(null);
    }

    /**
     * Save is re-enabled for every status: 200 opens the results activity with the posts under the
     * "POST" extra, 204 shows the server message in an alert with an empty title, and any other
     * status goes to the activity's error display.
     */
    @Subscribe
    public void onSearchPosts(SearchPostsResponse response) {

        progressBar.setVisibility(View.INVISIBLE);
        vSave.setEnabled(true);

        if (response.statusCode == 200) {
            Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
            intent.putExtra("POST", response.posts);
            startActivity(intent);

        } else if (response.statusCode == 204) {
            showAlert("",response.message);
        } else {
            activity.showError(response.message);
        }

    }
}
