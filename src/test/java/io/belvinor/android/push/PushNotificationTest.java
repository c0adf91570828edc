/*
 * Sends JPush pass-through broadcasts to the app and checks the notifications the app's push
 * callback posts: text, big-text or big-picture style, channel and sound. It also opens
 * PushLandActivity and calls the Xiaomi, vivo and Meizu click handlers, then checks which link, if
 * any, is opened in this package. Notifications are read from the shadow NotificationManager and
 * started activities from the application shadow. Idle lets the pending work run before each
 * check.
 */
package io.belvinor.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.sun.net.httpserver.HttpServer;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.belvinor.android.push.core.PushLandActivity;
import io.belvinor.android.push.core.PushManager2;
import io.belvinor.android.push.meizu.MzPushReceiver;
import io.belvinor.android.push.notification.NotificationPushCallback;
import io.belvinor.android.push.notification.PushMessage;
import io.belvinor.android.push.vivo.VPushReceiver;
import io.belvinor.android.push.xiaomi.XmPushReceiver;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Idle;
import io.belvinor.jstore.R;
import io.belvinor.jstore.Screens;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pass-through messages shown as notifications by the app's push callback, and clicks on them. */
@RunWith(AppTestRunner.class)
public class PushNotificationTest {
    /**
     * Payload used throughout: title, body, a raw sound name, channel id and name, and the link
     * that clicks must open.
     */
    private static final String MESSAGE = "{\"title\":\"T\",\"body\":\"B\",\"sound\":\"push_sound\",\"channelId\":\"news\","
            + "\"channelName\":\"新闻\",\"link\":\"jstore://item/7\"}";

    @Rule
    public Screens screens = new Screens();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * The broadcast is limited to this package and category and carries the message in the JPush
     * extra, so the app's own receiver gets it.
     */
    private void receive(String message) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", message));
    }

    /**
     * Waits until a notification is posted and returns the first one.
     */
    private Notification awaitNotification() {
        Idle.until(() -> notifications.size() > 0);
        return notifications.getAllNotifications().get(0);
    }

    /**
     * The next started activity must view the link inside this app's package, matching the intent
     * AppPushCallback builds.
     */
    private void assertOpened(String link) {
        Idle.forMillis(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(link, opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
    }

    @Test
    public void passThroughMessageBecomesANotification() {
        receive(MESSAGE);
        Notification notification = awaitNotification();
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Big-text style is used when the message asks for no image style.
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("news", notification.getChannelId());
        // The sound name becomes an android.resource uri to the raw resource, set on the news
        // channel.
        assertEquals("android.resource://io.belvinor.jstore/raw/" + R.raw.push_sound,
                manager.getNotificationChannel("news").getSound().toString());
        // The notification is posted under id 5001.
        assertNotNull(notifications.getNotification(5001));
    }

    @Test
    public void imageStyleShowsTheDownloadedPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG served from a local server gives the image style a real picture to download.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // extra.style set to image, together with the image url, selects big-picture style.
            receive("{\"body\":\"B\",\"image\":\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/p.png\",\"extra\":{\"style\":\"image\"}}");
            assertEquals("android.app.Notification$BigPictureStyle",
                    awaitNotification().extras.getString(Notification.EXTRA_TEMPLATE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void landingActivityOpensTheLinkFromItsExtraOrDataUri() {
        // First the click action with the JSON in the payload extra, then a VIEW uri whose payload
        // query parameter holds the same JSON. Both open its link.
        screens.show(PushLandActivity.class, new Intent("io.belvinor.jstore.action.NOTIFICATION_CLICKED").putExtra("payload", MESSAGE));
        assertOpened("jstore://item/7");
        screens.show(PushLandActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("x://push?payload=" + Uri.encode(MESSAGE))));
        assertOpened("jstore://item/7");

        // A wrong action, and the right action without a payload: neither starts anything.
        screens.show(PushLandActivity.class, new Intent("other.action").putExtra("payload", MESSAGE));
        screens.show(PushLandActivity.class, new Intent("io.belvinor.jstore.action.NOTIFICATION_CLICKED"));
        Idle.forMillis(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void vendorClicksClearTheirNotificationAndOpenTheLink() {
        // Notification 7 is posted first, so the Xiaomi click carrying id 7 can be seen to cancel
        // it.
        manager.notify(7, new Notification());
        new XmPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(MESSAGE, 7));
        assertOpened("jstore://item/7");
        assertNull(notifications.getNotification(7));

        // A vivo click with the same payload also opens the link.
        new VPushReceiver().onNotificationMessageClicked(app, new UPSNotificationMessage(8L, MESSAGE));
        assertOpened("jstore://item/7");

        // A Meizu click whose content is a payload uri, not the JSON itself, starts nothing.
        new MzPushReceiver().onNotificationClicked(app, new MzPushMessage("x://push?payload=" + Uri.encode(MESSAGE), 9));
        Idle.forMillis(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ignoredContentShowsNothing() {
        // This callback ignores content containing silent. The ignored message and the empty one
        // post nothing, and then a normal one posts.
        PushManager2.instance.setListener(new NotificationPushCallback(R.drawable.ic_push_small, null) {
            @Override
            protected boolean shouldIgnore(String content) {
                return content.contains("silent");
            }

            @Override
            public Intent buildIntent(Context context, PushMessage pushContent) {
                return new Intent();
            }

            @Override
            public void onRegIdReceived(String vendor, String regId) {
            }
        });
        receive("{\"body\":\"silent\"}");
        receive("");
        // Gives the two dropped messages time to be handled before counting, so zero shows that
        // neither was posted.
        Idle.forMillis(300);
        assertEquals(0, notifications.size());
        receive("{\"body\":\"loud\"}");
        assertTrue(awaitNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("loud"));
    }
}
