/*
 * Edits an existing post using the form it inherits from PostNewFragment. onCreate loads the post
 * from the intent and copies its pictures into the inherited list, and initPostData then fills the
 * form from it. Save, status change and delete each show the progress bar and send a request event
 * (PutPost, PutPostStatus, DeletePost) on the bus. The matching @Subscribe methods hide the bar
 * and show the result. After a save or delete, confirming the alert closes the activity with
 * RESULT_REFRESH.
 */
package com.galvoto.www.fmp.view.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.AppSettings;
import com.galvoto.www.fmp.base.PermissionCheckResult;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.methods.request.DeletePost;
import com.galvoto.www.fmp.webapi.methods.request.PutPost;
import com.galvoto.www.fmp.webapi.methods.request.PutPostStatus;
import com.galvoto.www.fmp.webapi.methods.response.DeletePostResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetGeocodeResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutPostResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutPostStatusResponse;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

public class PostEditFragment extends PostNewFragment {

    public static final String SCREEN_NAME = "Post_Edit";

    /**
     * Kept from onCreateOptionsMenu so onChangeStatus can change the icon of the first menu item.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.setTitle(getString(R.string.edit_post), true);
        setHasOptionsMenu(true);
        post = (Post) getActivity().getIntent().getSerializableExtra("POST");
        // The post's pictures are added to the inherited list, which postPost sends with the post.
        for (Picture p : post.getPictures()){
            this.pictures.add(p);
        }
        TheApp.get().logScreen(SCREEN_NAME);
    }

    @Override
    protected void initPostData() {
        if (post.isPostType()){
            rgOpciones.check(R.id.ch_found);
        }else{
            rgOpciones.check(R.id.ch_lost);
        }
        // A pet type id of 1 means dog; any other id selects cat.
        if (post.getPetTypeId() == 1){
            petTypeSelector.check(R.id.ch_dog);
        }else{
            petTypeSelector.check(R.id.ch_cat);
        }
        // The breed box always shows the English breed name, whatever the app language.
        breedSelector.setText(post.getBreed().getEn_name());
        name.setText(post.getName());
        description.setText(post.getDescription());
        locationAutocompleteView.setText(post.getFormattedAddress());
        // The location box is turned off, so the address of an edited post cannot be changed here.
        locationAutocompleteView.setEnabled(false);
        eventDate.setText(DateFormat.format(AppSettings.DATEFORMAT, post.getDate()).toString());
        Picasso.with(TheApp.get())
                .load(post.getPictures().get(0).getFilename())
                .fit()
                .centerCrop()
                .into(image1);
        // Both flags are set because the form starts with the post's existing breed and location
        // already filled in.
        breedSelected = true;
        locationSelected = true;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_post_edit, menu);
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Sends only the post id; the new status is applied locally in onChangeStatus once the
            // server answers.
            case R.id.menu_change_status:
                progressBar.setVisibility(View.VISIBLE);
                bus.post(new PutPostStatus(post.getId()));
                break;
            case R.id.menu_delete:
                showDeleteAlert();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    protected void postPost(){
        progressBar.setVisibility(View.VISIBLE);
        vSave.setEnabled(false);
        bus.post(new PutPost(post, pictures));
    }

    @Override
    @Subscribe
    public void reverseGeocodeResponseListener(GetGeocodeResponse response){
        // Hides the progress bar, then passes the geocode result to the inherited
        // onReverseGeocode.
        progressBar.setVisibility(View.INVISIBLE);
        onReverseGeocode(response.statusCode, response.message, response.response);
    }

    @Subscribe
    public void putPostResponseListener(PutPostResponse response){
        progressBar.setVisibility(View.INVISIBLE);
        vSave.setEnabled(true);
        // On status 200, OK returns the edited post in the result intent. On any other status,
        // Retry calls postPost again.
        if (response.statusCode == 200){
            showOneActionAlert(getString(R.string.post_saved), getString(R.string.post_edited_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("POST", post);
                    // RESULT_REFRESH is returned after both a save and a delete.
                    getActivity().setResult(AppSettings.RESULT_REFRESH, returnIntent);
                    getActivity().finish();
                }
            });
        }else{
            showOneActionAlert(getString(R.string.error), response.message, getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    postPost();
                }
            });
        }
    }

    @Subscribe
    public void onChangeStatus(PutPostStatusResponse response){
        progressBar.setVisibility(View.INVISIBLE);
        if (response.statusCode == 200){
            // The branch reads the status from before the toggle below. A post that was solved
            // (true) is now unsolved, so it gets the home icon and the unsolved alert; the toggle
            // must stay after this test.
            if (post.isStatus()){
                menu.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_black_24dp2 , null));
                showAlert(getString(R.string.unsolved_case_title), getString(R.string.unsolved_case_message));
            }else{
                showAlert(getString(R.string.solved_case_title), getString(R.string.solved_case_message));
                menu.getItem(0).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_youtube_searched_for_black_24dp , null));
            }
            post.setStatus(!post.isStatus());
        }else{
            activity.showError(response.message);
        }
    }

    @Subscribe
    public void onDeletePost(DeletePostResponse response){
        progressBar.setVisibility(View.INVISIBLE);
        // A successful delete sets RESULT_REFRESH without a result intent, unlike a save, because
        // there is no post left to return.
        if (response.statusCode == 200){
            showOneActionAlert(getString(R.string.post_deleted), getString(R.string.post_deleted_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().setResult(AppSettings.RESULT_REFRESH);
                    getActivity().finish();
                }
            });
        }else{
            activity.showError(response.message);
        }
    }

    public void showDeleteAlert(){
        showTwoActionsAlert(getString(R.string.delete_post_title), getString(R.string.delete_post_confirmation),
                getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    // The delete request is sent only from the confirming button; Cancel just
                    // closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        progressBar.setVisibility(View.VISIBLE);
                        bus.post(new DeletePost(post.getId()));
                        dialog.cancel();
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
    }

    @Override
    @Subscribe
    public void onPermissionCheck(PermissionCheckResult result){
        onPermissionCheckIntent(result);
    }

}
