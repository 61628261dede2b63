/*
 * Delivers FCM pushes to the messaging service that the manifest declares and checks what each
 * data key does. connection switches live location tracking on and off, but only once location is
 * granted. channel_id and navegar pick the notification and the page its tap opens in the web app.
 * clearStorage empties the app's files. A new token is saved to preferences, and the older
 * token-refresh action still resolves to its own service.
 */
package com.nortatix.firebase;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.nortatix.AppHost;
import com.nortatix.MainActivity;
import com.nortatix.R;
import com.nortatix.UrlCliente;
import com.nortatix.Util;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.stubs.CourierServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The service that Android resolves for an action from the manifest. */
    @SuppressWarnings("unchecked")
    private static <T extends Service> ServiceController<T> serviceFor(String action) throws Exception {
        // Limiting the intent to the app's package makes resolution pick the app's own declared
        // service. The class is loaded by name and create() is run before it is used.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return Robolectric.buildService((Class<T>) Class.forName(info.serviceInfo.name), intent).create();
    }

    /** A push as FCM delivers it: the data keys go in the message's bundle. */
    private static void push(String... keysAndValues) throws Exception {
        Bundle bundle = new Bundle();
        // Arguments are read in key/value pairs, so an odd count would index past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service instance is built for every push, so no state carries over between
        // pushes in the service object.
        MyFirebaseMessagingService service = PushTest.<MyFirebaseMessagingService>serviceFor("com.google.firebase.MESSAGING_EVENT").get();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void connectionOnStartsLiveTrackingWithItsAlarmAndOffStopsIt() throws Exception {
        push("connection", "on", "alarm", "true", "title", "Central", "body", "Fique online");
        // Without location permission no service is started, yet the alarm still shows on
        // notification id 523.
        assertNull("no location permission, no tracking", shadowOf(app).getNextStartedService());
        Notification alarm = shadowOf(notifications).getNotification(523);
        assertEquals("channel-mensagens", alarm.getChannelId());
        assertEquals("Fique online", alarm.extras.getString(Notification.EXTRA_TEXT));
        // The alarm notification removes itself after 15000 ms.
        assertEquals(15000, alarm.getTimeoutAfter());

        AppHost.grantLocation();
        push("connection", "on");
        // Once permission is granted, on starts LocationSocketService and off stops the same
        // service.
        assertEquals(LocationSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        push("connection", "off");
        assertEquals(LocationSocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aTappedNotificationOpensTheWebAppOnThePageThePushNames() throws Exception {
        try (CourierServer server = AppHost.start()) {
            push("channel_id", "channel-servicos", "title", "Novo serviço", "body", "Coleta no centro", "navegar", "disponivel");
            // channel-servicos uses notification id 673, the same id the factory gives that
            // channel.
            Notification shown = shadowOf(notifications).getNotification(673);
            assertEquals("Novo serviço", shown.extras.getString(Notification.EXTRA_TITLE));

            Intent[] tapped = shadowOf(shown.contentIntent).getSavedIntents();
            // The last saved intent of the tap is the one that opens MainActivity. The loaded URL
            // joins the client URL, the server's host as dominio and the pushed navegar page.
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, tapped[tapped.length - 1]).setup().get();
            assertEquals(UrlCliente.url + "?dominio=" + server.host() + "&navegar=disponivel",
                    shadowOf(screen.<WebView>findViewById(R.id.webView2)).getLastLoadedUrl());

            // a notification payload wins over the data keys
            push("gcm.n.e", "1", "gcm.n.title", "Aviso", "gcm.n.body", "Leia", "gcm.n.android_channel_id", "channel-mensagens", "title", "outro");
            assertEquals("Aviso", shadowOf(notifications).getNotification(523).extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void clearStorageEmptiesTheAppsDataAndANewTokenIsSaved() throws Exception {
        // A file is created under the app's files directory so the clearStorage push has something
        // to delete.
        File saved = new File(app.getFilesDir(), "images/novaImage.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        push("clearStorage", "true");
        assertFalse(saved.exists());

        // The token handed to onNewToken is stored as idFirebase.
        PushTest.<MyFirebaseMessagingService>serviceFor("com.google.firebase.MESSAGING_EVENT").get().onNewToken("fcm-1");
        assertEquals("fcm-1", new Util(app).getSharedPreferences("idFirebase"));
        // the older token-refresh service, firebase-iid's inert FirebaseInstanceIdService, is declared for its intent
        assertEquals(MyFirebaseInstanceIDService.class, serviceFor("com.google.firebase.INSTANCE_ID_EVENT").startCommand(0, 1).get().getClass());
    }
}
