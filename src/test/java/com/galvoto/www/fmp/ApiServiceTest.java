/*
 * Exercises APIService and GoogleService end to end through the bus. Each test posts a request,
 * lets waitFor run the main looper until the matching Answers field is filled, and then checks the
 * code and message the services chose. Before each test a new user logs in with a fresh social
 * token and country AR, and only then is Answers registered on that test's bus. The cases cover
 * logging in again, a refused internal token fixed by execute's 401 retry, the 204 mapping, a
 * server message kept with its code, and geocoding found and not found.
 */
package com.galvoto.www.fmp;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.oauth.OauthData;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.galvoto.www.fmp.webapi.methods.request.GetChats;
import com.galvoto.www.fmp.webapi.methods.request.GetGeocode;
import com.galvoto.www.fmp.webapi.methods.request.GetUser;
import com.galvoto.www.fmp.webapi.methods.request.PutCountry;
import com.galvoto.www.fmp.webapi.methods.response.GetChatsResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetGeocodeResponse;
import com.galvoto.www.fmp.webapi.methods.response.GetUserResponse;
import com.galvoto.www.fmp.webapi.methods.response.PutCountryResponse;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The API layer through the bus, against the stand-in server.
 */
public class ApiServiceTest extends AppTestBase {

    /**
     * Catches the answers that the services post on the bus.
     */
    public static class Answers {
        /**
         * Each field stays null until the matching response arrives, which is the condition
         * waitFor checks.
         */
        GetUserResponse user;
        GetChatsResponse chats;
        PutCountryResponse country;
        GetGeocodeResponse geocode;

        @Subscribe
        public void on(GetUserResponse r) {
            user = r;
        }

        @Subscribe
        public void on(GetChatsResponse r) {
            chats = r;
        }

        @Subscribe
        public void on(PutCountryResponse r) {
            country = r;
        }

        @Subscribe
        public void on(GetGeocodeResponse r) {
            geocode = r;
        }
    }

    private final Answers answers = new Answers();
    private String token;

    @Before
    public void logIn() throws Exception {
        token = newSocialToken();
        login(token, "AR");
        MainThreadBus.getInstance().register(answers);
    }

    @Test
    public void theSameSocialTokenFindsTheSameUser() {
        OauthData oauth = TheApp.get().getOauthData();
        int id = oauth.getUserId();
        String first = oauth.getTokenI();
        // Logging in again with the same social token must give the same user with its country
        // kept, while a new token must give a new user with the not-set country and a different
        // internal token.
        assertEquals(200, oauth.facebookLogin(new SocialLogin(token, "")));
        assertEquals(id, oauth.getUserId());
        assertEquals("AR", oauth.getCountryCode());
        assertEquals(200, oauth.facebookLogin(new SocialLogin(newSocialToken(), "")));
        assertNotEquals(id, oauth.getUserId());
        assertEquals("NS", oauth.getCountryCode());
        assertNotEquals(first, oauth.getTokenI());
    }

    @Test
    public void aRefusedTokenIsHealedByLoggingInAgain() {
        OauthData oauth = TheApp.get().getOauthData();
        int id = oauth.getUserId();
        // Only the internal token is replaced, keeping the external token and the user, so the
        // server refuses the first GetUser and execute must log in again before the 200 arrives.
        oauth.setToken("ended-token", oauth.getTokenE(), oauth.getUser());
        MainThreadBus.getInstance().post(new GetUser());
        waitFor(() -> answers.user != null);
        assertEquals(200, answers.user.statusCode);
        assertEquals(id, answers.user.user.getId());
        assertNotEquals("ended-token", oauth.getTokenI());
    }

    @Test
    public void noContentAnswersNothingFound() {
        MainThreadBus.getInstance().post(new GetChats());
        waitFor(() -> answers.chats != null);
        // The new user has no chats, so the server's 204 is mapped to nothing_found and the
        // response carries no chat list.
        assertEquals(204, answers.chats.statusCode);
        assertEquals(TheApp.get().getString(R.string.nothing_found), answers.chats.message);
        assertNull(answers.chats.chats);
    }

    @Test
    public void theServersMessageComesBackWithItsCode() {
        // The 404 must keep the server's own message instead of the generic error text, and no
        // user comes back.
        MainThreadBus.getInstance().post(new PutCountry("ZZ"));
        waitFor(() -> answers.country != null);
        assertEquals(404, answers.country.statusCode);
        assertNotEquals(TheApp.get().getString(R.string.error), answers.country.message);
        assertNull(answers.country.user);
    }

    @Test
    public void geocodingAnswersAPlaceOrNothingFound() {
        MainThreadBus.getInstance().post(new GetGeocode(PlaceIds.PALERMO));
        waitFor(() -> answers.geocode != null);
        assertEquals(200, answers.geocode.statusCode);
        assertEquals(PlaceIds.PALERMO, answers.geocode.response.getResults().get(0).getLocation().getPlaceId());

        // Cleared so that the next waitFor waits for the second answer instead of returning at
        // once on the first one.
        answers.geocode = null;
        MainThreadBus.getInstance().post(new GetGeocode("no-such-place"));
        waitFor(() -> answers.geocode != null);
        assertEquals(204, answers.geocode.statusCode);
        assertNull(answers.geocode.response);
    }
}
