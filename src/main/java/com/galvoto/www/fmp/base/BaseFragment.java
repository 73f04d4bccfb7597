package com.galvoto.www.fmp.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * A screen hosted by a BaseFragmentActivity. It is registered on the bus while started, so a
 * stopped screen receives no responses.
 */
public class BaseFragment extends Fragment {

    /** The hosting activity; set on attach, before onCreate runs. */
    protected BaseActivityInterface activity;
    protected MainThreadBus bus = MainThreadBus.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivityInterface) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    /**
     * An alert with a single OK button that only closes it.
     */
    public void showAlert(String title, String msg) {
        showOneActionAlert(title, msg, getString(android.R.string.ok), null);
    }

    public void showOneActionAlert(String title, String msg, String button,
                                   DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button, listener)
                .show();
    }

    public void showTwoActionsAlert(String title, String msg,
                                    String button1, DialogInterface.OnClickListener listener1,
                                    String button2, DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button1, listener1)
                .setNegativeButton(button2, listener2)
                .show();
    }
}
