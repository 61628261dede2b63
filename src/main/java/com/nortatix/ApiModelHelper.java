/*
 * Static pass-through wrappers that forward permission checks, foreground-service starts,
 * notification channel creation, system-service lookups, foreground promotion and rationale
 * queries to the component passed in, returning its result unchanged. Each overload is typed to
 * one concrete caller class, so callers such as MainActivity route framework calls that depend on
 * the API level through here instead of calling the framework method on themselves. Nothing here
 * holds state, and the order of calls is decided entirely by the callers.
 */
package com.nortatix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.nortatix.firebase.MyFirebaseMessagingService;
import com.nortatix.localization.MyBackgroundServiceThread;
import com.nortatix.socketes.LocationSocketService;

/**
 * Package-private and final with only static members, so it is reachable only from classes in the
 * same package and is never instantiated or extended.
 */
final class ApiModelHelper {
  @NonNull
  static int checkSelfPermission(@NonNull final FotoProfissional collector,
      @NonNull final String permission) {
    return collector.checkSelfPermission(permission);
  }

  @NonNull
  static int checkSelfPermission(@NonNull final FotoProtocolo collector,
      @NonNull final String permission) {
    return collector.checkSelfPermission(permission);
  }

  @NonNull
  static int checkSelfPermission(@NonNull final MainActivity collector,
      @NonNull final String permission) {
    return collector.checkSelfPermission(permission);
  }

  /**
   * Arguments are passed in the NotificationChannel constructor order: channel id, user-visible
   * name, then importance level. The channel has no effect until the caller registers it with the
   * notification manager.
   */
  @NonNull
  static NotificationChannel createNotificationChannel(@NonNull final String androidConstructor0,
      @NonNull final CharSequence androidConstructor1, final int androidConstructor2) {
    return new NotificationChannel(androidConstructor0, androidConstructor1, androidConstructor2);
  }

  @NonNull
  static ComponentName startForegroundService(@NonNull final MainActivity collector,
      @NonNull final Intent service) {
    return collector.startForegroundService(service);
  }

  @NonNull
  static ComponentName startForegroundService(
      @NonNull final MyFirebaseMessagingService collector, @NonNull final Intent service) {
    return collector.startForegroundService(service);
  }

  @NonNull
  static ComponentName startForegroundService(@NonNull final MyBackgroundServiceThread collector,
      @NonNull final Intent service) {
    return collector.startForegroundService(service);
  }

  @NonNull
  static Object getSystemService(@NonNull final NotificationFactory collector,
      @NonNull final Class serviceClass) {
    return collector.getSystemService(serviceClass);
  }

  /**
   * Promotes the given service to the foreground with the notification id, the notification and a
   * foreground service type bitmask. The framework rejects an id of 0, so callers must pass a
   * non-zero id.
   */
  @NonNull
  static void startForeground(@NonNull final LocationSocketService collector,
      @NonNull final int id, @NonNull final Notification notification,
      @NonNull final int foregroundServiceType) {
    collector.startForeground(id, notification, foregroundServiceType);
  }

  @SuppressWarnings("all")
  @NonNull
  static boolean shouldShowRequestPermissionRationale(
      @NonNull final PermissaoActivity collector, @NonNull final String permission) {
    return collector.shouldShowRequestPermissionRationale(permission);
  }
}
