/*
 * Tests for attachments sent from the chat's attachment menu and for received image and location
 * messages. Before each test, `Chats.register` gives a fresh, SIP-registered account, and each
 * test gets a peer login made unique by `System.nanoTime()`. The send flow runs in this order: a
 * menu entry starts a chooser for a result; its picked URI makes the chat start
 * `CropImageActivity`; the crop result leads to an upload and a stored message. Robolectric does
 * not run started activities. The tests therefore feed results back with `receiveResult`, or build
 * the started activity from its intent. `jpeg()` supplies real JPEG bytes, so decoding and
 * cropping work on actual image data.
 */
package com.dalromex.five7.messages;

import static com.dalromex.five7.messages.Chats.await;
import static com.dalromex.five7.messages.Chats.messages;
import static com.dalromex.five7.messages.Chats.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.CropImageActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.ImageViewer;
import com.dalromex.five7.features.geolocation.GeoLocationUtils;
import com.dalromex.five7.features.geolocation.MapActivity;
import com.dalromex.five7.features.geolocation.MapMarker;
import com.jalvatra.history.HistoryMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Attachments from the chat's attachment menu and received ones, through the attachment server
 * on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    private String login;
    private String peer;

    @Before
    public void registered() throws Exception {
        login = Chats.register();
        peer = "bob" + System.nanoTime();
    }

    @Test
    public void galleryImageIsCroppedUploadedAndShown() throws Exception {
        // A URI unique per run; the shadow content resolver serves the generated JPEG bytes for
        // it, so the app can read the picked image.
        Uri picked = Uri.parse("content://com.google.android.apps.photos.content/image/" + System.nanoTime());
        final byte[] jpeg = jpeg();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        MessagesActivity chat = Chats.open(peer);
        ShadowActivity screen = shadowOf(chat);

        ShadowActivity.IntentForResult gallery = pick(chat, R.id.messages_attachment_gallery);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // Returning RESULT_OK with the picked URI as data makes the chat start the cropper for
        // that same URI.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());
        // Building the cropper with the chat's intent runs it; it is expected to finish during
        // setup with RESULT_OK and a non-empty output file.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertTrue(new File(cropped.getData().getPath()).length() > 0);
        // Handing the crop result back to the chat triggers the upload and the stored message
        // awaited next.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // One stored message with delivery status 1 is expected; its attachment type is then
        // expected to be 0.
        await(() -> messages(peer).size() == 1 && messages(peer).get(0).getDeliveryStatus() == 1);
        HistoryMessage sent = messages(peer).get(0);
        assertEquals(0, sent.getAttachmentType());
        ListView list = chat.getListView();
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        // The row for an attachment shows the attachment container and hides the plain-text view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.messages_list_row_attachment_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.messages_list_row_text).getVisibility());
    }

    @Test
    public void receivedImageDownloadsAndOpens() throws Exception {
        File image = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(jpeg());
        out.close();
        AttachmentInfo attachments = VippieApplication.getSipManager().getAttachmentManager();
        // Uploads a real JPEG as this login; the returned id is used as the assert message, so a
        // too-short id (3 chars or fewer) shows up in the failure.
        String id = attachments.upload(image.getPath(), login, "image/jpeg");
        assertTrue(id, id.length() > 3);
        File target = new File(AttachmentInfo.FOLDER, id + ".jpg");
        // Deleting the target first means a matching length later can come only from a new
        // download.
        target.delete();

        // The message body is the attachment file name built from the numeric upload id, index 0
        // and ".jpg".
        Chats.receive(peer, login, AttachmentInfo.buildFileName(Long.parseLong(id), 0, ".jpg"));
        MessagesActivity chat = Chats.open(peer);
        ListView list = chat.getListView();
        await(() -> list.getAdapter().getCount() == 1);
        row(list, 0);
        // The download is complete when the file in `AttachmentInfo.FOLDER` has as many bytes as
        // the uploaded source.
        await(() -> target.length() == image.length());

        row(list, 0).findViewById(R.id.messages_message).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("file://" + target.getPath(), viewer.getStringExtra("image_uri"));
    }

    @Test
    public void receivedLocationOpensTheMapWithItsCoordinates() throws Exception {
        // One marker at 52.2297, 21.0122, zoom 15, encoded the way the app encodes a location
        // message body.
        String body = GeoLocationUtils.encodeLocation(GeoLocationUtils.buildLocationArray(
                Collections.singletonList(new MapMarker(52.2297, 21.0122, 15)), 15));
        Chats.receive(peer, login, body);
        MessagesActivity chat = Chats.open(peer);
        ListView list = chat.getListView();
        await(() -> list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.messages_message).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        TextView coordinates = (TextView) screen.findViewById(R.id.map_coordinates);
        // Coordinates are shown to six decimals, e.g. 52.2297 as "52.229700".
        assertEquals("52.229700, 21.012200", coordinates.getText().toString());
        // For a received location the map's send button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.map_send).getVisibility());
    }

    @Test
    public void sharedImageWithoutAFilePathIsCroppedFromTheSharedItem() throws Exception {
        // No content is registered for this URI; the test only checks that the shared item's URI
        // is passed straight to the cropper.
        Uri shared = Uri.parse("content://com.google.android.apps.photos.content/image/" + System.nanoTime());
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared);
        // Address and login extras are both the peer, as in `Chats.open`.
        BaseMessageActivity.putAddressExtra(share, peer);
        BaseMessageActivity.putLoginExtra(share, peer);
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, share).setup().get();

        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(shared, crop.intent.getData());
    }

    @Test
    public void cancelledPickSendsNothing() throws Exception {
        MessagesActivity chat = Chats.open(peer);
        ShadowActivity.IntentForResult gallery = pick(chat, R.id.messages_attachment_gallery);
        // A cancelled pick carries no data; idling the main looper then runs anything the result
        // posted before the checks.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        Chats.idle();

        // After a cancel, neither a cropper nor a stored message is expected.
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        assertTrue(messages(peer).isEmpty());
    }

    /** Opens the attachment menu and taps one of its entries; returns the screen it starts. */
    private static ShadowActivity.IntentForResult pick(MessagesActivity chat, int entry) {
        // `attachmentPopup` is read directly, which only works because the test shares the
        // activity's package.
        chat.findViewById(R.id.btn_message_add_att).performClick();
        chat.attachmentPopup.getContentView().findViewById(entry).performClick();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /**
     * A 64×48 bitmap filled with one colour and compressed as JPEG at quality 90; the result is
     * real JPEG data for the resolver, the upload and the cropper.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
