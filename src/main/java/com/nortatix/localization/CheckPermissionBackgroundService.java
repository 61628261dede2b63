/*
 * Checks whether the device and app settings let this app track location in the background, and
 * produces a pass/fail result plus two JSON outputs. verificationPermission first marks all eight
 * keys of jsonObject as "N", then runs eight checks in a fixed order. Each failing check flips its
 * key to "S", sets the shared isValidated to false and, except for the connection check, appends a
 * log record to jsonArray. The records share idProf and one timestamp taken when the instance is
 * created. Callers read jsonObject and jsonArray after the call returns.
 */
package com.nortatix.localization;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.net.ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;

/**
 * Wraps a Context so that system services and permission checks resolve against it; one instance
 * holds the result state of every check it runs.
 */
public class CheckPermissionBackgroundService  extends ContextWrapper {
    private static final String TAG = "permission_app";

    public JSONObject jsonObject = new JSONObject();
    /**
     * Starts true and the checks only ever set it to false, never back to true, so repeated calls
     * on one instance keep returning false once any check has failed.
     */
    private boolean isValidated = true;

    private String idProf = "";

    private DateFormat outputFormat_ = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");

    /**
     * Formats the "data" field of every log record as year-month-day followed by 24-hour time.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormatBrasileiro = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Captured once at construction, so every record from this instance carries that same moment
     * rather than the time its check ran.
     */
    private Date date = new Date();

    /**
     * Collects one record per failed check and is never cleared, so records from earlier
     * verificationPermission calls on the same instance remain in it.
     */
    public JSONArray jsonArray = new JSONArray();
    /**
     * Reassigned to a fresh object before each record is built, so entries already put into
     * jsonArray are not altered by later checks.
     */
    private JSONObject dados = new JSONObject();

    public CheckPermissionBackgroundService(Context context, String idProf) {
        super(context);
        this.idProf = idProf;
    }

    /**
     * Returns true only when all eight checks pass. The flags are reset to "N" first so that keys
     * set to "S" by a previous call do not carry over; each check may then set only its own key.
     */
    public boolean verificationPermission(){
        Log.i(TAG, " verificationPermission() ");
        try {

            jsonObject.put("Notification", "N");
            jsonObject.put("BatteryOptimization", "N");
            jsonObject.put("BackgroundDataRestricted", "N");
            jsonObject.put("Connection", "N");
            jsonObject.put("BackgroundRestricted", "N");
            jsonObject.put("AccessBackgroundLocation", "N");
            jsonObject.put("PermissionsLocation", "N");
            jsonObject.put("LocationEnabled", "N");

        } catch (JSONException e) {
        }

        // Each check runs regardless of earlier failures, so a single call reports every problem
        // at once; the call order decides the order of records in jsonArray.
        checkNotification();
        checkBatteryOptimization();
        checkBackgroundDataRestricted();
        checkConnectionAvailable();
        checkBackgroundRestricted();
        checkAccessBackgroundLocation();
        checkPermissionsLocation();
        checkLocationEnabled();
        return isValidated;
    }
    

    /**
     * Fails when the system-wide location setting is off, even if the permissions are granted.
     */
    private void checkLocationEnabled(){
        if(!LocationManagerCompat.isLocationEnabled((LocationManager) getSystemService(Context.LOCATION_SERVICE))){
            isValidated = false;
            Log.i(TAG, "Localização desabilidada.");
            try {
                jsonObject.put("LocationEnabled", "S");
                dados = new JSONObject();
                dados.put("idMotoboy", idProf);
                dados.put("idServico", "");
                dados.put("data", dateFormatAmericano.format(date));
                dados.put("logs", "Localização desativada.");
                dados.put("ativo","s");
                dados.put("status","OL");
                dados.put("menu", "localizaçãoApp");
                jsonArray.put(dados);
            } catch (JSONException e){
            }
        }
    }

    private void checkPermissionsLocation(){
        // Only coarse location is tested, so a coarse grant passes this check whatever the state
        // of fine location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            isValidated = false;
            Log.i(TAG, "Permissão de localização desativada.");
            try {
                jsonObject.put("PermissionsLocation", "S");
                dados = new JSONObject();
                dados.put("idMotoboy", idProf);
                dados.put("idServico", "");
                dados.put("data", dateFormatAmericano.format(date));
                dados.put("logs", "Permissão de localização desativada.");
                dados.put("ativo","s");
                dados.put("status","OL");
                dados.put("menu", "localizaçãoApp");
                jsonArray.put(dados);
            } catch (JSONException e){
            }

        }

    }
    /**
     * On API 26 and above, the result starts from the app-wide notification switch. Then each
     * channel blocked with IMPORTANCE_NONE is logged, and it fails the check only if its name is
     * one of the four listed channels; other blocked channels are ignored. Below API 26 the check
     * always passes.
     */
    private boolean checkNotification(){
        List<String> listChannelNotification = new ArrayList<>();
        listChannelNotification.add("Serviço");
        listChannelNotification.add("Mensagem de informação");
        listChannelNotification.add("SERVIÇO LOCALIZAÇÃO");
        listChannelNotification.add("Cotação");

        boolean notificationIsValidated = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationIsValidated = notificationManager.areNotificationsEnabled();
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();

            for (NotificationChannel channel : notificationChannels) {
                Log.i(TAG, " checkNotification --" + channel.getName());
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    Log.i("permission", " checkNotification "+channel.getName()+" :: FALSE" );
                    if(listChannelNotification.contains(channel.getName())){
                        notificationIsValidated = false;
                    }
                }
            }
        }

        if(!notificationIsValidated){
            isValidated = false;
            Log.i(TAG, "Notificação do app desativada.");
            try {
                jsonObject.put("Notification", "S");

                dados = new JSONObject();
                dados.put("idMotoboy", idProf);
                dados.put("idServico", "");
                dados.put("data", dateFormatAmericano.format(date));
                dados.put("logs", "Notificação do app desativada.");
                dados.put("ativo","s");
                dados.put("status","OL");
                dados.put("menu", "notificacaoApp");
                jsonArray.put(dados);
            } catch (JSONException e){
            }

        }
        return notificationIsValidated;
    }

    /**
     * Skipped, and so passed, below API 23; fails when the app is not exempt from battery
     * optimization.
     */
    private void checkBatteryOptimization(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if(!pm.isIgnoringBatteryOptimizations(packageName)){
                isValidated = false;
                Log.i(TAG, "A otimização da bateria está ativada para aplicativo.");
                try {
                    jsonObject.put("BatteryOptimization", "S");

                    dados = new JSONObject();
                    dados.put("idMotoboy", idProf);
                    dados.put("idServico", "");
                    dados.put("data", dateFormatAmericano.format(date));
                    dados.put("logs", "A otimização da bateria está ativada.");
                    dados.put("ativo","s");
                    dados.put("status","OL");
                    dados.put("menu", "bateriaOtimizada");
                    jsonArray.put(dados);
                } catch (JSONException e){
                }
            }
        }

    }

    /**
     * From API 24, fails only for RESTRICT_BACKGROUND_STATUS_ENABLED, meaning Data Saver is on and
     * the app is not whitelisted; the whitelisted and disabled statuses pass.
     */
    private void checkBackgroundDataRestricted(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager.getRestrictBackgroundStatus() == RESTRICT_BACKGROUND_STATUS_ENABLED){
                try {
                    jsonObject.put("BackgroundDataRestricted", "S");

                    dados = new JSONObject();
                    dados.put("idMotoboy", idProf);
                    dados.put("idServico", "");
                    dados.put("data", dateFormatAmericano.format(date));
                    dados.put("logs", "Desativou app rodar em segundo plano com dados moveis.");
                    dados.put("ativo","s");
                    dados.put("status","OL");
                    dados.put("menu", "restricaoDadoSegundoPlano");
                    jsonArray.put(dados);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set outside the try so the check still fails even if building the record throws.
                isValidated = false;
                Log.i(TAG, "Uso segundo plano em dados moveis estão bloqueados para este aplicativo.");
            }
        }
    }

    /**
     * Returns false if the ConnectivityManager call throws, so an error counts as no connection.
     */
    private boolean connectionAvailable() {
        boolean haveConnection = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // any active network counts as connected
            if (netInfo != null) {
                haveConnection = true;
            }
        } catch (Exception ex) {
        }
        return haveConnection;
    }

    /**
     * Unlike the other checks, a missing connection only sets the Connection flag and adds no
     * record to jsonArray.
     */
    private void checkConnectionAvailable(){
        if(!connectionAvailable()){
            try {
                jsonObject.put("Connection", "S");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isValidated = false;
        }
    }

    /**
     * From API 28, fails when the user has restricted the app's background activity; earlier
     * versions always pass.
     */
    private void checkBackgroundRestricted(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if(am.isBackgroundRestricted()){
                Log.i(TAG, "Desativou app rodar em segundo plano.");
                isValidated = false;
                try {
                    jsonObject.put("BackgroundRestricted", "S");
                    dados = new JSONObject();
                    dados.put("idMotoboy", idProf);
                    dados.put("idServico", "");
                    dados.put("data", dateFormatAmericano.format(date));
                    dados.put("logs", "Desativou app rodar em segundo plano.");
                    dados.put("ativo","s");
                    dados.put("status","OL");
                    dados.put("menu", "segundoPlanoRestrita");
                    jsonArray.put(dados);
                } catch (JSONException e){
                }

            }
        }
    }

    /**
     * From API 29, fails only when coarse location is granted but background location is not. If
     * coarse is denied, this check passes and checkPermissionsLocation reports the problem
     * instead, so one denial is not recorded twice.
     */
    private void checkAccessBackgroundLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                try {
                    jsonObject.put("AccessBackgroundLocation", "S");

                    dados = new JSONObject();
                    dados.put("idMotoboy", idProf);
                    dados.put("idServico", "");
                    dados.put("data", dateFormatAmericano.format(date));
                    dados.put("logs", "Acesso localização em segundo plano negado pelo usuário.");
                    dados.put("ativo","s");
                    dados.put("status","OL");
                    dados.put("menu", "permissaoSegundoPlano");
                    jsonArray.put(dados);
                } catch (JSONException e) {
                }
                isValidated = false;
                Log.i(TAG, "Acesso localização em segundo plano negado pelo usuário");
            }
        }
    }

}
