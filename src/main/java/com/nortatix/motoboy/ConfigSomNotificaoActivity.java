/*
 * Lets the user pick a sound for each of nine notification types and post a test notification of
 * the chosen type. Choosing a radio option enables both buttons. The settings button opens the
 * system ringtone picker, and the result goes through configSomNotificacao. That method may first
 * ask for storage read permission, then calls one of the two alteraSomNotificacao overloads, which
 * store a fresh random channel id (and, in some cases, the sound) in private shared preferences.
 * The test button reads that stored id back and calls postNotification. The fields ringTonePath
 * and soundUri carry the picked sound across the permission dialog, so configSomNotificacao must
 * set them before any permission request.
 */
package com.nortatix.motoboy;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortatix.MainActivity;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.Util;

import java.util.Random;

public class ConfigSomNotificaoActivity extends AppCompatActivity {

    private static final String TAG = ConfigSomNotificaoActivity.class.getSimpleName();
    /**
     * Created in onCreate and used by every later call that builds, posts or rebuilds a channel,
     * so no handler may run before onCreate has assigned it.
     */
    private NotificationHelper notificationHelper;
    /**
     * Name of the private preferences file that holds the channel ids and sound paths;
     * setSharedPreferences and getSharedPreferences both open it, so all keys written here share
     * one store.
     */
    private final String PREFS_PRIVATE ="PREFS_PRIVATE";

    private RadioGroup radioGroup;
    private Button buttonSettings;
    private Button   buttonPushNotification;
    private Button   buttonBackPressed;
    /**
     * Last picked sound as text: the full URI string, or just the encoded path for file URIs.
     * Below Android 8 it is what gets saved, and it survives until the permission callback uses
     * it.
     */
    private String ringTonePath;
    /**
     * Uri form of ringTonePath, set in configSomNotificacao and read again in
     * setConfigSomNotificaoPermissao on Android 8 and later.
     */
    private Uri soundUri;
    /**
     * Each code does three jobs: it is the startActivityForResult request code for the picker, the
     * permission request code, and the notification id passed to notify. Changing one value
     * changes all three.
     */
    private final int ANDROID_REQUEST_CODE_SOLICITACAO_NOVA                   = 1000;
    private final int ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI                    = 1001;
    private final int ANDROID_REQUEST_CODE_MSG_INFO                    = 1002;
    private final int ANDROID_REQUEST_CODE_MSG_APP_PARADA                   = 1003;
    private final int ANDROID_REQUEST_CODE_ERRO_APP                   = 1004;
    private final int ANDROID_REQUEST_CODE_ENTREGA_1                   = 1005;
    private final int ANDROID_REQUEST_CODE_ENTREGA_2                   = 1006;
    private final int ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI                   = 1007;
    private final int ANDROID_REQUEST_CODE_ANDROID_CHANNEL          = 1008;
    private final int ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO                   = 1009;
    /**
     * Hold the most recently generated channel id for each type. Posting reads the id from
     * preferences, not from these fields, so they do not need to be restored after the activity is
     * recreated.
     */
    private String channelSolicitacaoNovoId;
    private String channelServicoMototaxiId;
    private String channelMsgInfoId;
    private String channelMsgAppParadoId;
    private String channelErroAppId;
    private String channelEntrega1Id;
    private String channelEntrega2Id;
    private String channelCorridaMototaxiId;
    private String channelServicoLocalizacaoId;

    /**
     * Builds the screen with both buttons disabled and no option checked, so neither click handler
     * can run until the user has chosen a notification type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_som_notificao);
        createActionBar();
        notificationHelper = new NotificationHelper(this);
        radioGroup    = (RadioGroup) findViewById(R.id.radioGroup);
        // Starting with nothing checked means getCheckedRadioButtonId returns -1 until the user
        // taps an option, which no switch case matches.
        radioGroup.clearCheck();
        buttonSettings   = (Button) findViewById(R.id.buttonSettings);
        buttonSettings.setEnabled(false);
        buttonPushNotification   = (Button) findViewById(R.id.buttonPushNotification);
        buttonPushNotification.setEnabled(false);
        // Seleciona uma das opções 
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck also fires this listener with an id of -1, and findViewById then
                // gives null. The null test keeps the buttons disabled in that case.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if(rb != null){
                    Log.i (TAG,  " RadioButton Click " );
                    buttonSettings.setEnabled(true);
                    buttonPushNotification.setEnabled(true);
                }
            }
        });
        
        // Botão Settings  
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked option to its request code and opens the picker. The chosen
                // sound comes back later through onActivityResult with the same code.
                switch (radioGroup.getCheckedRadioButtonId()){
                    // ALTERAR SOM		
                    case R.id.radioButtonSolNova:
                        Log.i (TAG,  "SOLICITACAO NOVA " );
                        pickRingtone  (ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                        break;		
                    case R.id.radioButtonSerMototaxi:
                        Log.i (TAG,  "SERVICO MOTOTAXI" );
                        pickRingtone (ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                        break;		
                    case R.id.radioButtonMsgInfo:
                        Log.i (TAG,  "MSG INFO " );
                        pickRingtone (ANDROID_REQUEST_CODE_MSG_INFO);
                        break;		
                    case R.id.radioButtonMsgAppParado:
                        Log.i (TAG,  "MSG APP PARADO " );
                        pickRingtone (ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                        break;		
                    case R.id.radioButtonErroApp:
                        Log.i (TAG,  "ERRO APP " );
                        pickRingtone (ANDROID_REQUEST_CODE_ERRO_APP);
                        break;
                        
                    case R.id.radioButtonEntrega1:
                        Log.i (TAG,  "ENTREGA 1 " );
                        pickRingtone (ANDROID_REQUEST_CODE_ENTREGA_1);
                        break;		
                    case R.id.radioButtonEntrega2:
                        Log.i (TAG,  "ENTREGA 2 " );
                        pickRingtone (ANDROID_REQUEST_CODE_ENTREGA_2);
                        break;		
                    case R.id.radioButtonCorMototax:
                        Log.i (TAG,  "CORRIDA MOTOTAXI " );
                        pickRingtone (ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                        break;
                    case R.id.radioButtonServLocalizacao:
                        Log.i (TAG,  "SERVICO LOCALIZACAO" );
                        pickRingtone (ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                        break;		
                }
            }
        });
        
        // Botão Push Notification 
        buttonPushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelId ;
                // Each case reads the channel id stored under the type key plus "Id", the same key
                // the alteraSomNotificacao overloads write. If no sound was ever chosen, the id
                // read back is "".
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.radioButtonSolNova:
                        Log.i (TAG,  "SOLICITACAO NOVA " );
                        // For example, after a sound is picked for the first option,
                        // alteraSomNotificacao has stored a six-character id under
                        // "channelSolicitacaoNovoId". That id is read here and used as the channel
                        // for notification id 1000.
                        channelId = getSharedPreferences ("channelSolicitacaoNovoId");
                        postNotification(ANDROID_REQUEST_CODE_SOLICITACAO_NOVA, "SOLICITACAO NOVA ", channelId);
                        break;	
                    case R.id.radioButtonSerMototaxi:
                        Log.i (TAG,  "SERVICO MOTOTAXI" );
                        channelId = getSharedPreferences ("channelServicoMototaxiId");
                        postNotification(ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI, "SERVICO MOTOTAXI ", channelId);
                        break;		
                    case R.id.radioButtonMsgInfo:
                        Log.i (TAG,  "MSG INFO " );
                        channelId = getSharedPreferences ("channelMsgInfoId");
                        postNotification(ANDROID_REQUEST_CODE_MSG_INFO, "MENSAGEM ", channelId);
                        break;	
                    case R.id.radioButtonMsgAppParado:
                        Log.i (TAG,  "MSG APP PARADO " );
                        channelId = getSharedPreferences ("channelMsgAppParadoId");
                        postNotification(ANDROID_REQUEST_CODE_MSG_APP_PARADA, "MSG APP PARADO ", channelId);
                        break;		
                    case R.id.radioButtonErroApp:
                        Log.i (TAG,  "ERRO APP " );
                        channelId = getSharedPreferences ("channelErroAppId");
                        postNotification(ANDROID_REQUEST_CODE_ERRO_APP, "ERRO APP  ", channelId);
                        break;	
                    case R.id.radioButtonEntrega1:
                        Log.i (TAG,  "ENTREGA 1 " );
                        channelId = getSharedPreferences ("channelEntrega1Id");
                        postNotification(ANDROID_REQUEST_CODE_ENTREGA_1, "SERVIÇO ", channelId);
                        break;		
                    case R.id.radioButtonEntrega2:
                        Log.i (TAG,  "ENTREGA 2 " );
                        channelId = getSharedPreferences ("channelEntrega2Id");
                        postNotification(ANDROID_REQUEST_CODE_ENTREGA_2, "ENTREGA 2 ", channelId);
                        break;
                    case R.id.radioButtonCorMototax:
                        Log.i (TAG,  "CORRIDA MOTOTAXI " );
                        channelId = getSharedPreferences ("channelCorridaMototaxiId");
                        postNotification(ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI, "CORRIDA MOTOTAXI ", channelId);
                        break;
                    case R.id.radioButtonServLocalizacao:
                        Log.i (TAG,  "SERVICO LOCALIZACAO" );
                        channelId = getSharedPreferences ("channelServicoLocalizacaoId");
                        postNotification(ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO, "SERVICO LOCALIZACAO ", channelId);
                        break;						
                }
            }
        });
        
        
    }//fim onCreate

    /**
     * Up/home finishes this screen and starts MainActivity. The method returns true for every
     * item, so no menu item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            Context context = getApplicationContext();
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Styles the action bar from the app's saved colors and adds a tappable title that goes back
     * to MainActivity.
     */
    private void createActionBar(){

        try {
            // The defaults "#4a4242" and "#ffffff" apply when no color is saved. An unparsable
            // saved string makes parseColor throw, and the catch below then ends styling at that
            // point with no message.
            final String textColor = Util.getSharedPreferences("corTexto", "#4a4242", this);
            final String backgroundColor = Util.getSharedPreferences("corFundo", "#ffffff", this);

            final ActionBar abar = getSupportActionBar();
            abar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));

            // Tints the back arrow with the text color on API 21 and up; on older versions the
            // default arrow is left as is.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);
                abar.setHomeAsUpIndicator(upArrow);
            }
            if (abar != null) {

                abar.setDisplayShowTitleEnabled(false);
                abar.setDisplayShowCustomEnabled(true);

                LayoutInflater inflater = ( LayoutInflater ) getLayoutInflater();
                // The custom title layout replaces the built-in title, which is switched off just
                // above, so this view is the only title the bar shows.
                View imageLogo = inflater.inflate(R.layout.actionbar_title,null);
                TextView actionbarTitle = (TextView) imageLogo.findViewById(R.id.actionbarTitle);
                actionbarTitle.setTextColor(Color.parseColor(textColor));
                actionbarTitle.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Starts MainActivity before finishing here, the same order onBackPressed
                        // and home use after finish.
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                });
                abar.setCustomView(imageLogo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the picker result. Only RESULT_OK is handled; a cancelled picker leaves every
     * stored channel and sound unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int  resultCode, Intent intent) {
        Log.i (TAG,  "resultCode " + resultCode );
        Log.i (TAG,  "RESULT_OK " + Activity.RESULT_OK );
        Log.i (TAG,  "requestCode " + requestCode );
        if (resultCode ==Activity.RESULT_OK){
            try {
                // The picker returns the selected sound as a Uri extra. A missing intent or extra
                // raises a NullPointerException, which the catch turns into a retry toast.
                final Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                ringTonePath =   uri.toString();
                if (uri != null) {
                    // Hands the Uri to configSomNotificacao with the same code that pickRingtone
                    // sent, so the sound is saved for the option that was checked. A request code
                    // with no case does nothing.
                    switch (requestCode){ //request code is the argument you pass into startActivityForResult()
                        case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:   // 1000
                            Log.i (TAG,  "SOLICITACAO NOVA (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                            break;
                        case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:   // 1001
                            Log.i (TAG,  "CORRIDA MOTOTAXI (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                            break;
                        case ANDROID_REQUEST_CODE_MSG_INFO: // 1002
                            Log.i (TAG,  "MSG INFO (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_MSG_INFO);
                            break;
                        case ANDROID_REQUEST_CODE_MSG_APP_PARADA: // 1003
                            Log.i (TAG,  "MSG APP PARADO  (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                            break;
                        case ANDROID_REQUEST_CODE_ERRO_APP: // 1004
                            Log.i (TAG,  "ERRO APP (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ERRO_APP);
                            break;
                        case ANDROID_REQUEST_CODE_ENTREGA_1: // 1005
                            Log.i (TAG,  "ENTREGA 1 (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ENTREGA_1);
                            break;
                        case ANDROID_REQUEST_CODE_ENTREGA_2: // 1006
                            Log.i (TAG,  "ENTREGA 2 (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_ENTREGA_2);
                            break;
                        case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI: // 1007
                            Log.i (TAG,  "SERVICO MOTOTAXI (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                            break;
                        case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO: // 1009
                            Log.i (TAG,  "SERVICO LOCALIZACAO (onActivityResult) ringTonePath = " + ringTonePath);
                            configSomNotificacao(uri, ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                            break;
                    }
                }
            } catch (NullPointerException e) {
                // The toast asks the user to try again. Nothing was saved on this path, because
                // configSomNotificacao is only reached after the Uri is read.
                Toast.makeText(this,"Desculpe ocorreu um erro tente novamente.",Toast.LENGTH_LONG).show();
            }
        }

    }

    // Tratamento para android 6 em diante
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //super
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* On permissao concedida , volta aqui para chamar os metodos */
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // Runs after the storage request in configSomNotificacao. Only grantResults[0] is
            // checked because only one permission is requested. The picked sound is not passed in:
            // setConfigSomNotificaoPermissao reads it from soundUri or ringTonePath, and the
            // request code chooses which type to update.
            Log.i (TAG,  "Permissão garantida.  " );
            // Escolhendo o som da notificao 
            switch (requestCode){ 
                case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:   // 1000  
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_SOLICITACAO_NOVA);
                    break;
                case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:   // 1001 
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI);
                    break;
                case ANDROID_REQUEST_CODE_MSG_INFO: // 1002 
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_MSG_INFO);
                    break;
                case ANDROID_REQUEST_CODE_MSG_APP_PARADA: // 1003 
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_MSG_APP_PARADA);
                    break;
                case ANDROID_REQUEST_CODE_ERRO_APP: // 1004  
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_ERRO_APP);
                    break;
                case ANDROID_REQUEST_CODE_ENTREGA_1: // 1005
                    setConfigSomNotificaoPermissao(ANDROID_REQUEST_CODE_ENTREGA_1);
                    break;
                case ANDROID_REQUEST_CODE_ENTREGA_2: // 1006
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_ENTREGA_2);
                    break;
                case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI: // 1007
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI);
                    break;
                case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO: // 1009
                    setConfigSomNotificaoPermissao( ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO);
                    break;

            }// Fim requestCode

        } else {
            // Se caso não permitir
            Log.i (TAG,  "Usuário se recusou a conceder permissão." );
            // On denial nothing is saved, and the old channel and sound stay in effect until the
            // user picks again and grants access.
            Toast.makeText(this, "É necessario dar permissão para definir o som da notificação." , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a test notification for the chosen type. idNotify is the type's request code, so a
     * second test of the same type replaces the first one instead of stacking.
     */
    private void postNotification(int idNotify , String message, String channelId) {
        Log.i (TAG,  "postNotification  1" );

        String  ringtoneKey ;
        // From Android 8 the sound belongs to the channel, so only the channel id is passed. Below
        // 8 the sound has to be looked up and handed to the helper by hand.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i (TAG,  "postNotification  2" );
            // If the helper returns null, nothing is posted and there is no error shown.
            Notification.Builder notification1 = notificationHelper.getNotification1("" + message, "", channelId);
            if (notification1 != null){
              notificationHelper.notify(idNotify, notification1);
            }
        } else{
            // Turns the notification id back into the preference key under which the sound path
            // was saved. For example, 1005 gives "channelEntrega1". Any unlisted id gives "".
            switch (idNotify){
                case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:   // 1000
                    ringtoneKey = "channelSolicitacaoNovo";
                break;
                case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:   // 1001
                    ringtoneKey = "channelServicoMototaxi";
                break;
                case ANDROID_REQUEST_CODE_MSG_INFO: // 1002
                    ringtoneKey = "channelMsgInfo";
                break;
                case ANDROID_REQUEST_CODE_MSG_APP_PARADA: // 1003
                    ringtoneKey = "channelMsgAppParado";
                break;
                case ANDROID_REQUEST_CODE_ERRO_APP: // 1004
                    ringtoneKey = "channelErroApp";
                break;
                case ANDROID_REQUEST_CODE_ENTREGA_1: // 1005
                    ringtoneKey = "channelEntrega1";
                break;
                case ANDROID_REQUEST_CODE_ENTREGA_2: // 1006
                    ringtoneKey = "channelEntrega2";
                break;
                case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI: // 1007
                    ringtoneKey = "channelCorridaMototaxi";
                break;
                case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO: //1009
                    ringtoneKey = "channelServicoLocalizacao";
                break;
                default:
                    ringtoneKey = "";
                break;
            }
            
            // Picks the sound saved for this type. When none is found, a fixed internal media URI
            // is used instead.
            Uri uri = (getSharedPreferences (ringtoneKey) != "") ?
                     Uri.parse(getSharedPreferences (ringtoneKey)) : Uri.parse("content://media/internal/audio/media/141");

            // Passes the sound explicitly because devices below Android 8 have no channels to hold
            // it.
            notificationHelper.createNotification(""+message , "", channelId,
                    uri,idNotify );
        }
    }



    // Prepara para Selecionar um som de notificação
    private void pickRingtone(int idRequestCode) {
// Alerta para solicitar o som 

        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker lists ringtone-type sounds with a fixed title. The current device default
        // ringtone is preselected, not the sound already saved for this type.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Som de notificação");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getActualDefaultRingtoneUri (getApplicationContext(), RingtoneManager.TYPE_RINGTONE) );
        Log.i (TAG,  "pickRingtone " );
        // The request code comes back unchanged in onActivityResult and tells it which
        // notification type the picked sound belongs to.
        startActivityForResult(intent, idRequestCode);
    }

    
    // Metodo para usando   android 6 em diante 
    private void setConfigSomNotificaoPermissao( int idRequestCode) {
        // Resumes the save that the permission request interrupted. It uses the same version split
        // as configSomNotificacao and reads the sound from the fields configSomNotificacao set
        // before asking.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // chamando alteraSomNotificacao( Notificacao,   RequestCode)
            alteraSomNotificacao( soundUri, idRequestCode );
        }else {
            alteraSomNotificacao( ringTonePath, idRequestCode );
        }
    }

    /*
     analisa se o som selecionado é ambiente interno
    */
    private void configSomNotificacao(Uri uri, int idRequestCode ){
        // Convert to string
        ringTonePath =uri.toString();
        if (ringTonePath.indexOf("file")!= -1){
            // Get Encoded Path
            ringTonePath =uri.getEncodedPath();
        }
        // Both fields are set before any branch, because the permission callback has no other way
        // to get the sound.
        Log.i (TAG,  "ringTonePath  " + idRequestCode + " "+ ringTonePath );

        // content://media/internal/audio/media/35
        soundUri = Uri.parse(ringTonePath);
        if (ringTonePath.indexOf("internal")!= -1){
            Log.i (TAG,  "ringTonePath internal");
            // Tratamento para Android 8 em Diante
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // chamando alteraSomNotificacao( Notificacao,   RequestCode)
                alteraSomNotificacao( soundUri, idRequestCode );
            }else {
                alteraSomNotificacao( ringTonePath, idRequestCode );
            }

        }else{
            Log.i (TAG,  "ringTonePath external ");
            /* Se usando Android 6 em diante  */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // Build.VERSION_CODES.M = 23
                // If read access is missing, the request reuses idRequestCode, so
                // onRequestPermissionsResult knows which type to finish saving. Nothing is saved
                // until the user answers.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                    /*  Solicitando permissao */
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE}, idRequestCode);
                }else{
                    /* Se a permissao estiver Ok */
                    // Criando um channel para uso 
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Permission is already held, so the save runs now with the same
                        // Uri-or-path choice used for internal sounds.
                        alteraSomNotificacao( soundUri, idRequestCode );
                    }else {
                        alteraSomNotificacao( ringTonePath, idRequestCode );
                    }
                }
            }else {
                // Criando um channel para uso 
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Below Android 6 read access is granted at install time, so no runtime check
                    // is made.
                    alteraSomNotificacao( soundUri, idRequestCode );
                }else {
                    alteraSomNotificacao( ringTonePath, idRequestCode );
                }
            }
        } 
        
    } // Fim configSomNotificacao


    /* Método para configurar som da notificacao ( do tipo Uri ) */
    private void alteraSomNotificacao(Uri uriSound, int idRequestCode ){
        // Android 8+ path. A channel's sound cannot be changed once the channel is made, so each
        // case replaces the channel: it calls the helper's delele, makes a new random id, stores
        // it under the type key plus "Id", and builds a channel with the new sound via
        // changeChannels.
        String ringtoneName ;
        String ringtoneKey;
        switch (idRequestCode) {
            case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:   // 1000
                ringtoneName      = "SOLICITACAO NOVA";
                ringtoneKey = "channelSolicitacaoNovo";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - Uri)");
                // Removendo o CHANNEL ANTIGO 
                notificationHelper.delele(ringtoneKey+"Id");
                // A new id is needed each time, because reusing the old id would not apply the new
                // sound. The id is written to preferences before the channel is built, so the test
                // button reads the id of the channel created just below.
                channelSolicitacaoNovoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelSolicitacaoNovoId);
                // This case also stores the picked URI under the plain key, the key
                // postNotification reads below Android 8. The other cases here store only the
                // channel id.
                setSharedPreferences(ringtoneKey,uriSound.toString());
                // CRIANDO NOTIFICACAO COM NOVO SOM 
                notificationHelper.changeChannels(uriSound , channelSolicitacaoNovoId, ringtoneName);
                break;
            case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:   // 1001
                ringtoneName      = "SERVICO MOTOTAXI";
                ringtoneKey = "channelServicoMototaxi";
                Log.i (TAG,  "CORRIDA MOTOTAXI  (alteraSomNotificacao - Uri)");
                notificationHelper.delele(ringtoneKey + "Id");
                channelServicoMototaxiId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelServicoMototaxiId);
                // For code 1001 the display name given to the channel is "SERVICO MOTOTAXI", while
                // the log line above prints a different label.
                notificationHelper.changeChannels(uriSound , channelServicoMototaxiId, ringtoneName);
                break;
            case ANDROID_REQUEST_CODE_MSG_INFO: // 1002
                ringtoneName      = "MSG INFO"; 
                ringtoneKey = "channelMsgInfo";
                Log.i (TAG,  ringtoneName + "   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelMsgInfoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelMsgInfoId);
                notificationHelper.changeChannels (uriSound , channelMsgInfoId, ringtoneName );
                break;
            case ANDROID_REQUEST_CODE_MSG_APP_PARADA: // 1003
                ringtoneName      = "MSG APP PARADO"; 
                ringtoneKey = "channelMsgAppParado";
                Log.i (TAG,  ringtoneName +"    (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelMsgAppParadoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelMsgAppParadoId);
                notificationHelper.changeChannels(uriSound, channelMsgAppParadoId, ringtoneName);
                break;
            case ANDROID_REQUEST_CODE_ERRO_APP: // 1004
                ringtoneName      = "ERRO APP"; 
                ringtoneKey = "channelErroApp";
                Log.i (TAG,  ringtoneName +"   (alteraSomNotificacao - Uri)  ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelErroAppId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelErroAppId);
                notificationHelper.changeChannels(uriSound, channelErroAppId, ringtoneName);
                break;
            case ANDROID_REQUEST_CODE_ENTREGA_1: // 1005
                ringtoneName      = "ENTREGA 1" ; 
                ringtoneKey = "channelEntrega1";
                Log.i (TAG,  ringtoneName +"   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelEntrega1Id= geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelEntrega1Id);
                notificationHelper.changeChannels (uriSound, channelEntrega1Id, ringtoneName);
                break;
            case ANDROID_REQUEST_CODE_ENTREGA_2: // 1006
                ringtoneName      = "ENTREGA 2" ; 
                ringtoneKey = "channelEntrega2";
                Log.i (TAG,  ringtoneName +"   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelEntrega2Id= geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelEntrega2Id);
                notificationHelper.changeChannels (uriSound, channelEntrega2Id, ringtoneName);
                break; 
            case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI: // 1007
                ringtoneName      = "CORRIDA MOTOTAXI";
                ringtoneKey = "channelCorridaMototaxi";
                Log.i (TAG,  "SERVICO MOTOTAXI   (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id");
                channelCorridaMototaxiId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelCorridaMototaxiId);
                notificationHelper.changeChannels(uriSound, channelCorridaMototaxiId, ringtoneName );
                break;
            case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO: // 1009
                ringtoneName      = "SERVICO LOCALIZACAO";
                ringtoneKey = "channelServicoLocalizacao";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - Uri) ");
                notificationHelper.delele(ringtoneKey + "Id" );
                channelServicoLocalizacaoId  = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelServicoLocalizacaoId);
                notificationHelper.changeChannels(uriSound, channelServicoLocalizacaoId, ringtoneName);
                break;

        }// fim switch 

    }
    // Versão usando o caminho como texto (Android abaixo do 8)
    private void alteraSomNotificacao(String uriSound, int idRequestCode ){
        // Below Android 8 there are no channels. Each case still stores a fresh random id under
        // the type key plus "Id", so the test button finds a channel id, and stores the path under
        // the plain key for postNotification to load as the sound. ringtoneName is only logged
        // here.
        String ringtoneName;

        String ringtoneKey;
        // Opções
        switch (idRequestCode) {
            case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:   // 1000
                ringtoneName      = "SOLICITACAO NOVA" ;
                ringtoneKey = "channelSolicitacaoNovo";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - uriSound) ");
                // For example, code 1002 writes a new id to "channelMsgInfoId" and the path to
                // "channelMsgInfo".
                channelSolicitacaoNovoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelSolicitacaoNovoId);
                // uriSound is ringTonePath: a full URI string, or the bare path when the picked
                // URI contained "file". postNotification parses whichever form was saved.
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:   // 1001
                ringtoneName      = "CORRIDA MOTOTAXI" ;
                ringtoneKey = "channelServicoMototaxi";
                Log.i (TAG,  ringtoneName +"  (alteraSomNotificacao - uriSound) ");
                channelServicoMototaxiId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelServicoMototaxiId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_MSG_INFO: // 1002
                ringtoneName      = "MSG INFO" ;
                ringtoneKey = "channelMsgInfo";
                Log.i (TAG,  ringtoneName + " (alteraSomNotificacao - uriSound) ");
                channelMsgInfoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelMsgInfoId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_MSG_APP_PARADA: // 1003
                ringtoneName      = "MSG APP PARADO" ;
                ringtoneKey = "channelMsgAppParado";
                Log.i (TAG,  ringtoneName + "  (alteraSomNotificacao - uriSound) ");
                channelMsgAppParadoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelMsgAppParadoId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_ERRO_APP: // 1004
                ringtoneName      = "ERRO APP" ;
                ringtoneKey = "channelErroApp";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - uriSound)  ");
                channelErroAppId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelErroAppId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_ENTREGA_1: // 1005
                ringtoneName      = "ENTREGA 1" ;
                ringtoneKey = "channelEntrega1";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - uriSound) ");
                channelEntrega1Id = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelEntrega1Id);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_ENTREGA_2: // 1006
                ringtoneName      = "ENTREGA 2" ;
                ringtoneKey = "channelEntrega2";
                Log.i (TAG,  ringtoneName + " (alteraSomNotificacao - uriSound) ");
                channelEntrega2Id = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelEntrega2Id);
                setSharedPreferences(ringtoneKey, uriSound);
                break;    
            case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI: // 1007
                ringtoneName      = "SERVICO MOTOTAXI" ;
                ringtoneKey = "channelCorridaMototaxi";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - uriSound) ");
                channelCorridaMototaxiId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelCorridaMototaxiId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
            case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:   // 1009
                ringtoneName      = "SERVICO LOCALIZACAO" ;
                ringtoneKey = "channelServicoLocalizacao";
                Log.i (TAG,  ringtoneName +" (alteraSomNotificacao - uriSound)  ");
                channelServicoLocalizacaoId = geraStringRandom();
                setSharedPreferences(ringtoneKey + "Id", channelServicoLocalizacaoId);
                setSharedPreferences(ringtoneKey, uriSound);
                break;
        }// fim switch 

    }

    /**
     * Writes one string into the private preferences file. Used for both channel ids and sound
     * paths.
     */
    private void setSharedPreferences(String key, String dados ) {
        SharedPreferences.Editor editor =  this.getSharedPreferences (PREFS_PRIVATE, MODE_PRIVATE).edit();
        editor.putString(key, dados);
        // commit writes synchronously before returning, so the id stored just before
        // changeChannels and later reads already see the new value.
        editor.commit();
    }

    /**
     * Returns "" for any key never written. Callers use that as the "nothing chosen" value.
     */
    private String getSharedPreferences(String key ) {
        return  this.getSharedPreferences (PREFS_PRIVATE, MODE_PRIVATE).getString(key, "");
    }

    
    /**
     * Builds a six-character channel id. Each character is drawn from a 36-symbol alphabet, the 26
     * capital letters and 10 digits, giving 36^6 = 2,176,782,336 possible ids.
     */
    public String geraStringRandom( )  {
        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Each pass picks an index from 0 to 35 with equal odds. The order of the letters and
        // digits in the alphabet has no effect on the result.
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Back runs the normal handling, finishes this screen, then starts MainActivity, the same way
     * the home button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Adds nothing beyond the superclass; the helper and fields are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
}
