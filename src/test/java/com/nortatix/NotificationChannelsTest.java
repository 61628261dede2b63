/*
 * Checks, under Robolectric, that the app has registered its notification channels with the
 * expected name, importance and sound, and that NotificationFactory maps each channel id to the
 * same sound and to a fixed notification id. Four channels share one shape (high importance, a
 * raw-resource sound) and are checked from a table. The location channel differs in importance and
 * sound, so it is checked on its own, and the final count makes sure no other channel exists.
 */
package com.nortatix;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The raw resource that a channel's android.resource://<package>/<id> sound names. */
    private String sound(NotificationChannel channel) {
        Uri uri = channel.getSound();
        return app.getResources().getResourceName(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Test
    public void theFiveChannelsHaveTheirNamesSoundsAndNotificationIds() {
        NotificationFactory factory = new NotificationFactory(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] expected = {
                // id, name, sound, notification id
                {"channel-mensagens", "Mensagem de informação", "com.nortatix.motoboy:raw/som_mensagem", "523"},
                {"channel-cotacao", "Cotação", "com.nortatix.motoboy:raw/som_servico", "998"},
                {"channel-servicos", "Serviço", "com.nortatix.motoboy:raw/som_servico", "673"},
                {"channel-background", "Serviço em segundo plano", "com.nortatix.motoboy:raw/som_segundo_plano", "829"},
        };
        // Each row must match in three places: the registered channel, the factory's sound URI and
        // the factory's notification id.
        for (String[] row : expected) {
            NotificationChannel channel = manager.getNotificationChannel(row[0]);
            assertEquals(row[1], channel.getName().toString());
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            assertEquals(row[2], sound(channel));
            // Resolves the factory's URI the same way as sound(), so the factory and the
            // registered channel must name the same raw file.
            assertEquals(row[2], app.getResources().getResourceName(Integer.parseInt(factory.getNotificarionUri(row[0]).getLastPathSegment())));
            assertEquals(Integer.parseInt(row[3]), factory.getNotificarionId(row[0]));
        }
        // The location channel is low importance and keeps the system default sound, unlike the
        // four table rows.
        NotificationChannel location = manager.getNotificationChannel("channel-localization");
        assertEquals("SERVIÇO LOCALIZAÇÃO", location.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, location.getImportance());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, location.getSound());
        assertEquals(777, factory.getNotificarionId("channel-localization"));
        // Four table rows plus the location channel make five; any extra registered channel fails
        // here.
        assertEquals(5, manager.getNotificationChannels().size());
    }
}
