/*
 * Base activity that inflates the subclass's layout, installs its toolbar as the action bar and,
 * on a fresh start only, puts the subclass's initial fragment into the fragment container. If the
 * subclass opts in, it registers on the MainThreadBus from onStart to onStop. Error text is shown
 * in a tappable message view that is added to the main layout on first use and removed on tap or
 * by hideError. Permission requests ask only for denied permissions and report the outcome as a
 * PermissionCheckResult posted on the bus, keyed by request code.
 */
package com.galvoto.www.fmp.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvoto.fmp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity implements BaseActivityInterface {


    /**
     * Null unless registerInBus returned true in onCreate; onStart and onStop skip the bus while
     * it is null.
     */
    private MainThreadBus bus;
    private RelativeLayout uiMessage;

    protected Toolbar toolbar;
    private RelativeLayout mainContainer;

    /**
     * Returns the layout resource id; onCreate looks up toolbar, main_layout and fragmentContainer
     * in it, and showError needs main_layout.
     */
    protected abstract int setContentView();
    /**
     * Called only when the container holds no fragment yet.
     */
    protected abstract Fragment setInitialFragment();
    protected abstract boolean registerInBus();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainContainer = (RelativeLayout) findViewById(R.id.main_layout);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        // After recreation the fragment manager has already restored the previous fragment, so
        // adding another here would put two in the container.
        if (fragment == null) {
            fragment = setInitialFragment();
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();

        }
        if (registerInBus())
            bus = MainThreadBus.getInstance();
    }

    /**
     * Replaces the fragment in the container without adding to the back stack, so Back does not
     * bring the replaced fragment back.
     */
    protected void changeFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.transition_h_open1, R.anim.transition_h_open2);
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bus!=null)
            bus.register(this);
    }

   @Override
    public void onStop() {
        super.onStop();
        if (bus!=null)
            bus.unregister(this);
    }


    //set the title of the toolbar, HOME if is a parent activity.
    public void setTitle(String title,boolean back){
        // Passing back as false does not hide an up arrow that was enabled earlier.
        if(getSupportActionBar()!=null)
            getSupportActionBar().setTitle(title);
        if(back && getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * get the toolbar.
     */
    public Toolbar getToolbar(){
        return toolbar;
    }

    @Override
    public void goToSection(Bundle extras, int which_place) {

    }

    //If home, go back.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the Back button.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                 onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public void hideToolbar() {
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
    }
    public void showError(String message) {
        // The view is inflated and attached once; later calls only change its text.
        if (uiMessage==null) {
            uiMessage = (RelativeLayout) getLayoutInflater().inflate(R.layout.ui_message_layout, null);
            mainContainer.addView(uiMessage);
            uiMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                }
            });
        }

        TextView uiMessageText=(TextView)uiMessage.findViewById(R.id.message);
        uiMessageText.setText(message);
    }


    public void hideError() {
        if (uiMessage!=null) {
            mainContainer.removeView(uiMessage);
            // Dropping the reference makes the next showError inflate and attach a new view.
            uiMessage=null;
        }
    }


    /**
     * Requests only the denied permissions under pm's request code, and the answer arrives in
     * onRequestPermissionsResult; if none are denied, including an empty list, YES is posted at
     * once, so callers get the result on the bus in both cases.
     */
    public void askForMultiplePermissions(PermissionCheck pm) {
        List<String> permissionsDenied = new ArrayList<>();
        for (String type : pm.getPermissions()) {
            if (ContextCompat.checkSelfPermission(this, type) == PackageManager.PERMISSION_DENIED)
                permissionsDenied.add(type);
        }
        if (permissionsDenied.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsDenied.toArray(new String[permissionsDenied.size()]), pm.getRequestCode());
        } else {
            MainThreadBus.getInstance().post(new PermissionCheckResult(pm.getRequestCode(), PERMISSIONS_RESULT.YES));
        }
    }

    /**
     * An empty array, as an interrupted request gives, returns false.
     */
    public boolean areAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Posts YES only when every grant result is granted, otherwise NO, under the request code
        // of the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Events
        if (areAllPermissionsGranted(grantResults)) {
            MainThreadBus.getInstance().post(new PermissionCheckResult(requestCode, PERMISSIONS_RESULT.YES));
        } else
            MainThreadBus.getInstance().post(new PermissionCheckResult(requestCode, PERMISSIONS_RESULT.NO));

    }
}
