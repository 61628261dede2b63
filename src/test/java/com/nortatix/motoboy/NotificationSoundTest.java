/*
 * Tests the notification-sound settings screen, opened from the app menu with a running server
 * host and location already granted. pick checks the radio button for one notification type,
 * presses the settings button to start the ringtone picker, and hands back a result carrying
 * either the chosen URI or none. The screen keeps each type's channel id and sound URI in shared
 * preferences, read here through pref, and recreates the matching NotificationManager channel on
 * every choice.
 */
package com.nortatix.motoboy;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RadioButton;

import com.nortatix.AppHost;
import com.nortatix.stubs.CourierServer;
import com.nortatix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notification sound per channel, chosen with the ringtone picker. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSoundTest {
    private CourierServer server;
    private ConfigSomNotificaoActivity screen;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The host must be running before the screen opens from the menu; tearDown closes it.
        server = AppHost.start();
        AppHost.grantLocation();
        screen = DocumentScreensTest.openFromMenu("somNotificacao", ConfigSomNotificaoActivity.class);
        notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Picks a sound for the checked type: the picker opens and returns the ringtone the courier chose. */
    private Intent pick(int radio, String sound) {
        ((RadioButton) screen.findViewById(radio)).setChecked(true);
        screen.findViewById(R.id.buttonSettings).performClick();
        // The started-for-result record pairs the intent with its request code, and receiveResult
        // matches it to deliver onActivityResult to the screen.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Intent picked = new Intent();
        // Leaving out the extra when sound is null produces a result with no picked URI, the case
        // the screen reports as an error.
        if (sound != null) {
            picked.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(sound));
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        return picker;
    }

    private String pref(String key) {
        // An empty default means a preference that was never written reads as "".
        return Util.getSharedPreferences(key, "", screen);
    }

    @Test
    public void pickedRingtoneRecreatesTheChannelAndTheTestNotificationUsesIt() {
        pick(R.id.radioButtonMsgInfo, "content://media/internal/audio/media/35");
        // Each pick gives the channel a new id, because an Android channel's sound cannot change
        // after it is created.
        String first = pref("channelMsgInfoId");
        pick(R.id.radioButtonMsgInfo, "content://media/internal/audio/media/36");
        String second = pref("channelMsgInfoId");

        // The channel from the first pick is deleted rather than kept alongside the new one.
        assertNull(notifications.getNotificationChannel(first));
        NotificationChannel channel = notifications.getNotificationChannel(second);
        assertEquals("MSG INFO", channel.getName().toString());
        assertEquals(Uri.parse("content://media/internal/audio/media/36"), channel.getSound());

        screen.findViewById(R.id.buttonPushNotification).performClick();
        // The test notification is posted under id 1002 on the newest channel, titled "MENSAGEM ".
        Notification posted = shadowOf(notifications).getNotification(1002);
        assertEquals(second, posted.getChannelId());
        assertEquals("MENSAGEM ", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void externalSoundWaitsForTheStoragePermissionAndAMissingPickIsReported() {
        pick(R.id.radioButtonSolNova, "content://media/external/audio/media/12");
        // An external-storage URI saves nothing yet; the screen first asks for
        // READ_EXTERNAL_STORAGE.
        assertEquals("", pref("channelSolicitacaoNovoId"));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The grant arrives with request code 1000, and only then is the channel created and the
        // URI stored.
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        NotificationChannel channel = notifications.getNotificationChannel(pref("channelSolicitacaoNovoId"));
        assertEquals(Uri.parse("content://media/external/audio/media/12"), channel.getSound());
        assertEquals("content://media/external/audio/media/12", pref("channelSolicitacaoNovo"));

        // A result with no URI shows an error toast and leaves that type's channel id empty.
        pick(R.id.radioButtonEntrega1, null);
        assertEquals("Desculpe ocorreu um erro tente novamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("channelEntrega1Id"));
    }
}
