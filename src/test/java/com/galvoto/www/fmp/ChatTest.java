/*
 * Robolectric tests drive the chat inbox, the chat screen, push handling and push token
 * registration against a local HTTP server. Before each test the app's user opens the main menu
 * with country "AR" and publishes a post with one picture through the app's own API client, and a
 * second OtherUser account is created. Each test then has that account, or a third one, start a
 * chat about the post through startChat, so the app's user is always the receiver. The push helper
 * builds a RemoteMessage from a sender and a stored message and hands it straight to
 * PushMessagingService. After each test the Firebase token is set back to null.
 */
package com.galvoto.www.fmp;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.ChatDetailActivity;
import com.galvoto.www.fmp.activity.Main;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.model.Picture;
import com.galvoto.www.fmp.model.Post;
import com.galvoto.www.fmp.oauth.OauthData;
import com.galvoto.www.fmp.oauth.SocialLogin;
import com.galvoto.www.fmp.push.PushMessagingService;
import com.galvoto.www.fmp.push.PushTokenService;
import com.galvoto.www.fmp.webapi.APIService;
import com.galvoto.www.fmp.webapi.methods.request.PostPost;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, chat, deleting a chat and push messages, with chats that another user
 * started from my post.
 */
public class ChatTest extends AppTestBase {

    /** Catches the Chat a push posts on the bus. */
    public static class Pushes {
        /**
         * Last Chat seen on the bus; null until a Chat is posted after this object is registered.
         */
        Chat chat;

        @Subscribe
        public void on(Chat c) {
            // Each new Chat overwrites the last, so only the most recent one is kept.
            chat = c;
        }
    }

    /**
     * The app user's main menu, opened in setup and used to reach every screen.
     */
    private MainMenuActivity menu;
    private OtherUser other;
    /**
     * The app user's post; startChat ties every chat to its id.
     */
    private Post post;

    @Before
    public void meWithAPostAndAnother() throws Exception {
        menu = openMainMenu("AR");
        other = new OtherUser("AR");
        Post mine = new Post();
        mine.setPetTypeId(1);
        mine.setBreedId(1);
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(new Picture(OtherUser.image("rex").getPath()));
        PostPost request = new PostPost(mine, pictures);
        // execute() runs the call synchronously, and body() is the created Post whose id the chats
        // below point to.
        post = APIService.createWebApi().postPost(request.post, request.pictures).execute().body();
    }

    @After
    public void noPushToken() {
        // Undoes the token set in aNewPushTokenIsRegisteredAndSentAtTheNextLogin, so later tests
        // start without one.
        FirebaseInstanceId.setToken(null);
    }

    @Test
    public void messagesListMyChatsAndOpenOne() throws Exception {
        inbox();
        waitFor(() -> menu.findViewById(R.id.no_chats).getVisibility() == View.VISIBLE);
        assertTrue(texts(menu).contains("No chats yet"));

        // The 27-character name is saved before the chat exists, so the inbox row must shorten it.
        other.user.setName("Maximilianus-Augustus Smith");
        other.api.putUser(other.user).execute();
        startChat(other, "Hi! I found a brown dog at the park\nnear the lake");
        RecyclerView list = inbox();
        waitFor(() -> list.getChildCount() == 1);
        // The row reads as a "New" label, then the name cut to its first 15 characters plus "...",
        // then the message cut to its first 30 characters plus "...", so the part after the
        // newline is dropped.
        assertEquals(Arrays.asList("New", "Maximilianus-Au...", "Hi! I found a brown dog at the..."),
                texts(list.getChildAt(0)));
        ImageView avatar = list.getChildAt(0).findViewById(R.id.chat_avatar);
        // Each poll moves the main looper on by 16 ms so that posted image-loading work can run
        // until the avatar has a drawable.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            return avatar.getDrawable() != null;
        });

        // Shown again, as on a return from the back stack, it lists the chat once.
        Fragment shown = shown(menu);
        // Detach and then attach, each committed at once with commitNow, rebuild the fragment's
        // view without creating a new fragment.
        menu.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        menu.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        RecyclerView again = shown.getView().findViewById(R.id.recycler_view);
        // Waits until loading has ended and rows exist, so the count below sees the finished
        // reload.
        waitFor(() -> shown.getView().findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && again.getChildCount() > 0);
        // Exactly one item shows that the reload does not append the same chat a second time.
        assertEquals(1, again.getAdapter().getItemCount());
        tapRow(again, 0);
        ChatDetailActivity chat = next(menu, ChatDetailActivity.class);
        // The toolbar shows the full name, not the shortened form used in the inbox.
        assertEquals("Maximilianus-Augustus Smith",
                ((TextView) chat.findViewById(R.id.chatToolbarName)).getText().toString());
    }

    @Test
    public void theChatShowsTheNewestAtTheBottomAndSendsAText() throws Exception {
        Chat chat = startChat(other, "Is this your dog?");
        // A second message from the other user, so the chat opens with two.
        other.api.postMessage(message(chat.getId(), "He has a red collar")).execute();
        ChatDetailActivity detail = openChat();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertTrue(texts(newest).contains("He has a red collar"));
        // Position 0 holds the newest message and has the larger Y, so the list is drawn newest at
        // the bottom.
        assertTrue(newest.getY() > list.getLayoutManager().findViewByPosition(1).getY());

        EditText text = detail.findViewById(R.id.etMessage);
        detail.findViewById(R.id.btSend).performClick();
        // Sending with an empty field sets the error "not null", and the hidden progress bar shows
        // that no request was started.
        assertEquals("not null", String.valueOf(text.getError()));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.progressBar).getVisibility());

        text.setText("Yes! Where did you see him?");
        detail.findViewById(R.id.btSend).performClick();
        waitFor(() -> texts(list.getLayoutManager().findViewByPosition(0)).contains("Yes! Where did you see him?"));
        // The newest row is the one just sent, and it is labelled "Me".
        assertTrue(texts(list.getLayoutManager().findViewByPosition(0)).contains("Me"));
        assertEquals("", text.getText().toString());
        ArrayList<Message> stored = other.api.getMessages(chat.getId()).execute().body().getData();
        // The server now holds 3 messages, newest first, and the new one is addressed to the other
        // user.
        assertEquals(3, stored.size());
        assertEquals("Yes! Where did you see him?", stored.get(0).getBody());
        assertEquals(other.user.getId(), stored.get(0).getUserToId());
    }

    @Test
    public void aSwipeOnAChatDeletesItAndARefusedOneComesBack() throws Exception {
        Chat gone = startChat(other, "Is this your dog?");
        OtherUser third = new OtherUser("AR");
        // The later chat, from a third account, is expected at position 0 and the other user's
        // chat at position 1.
        startChat(third, "I saw him too");
        RecyclerView list = inbox();
        waitFor(() -> list.getChildCount() == 2);
        // The other user deletes the chat on the server first, so the app's delete of it is
        // refused.
        other.api.deleteChat(gone.getId()).execute();
        swipe(list, 1);
        waitFor(() -> texts(menu).contains("unknown chat " + gone.getId()));
        // After the refusal "unknown chat <id>" is shown and the row comes back, so both items
        // remain.
        assertEquals(2, list.getAdapter().getItemCount());

        swipe(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The third account's chat is really deleted, and the server answers that account's chat
        // list with 204, no content.
        assertEquals(204, third.api.getChats().execute().code());
    }

    /** A finger drags the row at that position across the list. */
    private static void swipe(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches start 5 px from the left edge at the row's vertical middle.
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten steps each add 8% of the list width, so the finger ends at 5 + 0.8 × width (805 px
        // on a 1000 px list), and step 10 is sent as ACTION_UP.
        for (int step = 1; step <= 10; step++) {
            // About one 16 ms frame passes before each event so that the drag is handled as
            // frames.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    step < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 5 + step * list.getWidth() * 0.08f, y, 0));
        }
        // One second lets the swipe animation and the resulting delete finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aPushBecomesAChatFromItsSenderAndShowsInTheOpenChatOfItsId() throws Exception {
        Chat chat = startChat(other, "Is this your dog?");
        ChatDetailActivity detail = openChat();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        Pushes pushes = new Pushes();
        // Registered only now, so pushes.chat holds a Chat from the pushes below.
        MainThreadBus.getInstance().register(pushes);

        // A push for a chat id that is not open; the item count of 2 asserted below shows it added
        // nothing to this list.
        push(other, message(chat.getId() + 1000, "For another chat"));
        // The message is stored first so that the push carries its real server id.
        Message sent = other.api.postMessage(message(chat.getId(), "He is here")).execute().body();
        push(other, sent);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list.getLayoutManager().findViewByPosition(0)).contains("He is here"));

        Chat got = pushes.chat;
        int me = TheApp.get().getOauthData().getUserId();
        assertEquals(chat.getId(), got.getId());
        // The chat built from the push takes the other user's id, name and avatar from the push's
        // user fields.
        assertEquals(Arrays.asList(other.user.getId(), other.user.getName(), other.user.getAvatar()),
                Arrays.asList(got.getOtherUser().getId(), got.getOtherUser().getName(), got.getOtherUser().getAvatar()));
        assertEquals(me, got.getUser2().getId());
        // The app user is user2 of the chat, and only user2's flag is set.
        assertTrue(got.isUser2NM() && !got.isUser1NM());
        Message m = got.getLast_message();
        // The last message carries the pushed id, body and chat id, and is addressed to the app
        // user.
        assertEquals(Arrays.asList(sent.getId(), "He is here", chat.getId(), me),
                Arrays.asList(m.getId(), m.getBody(), m.getChat_id(), m.getUserToId()));
    }

    @Test
    public void aPushMarksAKnownChatNewAndAddsAnUnknownOne() throws Exception {
        Chat known = startChat(other, "Is this your dog?");
        // After the app user fetches this chat's messages, its row shows no "New" label, as the
        // assert below checks.
        APIService.createWebApi().getMessages(known.getId()).execute();
        RecyclerView list = inbox();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("User", "Is this your dog?"), texts(list.getChildAt(0)));

        // A push for a chat already listed brings back "New" and replaces the row's last message
        // text.
        push(other, other.api.postMessage(message(known.getId(), "Still there?")).execute().body());
        waitFor(() -> texts(list.getChildAt(0)).contains("New"));
        assertEquals(Arrays.asList("New", "User", "Still there?"), texts(list.getChildAt(0)));

        OtherUser third = new OtherUser("AR");
        // A push for a chat the inbox does not yet hold adds it as a second row.
        push(third, startChat(third, "I saw him too").getLast_message());
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("New", "User", "I saw him too"), texts(list.getChildAt(1)));
    }

    @Test
    public void aNewPushTokenIsRegisteredAndSentAtTheNextLogin() throws Exception {
        // nanoTime makes the token unique to this run.
        String token = "push-" + System.nanoTime();
        FirebaseInstanceId.setToken(token);
        // onTokenRefresh is called directly on a created service rather than waiting for Firebase.
        Robolectric.buildService(PushTokenService.class).create().get().onTokenRefresh();
        // The returned server object exposes the private pushIds set that is read by reflection
        // below.
        StandInServer server = StandInServer.start(StandInServer.PORT);
        waitFor(() -> ((Set<?>) field(server, "pushIds")).contains(token));
        // The token is also kept locally in OauthData.
        assertEquals(token, new OauthData(menu).getPushId());

        OauthData oauth = TheApp.get().getOauthData();
        // The social token is saved before deleteUserCredentials so the same account can log in
        // again from Main.
        String social = oauth.getTokenE();
        oauth.deleteUserCredentials();
        Main main = start(Main.class, launcher());
        main.facebookLogin(new SocialLogin(social, oauth.getPushId()));
        waitFor(main::isFinishing);
        // The user record is looked up by social token in usersBySocialToken, then its pushId
        // field is read.
        assertEquals(token, field(((Map<?, ?>) field(server, "usersBySocialToken")).get(social), "pushId"));
    }

    /** A field of the stand-in server's record: its API does not serve push ids back. */
    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the owner's own class, not its
            // superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The user opens Messages from the main menu. */
    private RecyclerView inbox() {
        // The fragment transaction runs only once the main looper is idled, so idle comes before
        // shown(menu) is read.
        menu.goToSection(null, MainMenuActivity.SECTION_MESSAGES);
        shadowOf(getMainLooper()).idle();
        return shown(menu).getView().findViewById(R.id.recycler_view);
    }

    private ChatDetailActivity openChat() throws Exception {
        RecyclerView list = inbox();
        // Expects exactly one chat in the inbox before it opens row 0.
        waitFor(() -> list.getChildCount() == 1);
        tapRow(list, 0);
        return next(menu, ChatDetailActivity.class);
    }

    /** That user writes about my post; answers the chat as the server gives it to them. */
    private Chat startChat(OtherUser from, String text) throws Exception {
        Chat chat = new Chat();
        chat.setPostId(post.getId());
        // Chat id 0 because the chat does not exist yet; the server assigns the id.
        chat.getMessages().add(message(0, text));
        assertEquals(200, from.api.postChat(chat).execute().code());
        // Index 0 is taken as the new chat, which holds while it is the only chat or the first one
        // listed for that sender.
        return from.api.getChats().execute().body().get(0);
    }

    private static Message message(int chatId, String body) {
        // Sets only the chat id and body; the server fills in the id and the receiver.
        Message m = new Message();
        m.setChat_id(chatId);
        m.setBody(body);
        return m;
    }

    /** The push that the server sends me for a message from that user. */
    private static void push(OtherUser from, Message m) {
        // Every value is a string, with numbers turned into text by "" +, and Map.of throws on
        // null, so the sender's avatar and name and the body must all be non-null.
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                Map.of("chat_id", "" + m.getChat_id(), "user_id", "" + from.user.getId(),
                        "user_avatar", from.user.getAvatar(), "user_name", from.user.getName(),
                        "id", "" + m.getId(), "body", m.getBody(), "userToId", "" + m.getUserToId())));
    }
}
