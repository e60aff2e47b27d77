package com.dalromex.five7.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.widget.MessageThreadsList;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.jalvatra.history.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Threads and one-to-one chat over SIP MESSAGE through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private Application app;
    private String login;
    private String peer;

    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        login = "eve" + System.nanoTime();
        peer = "bob" + System.nanoTime();
        VippieApplication.getSettings().setLogin(login);
        VippieApplication.getSettings().setPassword("secret1");
        VippieApplication.registerSip();
        await(() -> VippieApplication.getSipManager().isRegistered());
    }

    @Test
    public void sentMessageReachesTheEngineAndShowsDeliveredAfterConfirmation() throws Exception {
        MessagesActivity chat = openChat();
        TextView input = (TextView) chat.findViewById(R.id.edt_message_content);
        input.setText("hello ~ bob");
        View send = chat.findViewById(R.id.btn_message_send);
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals("", input.getText().toString());

        await(() -> messages().size() == 1 && messages().get(0).getDeliveryStatus() == 1);
        Message2 sent = messages().get(0);
        assertTrue(sent.isOutgoing());
        assertEquals("hello ~~ bob", sent.getBody());

        PjsipManager.deliverIncomingMessage("sip:" + peer + "@sip.example", login, "text/plain",
                Message2.buildDeliveryConfirmation(sent.getConfirmationId()));
        await(() -> messages().get(0).isDelivered());
        ListView list = chat.getListView();
        await(() -> list.getAdapter().getCount() == 1
                && row(list, 0).findViewById(R.id.messages_message_delivered)
                        .getVisibility() == View.VISIBLE);
    }

    @Test
    public void incomingMessageMakesAnUnreadThreadANotificationAndShowsInTheOpenChat() throws Exception {
        PjsipManager.deliverIncomingMessage("sip:" + peer + "@sip.example", login, "text/plain", "Hi :)");
        await(() -> messages().size() == 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        MsgThreadsActivity threads = Robolectric.buildActivity(MsgThreadsActivity.class).setup().get();
        MessageThreadsList list = (MessageThreadsList) threads.findViewById(R.id.messages_threads_list);
        await(() -> list.getEntryCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.messages_threads_list_row_address)).getText().toString();
        assertTrue(name, name.endsWith("(1)"));

        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(threads).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer, open.getStringExtra("EXTRA_LOGIN"));

        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        ListView messages = chat.getListView();
        await(() -> messages.getAdapter().getCount() == 1 && messages().get(0).isRead());

        PjsipManager.deliverIncomingMessage("sip:" + peer + "@sip.example", login, "text/plain", "are you there?");
        await(() -> messages.getAdapter().getCount() == 2);
        TextView text = (TextView) row(messages, 1).findViewById(R.id.messages_list_row_text);
        assertEquals("are you there?", text.getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        MessagesActivity chat = openChat();
        View send = chat.findViewById(R.id.btn_message_send);
        assertFalse(send.isEnabled());

        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(messages().isEmpty());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private MessagesActivity openChat() {
        Intent intent = new Intent(app, MessagesActivity.class);
        BaseMessageActivity.putAddressExtra(intent, peer);
        BaseMessageActivity.putLoginExtra(intent, peer);
        BaseMessageActivity.putTypeExtra(intent, 0);
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private List<Message2> messages() {
        return VippieApplication.getMessageStore().getMessages(0, peer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
