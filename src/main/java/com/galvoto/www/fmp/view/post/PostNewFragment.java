/*
 * Fills in a new lost-or-found pet post from a form and sends it. onCreate creates the Post and
 * the picture list. onCreateView binds the views, sets defaults and attaches listeners, and each
 * listener writes its choice into the shared post. Slow work goes out as events on the bus
 * (GetGeocode, PermissionCheck, PostPost), and the @Subscribe methods take the answers. The
 * breedSelected and locationSelected flags, together with the picture list, decide whether
 * savePost sends anything. The Places client is built in onCreate, connected in onStart and
 * disconnected in onStop.
 */
package com.galvoto.www.fmp.view.post;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.adapter.BreedAutocompleteAdapter;
import com.galvoto.www.fmp.adapter.PicturesAdapter;
import com.galvoto.www.fmp.adapter.PlaceAutocompleteAdapter;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.BaseFragmentMultimedia;
import com.galvoto.www.fmp.base.PermissionCheck;
import com.galvoto.www.fmp.base.PermissionCheckResult;
import com.galvoto.www.fmp.base.RecyclerItemClickListener;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.PetType;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.model.PostLocation;
import com.galvoto.www.fmp.webapi.methods.request.GetGeocode;
import com.galvoto.www.fmp.webapi.methods.request.PostPost;
import com.galvoto.www.fmp.webapi.methods.response.GetGeocodeResponse;
import com.galvoto.www.fmp.webapi.methods.response.PostPostResponse;
import com.galvoto.www.fmp.webapi.model.geolocation;
import com.galvoto.www.fmp.webapi.model.geolocation_result;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One onClick method serves as the click listener for four views (add image, date, clear location,
 * save) and dispatches on the view id.
 */
public class PostNewFragment extends BaseFragmentMultimedia implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

	public final static String SCREEN_NAME = "Post_New";

	protected static final int ACT_LOCATION_RESULT = 0;
	protected static final int REQUEST_DATE = 1;
	protected static final int AD_PICTURE_DELETE = 2;
	protected static final int AC_RETRY = 3;
	protected static final String DIALOG_DATE = "DIALOG_DATE";

	protected GoogleApiClient mGoogleApiClient;
	protected PlaceAutocompleteAdapter locationAdapter;
	protected BreedAutocompleteAdapter breedAdapter;
	/**
	 * The model each listener writes into; savePost sends it together with pictures.
	 */
	protected Post post;

	protected View view;
	protected RelativeLayout progressBar;
	protected EditText eventDate;
	protected EditText name;
	protected EditText description;
	protected ImageView image1;
	protected AutoCompleteTextView locationAutocompleteView;
	protected AutoCompleteTextView breedSelector;
	protected ArrayAdapter<String> breedSelectorAdapter;
	protected ArrayAdapter<PetType> petTypeSelectorAdapter;
	protected ImageButton btClearLocation;

	protected RadioGroup petTypeSelector;
	protected RadioGroup rgOpciones;

	protected PicturesAdapter adapter;
	/**
	 * Shared by reference with PicturesAdapter, so every add or remove must be followed by
	 * notifyDataSetChanged for the strip to match.
	 */
	protected ArrayList<Picture> pictures;

	protected Button vSave;

	protected int petTypeSelected;

	/**
	 * breedSelected and locationSelected are set only by picking a suggestion or by the defaults,
	 * and any edit to the matching field clears them; savePost refuses to send while either is
	 * false.
	 */
	protected boolean breedSelected;
	protected boolean locationSelected;

	private AdapterView.OnItemClickListener mAutocompleteClickListener
			= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			/*
             Retrieve the place ID of the selected prediction from the Adapter
             and request its geocode.
              */
			final AutocompletePrediction item = locationAdapter.getItem(pos);
			final String placeId = item.getPlaceId();

			// Locks the chosen text while the geocode runs; ClearLocation is the only place that
			// turns the field back on.
			locationAutocompleteView.setEnabled(false);

			// reverseGeocodeResponseListener hides the progress bar again whatever the result.
			progressBar.setVisibility(View.VISIBLE);
			bus.post(new GetGeocode(placeId));
		}
	};

	private AdapterView.OnItemClickListener BreedAutocompleteClickListener
			= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

			// AutoCompleteTextView replaces the text before it calls this listener, so the
			// watcher's reset to false comes first and this true value stands.
			breedSelected = true;
			post.setBreedId(breedAdapter.getItem(pos).getId());

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// pictures and post must exist before onCreateView, because initPostData and the
		// PicturesAdapter use them there.
		super.onCreate(savedInstanceState);

		activity.setTitle(getString(R.string.new_post),true);

		pictures = new ArrayList<>();

		post = new Post();

		// Built here but not connected; the client is passed to the place adapter in onCreateView
		// and connected only in onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		TheApp.get().logScreen(SCREEN_NAME);
	}

	@Override
	protected void onGetImageFromSystem(String imagePath) {
		pictures.add(new Picture(imagePath));
		adapter.notifyDataSetChanged();
		Picasso.with(TheApp.get()).load("file://"+imagePath).fit().centerCrop().into(image1);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.post_new, container, false);
		progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		rgOpciones  = (RadioGroup) view.findViewById(R.id.lost_found_group);
		eventDate = (EditText) view.findViewById(R.id.bt_date);
		breedSelector = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_breed);
		name = (EditText) view.findViewById(R.id.f_name);
		description = (EditText) view.findViewById(R.id.f_description);
		petTypeSelector = (RadioGroup) view.findViewById(R.id.pet_type_options);
		image1 = (ImageView) view.findViewById(R.id.image1);
		vSave = (Button) view.findViewById(R.id.button_save);
		ImageButton addImage = (ImageButton) view.findViewById(R.id.addImage);
		locationAutocompleteView = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_places);
		btClearLocation = (ImageButton) view.findViewById(R.id.btClearLocation);

		// Runs before any listener is attached. The default radio checks therefore fire no
		// callback, which matters because initBreedSelector would touch breedAdapter before it
		// exists further down. The default breed text likewise does not reach the breed watcher,
		// so breedSelected stays true.
		initPostData();

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(TheApp.get(),LinearLayoutManager.HORIZONTAL,false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new PicturesAdapter(pictures, TheApp.get());
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				String picturePath = pictures.get(position).getFilename();
				if(picturePath.startsWith("http")){
					Picasso.with(TheApp.get()).load(picturePath).fit().centerCrop().into(image1);
				}else{
					Picasso.with(TheApp.get()).load("file://"+picturePath).fit().centerCrop().into(image1);
				}

			}

			@Override public void onItemLongClick(View view, int position) {
				// The position is captured now, and the picture at that index is removed only if
				// the user confirms.
				removePictureDialog(position);
			}
		}));

		petTypeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Dog maps to pet type 1 and cat to 2, and the same number goes to the breed
				// selector so its suggestions match the type.
				switch (checkedId) {
					case R.id.ch_dog:
						post.setPetTypeId(1);
						initBreedSelector(1);
						break;
					case R.id.ch_cat:
						post.setPetTypeId(2);
						initBreedSelector(2);
						break;
				}
			}
		});

		rgOpciones.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.ch_found:
						// Found is stored as true and lost as false.
						post.setPostType(true);
						break;
					case R.id.ch_lost:
						post.setPostType(false);
						break;
				}
			}
		});

		// Shows the post's current date in AppSettings.DATEFORMAT; showDateSelector rewrites this
		// text whenever the date changes.
		eventDate.setText(DateFormat.format(AppSettings.DATEFORMAT, post.getDate()).toString());

		eventDate.setOnClickListener(this);
		addImage.setOnClickListener(this);
		vSave.setOnClickListener(this);
		btClearLocation.setOnClickListener(this);

		locationAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
		locationAutocompleteView.addTextChangedListener(LocationAutocompleteTextWacher);

		// Restricts place predictions to the given type filter.
		AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
				.setTypeFilter(1007)
				.build();

		// Predictions are biased to this rectangle, given as southwest corner then northeast
		// corner.
		locationAdapter = new PlaceAutocompleteAdapter(getActivity(), mGoogleApiClient,
				new LatLngBounds(new LatLng(-34.692457, -58.536626),new LatLng(-34.524044, -58.348485)),
				typeFilter);

		locationAutocompleteView.setAdapter(locationAdapter);

		breedAdapter = new BreedAutocompleteAdapter(getActivity());

		breedSelector.setAdapter(breedAdapter);
		breedSelector.setOnItemClickListener(BreedAutocompleteClickListener);
		breedSelector.addTextChangedListener(BreedAutocompleteTextWacher);
		return view;
	}

	/**
	 * Defaults for a fresh form: mixed breed counts as a valid breed, but a location must always
	 * be picked from the suggestions.
	 */
	protected void initPostData(){
		petTypeSelector.check(R.id.ch_dog);
		rgOpciones.check(R.id.ch_lost);
		breedSelector.setText(getString(R.string.MIXED_BREED));
		breedSelected = true;
		locationSelected = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.addImage:
				ShowImageSelector();
				break;
			case R.id.bt_date:
				showDateSelector();
				break;
			case R.id.btClearLocation:
				ClearLocation();
				break;
			case R.id.button_save:
				savePost();
				break;
			default:
				break;
		}
	}

	protected void ShowImageSelector(){
		// Shows a camera or gallery choice. Neither button opens anything itself; each posts a
		// PermissionCheck and lets onPermissionCheck act on the result.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.poto_option, null);

		ImageView bt1 = (ImageView) view.findViewById(R.id.bt_camera);
		ImageView bt2 = (ImageView) view.findViewById(R.id.bt_gallery);

		builderSingle.setView(view);

		builderSingle.setTitle(getResources().getString(R.string.select_image_source));

		final AlertDialog alert = builderSingle.create();

		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 means camera. It needs both camera and storage permission, while
				// the gallery (code 2) needs storage only.
				PermissionCheck permissionCheck = new PermissionCheck(1);
				permissionCheck.addPermission(Manifest.permission.CAMERA);
				permissionCheck.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				bus.post(permissionCheck);
				alert.cancel();
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionCheck permissionCheck = new PermissionCheck(2,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				bus.post(permissionCheck);
				alert.cancel();
			}
		});

		alert.show();
	}

	@Subscribe
	public void onPermissionCheck(PermissionCheckResult result){
		onPermissionCheckIntent(result);
	}

	public void onPermissionCheckIntent(PermissionCheckResult result){
		// 1: take a picture with the camera
		if(result.getRequestCode() == 1) {
			if (result.isActionAllowed()) {
				dispatchTakePictureIntent();
			} else {
				showAlert(getString(R.string.CAMERA_DISABLED), getString(R.string.CAMERA_DISABLED_MESSAGE));
			}
		}

		// 2: pick a picture from the gallery
		if(result.getRequestCode() == 2) {
			if (result.isActionAllowed()) {
				// The picked image comes back as REQUEST_PICK_IMAGE, and the base class is
				// expected to hand the path to onGetImageFromSystem.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back through onActivityResult.
				startActivityForResult(i, REQUEST_PICK_IMAGE);
			} else {
				showAlert(getString(R.string.WRITE_DISK_DISABLED), getString(R.string.WRITE_DISK_DISABLED_MESSAGE));
			}
		}
	}

	private void savePost(){

		// Copied before validation, so the post holds the typed text even when the save is
		// refused.
		post.setName(name.getText().toString());
		post.setDescription(description.getText().toString());

		// The checks do not stop at the first failure, so one tap can raise several alerts. For
		// example, with no pictures and no chosen location, two alerts appear and nothing is sent.
		boolean errors = false;
		if(pictures.size() == 0){
			showAlert(getString(R.string.error_add_picture),getResources().getString(R.string.picture_selection_error));
			errors = true;
		}

		if(!breedSelected){
			showAlert(getString(R.string.error_select_breed),getString(R.string.breed_selected_error_message));
			errors = true;
		}

		if(!locationSelected){
			showAlert(getString(R.string.error_select_location),getString(R.string.selecte_location));
			errors = true;
		}

		// An empty description shows an inline error on the field instead of an alert. The name
		// field is not checked at all.
		if(description.getText().toString().equals("")){
			description.setError(getString(R.string.field_not_null));
		}else{
			description.setError(null);
		}


		// The inline error is read back here as the fourth condition, so clearing it above is what
		// allows a later save to pass.
		if(!errors && description.getError() == null){

			post.setName(name.getText().toString());
			post.setDescription(description.getText().toString());

			postPost();
		}
	}

	protected void initBreedSelector(int petType){
		// Limits breed suggestions to the chosen pet type. The breed watcher is attached by the
		// time the user changes type, so the setText below clears breedSelected and a breed must
		// be chosen again.
		breedAdapter.setPetTypeId(petType);
		breedSelector.setText(getString(R.string.MIXED_BREED));
		post.setBreedId(petType);
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		// Disconnects before super.onStop, the reverse of the order used in onStart.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	private final TextWatcher LocationAutocompleteTextWacher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change clears the flag, including text replaced by choosing a prediction;
			// onReverseGeocode sets it again only when the place passes its checks.
			locationSelected = false;
			if (s.length() > 0) {
				// A typed trailing newline empties the whole field instead of being kept.
				if (s.subSequence (s.length() - 1, s.length()).toString().equalsIgnoreCase ("\n"))
					locationAutocompleteView.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) { }
	};

	private final TextWatcher BreedAutocompleteTextWacher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same pattern as the location watcher: editing the breed text by hand invalidates the
			// earlier choice.
			breedSelected = false;
			if (s.length() > 0) {
				if (s.subSequence (s.length() - 1, s.length()).toString().equalsIgnoreCase ("\n"))
					breedSelector.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) { }
	};


	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	private void ClearLocation(){
		// Emptying the text also runs the location watcher, which leaves locationSelected false.
		// The post's address, coordinates and place id are reset so no stale location is sent.
		locationAutocompleteView.setEnabled(true);
		locationAutocompleteView.setText("");
		post.setFormattedAddress("");
		post.setLatitude(0);
		post.setLongitude(0);
		post.setPlaceId("");
	}

	private void removePictureDialog(final int position){
		showTwoActionsAlert(getString(R.string.delete_picture),getString(R.string.remove_picture_question),getResources().getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Uses the position captured at long press, so it assumes the list has not
						// been reordered while the dialog was open.
						Picture picture = pictures.get(position);

						// Only remote pictures carry an id known to the post, so only they are
						// also removed from the post; local paths exist only in pictures.
						if(picture.getFilename().startsWith("http")){
							post.deletePicture(picture.getId());
						}
						pictures.remove(picture);
						adapter.notifyDataSetChanged();

						// The preview falls back to the first remaining picture. For example, with
						// three pictures and index 1 deleted, index 0 is shown; once the list is
						// empty the placeholder drawable appears.
						if(pictures.size() > 0){
							Picture pictureToShow = pictures.get(0);
							if(pictureToShow.getFilename().startsWith("http")){
								Picasso.with(TheApp.get()).load(pictureToShow.getFilename()).fit().centerCrop().into(image1);
							}else{
								Picasso.with(TheApp.get()).load("file://"+pictureToShow.getFilename()).fit().centerCrop().into(image1);
							}

						}else{
							image1.setImageResource(R.drawable.no_image);
						}

					}
				},
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});
	}

	private void showDateSelector(){
		// The dialog opens on the post's current date. Calendar and DatePicker both count months
		// from zero, so the month value passes straight through.
		Calendar c = Calendar.getInstance();
		c.setTime(post.getDate());
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// Only year, month and day are set, so the stored date keeps the time of day at
				// which the user picked it.
				c.set(year, monthOfYear, dayOfMonth);
				post.setDate(c.getTime());
				eventDate.setText(DateFormat.format(AppSettings.DATEFORMAT, post.getDate()).toString());
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	protected void postPost(){
		// Saving is disabled until onPostPost runs, so a second tap cannot send the same post
		// twice.
		progressBar.setVisibility(View.VISIBLE);
		vSave.setEnabled(false);
		// Sends the post together with the picture list, and the answer arrives through
		// onPostPost.
		bus.post(new PostPost(post, pictures));
	}

	@Subscribe
	public void onPostPost(PostPostResponse response) {
		// The progress bar and save button are restored before the status is checked, so a failed
		// save can be tried again.
		progressBar.setVisibility(View.INVISIBLE);
		vSave.setEnabled(true);
		if(response.statusCode == 200){
			showOneActionAlert(getString(R.string.post_saved), getString(R.string.post_saved_message),
					getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("POST", post);
							// Hands the saved post back to the calling activity with RESULT_REFRESH
							// under the "POST" extra.
							getActivity().setResult(AppSettings.RESULT_REFRESH, intent);
							getActivity().finish();
						}
					});
		}else{
			showOneActionAlert(getString(R.string.error),response.message,
					getString(R.string.retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry sends the same post and pictures again, with no new
							// validation.
							postPost();
						}
					});
		}
	}

	@Subscribe
	public void reverseGeocodeResponseListener(GetGeocodeResponse response){
		// Hides the progress bar shown by the location click listener, then passes the answer to
		// onReverseGeocode.
		progressBar.setVisibility(View.INVISIBLE);
		onReverseGeocode(response.statusCode, response.message, response.response);
	}

	public void onReverseGeocode(int statusCode, String message, geolocation_result result) {

		// Only the first result is used. Every failure path calls ClearLocation, which re-enables
		// the field and leaves locationSelected false, so savePost keeps refusing until a valid
		// place is chosen.
		if(statusCode == 200){
			geolocation firstResult = result.getResults().isEmpty() ? null : result.getResults().get(0);
			if( firstResult != null && firstResult.isValidZone()){
				// The place must also lie in the country code taken from the signed-in user's
				// OAuth data.
				if(firstResult.isMyCountry(TheApp.get().getOauthData().getCountryCode())){
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard, because the field stays disabled after a successful
					// selection.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					PostLocation location = result.getResults().get(0).getLocation();
					post.setFormattedAddress(location.getFormattedAddress());
					post.setLatitude(location.getLatitude());
					post.setLongitude(location.getLongitude());
					post.setPlaceId(location.getPlaceId());
					locationSelected = true;
				}else {
					showAlert(getString(R.string.error), getString(R.string.location_not_your_country));
					ClearLocation();
				}
			}else{
				showAlert(getString(R.string.error),getString(R.string.location_not_valid));
				ClearLocation();
			}
		}else {
			// For a non-200 status the field is cleared first, and then the server message is
			// shown as it arrives.
			ClearLocation();
			showAlert(getString(R.string.error),message);
		}
	}
}
