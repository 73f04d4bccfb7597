/*
 * Robolectric tests that drive the app's new-post, my-posts and edit-post screens by taps and then
 * check the results directly at the server through the app's own API client. Posts for setup are
 * sent straight to the server, either as the app's user through publish or as another account
 * through OtherUser. The helpers at the bottom play the user and the system: they tap menu items
 * and alert buttons, answer permission screens, and return gallery and camera results. They also
 * pick from suggestion lists. After each step they idle the main looper, so work the app posted
 * has run before anything is asserted. mine() reads the app user's posts back from the server.
 */
package com.galvoto.www.fmp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.*;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.model.*;
import com.galvoto.www.fmp.view.post.PostMyListFragment;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.methods.request.PostPost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** New post, my posts and edit post, from the main menu to the stand-in server. */
public class PostEditTest extends AppTestBase {

    /**
     * The intent extra key under which the permission request screen carries the requested names;
     * answer reads it and builds the results key by replacing NAMES with RESULTS.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * publish uses the same address text as the place suggestion, so an edited post and a new post
     * show identical text.
     */
    private static final String RECOLETA = "Recoleta, Buenos Aires, Argentina";

    @Test
    public void aNewPostIsPublishedWithItsPictures() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        menu(main, R.id.menu_new_post);
        NewPostActivity a = next(main, NewPostActivity.class);
        AutoCompleteTextView breed = a.findViewById(R.id.autocomplete_breed);
        // Before any input, the breed field already holds the mixed-breed text.
        assertEquals(s(R.string.MIXED_BREED), breed.getText().toString());
        // Choosing the gallery first starts a storage permission request; only after it is granted
        // does the pick intent follow.
        source(a, R.id.bt_gallery);
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), answer(a, true));
        gallery(a, 8);
        source(a, R.id.bt_camera);
        assertEquals(asList(Manifest.permission.CAMERA), answer(a, true));
        // The app names the file the camera must fill in EXTRA_OUTPUT; writing a 9-pixel PNG there
        // before returning RESULT_OK plays the camera app.
        Intent camera = shadowOf(a).getNextStartedActivity();
        Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png(9));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        // Found and cat are checked here against the saved values true and pet type 2; the default
        // test expects false and 1.
        a.findViewById(R.id.ch_found).performClick();
        a.findViewById(R.id.ch_cat).performClick();
        pick(breed, "sia", "Siamese");
        ((EditText) a.findViewById(R.id.f_name)).setText("Michi");
        ((EditText) a.findViewById(R.id.f_description)).setText("Grey cat");
        a.findViewById(R.id.bt_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2024, 0, 15) is 15 January and the saved date formats as
        // 2024-01-15.
        date.updateDate(2024, 0, 15);
        date.getButton(BUTTON_POSITIVE).performClick();
        place(a, "recol", RECOLETA);
        saveOk(a);

        Post saved = mine().get(0);
        assertEquals(asList("Michi", "Grey cat", "Siamese", RECOLETA, true, 2, "2024-01-15"),
                asList(saved.getName(), saved.getDescription(), saved.getBreed().getEn_name(),
                        saved.getFormattedAddress(), saved.isPostType(), saved.getPetTypeId(),
                        new SimpleDateFormat("yyyy-MM-dd").format(saved.getDate())));
        assertEquals(2, saved.getPictures().size());
        // Pictures keep the order they were added: the gallery's 8-pixel image first, then the
        // camera's 9-pixel one. Byte equality shows the server serves the same file.
        assertArrayEquals(png(8), served(saved.getPictures().get(0)));
        assertArrayEquals(png(9), served(saved.getPictures().get(1)));
    }

    @Test
    public void aNewPostKeepsTheFormsLostDogOfMixedBreed() throws Exception {
        // With the permission already granted, no permission screen is started, so the gallery
        // pick intent is the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity main = openMainMenu("AR");
        main.goToSection(null, MainMenuActivity.SECTION_MY_POSTS);
        waitFor(() -> shown(main) instanceof PostMyListFragment);
        shown(main).getView().findViewById(R.id.fab).performClick();
        NewPostActivity a = next(main, NewPostActivity.class);
        source(a, R.id.bt_gallery);
        gallery(a, 8);
        ((EditText) a.findViewById(R.id.f_description)).setText("Black dog");
        place(a, "palermo", "Palermo, Buenos Aires, Argentina");
        saveOk(a);
        Post saved = mine().get(0);
        // Nothing is tapped for type, pet or breed, so the form's defaults are saved: lost
        // (false), pet type 1 and mixed breed.
        assertEquals(asList(false, 1, s(R.string.MIXED_BREED)),
                asList(saved.isPostType(), saved.getPetTypeId(), saved.getBreed().getEn_name()));
    }

    @Test
    public void myPostOpensToToggleItsStatusAndDeleteIt() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        // Another account's post exists first, so a list count of 1 shows that only the user's own
        // post is listed.
        new OtherUser("AR").publish("Rex");
        publish(8);
        EditPostActivity edit = openMine(main);
        assertEquals(1, list(main).getAdapter().getItemCount());
        // The status is toggled twice, to solved and back. Each pass checks the alert, the
        // server's flag and the toolbar icon.
        for (boolean solved : new boolean[]{true, false}) {
            menu(edit, R.id.menu_change_status);
            waitFor(() -> alertTexts().contains(s(solved ? R.string.solved_case_title : R.string.unsolved_case_title)));
            assertEquals(solved, mine().get(0).isStatus());
            assertEquals(solved ? R.drawable.ic_youtube_searched_for_black_24dp : R.drawable.ic_home_black_24dp2,
                    shadowOf(edit.getToolbar().getMenu().findItem(R.id.menu_change_status).getIcon()).getCreatedFromResId());
        }
        menu(edit, R.id.menu_delete);
        assertTrue(alertTexts().contains(s(R.string.delete_post_confirmation)));
        // The post is still on the server while the confirmation is open; deletion happens only on
        // the positive button.
        assertEquals(1, mine().size());
        press();
        waitFor(() -> alertTexts().contains(s(R.string.post_deleted)));
        assertTrue(mine().isEmpty());
        press();
        // After the deleted alert is closed, the screen finishes with result 8. That result is
        // handed to the main screen by hand, after which the list shows its empty view.
        assertEquals(8, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(edit.getIntent(), 8, null);
        waitFor(() -> shown(main).getView().findViewById(R.id.nothing_to_show).getVisibility() == View.VISIBLE);
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void myPostsScrollWhileTheirReloadIsPending() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        // Five posts give the list rows to scroll through.
        for (int i = 0; i < 5; i++) {
            publish(8);
        }
        main.goToSection(null, MainMenuActivity.SECTION_MY_POSTS);
        waitFor(() -> shown(main) instanceof PostMyListFragment && list(main).getChildCount() > 0);
        RecyclerView list = list(main);
        shown(main).getView().findViewById(R.id.fab).performClick();
        // Returning result 8 from the new-post screen triggers a reload; the scroll runs before
        // that reload has finished, and all five rows must still be there afterwards.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 8, null);
        list.scrollBy(0, 1000);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void anEditLeavesExactlyThePicturesShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity main = openMainMenu("AR");
        Post before = publish(8, 9);
        EditPostActivity edit = openMine(main);
        assertTrue(texts(edit).containsAll(asList("Michi", "Grey cat", "Siamese", RECOLETA, s(R.string.lost))));
        assertFalse(edit.findViewById(R.id.autocomplete_places).isEnabled());
        RecyclerView pictures = edit.findViewById(R.id.recycler_view);
        // Long press on the first picture: touch down, then idle past the long-press timeout plus
        // 50 ms so the timer fires, then touch up at the same point.
        View row = pictures.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        float x = row.getX() + 5, y = row.getY() + 5;
        pictures.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        pictures.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(alertTexts().contains(s(R.string.delete_picture)));
        press();
        source(edit, R.id.bt_gallery);
        gallery(edit, 10);
        saveOk(edit);
        List<Picture> after = mine().get(0).getPictures();
        assertEquals(2, after.size());
        // The second original picture keeps its server id and moves to the first position; the
        // gallery image is appended after it.
        assertEquals(before.getPictures().get(1).getId(), after.get(0).getId());
        assertArrayEquals(png(10), served(after.get(1)));
    }

    @Test
    public void theServerRefusesSomeoneElsesPost() throws Exception {
        openMainMenu("AR");
        OtherUser other = new OtherUser("AR");
        Post theirs = other.publish("Rex");
        // Another account's post never shows in the user's list, so the edit screen is started
        // directly with it in the POST extra.
        EditPostActivity edit = start(EditPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPostActivity.class).putExtra("POST", theirs));
        menu(edit, R.id.menu_change_status);
        waitFor(() -> texts(edit).contains("not your post"));
        edit.findViewById(R.id.button_save).performClick();
        waitFor(() -> alertTexts().containsAll(asList(s(R.string.error), s(R.string.retry))));
        // Read back through the other account: the status is unchanged and the picture keeps its
        // id, so neither the status change nor the save altered the post.
        Post atServer = other.api.getPosts(1, 1).execute().body().getData().get(0);
        assertFalse(atServer.isStatus());
        assertEquals(theirs.getPictures().get(0).getId(), atServer.getPictures().get(0).getId());
    }

    @Test
    public void saveSendsNothingUntilTheFormIsComplete() throws Exception {
        MainMenuActivity main = openMainMenu("AR");
        main.goToSection(null, MainMenuActivity.SECTION_MY_POSTS);
        waitFor(() -> shown(main) instanceof PostMyListFragment);
        shown(main).getView().findViewById(R.id.fab).performClick();
        NewPostActivity a = next(main, NewPostActivity.class);
        EditText description = a.findViewById(R.id.f_description);
        source(a, R.id.bt_camera);
        // Takes the permission screen off the started list, so the check below sees only
        // activities started after the empty answer.
        shadowOf(a).getNextStartedActivity();
        // An interrupted request answers with no results at all.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(a).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        source(a, R.id.bt_camera);
        // A denied camera permission shows the disabled alert and starts no camera.
        answer(a, false);
        assertTrue(alertTexts().contains(s(R.string.CAMERA_DISABLED)));
        assertNull(shadowOf(a).getNextStartedActivity());

        // With an empty form, Save shows the missing-picture alert and then the missing-location
        // alert, and marks the description field; nothing is sent.
        assertEquals(asList(s(R.string.error_add_picture), s(R.string.error_select_location)), save(a));
        assertEquals(s(R.string.field_not_null), description.getError());
        source(a, R.id.bt_gallery);
        answer(a, true);
        gallery(a, 8);
        description.setText("Black dog");
        assertEquals(asList(s(R.string.error_select_location)), save(a));
        place(a, "palermo", "Palermo, Buenos Aires, Argentina");
        // Choosing cat makes Save ask for a breed until one is picked from the suggestions.
        a.findViewById(R.id.ch_cat).performClick();
        assertEquals(asList(s(R.string.error_select_breed)), save(a));
        pick(a.findViewById(R.id.autocomplete_breed), "mixed", s(R.string.MIXED_BREED));
        description.setText("");
        // With only the description empty, Save shows no alert, just the field error. No progress
        // bar appears and the server still holds no post.
        assertEquals(asList(), save(a));
        assertEquals(s(R.string.field_not_null), description.getError());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        assertTrue(mine().isEmpty());
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        // Runs everything already queued on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> alertTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If no dialog has been shown yet, the result is an empty list instead of a failure.
        return dialog == null ? asList() : texts(dialog.getWindow().getDecorView());
    }

    private static void press() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps Save; the titles of the alerts it showed, each then closed. */
    private static List<String> save(Activity a) {
        // The count taken before the tap marks which dialogs Save opened: those from that index
        // on.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int before = shown.size();
        a.findViewById(R.id.button_save).performClick();
        idle();
        List<String> titles = new ArrayList<>();
        for (Dialog d : new ArrayList<>(shown.subList(before, shown.size()))) {
            // The first text found in each dialog's window is taken as its title.
            titles.add(texts(d.getWindow().getDecorView()).get(0));
            d.dismiss();
        }
        return titles;
    }

    private static void saveOk(Activity a) {
        a.findViewById(R.id.button_save).performClick();
        // Save is asynchronous, so the test waits for the saved alert; closing it must finish the
        // screen with result 8.
        waitFor(() -> alertTexts().contains(s(R.string.post_saved)));
        press();
        assertEquals(8, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private static void menu(BaseFragmentActivity a, int item) {
        // Advances the main looper clock by 100 ms, so work posted with a delay has run before the
        // item is triggered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // performIdentifierAction returns false when no item handles the id, so a missing item
        // fails here.
        assertTrue(a.getToolbar().getMenu().performIdentifierAction(item, 0));
        idle();
    }

    private static void source(Activity a, int button) {
        // The add-image button opens a dialog holding the source buttons; the chosen one is tapped
        // inside it.
        a.findViewById(R.id.addImage).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    /** The system's permission screen answers as the user chose; returns what it asked for. */
    private static List<String> answer(Activity a, boolean allow) {
        String[] names = shadowOf(a).getNextStartedActivity().getStringArrayExtra(NAMES);
        // A zero-filled array reports each permission as granted; -1 is PackageManager's denied
        // value.
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, -1);
        }
        // The result is dispatched with the tag Activity uses for permission results, so it
        // reaches onRequestPermissionsResult the way a real answer would.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(a).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(NAMES.replace("NAMES", "RESULTS"), results));
        idle();
        return asList(names);
    }

    private static void gallery(Activity a, int size) throws Exception {
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Fails if the next started activity is not a gallery pick, for example when a permission
        // screen was still pending.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(size))));
        idle();
    }

    /** Types into a suggestions field and taps the first suggestion once it is that text. */
    private static void pick(AutoCompleteTextView field, String typed, String suggestion) {
        // Focus is needed for the field to filter and show its dropdown.
        field.requestFocus();
        field.setText(typed);
        ListAdapter adapter = field.getAdapter();
        // Filtering runs asynchronously, so the test waits until the first suggestion converts to
        // exactly the expected text.
        waitFor(() -> adapter.getCount() > 0 && suggestion.contentEquals(
                ((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(0))));
        field.showDropDown();
        // The dropdown list is reached through AutoCompleteTextView's private mPopup field,
        // because the view offers no public accessor for it.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        idle();
    }

    private static void place(Activity a, String typed, String suggestion) {
        // Clears any place already chosen, so the field accepts a new pick.
        a.findViewById(R.id.btClearLocation).performClick();
        pick(a.findViewById(R.id.autocomplete_places), typed, suggestion);
        // Picking a place shows the progress bar; the place counts as set only once it is hidden
        // again.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    /** My posts, then a tap on my only post. */
    private static EditPostActivity openMine(MainMenuActivity main) throws Exception {
        main.goToSection(null, MainMenuActivity.SECTION_MY_POSTS);
        // Waits until the fragment is shown and has drawn a row, so there is a row to tap.
        waitFor(() -> shown(main) instanceof PostMyListFragment && list(main).getChildCount() > 0);
        tapRow(list(main), 0);
        return next(main, EditPostActivity.class);
    }

    private static RecyclerView list(MainMenuActivity main) {
        return shown(main).getView().findViewById(R.id.recycler_view);
    }

    /** My lost Siamese in Recoleta, published straight at the server. */
    private static Post publish(int... sizes) throws Exception {
        Post post = new Post();
        post.setName("Michi");
        post.setDescription("Grey cat");
        post.setPetTypeId(2);
        post.setBreedId(11);
        post.setFormattedAddress(RECOLETA);
        ArrayList<Picture> pictures = new ArrayList<>();
        for (int size : sizes) {
            // One picture per size, in argument order; for example publish(8, 9) uploads an
            // 8-pixel and then a 9-pixel image.
            pictures.add(new Picture(file(size).getPath()));
        }
        PostPost request = new PostPost(post, pictures);
        return APIService.createWebApi().postPost(request.post, request.pictures).execute().body();
    }

    private static List<Post> mine() throws Exception {
        PostResponse page = APIService.createWebApi().getPosts(1, 1).execute().body();
        // A failed request has a null body and is read as no posts.
        return page == null ? asList() : page.getData();
    }

    /** The picture as the server serves it (any code but 200 throws). */
    private static byte[] served(Picture picture) throws Exception {
        return new java.net.URL(picture.getFilename()).openStream().readAllBytes();
    }

    /**
     * The image is size by size pixels of one colour that depends on size. The same size always
     * gives the same bytes, so png(8) can be compared with what the server serves.
     */
    private static byte[] png(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | size * 0x0A1B2C);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File file(int size) throws Exception {
        // Writes a new temporary file each call, so every upload has its own file.
        return Files.write(File.createTempFile("pet", ".png").toPath(), png(size)).toFile();
    }
}
