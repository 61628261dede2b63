/*
 * Asks the user for background location access and reports the outcome to the activity that
 * started this one. onCreate copies the caller's extras into a result Intent and wires two
 * buttons: one requests the permission, the other opens PrivacidadeActivity. A grant ends the
 * activity with RESULT_OK and the copied extras. A denial shows a dialog that can open the app's
 * settings screen under the same request code, so onActivityResult checks the permission again on
 * return.
 */
package com.nortatix;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PermissaoActivity extends AppCompatActivity {
    private static final String TAG = "APP_MAPP_PERMISSAO";
    private static final String TAG_SBIND = "SBIND";

    Button btn = null;
    Button btnPrivacidade =null;

    /**
     * Result payload echoed back to the caller. It stays null when there is no launch intent, and
     * results then carry no data.
     */
    private Intent data=null;

    /**
     * Shared request code for the runtime permission request and the settings launch, so both
     * onRequestPermissionsResult and onActivityResult key on it.
     */
    private static final int MULTIPLE_PERMISSIONS_LOCATION =  45;

    private String[] permissionsQ = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_permissao);

        Intent intent = getIntent();
        // Copies a fixed set of extras. Missing boolean and int extras become false and 0, and
        // missing strings become null.
        if(intent!=null){
            data =new Intent();
            data.putExtra("statusOnline",intent.getBooleanExtra("statusOnline",false));
            data.putExtra("idProf",intent.getStringExtra("idProf"));
            data.putExtra("token",intent.getStringExtra("token"));
            data.putExtra("endpoint",intent.getStringExtra("endpoint"));
            data.putExtra("qtdServico",intent.getIntExtra("qtdServico",0));
        }

        btn = findViewById(R.id.button_permissao);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkPermissions();
            }
        });

        btnPrivacidade = findViewById(R.id.button_privacidade);

        btnPrivacidade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PermissaoActivity.this,PrivacidadeActivity.class);
                startActivity(intent);
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private  boolean checkPermissions() {
        List<String> permissionsLocation = new ArrayList<>();
        int result;

        for (String p : permissionsQ) {
            result = ContextCompat.checkSelfPermission( this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG,"result =  "+result+"  PackageManager.PERMISSION_GRANTED = "+PackageManager.PERMISSION_GRANTED);
                permissionsLocation.add(p);
            }
        }

        if (!permissionsLocation.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsLocation.toArray(new String[permissionsLocation.size()]),MULTIPLE_PERMISSIONS_LOCATION );
            return false;
        }

        return true;
    }

    /**
     * An interrupted request arrives with empty arrays, so the loop does nothing and the screen
     * stays open. Any granted or other non-denied entry finishes the activity at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG,"onRequestPermissionsResult = requestCode  "+requestCode);

        if(requestCode == MULTIPLE_PERMISSIONS_LOCATION){
            for(int i =0;i<permissions.length;i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if(grantResult== PERMISSION_DENIED){
                    Log.i(TAG,"Permission  " + permission);

                    // This returns false once the user has chosen not to be asked again, so only
                    // the settings screen can grant the permission then, as the message explains.
                    boolean showRationale = this.shouldShowRequestPermissionRationale(permission);

                    if (! showRationale) {
                        dialogoPermissaoGps("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano.Como você bloqueou, para ativar é necessário acessar as configurações desse aplicativo.");

                    } else {
                        // The permission name is used as a case-insensitive pattern searched
                        // within the denied name, so only a background-location denial shows this
                        // softer dialog.
                        Pattern pattern =  Pattern.compile(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Pattern.CASE_INSENSITIVE);
                        boolean match = pattern.matcher(permission).find();

                        if(match){
                            dialogoPermissaoGps("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano.");
                        }
                    }

                }else if(grantResult== PERMISSION_GRANTED){
                    setResult(RESULT_OK,data);
                    finish();
                }else{
                    setResult(RESULT_CANCELED,data);
                    finish();
                }
            }
        }
    }

    /**
     * Reached when the user returns from the app settings opened by dialogoPermissaoGps. The
     * result code from settings is ignored and the permission is checked again. this.data refers
     * to the field because the parameter shadows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG," onActivityResult = "+requestCode);
        if(requestCode == MULTIPLE_PERMISSIONS_LOCATION){

            if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED) {
                setResult(RESULT_OK,this.data);
                finish();
            }else{
                // If the permission is still missing, the same dialog reappears, so the user loops
                // until granting it or pressing OK.
                dialogoPermissaoGps("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano.Como você bloqueou, para ativar é necessário acessar as configurações desse aplicativo.");
            }
        }
    }

    /**
     * Its only button finishes with RESULT_OK and the copied extras, whatever the permission
     * state.
     */
    private void dialogoAlert(String mensagem){
        AlertDialog.Builder janela = new AlertDialog.Builder(this);
        janela.setIcon(R.mipmap.ic_launcher);
        janela.setTitle(R.string.app_name);
        janela.setMessage(mensagem);

        janela.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                setResult(RESULT_OK,data);
                finish();
            }
        });

        janela.create();
        janela.show();
    }

    /**
     * Habilitar opens this app's details page in system settings for a result, and OK gives up
     * with RESULT_CANCELED.
     */
    private void dialogoPermissaoGps(String mensagem){
        AlertDialog.Builder janela = new AlertDialog.Builder(this);
        janela.setIcon(R.mipmap.ic_launcher);
        janela.setTitle(R.string.app_name);
        janela.setMessage(mensagem);

        janela.setPositiveButton("Habilitar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,MULTIPLE_PERMISSIONS_LOCATION);
            }
        });

        janela.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                setResult(RESULT_CANCELED,data);
                finish();
            }
        });

        janela.create();
        janela.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
