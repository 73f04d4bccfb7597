/*
 * Shows one lost-or-found pet post and lets the user message its owner. The post is read from the
 * host activity's intent in onCreate, and onCreateView then fills the text and image fields from
 * it and starts the map. The floating button opens a message dialog that builds a Chat and sends
 * it as a PostChat event on the bus. The PostChatResponse comes back through onPostChat, which
 * either clears the chat or offers to resend it. The chat field is shared by these steps: it keeps
 * an unsent message so the next dialog can show it again.
 */
package com.galvoto.www.fmp.view.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.BaseFragment;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.request.PostChat;
import com.galvoto.www.fmp.webapi.methods.response.PostChatResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PostDetailFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    public static final String SCREEN_NAME = "Post_Detail";

    private Post vPost;
    private RelativeLayout progressBar;
    private Chat chat;

    public static final int DA_REPORT = 0;
    public static final int DA_MESSAGE_RETRY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.hideToolbar();
        // The post must be in the intent extras under "POST", or the later field reads fail; every
        // other method here uses vPost.
        vPost = (Post) this.getActivity().getIntent().getExtras().getSerializable("POST");
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.post_detail, container, false);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);

        // Fetching data
        TextView type_status = (TextView) view.findViewById(R.id.type_status);
        TextView breed_en = (TextView) view.findViewById(R.id.breed_en);
        TextView breed_sp = (TextView) view.findViewById(R.id.breed_sp);
        TextView date = (TextView) view.findViewById(R.id.f_date);
        TextView description = (TextView) view.findViewById(R.id.f_description);
        TextView street = (TextView) view.findViewById(R.id.address_number);
        FloatingActionButton vSave = (FloatingActionButton) view.findViewById(R.id.fab);
        ImageView post_image = (ImageView) view.findViewById(R.id.post_image);
        ImageView imageHome = (ImageView) view.findViewById(R.id.imageHome);

        // Fill Data
        String petTypeName = getString(R.string.LANG).equals("EN") ?  vPost.getPet_type().getEn_name() : vPost.getPet_type().getSp_name();
        // The type is joined to the found or lost text with two spaces, so a found dog post reads
        // as the dog type name, two spaces, then the found string.
        String type_status_string = petTypeName + "  " + (vPost.isPostType() ? getString(R.string.found) : getString(R.string.lost));

        type_status.setText(type_status_string);
        date.setText(DateFormat.format(AppSettings.DATEFORMAT, vPost.getDate()).toString());
        breed_en.setText(vPost.getBreed().getEn_name());
        breed_sp.setText(vPost.getBreed().getSp_name());
        description.setText(vPost.getDescription());
        street.setText(vPost.getFormattedAddress());
        // A post whose status is true gets no message button, and shows the home image in its
        // place.
        if (vPost.isStatus()){
            vSave.setVisibility(View.INVISIBLE);
            imageHome.setVisibility(View.VISIBLE);
        }else{
            imageHome.setVisibility(View.INVISIBLE);
        }
        vSave.setOnClickListener(this);
        post_image.setOnClickListener(this);
        // Only the first picture is shown here, so the post needs at least one picture or get(0)
        // throws; tapping the image opens the full gallery.
        Picasso.with(TheApp.get())
                .load(vPost.getPictures().get(0).getFilename())
                .fit()
                .centerCrop()
                .into(post_image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        // initMap runs after vPost is set, because onMapReady reads the post location.
        initMap();

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                NewMessageDialog();
                break;
            case R.id.post_image:
                Intent intent = new Intent(getActivity(), com.galvoto.www.fmp.activity.PostImageGallery.class);
                intent.putExtra("POST", vPost);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds and shows the message dialog, then checks the text when Send is pressed.
     */
    private void NewMessageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.new_message_dialog, null);
        final EditText etMessage = (EditText) layout.findViewById(R.id.etMessage);
        // A chat that is still set was never confirmed as sent, so its first message is put back
        // in the box.
        if (chat != null){
            etMessage.setText(chat.getMessages().get(0).getBody());
        }
        TextView name = (TextView) layout.findViewById(R.id.name);
        ImageView avatar = (ImageView) layout.findViewById(R.id.avatar);

        name.setText(vPost.getUser().getName());
        Picasso.with(TheApp.get())
                .load(vPost.getUser().getAvatar())
                .fit()
                .centerCrop()
                .into(avatar, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

        builder.setView(layout);
        // The button is given no listener here; the real one is set after show(), so an empty
        // message keeps the dialog open instead of closing it.
        builder.setPositiveButton(getResources().getString(R.string.send), null);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // getButton is called after show() because the dialog's buttons do not exist before it is
        // shown.
        Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty string is refused; text made only of spaces still passes.
                if (etMessage.getText().toString().equals("")){
                    etMessage.setError(getString(R.string.field_not_null));
                }else{
                    etMessage.setError(null);
                }

                if (etMessage.getError() == null){
                    // A new Chat replaces any earlier one: it holds the post id, the post owner as
                    // user1, and one message to that owner.
                    chat = new Chat();
                    chat.setPostId(vPost.getId());
                    chat.setUser1Id(vPost.getUser().getId());
                    chat.getMessages().add(new Message());
                    chat.getMessages().get(0).setBody(etMessage.getText().toString());
                    chat.getMessages().get(0).setUserToId(chat.getUser1Id());
                    postChat();
                    alert.dismiss();
                }
            }
        });
    }

    /**
     * The map fragment goes into map_container through the child fragment manager, and getMapAsync
     * later calls onMapReady on this fragment.
     */
    private void initMap(){
        SupportMapFragment mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map_container, mMapFragment);
        fragmentTransaction.commit();
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Centers the map on the post location at zoom level 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vPost.getLocation(), 14));
    }

    private void reportPost(){
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar and sends the current chat as a PostChat event; onPostChat hides the
     * bar again.
     */
    private void postChat(){
        progressBar.setVisibility(View.VISIBLE);
        bus.post(new PostChat(chat));
    }


    @Subscribe
    public void onPostChat(PostChatResponse response){
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200){
            chat = null;
            showAlert(getString(R.string.message_sent), getString(R.string.message_sent));
        }else{
            showOneActionAlert(getString(R.string.error), response.message, getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    postChat();
                }
            });
        }
    }
}
