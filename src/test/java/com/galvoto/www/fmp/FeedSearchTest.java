/*
 * Robolectric tests cover the news feed's paging and refresh, a post's detail with its map and
 * gallery, messaging a post's owner, and search with place checks, all against a local server.
 * Posts come from a second OtherUser account published before the screen opens. Tests that use
 * openFeed register this class on the MainThreadBus, so its on methods record the page of every
 * GetPosts and SearchPosts request and the first message body of every PostChat request. The
 * asserts then compare those lists with what the screens are expected to ask for. dialog and alert
 * read the most recent dialog, and text resolves string resources.
 */
package com.galvoto.www.fmp;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.activity.NewPostActivity;
import com.galvoto.www.fmp.activity.PostDetailActivity;
import com.galvoto.www.fmp.activity.PostImageGallery;
import com.galvoto.www.fmp.activity.SearchResultsActivity;
import com.galvoto.www.fmp.adapter.PlaceAutocompleteAdapter;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.methods.request.GetPosts;
import com.galvoto.www.fmp.webapi.methods.request.PostChat;
import com.galvoto.www.fmp.webapi.methods.request.PutPost;
import com.galvoto.www.fmp.webapi.methods.request.SearchPosts;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.squareup.otto.Subscribe;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News feed, post detail, gallery and search, from the main menu against the server.
 */
public class FeedSearchTest extends AppTestBase {

    // What the screens ask the server for, seen on the bus.
    private final List<Integer> feedPages = new ArrayList<>();
    /**
     * Page of each SearchPosts request, in the order posted.
     */
    private final List<Integer> searchPages = new ArrayList<>();
    /**
     * First message body of each PostChat request, retries included.
     */
    private final List<String> chats = new ArrayList<>();

    @Subscribe
    public void on(GetPosts request) {
        feedPages.add(request.page);
    }

    @Subscribe
    public void on(SearchPosts request) {
        searchPages.add(request.page);
    }

    @Subscribe
    public void on(PostChat request) {
        // Assumes each posted chat carries at least one message.
        chats.add(request.chat.getMessages().get(0).getBody());
    }

    private MainMenuActivity openFeed() throws Exception {
        // Registered before the menu opens, so the first page request is recorded.
        MainThreadBus.getInstance().register(this);
        MainMenuActivity menu = openMainMenu("AR");
        // Waits until the first page has rows, so an empty feed never returns from here;
        // anEmptyFeedShowsNothingToShow opens the menu directly instead.
        waitFor(() -> rows(list(menu)) > 0);
        return menu;
    }

    private static RecyclerView list(Activity activity) {
        // The feed and the search results both use this id for their list.
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(rows(list) - 1);
        waitFor(() -> true);
    }

    private static AlertDialog dialog() {
        // The cast assumes the most recent dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> alert() {
        // A hidden dialog gives an empty list, so contains checks do not match a dismissed dialog.
        return dialog().isShowing() ? texts(dialog().getWindow().getDecorView()) : new ArrayList<>();
    }

    private static String text(int id) {
        // Asserts compare against resource strings, not literal text.
        return TheApp.get().getString(id);
    }

    @Test
    public void anEmptyFeedShowsNothingToShow() throws Exception {
        // A new server holds no post at all (the 204 branch).
        StandInServer.start(StandInServer.PORT).stop();
        // The second start is the server the app talks to for the rest of this test.
        StandInServer.start(StandInServer.PORT);
        MainMenuActivity menu = openMainMenu("AR");
        waitFor(() -> menu.findViewById(R.id.nothing_to_show).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(menu)));
    }

    @Test
    public void feedLoadsPagesAtTheEndUntilTheLastAndRefreshesFromPageOne() throws Exception {
        OtherUser other = new OtherUser("AR");
        Post solved = null;
        // Six posts; the last one published is the one marked solved below.
        for (int i = 0; i < 6; i++) {
            solved = other.publish("Feed " + i);
        }
        other.api.putPostStatus(solved.getId()).execute();
        // last_page from the server's first page tells the loop how many pages to fetch.
        int lastPage = other.api.getPosts(1, 0).execute().body().getLast_page();
        MainMenuActivity menu = openFeed();
        RecyclerView list = list(menu);
        // The first page shows 5 rows.
        assertEquals(5, rows(list));
        View first = list.getChildAt(0);
        // The newest post, the solved one, comes first; its row shows today's date in "dd / MMM /
        // yy" form.
        assertEquals(Arrays.asList("Dog  Lost", DateFormat.format("dd / MMM / yy", new Date()).toString(),
                "Mixed breed", "Mestizo", "Palermo, Buenos Aires, Argentina"), texts(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageHome).getVisibility());
        // Only the solved post shows the imageHome view.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.imageHome).getVisibility());

        // Each pass scrolls to the end and waits for more rows; with lastPage 3 this requests
        // pages 2 and 3 after page 1.
        while (feedPages.size() < lastPage) {
            int shown = rows(list);
            scrollToEnd(list);
            waitFor(() -> rows(list) > shown);
        }
        // A scroll at the last page must not ask for another page, which the subList check below
        // proves.
        scrollToEnd(list);

        // SwipeRefreshLayout keeps its listener in the private field mListener, which is called
        // directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menu.findViewById(R.id.refreshLayout))).onRefresh();
        waitFor(() -> feedPages.size() > lastPage && rows(list) == 5);
        // With lastPage 3, feedPages is [1, 2, 3, 1] and subList(1, 4) is [2, 3, 1]: no page 4 was
        // requested, and the refresh restarted at page 1.
        assertEquals(Arrays.asList(lastPage - 1, lastPage, 1), feedPages.subList(lastPage - 2, lastPage + 1));

        shadowOf(menu).clickMenuItem(R.id.menu_new_post);
        assertEquals(NewPostActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSolvedPostsDetailShowsItsMapAndGalleryButNoMessageButton() throws Exception {
        OtherUser other = new OtherUser("AR");
        Post post = other.publish("Detail");
        // Adds one picture on top of the post, so the gallery below shows two thumbnails.
        PutPost put = new PutPost(post, new ArrayList<>(Arrays.asList(new Picture(OtherUser.image("pet").getPath()))));
        other.api.putPost(post.getId(), put.post, put.pictures).execute();
        other.api.putPostStatus(post.getId()).execute();
        MainMenuActivity menu = openFeed();
        tapRow(list(menu), 0);
        PostDetailActivity detail = next(menu, PostDetailActivity.class);
        assertTrue(texts(detail).containsAll(Arrays.asList("Dog  Lost", "Mixed breed", "Mestizo",
                post.getDescription(), post.getFormattedAddress())));
        // A solved post hides the message button.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageHome).getVisibility());
        // An array lets the lambda store the camera; the asserts read it at once, so they rely on
        // the callback having run by then.
        CameraPosition[] camera = new CameraPosition[1];
        ((SupportMapFragment) shown(detail).getChildFragmentManager().findFragmentById(R.id.map_container))
                .getMapAsync(map -> camera[0] = map.getCameraPosition());
        assertEquals(post.getLocation().latitude, camera[0].target.latitude, 0);
        assertEquals(post.getLocation().longitude, camera[0].target.longitude, 0);
        assertEquals(14f, camera[0].zoom, 0);

        detail.findViewById(R.id.post_image).performClick();
        ScrollGalleryView gallery = (ScrollGalleryView) next(detail, PostImageGallery.class)
                .findViewById(R.id.scroll_gallery_view);
        // The thumbnail row is child 0 of the gallery's child 1.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) gallery.getChildAt(1)).getChildAt(0);
        assertEquals(2, thumbnails.getChildCount());
        assertEquals(0, gallery.getCurrentItem());
        thumbnails.getChildAt(1).performClick();
        // Tapping the second thumbnail moves the gallery to item 1.
        assertEquals(1, gallery.getCurrentItem());
    }

    @Test
    public void aMessageIsRefusedEmptyThenStartsAChatAndAFailedOneOffersRetry() throws Exception {
        OtherUser other = new OtherUser("AR");
        Post post = other.publish("Message");
        MainMenuActivity menu = openFeed();
        tapRow(list(menu), 0);
        View button = next(menu, PostDetailActivity.class).findViewById(R.id.fab);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog dialog = dialog();
        // The message dialog names the post's owner.
        assertTrue(alert().contains(other.user.getName()));
        TextView message = (TextView) dialog.findViewById(R.id.etMessage);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        assertEquals(text(R.string.field_not_null), message.getError());
        // An empty message keeps the dialog open and posts no PostChat.
        assertTrue(dialog.isShowing() && chats.isEmpty());

        message.setText("Is it yours?");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> alert().contains(text(R.string.message_sent)));
        Chat mine = APIService.createWebApi().getChats().execute().body().get(0);
        assertEquals(post.getId(), mine.getPostId());
        assertEquals("Is it yours?", mine.getLast_message().getBody());
        // The same chat, with the same id, is listed for both users.
        assertEquals(mine.getId(), other.api.getChats().execute().body().get(0).getId());

        // Once the post is deleted, the next message request fails.
        other.api.deletePost(post.getId()).execute();
        button.performClick();
        ((TextView) dialog().findViewById(R.id.etMessage)).setText("Still there?");
        dialog().getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> alert().containsAll(Arrays.asList(text(R.string.error), text(R.string.retry))));
        AlertDialog error = dialog();
        // The positive button of the error dialog retries the send.
        error.getButton(BUTTON_POSITIVE).performClick();
        // A new dialog instance that again offers retry means the retried request failed too.
        waitFor(() -> dialog() != error && alert().contains(text(R.string.retry)));
        // One successful send, one failed send and one retry, in that order.
        assertEquals(Arrays.asList("Is it yours?", "Still there?", "Still there?"), chats);
    }

    private static void pickPlace(Activity search, String typed, String placeId) {
        AutoCompleteTextView places = (AutoCompleteTextView) search.findViewById(R.id.autocomplete_places);
        PlaceAutocompleteAdapter adapter = (PlaceAutocompleteAdapter) places.getAdapter();
        places.setText(typed);
        // Waits until the first suggestion is the expected place id before picking it.
        waitFor(() -> adapter.getCount() > 0 && adapter.getItem(0).getPlaceId().equals(placeId));
        // Calls the click listener directly with a null parent to pick position 0.
        places.getOnItemClickListener().onItemClick(null, places, 0, 0);
        // The save button is enabled again once the pick has been handled.
        waitFor(search.findViewById(R.id.button_save)::isEnabled);
    }

    @Test
    public void searchChecksThePlaceAndListsTheMatchesPageByPage() throws Exception {
        OtherUser other = new OtherUser("AR");
        // The nanoTime suffix keeps other posts from matching the search.
        String name = "Searched" + System.nanoTime();
        for (int i = 0; i < 6; i++) {
            other.publish(name + " " + i);
        }
        MainMenuActivity menu = openFeed();
        menu.findViewById(R.id.fab).performClick();
        waitFor(() -> menu.findViewById(R.id.button_save) != null);
        AutoCompleteTextView breed = (AutoCompleteTextView) menu.findViewById(R.id.autocomplete_breed);
        breed.setText("Retriever");
        // "Retriever" yields exactly two breed suggestions.
        waitFor(() -> breed.getAdapter().getCount() == 2);

        TextView places = (TextView) menu.findViewById(R.id.autocomplete_places);
        // A place under PlaceIds.STREET is refused, and the field is emptied and left editable.
        pickPlace(menu, "Santa Fe", PlaceIds.STREET);
        assertTrue(alert().contains(text(R.string.location_not_valid)));
        assertTrue(places.isEnabled() && places.getText().length() == 0);
        // A place outside the user's country is refused in the same way.
        pickPlace(menu, "Pocitos", PlaceIds.POCITOS);
        assertTrue(alert().contains(text(R.string.location_not_your_country)));
        assertTrue(places.isEnabled() && places.getText().length() == 0);
        pickPlace(menu, "Palermo", PlaceIds.PALERMO);
        // An accepted place locks the field.
        assertFalse(places.isEnabled());

        TextView nameField = (TextView) menu.findViewById(R.id.f_name);
        View save = menu.findViewById(R.id.button_save);
        // A name that matches nothing shows "nothing found" and opens no results screen.
        nameField.setText(name + "!");
        save.performClick();
        waitFor(save::isEnabled);
        assertTrue(alert().contains(text(R.string.nothing_found)));
        assertNull(shadowOf(menu).getNextStartedActivity());

        nameField.setText(name);
        save.performClick();
        // peek leaves the started intent in place for next() to take.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        SearchResultsActivity results = next(menu, SearchResultsActivity.class);
        RecyclerView list = list(results);
        assertEquals(5, rows(list));
        scrollToEnd(list);
        waitFor(() -> rows(list) == 6);
        scrollToEnd(list);
        // Page 1 was requested for the failed search and again for this one, then page 2 once; the
        // last scroll requested nothing more.
        assertEquals(Arrays.asList(1, 1, 2), searchPages);

        tapRow(list, 5);
        // Row 5 is the oldest post, the one published with suffix " 0".
        assertTrue(texts(next(results, PostDetailActivity.class)).contains("Seen near the park: " + name + " 0"));
    }
}
