/*
 * Asks the user for background location access and reports the outcome to the caller through
 * setResult: RESULT_OK when it is granted, RESULT_CANCELED on the other exits, each with an empty
 * "result" extra. The request starts only when the permission button is pressed. After a denial,
 * the screen either shows an explanation or, when the system will no longer prompt, offers the
 * app's settings screen. Request code 45 is used for both the permission request and the settings
 * screen, so onRequestPermissionsResult and onActivityResult both close the screen. A second
 * button opens PrivacidadeActivity.
 */
package com.nortatix.motoboy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortatix.socketes.LocationSocketService;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PermissaoActivity extends AppCompatActivity {
    /**
     * Request code for both requestPermissions and the startActivityForResult call to the settings
     * screen.
     */
    private static final int MULTIPLE_PERMISSIONS_LOCATION = 45;
    private static final String TAG = "APP_MAPP_PERMISSAO";
    Button btn = null;
    Button btnPrivacidade = null;
    /**
     * Only background location is requested; foreground location is not listed here.
     */
    private String[] permissionsQ ={ Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_permissao);
        btn = (Button) findViewById(R.id.button_permissao);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                checkPermissions();
            }
        });

        btnPrivacidade= (Button) findViewById(R.id.button_privacidade);
        btnPrivacidade.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(PermissaoActivity.this, PrivacidadeActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Collects the permissions in permissionsQ that are not yet granted and requests them in one
     * call. It returns false when a request was made and true when everything was already granted.
     * The click listener ignores the result, so with everything granted a press does nothing.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        int result;
        for (String p : permissionsQ) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "result =  " + result + "  PackageManager.PERMISSION_GRANTED = " + PackageManager.PERMISSION_GRANTED);
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_LOCATION);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult = requestCode  " + requestCode);

        // Results arrive in matching order in permissions and grantResults; an interrupted request
        // can deliver empty arrays, in which case the loop does nothing and the screen stays open.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS_LOCATION: {
                for( int i= 0; i < permissions.length;i++) {
                    String perms = permissions[i];
                    // When the rationale can still be shown, the plain alert appears only if the
                    // name matches ACCESS_BACKGROUND_LOCATION. The match is a case-insensitive
                    // regex find built from that constant.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.i(TAG, "Permission  " + perms);
                        // Negou e não solicitar mais será enviado para tela permitir GPS negado --

                        if(!shouldShowRequestPermissionRationale(perms)) {
                            dialogoPermissaoGps("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano." +
                                    "Como você bloqueou, para ativar é necessário acessar as configurações desse aplicativo.");
                        }else if (Pattern.compile(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Pattern.CASE_INSENSITIVE).matcher(perms).find()) {
                            dialogoAlert("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano.");
                        }
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // A grant ends the screen with RESULT_OK.
                        Intent data = new Intent();
                        data.putExtra("result", "");
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }else{
                        Intent data = new Intent();
                        data.putExtra("result", "");
                        setResult(Activity.RESULT_CANCELED, data);
                        finish();
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (requestCode == MULTIPLE_PERMISSIONS_LOCATION) {
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                data = new Intent();
                data.putExtra("result", "");
                setResult(Activity.RESULT_OK, data);
                finish();
            }else{
                data = new Intent();
                data.putExtra("result", "");
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        }
    }

    /**
     * Explanation dialog whose only button ends the screen with RESULT_CANCELED; dismissing the
     * dialog another way leaves the screen open.
     */
    private  void dialogoAlert(String mensagem){
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setTitle(R.string.app_name);
        dialogo.setMessage(mensagem);

        dialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent data = new Intent();
                data.putExtra("result", "");
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
        // cria o diálogo com a mensagem
        dialogo.create();
        //cria e exibe a caixa de diálogo
        dialogo.show();
    }

    /**
     * Writes the status to the local table, then starts BuscarServico for "OL". Any other value
     * stops LocationSocketService.
     */
    private void alterarStatusParaOffline(String status) {
        Log.d("se", " apertou botao off online status = "+status);
        alterarStatusMototoboy(status);
        MensagemToast toast = new MensagemToast(this);
        Util.setSharedPreferences("alterouStatusTelaBuscarMensagem","S",this);
        if(status.equals("OL")){
            toast.toastLongo("Agora você está online!");
            Intent intent = new Intent(this, BuscarServico.class);
            startService(intent);
        }else{
            toast.toastLongo("Agora você está offline!");
            Intent intent = new Intent(this, LocationSocketService.class);
            stopService(intent);
        }
    }

    /**
     * Offers two exits: Habilitar opens this app's details page in system settings and waits for
     * it under request code 45, while OK ends the screen with RESULT_CANCELED.
     */
    private void dialogoPermissaoGps( String mensagem){
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setTitle(R.string.app_name);
        dialogo.setMessage(mensagem);

        dialogo.setPositiveButton("Habilitar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", PermissaoActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, MULTIPLE_PERMISSIONS_LOCATION);

            }
        });
        dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent data = new Intent();
                data.putExtra("result", "");
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
        // cria o diálogo com a mensagem
        dialogo.create();
        //cria e exibe a caixa de diálogo
        dialogo.show();
    }

    private void alterarStatusMototoboy( String status){
        try{
            SQLiteDatabase db;
            String editQuery = "UPDATE motoboy SET status = ? ";
            db = openOrCreateDatabase("motoboyM.db",MODE_PRIVATE,null);
            db.execSQL(editQuery, new Object[]{status});
            db.close();
            Log.d("alterar","allterou com sucesso");
        }catch(SQLException e){
            Log.d("alterar","não allterou");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
