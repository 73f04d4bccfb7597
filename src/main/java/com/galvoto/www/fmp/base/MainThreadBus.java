package com.galvoto.www.fmp.base;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's single Otto bus. post() may be called from any thread; subscribers always receive the
 * event on the main thread.
 */
public class MainThreadBus extends Bus {

    private static MainThreadBus instance;

    private MainThreadBus() {
        super(ThreadEnforcer.ANY);
    }

    public static synchronized MainThreadBus getInstance() {
        if (instance == null)
            instance = new MainThreadBus();
        return instance;
    }

    /**
     * Delivers at once when called on the main thread, otherwise queues the delivery on it.
     */
    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
