/*
 * Tests for one-to-one chat and the threads list, with messages sent and received over SIP MESSAGE
 * through `PjsipManager`. Before each test, `Chats.register` gives a fresh, registered account,
 * and each test gets a peer made unique by `System.nanoTime()`. Incoming traffic is injected with
 * `PjsipManager.deliverIncomingMessage`, either directly or through `Chats.receive`. Results are
 * checked in two places: in the message store through `Chats.messages`, and in rows freshly built
 * by each adapter's `getView`. Sending, storing and list refreshes are asynchronous, so each check
 * waits through `Chats.await`.
 */
package com.dalromex.five7.messages;

import static com.dalromex.five7.messages.Chats.await;
import static com.dalromex.five7.messages.Chats.messages;
import static com.dalromex.five7.messages.Chats.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.profile.ProfileImages;
import com.dalromex.five7.messages.widget.MessageThreadsList;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.jalvatra.history.HistoryMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Threads and one-to-one chat over SIP MESSAGE through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private String login;
    private String peer;

    @Before
    public void registered() throws Exception {
        login = Chats.register();
        peer = "bob" + System.nanoTime();
    }

    @Test
    public void sentMessageReachesTheEngineAndShowsDeliveredAfterConfirmation() throws Exception {
        MessagesActivity chat = Chats.open(peer);
        TextView input = (TextView) chat.findViewById(R.id.edt_message_content);
        // The tilde checks escaping: the stored body is expected to have it doubled, "hello ~~
        // bob", as `TildeEscaper` does.
        input.setText("hello ~ bob");
        View send = chat.findViewById(R.id.btn_message_send);
        assertTrue(send.isEnabled());
        send.performClick();
        // The input is expected to be cleared as soon as the message is sent.
        assertEquals("", input.getText().toString());

        await(() -> messages(peer).size() == 1 && messages(peer).get(0).getDeliveryStatus() == 1);
        HistoryMessage sent = messages(peer).get(0);
        assertTrue(sent.isOutgoing());
        assertEquals("hello ~~ bob", sent.getBody());

        ListView list = chat.getListView();
        // Before any confirmation, the first row's status/date text is empty.
        await(() -> list.getAdapter().getCount() == 1 && status(list).isEmpty());

        // The peer answers with a delivery confirmation built from the sent message's confirmation
        // id; the message should then be marked delivered, show its delivered icon and get
        // non-empty status text.
        PjsipManager.deliverIncomingMessage("sip:" + peer + "@sip.example", login, "text/plain",
                HistoryMessage.buildDeliveryConfirmation(sent.getConfirmationId()));
        await(() -> messages(peer).get(0).isDelivered());
        await(() -> row(list, 0).findViewById(R.id.messages_message_delivered).getVisibility() == View.VISIBLE);
        assertFalse(status(list).isEmpty());
    }

    @Test
    public void messageFailedWhileUnregisteredShowsNotSentAndIsSentOnResend() throws Exception {
        MessagesActivity chat = Chats.open(peer);
        // Unregistering before the send makes it fail: status -1 is expected, and the row shows
        // the `send_error` text.
        PjsipManager.unregister();
        ((TextView) chat.findViewById(R.id.edt_message_content)).setText("hello");
        chat.findViewById(R.id.btn_message_send).performClick();
        await(() -> messages(peer).size() == 1 && messages(peer).get(0).getDeliveryStatus() == -1);
        ListView list = chat.getListView();
        await(() -> list.getAdapter().getCount() == 1 && status(list).equals(chat.getString(R.string.send_error)));

        VippieApplication.registerSip();
        await(() -> VippieApplication.getSipManager().isRegistered());
        // After re-registering, the long-press menu of row 0 is opened and its item at position 1
        // is picked; the message is then expected to reach status 1 with empty status text.
        list.showContextMenuForChild(list.getChildAt(0));
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menu.performItemClick(menu, 1, 1);
        await(() -> messages(peer).get(0).getDeliveryStatus() == 1 && status(list).isEmpty());
    }

    @Test
    public void incomingMessageMakesAnUnreadThreadANotificationAndShowsInTheOpenChat() throws Exception {
        // A single incoming message is expected to be stored and to raise at least one
        // notification.
        Chats.receive(peer, login, "Hi :)");
        await(() -> messages(peer).size() == 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
        MessageThreadsList list = (MessageThreadsList) threads.findViewById(R.id.messages_threads_list);
        await(() -> list.getEntryCount() == 1);
        View thread = list.getAdapter().getView(0, null, list);
        String name = ((TextView) thread.findViewById(R.id.messages_threads_list_row_address)).getText().toString();
        // The thread's address text is expected to end in "(1)" for its one message that has not
        // been read yet.
        assertTrue(name, name.endsWith("(1)"));

        list.performItemClick(thread, 0, 0);
        Intent open = shadowOf(threads).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        // Opening the thread passes the peer's login as "EXTRA_LOGIN".
        assertEquals(peer, open.getStringExtra("EXTRA_LOGIN"));

        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        ListView messages = chat.getListView();
        // Once the chat opened from that intent shows the message, the stored message is expected
        // to be marked read.
        await(() -> messages.getAdapter().getCount() == 1 && messages(peer).get(0).isRead());

        Chats.receive(peer, login, "are you there?");
        // A message arriving while the chat is open is expected to appear as a second row, at
        // position 1.
        await(() -> messages.getAdapter().getCount() == 2);
        TextView text = (TextView) row(messages, 1).findViewById(R.id.messages_list_row_text);
        assertEquals("are you there?", text.getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        MessagesActivity chat = Chats.open(peer);
        View send = chat.findViewById(R.id.btn_message_send);
        // With no text, send is disabled; a tap is then delivered as raw touch events, down and
        // then up 50 ms later at (1,1).
        assertFalse(send.isEnabled());

        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TextView input = (TextView) chat.findViewById(R.id.edt_message_content);
        input.setText("  ");
        // Text of only spaces sent through the keyboard's send action must not be stored either.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Drains the main looper, so an empty store cannot be due to work that has not run yet.
        Chats.idle();
        assertTrue(messages(peer).isEmpty());
    }

    @Test
    public void threadRowsReadTheAvatarThumbnailAndCloseIt() throws Exception {
        // The thumbnail name is the user plus "_thumbnail.jpg" in `ProfileImages.AVATAR_DIR`; it
        // is written as a real 8×8 JPEG so the row has a file to read.
        String user = "int" + peer;
        File thumbnail = new File(ProfileImages.AVATAR_DIR, user + "_thumbnail.jpg");
        thumbnail.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(thumbnail);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Chats.receive(user, login, "Hi");
        await(() -> messages(user).size() == 1);
        MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
        MessageThreadsList list = (MessageThreadsList) threads.findViewById(R.id.messages_threads_list);
        await(() -> list.getEntryCount() == 1);

        // Compares the entries of /proc/self/fd (this process's open descriptors) before and after
        // building the row 20 times; a leak of one descriptor per row would add 20 and fail the
        // limit of fewer than 10.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            list.getAdapter().getView(0, null, list);
        }
        int opened = new File("/proc/self/fd").list().length - open;
        assertTrue("files left open: " + opened, opened < 10);
    }

    @Test
    public void threadsListAttachedAgainReloadsAndOpensThreads() throws Exception {
        Chats.receive(peer, login, "Hi");
        await(() -> messages(peer).size() == 1);
        ActivityController<MsgThreadsActivity> screen = Robolectric.buildActivity(MsgThreadsActivity.class).setup();
        MessageThreadsList list = (MessageThreadsList) screen.get().findViewById(R.id.messages_threads_list);
        await(() -> list.getEntryCount() == 1);

        // Removing the list and adding it back at the same index detaches and reattaches it; after
        // pause and resume it must still hold one entry, and clicking it must open the peer.
        ViewGroup parent = (ViewGroup) list.getParent();
        int index = parent.indexOfChild(list);
        parent.removeView(list);
        parent.addView(list, index);
        screen.pause().resume();
        await(() -> list.getEntryCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(peer, open.getStringExtra("EXTRA_LOGIN"));
    }

    /**
     * Row 0's date view also carries the status text: empty while pending, `send_error` on
     * failure, non-empty once delivered.
     */
    private static String status(ListView list) {
        return ((TextView) row(list, 0).findViewById(R.id.messages_list_row_date)).getText().toString();
    }
}
