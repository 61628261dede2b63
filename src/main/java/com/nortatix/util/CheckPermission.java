/*
 * Checks device settings that can stop the app from working: notification settings, internet
 * access, background execution and data limits, background location permission and battery
 * optimization. Each problem it finds is recorded as a row in a local log table.
 * verificationPermissionActivity and verificationService are the entry points, and each runs a
 * fixed series of checks. Every check follows one pattern: read the active flag and status, test
 * one platform setting, then either extend the existing log row for that check's menu key or
 * insert a new row. Helpers read the courier id and status from motoboyM.db and the current
 * service id from bancoMotoboy.db.
 */
package com.nortatix.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nortatix.R;
import com.nortatix.dao.LogDB;
import com.nortatix.model.Logs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends ContextWrapper so every system service lookup, database open, preference read and
 * startActivity call goes through the wrapped context. The dialog path builds an AlertDialog on
 * this wrapper, so its base context must be able to host windows, such as an Activity.
 */
public class CheckPermission extends ContextWrapper {

    private static final String TAG = "permission";

    private DateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    /**
     * Pattern of the stored data column of new log rows. formatoBrasileiro parses this same
     * pattern back, so the two patterns must stay in step or updated messages get an empty start
     * time.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Readable day-first pattern used only inside the log message text.
     */
    private DateFormat dateFormatBrasileiro = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Captured once, when the object is built. Every "até" end time and every new row's data use
     * this instant, so a long-lived instance keeps stamping the same time. These formatters and
     * this Date are shared by all checks, and SimpleDateFormat is not safe for concurrent use.
     */
    private Date date = new Date();


    /**
     * All later lookups depend on this base context; nothing else is initialised here.
     */
    public CheckPermission(Context base) {
        super(base);
    }

    /**
     * Runs the foreground sequence: background location, background restriction (which may open a
     * dialog), connectivity, then notifications. Each check reads its own preferences and
     * databases again, so the order only decides which log row is written first.
     */
    public void verificationPermissionActivity(){
        checkAccessBackgroundLocationActivity();
        checkBackgroundRestrictedActivity();
        checkConnectionAvailable();
        checkNotification();
    }

    /**
     * Records disabled notifications under the "notificacaoApp" key, only while the active flag is
     * "s" and the status is "OL".
     */
    public void  checkNotification(){
        // The default "N" is used when the key is absent. The test below compares against
        // lowercase "s", so the default never passes.
        String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
        String status = getStatusProf();
        if (ativo.equals("s") && status.equals("OL")) {
            boolean enabled;
            // From Android 8.0 the app-level switch is read first, then any channel set to
            // IMPORTANCE_NONE forces the result to false. For example, with three channels where
            // one is blocked, enabled ends false even if app notifications are on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ supported
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                enabled = manager.areNotificationsEnabled();
                List<NotificationChannel> channels = manager.getNotificationChannels();
                for (NotificationChannel ch: channels) {
                    Log.i(TAG, " checkNotification " + ch.getName());
                    if (ch.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        Log.i(TAG, " checkNotification " + ch.getName() + " :: FALSE");
                        enabled = false;
                    }
                }
            }else{
                // Before 8.0 there are no channels, so only the app-level switch counts.
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(CheckPermission.this);
                boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();
                enabled=isNotificationEnabled;
            }
           //  verificar se as notificacoes estao disponiveis
            if (!(enabled)) {
                // Any failure in the lookups or the database writes is swallowed, and nothing is
                // recorded for this run.
                try {
                    String idMotoboy = buscarIdMotoboy();
                    int idServico =  getServicoApp();
                    LogDB logDB = new LogDB(this);
                    // Only the first row for the key is used. An existing row keeps its original
                    // data value, so the "a partir de" start remains the first detection time
                    // while the "até" end moves forward.
                    List<Logs> list= logDB.selectMenu("notificacaoApp");
                    if(list.size() > 0){
                        Logs log = list.get(0);
                        // Converts the stored year-first data to day-first text. The result is ""
                        // when the stored value does not parse.
                        String dataLog = formatoBrasileiro(log.getData());
                        log.setLog("Notificação do app desativada a partir de: "+dataLog+" até: "+dateFormatBrasileiro.format(date).toString());
                        logDB.updateLog(log, log.getId());
                    }else{
                        Logs log = new Logs();
                        // The service id stays "" unless positive. A getServicoApp result of 0 (no
                        // delivery row) leaves "", and 57 becomes "57".
                        log.setIdServico("");
                        if(idServico > 0){
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        // On first detection the start and end are the same instant, and later
                        // runs extend the end.
                        log.setLog("Notificação do app desativada a partir de: "+dateFormatBrasileiro.format(date).toString()+" até: "+dateFormatBrasileiro.format(date).toString());
                        // Stored year-first with a fixed width so that formatoBrasileiro can parse
                        // it back. Strings in this form also sort in time order.
                        log.setData(dateFormatAmericano.format(date).toString());
                        log.setAtivo(ativo);
                        log.setStatus(status);
                        log.setMenu("notificacaoApp");
                        new LogDB(this).save(log);
                    }


                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Runs the service sequence: connectivity, background restriction without any dialog,
     * background location, then background data restriction. Notifications are not checked on this
     * path.
     */
    public void verificationService(){
        checkConnectionAvailable();
        checkBackgroundRestricted();
        checkAccessBackgroundLocation();
        checkBackgroundDataRestricted();
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss value as dd-MM-yyyy HH:mm:ss, moving the day and month to
     * the front and keeping the time of day. Both formatters are created per call, so no shared
     * formatter state is involved.
     */
    private String formatoBrasileiro(String data){
        // Stays "" when parsing throws ParseException, because the assignment below is skipped.
        String dataRetorno = "";
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar;

            String inputDateStr = data;
            calendar = Calendar.getInstance();
            // The Calendar round trip yields the same instant that was parsed, so the output
            // depends only on the parsed Date.
            calendar.setTime(inputFormat.parse(inputDateStr));
            dataRetorno = outputFormat.format(calendar.getTime());

        }catch (ParseException ioe){

        }
        return dataRetorno;
    }

    /**
     * Records, under "bateriaOtimizada", that the app is not exempt from battery optimization,
     * with the same active/"OL" gate as the other checks.
     */
    private void checkBatteryOptimization(){
        String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
        String statusprof = getStatusProf();
        if(ativo.equals("s") && statusprof.equals("OL")) {
            // isIgnoringBatteryOptimizations exists from API 23, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    try {
                        String idMotoboy = buscarIdMotoboy();
                        int idServico =  getServicoApp();
                        LogDB logDB = new LogDB(this);
                        List<Logs> list= logDB.selectMenu("bateriaOtimizada");
                        if(list.size() > 0){
                            Logs log = list.get(0);
                            String dataLog = formatoBrasileiro(log.getData());
                            log.setLog("A otimização da bateria está ativada a partir de: "+dataLog+" até: "+dateFormatBrasileiro.format(date).toString());
                            logDB.updateLog(log, log.getId());
                        }else{
                            Logs log = new Logs();
                            log.setIdServico("");
                            if(idServico > 0){
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("A otimização da bateria está ativada a partir de:"+dateFormatBrasileiro.format(date).toString()+" até: "+dateFormatBrasileiro.format(date).toString());
                            log.setData(dateFormatAmericano.format(date).toString());
                            log.setAtivo(ativo);
                            log.setStatus(statusprof);
                            log.setMenu("bateriaOtimizada");
                            new LogDB(this).save(log);
                        }

                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Records, under "restricaoDadoSegundoPlano", when Data Saver blocks this app's background
     * data. This check has no try/catch, so a database failure propagates to the caller of
     * verificationService. It is the last step there, so no other check is skipped.
     */
    private void checkBackgroundDataRestricted(){
        String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
        String statusprof = getStatusProf();
        if(ativo.equals("s") && statusprof.equals("OL")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // Only the ENABLED status counts. The whitelisted and disabled statuses mean
                // background data is allowed for this app.
                if (cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    String idMotoboy = buscarIdMotoboy();
                    int idServico = getServicoApp();
                    LogDB logDB = new LogDB(this);
                    List<Logs> list = logDB.selectMenu("restricaoDadoSegundoPlano");
                    if (list.size() > 0) {
                        Logs log = list.get(0);
                        String dataLog = formatoBrasileiro(log.getData());
                        log.setLog("O uso de dados em segundo plano e as notificações push estão bloqueados para este app  a partir de:" + dataLog + " até: " + dateFormatBrasileiro.format(date).toString());
                        logDB.updateLog(log, log.getId());
                    } else {
                        Logs log = new Logs();
                        log.setIdServico("");
                        if (idServico > 0) {
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        log.setLog("O uso de dados em segundo plano e as notificações push estão bloqueados para este app  a partir de:" + dateFormatBrasileiro.format(date).toString() + " até: " + dateFormatBrasileiro.format(date).toString());
                        log.setData(dateFormatAmericano.format(date).toString());
                        log.setAtivo(ativo);
                        log.setStatus(statusprof);
                        log.setMenu("restricaoDadoSegundoPlano");
                        new LogDB(this).save(log);
                    }
                }
            }
        }
    }

    /**
     * Records lost internet access under "acessoInternet". Writing "OL".equals lets a null status
     * simply fail the test.
     */
    private void checkConnectionAvailable(){
        String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
        String statusprof = getStatusProf();
        if(ativo.equals("s") && "OL".equals(statusprof)) {
            // Verificar acesso a internet
            if (!Util.connectionAvailable(CheckPermission.this)) {
                try {
                    String idMotoboy = buscarIdMotoboy();
                    int idServico =  getServicoApp();
                    LogDB logDB = new LogDB(this);
                    List<Logs> list= logDB.selectMenu("acessoInternet");
                    if(list.size() > 0){
                        Logs log = list.get(0);
                        // Update path: the existing row's id is logged before its end time is
                        // extended.
                        Log.i(TAG, " checkConnectionAvailable " + log.getId());
                        String dataLog = formatoBrasileiro(log.getData());
                        log.setLog("Sem acesso a internet a partir de: "+dataLog+" até: "+dateFormatBrasileiro.format(date).toString());
                        logDB.updateLog(log, log.getId());
                    }else{
                        // Insert path: there is no row yet for this key.
                        Log.i(TAG, " checkConnectionAvailable Insert ");
                        Logs log = new Logs();
                        log.setIdServico("");
                        if(idServico > 0){
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        log.setLog("Sem acesso a internet a partir de: "+dateFormatBrasileiro.format(date).toString()+" até: "+dateFormatBrasileiro.format(date).toString());
                        log.setData(dateFormatAmericano.format(date).toString());
                        log.setAtivo(ativo);
                        log.setStatus(statusprof);
                        log.setMenu("acessoInternet");
                        new LogDB(this).save(log);
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Service variant: logs background restriction whenever it is on and a courier id exists, with
     * no active/"OL" gate. The flag and status are still read so they can be stored on a new row.
     */
    private void checkBackgroundRestricted(){
        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String statusprof = getStatusProf();

        // ActivityManager.isBackgroundRestricted exists from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            if(activityManager.isBackgroundRestricted()){
                try {
                    String idMotoboy = buscarIdMotoboy();
                    int idServico =  getServicoApp();
                    // A null id (no motoboy row or a read failure) means nothing is recorded.
                    if(idMotoboy != null) {
                        LogDB logDB = new LogDB(this);
                        List<Logs> list = logDB.selectMenu("segundoPlanoRestrita");
                        if (list.size() > 0) {
                            Logs log = list.get(0);
                            Log.i(TAG, " checkConnectionAvailable " + log.getId());
                            String dataLog = formatoBrasileiro(log.getData());
                            log.setLog("Desativou app rodar em segundo plano de: " + dataLog + " até: " + dateFormatBrasileiro.format(date).toString());
                            logDB.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Desativou app rodar em segundo plano a partir de: " + dateFormatBrasileiro.format(date).toString() + " até: " + dateFormatBrasileiro.format(date).toString());
                            log.setData(dateFormatAmericano.format(date).toString());
                            log.setAtivo(ativo);
                            log.setStatus(statusprof);
                            log.setMenu("segundoPlanoRestrita");
                            new LogDB(this).save(log);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Activity variant of the background restriction check, gated on the active flag and "OL". It
     * shares the "segundoPlanoRestrita" key with the service variant, so both extend the same row.
     */
    private void checkBackgroundRestrictedActivity(){
        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String statusprof = getStatusProf();
        if(ativo.equals("s") && statusprof.equals("OL")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                if(activityManager.isBackgroundRestricted()){
                    try {
                        String idMotoboy = buscarIdMotoboy();
                        int idServico =  getServicoApp();
                        LogDB logDB = new LogDB(this);
                        List<Logs> list= logDB.selectMenu("segundoPlanoRestrita");
                        if(list.size() > 0){
                            Logs log = list.get(0);
                            String dataLog = formatoBrasileiro(log.getData());
                            log.setLog("Desativou app rodar em segundo plano de: "+dataLog+" até: "+dateFormatBrasileiro.format(date).toString());
                            logDB.updateLog(log, log.getId());
                        }else{
                            Logs log = new Logs();
                            log.setIdServico("");
                            if(idServico > 0){
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Desativou app rodar em segundo plano a partir de: "+dateFormatBrasileiro.format(date).toString()+" até: "+dateFormatBrasileiro.format(date).toString());
                            log.setData(dateFormatAmericano.format(date).toString());
                            log.setAtivo(ativo);
                            log.setStatus(statusprof);
                            log.setMenu("segundoPlanoRestrita");
                            new LogDB(this).save(log);
                        }
                    } catch (Exception e) {

                    }

                    // Shown after the logging attempt whether or not it succeeded, so the prompt
                    // appears on every foreground run while the app stays restricted.
                    dialogoPermissaoGps("Para receber serviço, favor ativar seu aplicativo para rodar em segundo plano. Deseja ativar agora?");
                }
            }
        }
    }


    /**
     * From Android 10, background location is a separate permission. A row is logged only when
     * coarse location is granted and background location is not; if coarse is also denied, nothing
     * is logged. There is no active/"OL" gate here, only the need for a courier id.
     */
    private void checkAccessBackgroundLocation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The flag and status are read only to store them on a new row.
            String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
            String statusprof = getStatusProf();
            boolean coarseAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean backgroundAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (coarseAccess && !backgroundAccess) {
                    try {
                        String idMotoboy = buscarIdMotoboy();
                        if (idMotoboy != null) {
                            int idServico = getServicoApp();
                            LogDB logDB = new LogDB(this);
                            List<Logs> list = logDB.selectMenu("permissaoSegundoPlano");
                            if (list.size() > 0) {
                                Logs log = list.get(0);
                                String dataLog = formatoBrasileiro(log.getData());
                                log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dataLog + " até: " + dateFormatBrasileiro.format(date).toString());
                                logDB.updateLog(log, log.getId());
                            } else {
                                Logs log = new Logs();
                                log.setIdServico("");
                                if (idServico > 0) {
                                    log.setIdServico(String.valueOf(idServico));
                                }
                                log.setIdMotoboy(idMotoboy);
                                log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dateFormatBrasileiro.format(date).toString() + " até: " + dateFormatBrasileiro.format(date).toString());
                                log.setData(dateFormatAmericano.format(date).toString());
                                log.setAtivo(ativo);
                                log.setStatus(statusprof);
                                log.setMenu("permissaoSegundoPlano");
                                new LogDB(this).save(log);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
        }
    }

    /**
     * Activity variant of the background location check, gated on the active flag and "OL". It
     * shares the "permissaoSegundoPlano" key with the service variant.
     */
    private void checkAccessBackgroundLocationActivity(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
            String statusprof = getStatusProf();
            if(ativo.equals("s") && statusprof.equals("OL")) {
                boolean coarseAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean backgroundAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (coarseAccess && !backgroundAccess) {
                    try {
                        String idMotoboy = buscarIdMotoboy();
                        int idServico = getServicoApp();
                        LogDB logDB = new LogDB(this);
                        List<Logs> list = logDB.selectMenu("permissaoSegundoPlano");
                        if (list.size() > 0) {
                            Logs log = list.get(0);
                            String dataLog = formatoBrasileiro(log.getData());
                            log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dataLog + " até: " + dateFormatBrasileiro.format(date).toString());
                            logDB.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dateFormatBrasileiro.format(date).toString() + " até: " + dateFormatBrasileiro.format(date).toString());
                            log.setData(dateFormatAmericano.format(date).toString());
                            log.setAtivo(ativo);
                            log.setStatus(statusprof);
                            log.setMenu("permissaoSegundoPlano");
                            new LogDB(this).save(log);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Returns the status from the motoboy table, keeping the value of the last row read. For
     * example, rows "A" then "OL" yield "OL". No rows yields null. Any exception, such as a
     * missing table, yields "0", which fails every "OL" test.
     */
    private String getStatusProf(){
        String statusProf=null;
        try {
            // openOrCreateDatabase creates an empty file if none exists, so a fresh install
            // reaches the query and fails there instead of at open.
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT status FROM motoboy ", null);
            int indexStatus = 0;
            while (c.moveToNext()) {
                indexStatus = c.getColumnIndex("status");
                statusProf = c.getString(indexStatus);
                Log.d("Main", "status do motoboy " + statusProf);
            }
            db.close();
        }catch (Exception e){
            statusProf="0";
        }
        return statusProf;
    }

    /**
     * Returns the id column of the last motoboy row. The result is null when the table is empty or
     * on any exception, because idMotoboy is assigned only after the loop completes.
     */
    private String buscarIdMotoboy(){
        String idMotoboy=null;
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM motoboy ", null);
            int indexIdMotoboy = 0;
            String idMotoboyBanco = null;
            while (c.moveToNext()) {
                indexIdMotoboy = c.getColumnIndex("id");
                idMotoboyBanco = c.getString(indexIdMotoboy);
                Log.d("bm", "idMotoboy banco = "+idMotoboyBanco);
            }
            db.close();
            idMotoboy=idMotoboyBanco;
        }catch (Exception e){

        }
        return  idMotoboy;
    }

    /**
     * Reads idServico from at most one row of the entrega table, because of LIMIT 1. It returns 0
     * when there is no row or on any exception, and callers treat 0 as "no service" and store "".
     */
    private int getServicoApp(){
        int idServicoApp=0;
        int idServicoApp2=0;
        try {
            SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM entrega LIMIT 1 ", null);
            int indexIdServicoApp = 0;
            while (c.moveToNext()) {
                indexIdServicoApp = c.getColumnIndex("idServico");
                idServicoApp2 = c.getInt(indexIdServicoApp);
            }
            db.close();
            // Assigned only after the query succeeds, so an exception leaves the initial 0.
            idServicoApp=idServicoApp2;
        }catch (Exception e){

        }
        return  idServicoApp;
    }

    /**
     * Builds a yes/no prompt with the given message. "Sim" opens this app's system details screen
     * through a package: URI, and "Nao" only dismisses the dialog.
     */
    private void dialogoPermissaoGps(String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.mipmap.ic_launcher);
        alerta.setTitle(R.string.app_name);
        alerta.setMessage(mensagem);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: scheme with this package name makes the settings screen open on
                // this app rather than the app list.
                intent2.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent2);
            }
        });

        alerta.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alerta.create();
        alerta.show();
    }

    /**
     * Builds a yes/no prompt whose "Sim" opens this app's notification settings screen, and whose
     * "Nao" only dismisses the dialog.
     */
    private void dialogoPermissaoNotification(String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.mipmap.ic_launcher);
        alerta.setTitle(R.string.app_name);
        alerta.setMessage(mensagem);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // From 8.0 the screen reads the package from EXTRA_APP_PACKAGE. Older versions are
                // passed the "app_package" and "app_uid" extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                }else{
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }
                startActivity(intent);
            }
        });

        alerta.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alerta.create();
        alerta.show();
    }
}
