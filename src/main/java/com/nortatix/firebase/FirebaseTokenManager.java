package com.nortatix.firebase;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.nortatix.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Wraps a Context so the token callbacks can reach getApplicationContext(); the View is only used
 * as the Snackbar anchor, so it must stay attached while retries are pending.
 */
public class FirebaseTokenManager extends ContextWrapper {
    private static final String TAG = "FIREBASETOKENMANAGER";
    private static final int MAX_RETRY_ATTEMPTS = 5;
    /**
     * Counts consecutive failed fetches; reset to 0 on success, so a later call after success
     * starts a fresh backoff sequence.
     */
    private int retryAttempt = 0;
    private View view;

    public FirebaseTokenManager(Context base, View view) {
        super(base);
        this.view = view;
    }

    /**
     * Fetches the FCM token asynchronously, retrying on failure with exponential backoff up to
     * MAX_RETRY_ATTEMPTS, then falling back to deleting and regenerating the token.
     */
    public void getTokenWithRetry() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());

                            // The counter is incremented before computing the delay, so the waits
                            // are 2, 4, 8, 16 and 32 seconds (62 s in total) before the fallback
                            // runs.
                            if (retryAttempt < MAX_RETRY_ATTEMPTS) {
                                retryAttempt++;
                                // Example: retryAttempt 3 gives 2^3 * 1000 = 8000 ms.
                                long delay = (long) Math.pow(2, retryAttempt) * 1000; // Backoff exponencial

                                Log.d(TAG, "Tentando novamente em " + delay + " ms (tentativa " + retryAttempt + ")");
                                long segundos = delay / 1000;
                                Snackbar.make(view, "Tentando gerar token FCM " + segundos + " segundos.Aguarde...", Snackbar.LENGTH_SHORT).show();

                                // Agendar a próxima tentativa
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    getTokenWithRetry();
                                }, delay);
                            } else {
                                Log.e(TAG, "Número máximo de tentativas de retry alcançado.");

                                // Reached on the sixth consecutive failure; retryAttempt stays at
                                // the maximum, so any further call to getTokenWithRetry that fails
                                // goes straight here.
                                firebaseNewToken();
                            }
                            return;
                        }

                        // Obtendo o token do FCM
                        String token = task.getResult();
                        Log.d(TAG, "Token FCM obtido com sucesso: " + token);

                        // Resetar o contador de tentativas
                        retryAttempt = 0;

                        // Avisar o usuário e salvar o token
                        Snackbar.make(view, "Token FCM gerado com sucesso!", Snackbar.LENGTH_SHORT).show();
                        // Only a non-null token is stored, leaving any earlier "idFirebase" value
                        // in place otherwise.
                        if (token != null) {
                            Util util = new Util(getApplicationContext());
                            util.setSharedPreferences("idFirebase", token);
                        }
                    }
                });
    }

    //Metodo para gerar novo Token do Firebase...
    private void firebaseNewToken() {
        // The new token is requested only after deletion succeeds; if deleteToken fails, no
        // listener runs and the user gets no message.
        FirebaseMessaging.getInstance().deleteToken().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.v(TAG, "Fetching FCM registration token failed", task.getException());
                            Snackbar.make(view, "Falha no token FCM. Desinstale e reinstale o app e reiniciar o smartphone.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        String token = task.getResult(); // Get new FCM registration token
                        Log.v(TAG, "token New  ==  " + token);
                        Snackbar.make(view, "Token FCM gerado com sucesso!", Snackbar.LENGTH_SHORT).show();
                        if (token != null) {
                            Util util = new Util(getApplicationContext());
                            util.setSharedPreferences("idFirebase", token);
                        }
                    }
                });
            }
        });
    }
}
