package com.nortatix.firebase;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nortatix.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Regenerates the FCM token at most once every five days, tracking the due date in shared
 * preferences.
 */
public class TokenFirebase  extends ContextWrapper  {
    private static final String TAG = TokenFirebase.class.getSimpleName();

    private String proxMonitoramento;

    /**
     * Stored dates use yyyy-MM-dd so they round-trip through isTimeAfter's parser.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd");

    private Util util = null;

    public TokenFirebase(Context base) {
        super(base);

        util = new Util(base);
        proxMonitoramento = util.getSharedPreferences("dataParaAtulizacaoToken");

    }

    // verifica se a data do index é anterior a dateCorrent...
    private boolean isTimeAfter(String proximoDaRede) {
        boolean status = false;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Calendar dateCorrent = Calendar.getInstance();
            Date proximoMonitoramento = dateFormat.parse(proximoDaRede);

            Log.v(TAG, "MonitoramentoRota -- isTimeAfter DateCorrent" + dateCorrent.getTime().toString());

            status = dateCorrent.getTime().after(proximoMonitoramento);

        } catch (ParseException e) {

            Log.v(TAG, "VerificaTokenFirebase -- isTimeAfter ..." + e.getMessage());
        }

        return status;

    }

    private void agendaProximaIteracao() {

        Calendar calendario = Calendar.getInstance();
        // Example: run on 2nd of a month stores the 7th, and refresh happens again on the first
        // check after the 7th's midnight.
        calendario.add(Calendar.DATE, 5);

        proxMonitoramento = dateFormatAmericano.format(calendario.getTime());
        Log.v(TAG, "TokenFirebase  -- proxMonitoramentoFirebase data  =" + proxMonitoramento);
        util.setSharedPreferences("dataParaAtulizacaoToken", proxMonitoramento);

    }

    public void verificaTokenFirebase() {

        // An empty stored date means no refresh was ever scheduled; assumes getSharedPreferences
        // returns "" rather than null when absent.
        if (proxMonitoramento.equals("") || isTimeAfter(proxMonitoramento)) {

            // The next date is saved before the token request, so a failed refresh is not retried
            // until the next due date.
            agendaProximaIteracao();
            firebaseNewToken();

        } else {
            Log.v(TAG, "TokenFirebase  -- proxMonitoramentoFirebase data  == " + proxMonitoramento);
        }
    }

    private void firebaseNewToken() {
        // This fetch only logs the current token; it runs concurrently with the delete below and
        // its order relative to it is not guaranteed.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.v(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get current FCM registration token
                        String token = task.getResult();
                        Log.v(TAG, "token Old ==  " + token);


                    }
                });
        FirebaseMessaging.getInstance().deleteToken().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.v(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.v(TAG, "token New  ==  " + token);
                        // Unlike the other paths, a null token is stored as is.
                        util.setSharedPreferences("idFirebase", token);
                    }
                });
            }
        });
    }

}
