package com.galvoto.www.fmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.Main;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.oauth.SocialLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the manifest joins it (TheApp, Main) against the stand-in server in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final AtomicInteger tokens = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        StandInServer.start(StandInServer.PORT);
    }

    @Before
    public void quietFacebook() {
        // Facebook's start-up Graph requests cannot reach anything here.
        FacebookSdk.setExecutor(r -> { });
    }

    /**
     * Each test's TheApp registers new services on the bus: the next test starts on a new bus.
     */
    @After
    public void dropBus() throws Exception {
        Field instance = MainThreadBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A social token never used before, so the server makes a new user for it.
     */
    protected static String newSocialToken() {
        return "fb-token-" + System.nanoTime() + "-" + tokens.incrementAndGet();
    }

    /**
     * Logs in as the LoginButton callback's token would, and sets the country unless "NS".
     */
    protected static void login(String socialToken, String country) throws Exception {
        assertEquals(200, TheApp.get().getOauthData().facebookLogin(new SocialLogin(socialToken, "")));
        if (!"NS".equals(country)) {
            TheApp.get().getOauthData().setUser(
                    com.galvoto.www.fmp.webapi.APIService.createWebApi().putCountry(country).execute().body());
        }
    }

    /**
     * Runs the main looper until the condition holds (answers arrive from other threads).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * A new user with that country logs in and taps the app's icon: Main opens the main menu.
     */
    protected static MainMenuActivity openMainMenu(String country) throws Exception {
        login(newSocialToken(), country);
        return next(start(Main.class, launcher()), MainMenuActivity.class);
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * A finger's tap on the row at that position of a list.
     */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The next activity that the given one started, launched as Android would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /**
     * Every text shown under the view, in drawing order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
