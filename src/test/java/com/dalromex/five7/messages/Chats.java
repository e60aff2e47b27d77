/*
 * Static helpers used by the chat tests in this package. `register` resets the database and
 * message repository through reflection and signs in a fresh account. It then registers SIP and
 * waits until registration completes. The tests call it in `@Before` and then use `open`,
 * `receive` and `messages` with that login and a peer. The other helpers cover rows built fresh
 * from an adapter, draining the main looper, and waiting on a condition with a 5 second limit.
 */
package com.dalromex.five7.messages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalromex.five7.DatabaseHelper;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.jalvatra.history.HistoryMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/** What the chat tests share: a registered account, a chat screen, its rows and stored messages. */
final class Chats {
    private Chats() {
    }

    /** As a new process has it: the database, message store and SIP side fresh, a new account registered. */
    static String register() throws Exception {
        // The static database field is cleared before `open`, and the repository's static instance
        // is cleared too, so both start from the values they have in a new process.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        DatabaseHelper.open(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MessagesRepository.class, "instance", null);
        SignedIn.fresh();
        BackendServer.start();
        VippieApplication.reloadSettings();
        AppSettings settings = VippieApplication.getSettings();
        String login = "eve" + System.nanoTime();
        settings.setLogin(login);
        settings.setPassword("secret1");
        settings.setAccountActivated(true);
        // The app is marked as running before `registerSip`, and registration is awaited, so the
        // returned login is registered once this method returns.
        VippieApplication.setAppRunning(true);
        VippieApplication.registerSip();
        await(() -> VippieApplication.getSipManager().isRegistered());
        return login;
    }

    static MessagesActivity open(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        BaseMessageActivity.putAddressExtra(intent, peer);
        BaseMessageActivity.putLoginExtra(intent, peer);
        // Type 0 is the same type that `messages` reads, and both address and login are the peer.
        BaseMessageActivity.putTypeExtra(intent, 0);
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    /** A MESSAGE from peer to login as the app sends it: with its delivery request before the text. */
    static void receive(String peer, String login, String text) {
        // The body is the encoded "ID:" plus a new confirmation id, then the text; the sender is
        // the peer's URI at sip.example.
        PjsipManager.deliverIncomingMessage("sip:" + peer + "@sip.example", login, "text/plain",
                HistoryMessage.encodeDisplayName("ID:" + HistoryMessage.newConfirmationId()) + text);
    }

    /**
     * `getMessages` gives an untyped list, hence the unchecked warning; type 0 matches the chat
     * opened by `open`.
     */
    @SuppressWarnings("unchecked")
    static List<HistoryMessage> messages(String peer) {
        return VippieApplication.getMessageStore().getMessages(0, peer);
    }

    static View row(ListView list, int position) {
        // Passing a null convertView builds a new row from the adapter's current data, so a check
        // never sees a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    static void idle() {
        // Runs every task queued on the main looper, for checks that must follow posted work
        // without polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Waits up to 5000 ms and turns a timeout into an AssertionError, so the test fails at the
        // wait that timed out.
        if (!Screens.waitFor(condition, 5000)) {
            throw new AssertionError("condition not met in time");
        }
    }
}
