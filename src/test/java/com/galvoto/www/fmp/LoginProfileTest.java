/*
 * Robolectric tests cover logging in through Main.facebookLogin, choosing a country, moving
 * between the main menu's sections, editing the profile and logging out, all against a local
 * server. They check both the locally stored OauthData and the user record that the server
 * returns. openProfile opens the profile from the drawer and waits until its country has loaded.
 * pick chooses a country by clicking its entry in the dropdown popup, and codeWithToken checks a
 * token with a raw HTTP request outside the app's client.
 */
package com.galvoto.www.fmp;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.Main;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.activity.SelectCountryActivity;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Country;
import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.oauth.OauthData;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.galvoto.www.fmp.view.messages.ChatInboxFragment;
import com.galvoto.www.fmp.view.post.PostListFragment;
import com.galvoto.www.fmp.view.post.PostMyListFragment;
import com.galvoto.www.fmp.view.post.PostSearchFragment;
import com.galvoto.www.fmp.view.user.UserProfileFragment;
import com.galvoto.www.fmp.webapi.APIService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in, choose a country, the main menu, the profile and log out.
 */
public class LoginProfileTest extends AppTestBase {

    @Test
    public void aNewUsersLoginIsStoredAndAsksForACountry() throws Exception {
        Main main = start(Main.class, launcher());
        // A fresh social token and a unique push id make this a new account.
        main.facebookLogin(new SocialLogin(newSocialToken(), "push-" + System.nanoTime()));
        waitFor(main::isFinishing);
        // A new user is sent on to choose a country.
        assertEquals(SelectCountryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        OauthData stored = new OauthData(RuntimeEnvironment.getApplication());
        assertTrue(stored.isLogued());
        // A new user is stored with country code "NS", the value the later tests also see before
        // any pick.
        assertEquals("NS", stored.getCountryCode());
        // The stored user id matches the one the server returns.
        assertEquals(stored.getUserId(), APIService.createWebApi().getUser().execute().body().getId());
    }

    @Test
    public void aRefusedLoginShowsTheErrorAndStays() {
        Main main = start(Main.class, launcher());
        // Empty tokens are refused: a toast reads "error" and Main stays on its login button.
        main.facebookLogin(new SocialLogin("", ""));
        waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_button).getVisibility());
        assertFalse(new OauthData(RuntimeEnvironment.getApplication()).isLogued());
    }

    @Test
    public void aPickedCountryIsSavedAndTheAppThenOpensTheMainMenu() throws Exception {
        login(newSocialToken(), "NS");
        // With country "NS", a launch of Main goes on to SelectCountryActivity.
        SelectCountryActivity select = next(start(Main.class, launcher()), SelectCountryActivity.class);
        AutoCompleteTextView field = select.findViewById(R.id.autocomplete_places);
        pick(field, "urug", "Uruguay");
        // A picked country locks the field.
        assertFalse(field.isEnabled());
        select.findViewById(R.id.button_save).performClick();
        waitFor(select::isFinishing);
        next(select, MainMenuActivity.class);
        assertEquals("UY", APIService.createWebApi().getUser().execute().body().getCountryCode());
        assertEquals("UY", new OauthData(RuntimeEnvironment.getApplication()).getCountryCode());
        // With a saved country, a launch of Main now goes straight to the main menu.
        next(start(Main.class, launcher()), MainMenuActivity.class);
    }

    @Test
    public void saveWithoutAPickDoesNothing() throws Exception {
        login(newSocialToken(), "NS");
        SelectCountryActivity select = next(start(Main.class, launcher()), SelectCountryActivity.class);
        AutoCompleteTextView field = select.findViewById(R.id.autocomplete_places);
        // Text typed without a pick does not count as a choice.
        field.setText("Uruguay");
        select.findViewById(R.id.button_save).performClick();
        pick(field, "arg", "Argentina");
        // Clearing unlocks and empties the field, so save again has nothing to send.
        select.findViewById(R.id.btClearLocation).performClick();
        assertTrue(field.isEnabled());
        assertEquals("", field.getText().toString());
        select.findViewById(R.id.button_save).performClick();
        assertEquals(View.INVISIBLE, select.findViewById(R.id.progressBar).getVisibility());
        // The sleep and idle give any request a chance to finish before checking that nothing
        // changed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(select.isFinishing());
        assertEquals("NS", APIService.createWebApi().getUser().execute().body().getCountryCode());
    }

    @Test
    public void theMainMenuOpensEachSectionWithItsTitle() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        assertTrue(shown(main) instanceof PostListFragment);
        assertEquals("News feed", main.getToolbar().getTitle());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items, screens and titles are read by the same index; nav_feed is last, so the loop ends
        // back on the feed.
        int[] items = {R.id.nav_my_posts, R.id.nav_search, R.id.nav_messages, R.id.nav_profile, R.id.nav_feed};
        Class<?>[] screens = {PostMyListFragment.class, PostSearchFragment.class, ChatInboxFragment.class,
                UserProfileFragment.class, PostListFragment.class};
        String[] titles = {"My posts", "Search", "Messages", "Profile", "News feed"};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(menu.findItem(items[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(titles[i], main.getToolbar().getTitle());
        }
        // The feed's floating button opens the search section.
        shown(main).getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof PostSearchFragment);
    }

    @Test
    public void theProfileShowsTheUserAndSavesIt() throws Exception {
        MainMenuActivity main = openProfile("AR");
        View form = shown(main).getView();
        User me = TheApp.get().getOauthData().getUser();
        AutoCompleteTextView country = form.findViewById(R.id.autocomplete_places);
        EditText name = form.findViewById(R.id.field_name);
        ImageView avatar = form.findViewById(R.id.image_avatar);
        assertEquals(me.getName(), name.getText().toString());
        // Country code "AR" shows as "Argentina".
        assertEquals("Argentina", country.getText().toString());
        // Picasso's own drawable is set only once the avatar's url has loaded.
        waitFor(() -> avatar.getDrawable() != null
                && avatar.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable"));
        name.setText("Ana Perez");
        // The loaded country has to be cleared before another one can be picked.
        form.findViewById(R.id.btClearLocation).performClick();
        pick(country, "urug", "Uruguay");
        form.findViewById(R.id.button_save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Profile saved"));
        User stored = APIService.createWebApi().getUser().execute().body();
        assertEquals("Ana Perez", stored.getName());
        assertEquals("UY", stored.getCountryCode());
    }

    @Test
    public void aProfileTheServerRefusesShowsItsError() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        OauthData oauth = TheApp.get().getOauthData();
        // A token the server does not know makes the profile load fail.
        oauth.setToken("ended-token", "", oauth.getUser());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_profile));
        waitFor(() -> texts(main).contains("not logged in"));
        // The error text is shown and the progress bar is hidden again.
        assertEquals(View.INVISIBLE, shown(main).getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void anEmptyNameOrNoCountrySendsNothing() throws Exception {
        MainMenuActivity main = openProfile("AR");
        View form = shown(main).getView();
        AutoCompleteTextView country = form.findViewById(R.id.autocomplete_places);
        EditText name = form.findViewById(R.id.field_name);
        String before = name.getText().toString();
        name.setText("");
        // An empty name blocks saving before any request, and only the name gets an error.
        form.findViewById(R.id.button_save).performClick();
        assertEquals(View.INVISIBLE, form.findViewById(R.id.progressBar).getVisibility());
        assertEquals("This field can't be empty", name.getError());
        assertNull(country.getError());

        name.setText("Ana Perez");
        form.findViewById(R.id.btClearLocation).performClick();
        // With no country picked only the country field gets an error.
        form.findViewById(R.id.button_save).performClick();
        assertEquals(View.INVISIBLE, form.findViewById(R.id.progressBar).getVisibility());
        assertNull(name.getError());
        assertEquals("Pick a place from the suggestions", country.getError());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After a short wait there is still no result dialog, and the server keeps the old name
        // and "AR".
        assertNull(ShadowDialog.getLatestDialog());
        User stored = APIService.createWebApi().getUser().execute().body();
        assertEquals(before, stored.getName());
        assertEquals("AR", stored.getCountryCode());
    }

    @Test
    public void logOutEndsTheTokenAndShowsTheLoginScreen() throws Exception {
        MainMenuActivity main = openProfile("AR");
        String token = TheApp.get().getOauthData().getTokenI();
        // The token works before logout.
        assertEquals(200, codeWithToken(token));
        shown(main).getView().findViewById(R.id.button_logout).performClick();
        waitFor(main::isFinishing);
        // After logout the server rejects the same token with 401.
        assertEquals(401, codeWithToken(token));
        assertFalse(new OauthData(RuntimeEnvironment.getApplication()).isLogued());
        Main login = next(main, Main.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertFalse(login.isFinishing());
    }

    /** A new user with that country opens the profile from the drawer and waits for its country. */
    private static MainMenuActivity openProfile(String country) throws Exception {
        MainMenuActivity main = openMainMenu(country);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_profile));
        // The country arrives after the profile loads, so the wait lasts until its field has text.
        waitFor(() -> shown(main) instanceof UserProfileFragment && ((AutoCompleteTextView) shown(main).getView()
                .findViewById(R.id.autocomplete_places)).getText().length() > 0);
        return main;
    }

    /** Types into the country field and taps the named suggestion in its dropdown. */
    private static void pick(AutoCompleteTextView field, String typed, String name) {
        field.setText(typed);
        waitFor(() -> position(field, name) >= 0);
        // The suggestion must exist first, or the opened dropdown has no entry to click.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown is AutoCompleteTextView's private field mPopup.
        ListPopupWindow dropdown = ReflectionHelpers.getField(field, "mPopup");
        // performItemClick returns true only when the click was handled.
        assertTrue(dropdown.performItemClick(position(field, name)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, field.getText().toString());
    }

    private static int position(AutoCompleteTextView field, String name) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // The cast assumes every adapter item is a Country.
            if (name.equals(((Country) field.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        // -1 when no suggestion has that name, which keeps pick's wait polling.
        return -1;
    }

    /** The status of a raw GET user with that token, bypassing the app's re-login. */
    private static int codeWithToken(String token) throws Exception {
        // A plain HttpURLConnection, so the app's own client and its re-login are not involved.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/api/user")
                .openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // getResponseCode sends the request and returns the status.
        return c.getResponseCode();
    }
}
