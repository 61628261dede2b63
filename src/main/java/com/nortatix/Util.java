/*
 * Wraps a Context and groups device and data helpers: private string preferences, image
 * compression and Base64 encoding, last known location, device id, accessibility, battery and
 * notification state, and timestamp scheduling and comparison. The image path runs from
 * encoderBase64 to compressImageToFile, which takes its width bound from dynamicWidth, then
 * readFileToBytes, and ends in a Base64 string. The agendaProximaIteracao methods produce
 * timestamps in the same "yyyy-MM-dd HH:mm:ss" pattern that isTimeAfter(String) parses. The
 * instance methods rely on the Context passed to the constructor.
 */
package com.nortatix;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util extends ContextWrapper {

    /**
     * Gates only the logging in the image methods; the other methods log regardless of it.
     */
    public static final boolean ATIVA_LOG  = true;

    private static final String TAG =  "APP_MAPP_IMG";
    /**
     * Name of the one preferences file that both the set and get methods below use.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private Location mLocation = null;

    public Util(Context base) {
        super(base);
    }

    /**
     * Stores a string under key and calls commit(), which writes synchronously before returning. A
     * later value for the same key replaces the earlier one.
     */
    public void setSharedPreferences(String key, String value){
        SharedPreferences pref = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string for a key that was never stored, so callers cannot tell that case
     * from a stored empty value.
     */
    public String getSharedPreferences(String key){
        SharedPreferences prefs = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        String result  =  prefs.getString(key, "");
        return result;
    }

    /**
     * Compresses the file, reads the compressed copy and encodes it with Base64.DEFAULT, which
     * wraps lines. If compression returns null or any step throws, the result is an empty string
     * rather than null.
     */
    public String encoderBase64(File file){
        String encodeByte ="";

        try {
            File newFile =  compressImageToFile(file, getApplicationContext());
            if (newFile !=null) {
                byte[] result = readFileToBytes(newFile);
                encodeByte = Base64.encodeToString(result, Base64.DEFAULT);
            }
        }catch (Exception e){
            if(ATIVA_LOG)
                Log.i(TAG, "Encoder " + e.getMessage());
        }

        return encodeByte;
    }

    /**
     * Limits the output to a height of 1200 and to the width computed by dynamicWidth, and
     * re-encodes it as WebP at quality 70. Any exception is logged and gives null.
     */
    private File compressImageToFile(File originalFile, Context context) {
        try {
            int x = 1200;
            int y = dynamicWidth(originalFile, x);

            File compressedImageFile = new Compressor(context)
                    .setMaxWidth(y)
                    .setMaxHeight(x)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(originalFile);
            return compressedImageFile;
        } catch (NullPointerException e){
            if(ATIVA_LOG)
                Log.i(TAG, "compressImageNew " + e.getMessage());
        }catch (Exception e){
            if(ATIVA_LOG)
                Log.i(TAG, "compressImageNew " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads only the image bounds, because inJustDecodeBounds decodes no pixels. It then divides
     * the larger of largura × width and height by the smaller. A zero width or height throws
     * ArithmeticException, which the catch in compressImageToFile turns into a null file.
     */
    private static int dynamicWidth(File originalFile, int largura ){
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalFile.getAbsolutePath(), bmOptions);
        int alturaAtual      = bmOptions.outHeight;
        int larguraAtual     = bmOptions.outWidth;
        float y              = (float) (largura * larguraAtual);
        int  x               = 0 ;

        // Example: a source 1000 wide and 800 high gives y = 1200 × 1000 = 1,200,000. That is not
        // below 800, so the result is 1,200,000 / 800 = 1500.
        if (y < alturaAtual) {
            x = alturaAtual / (int) y;
        } else {
            x = (int) y / alturaAtual;
        }

        if(ATIVA_LOG)
            Log.i(TAG, "alturaAtual :: "+alturaAtual+" | larguraAtual :: "+larguraAtual+" | new largura :: "+x+" | y :: "+y +" | x :: "+x  );

        return x;
    }

    /**
     * Sizes the buffer from file.length() and fills it with a single read call. The stream is
     * closed in finally even when the read throws.
     */
    private byte[] readFileToBytes(File file) throws IOException {
        byte[]           bytes = new byte[(int) file.length()];
        FileInputStream fis     = null;

        try {
            if(ATIVA_LOG)
                Log.i(TAG, "readFileToBytes " );
            fis = new FileInputStream(file);
            fis.read(bytes);

        } finally {
            if (fis != null)
                fis.close();
        }
        return bytes;
    }

    /**
     * Matches any service belonging to this app's package.
     * The argument is not used.
     */
    public  boolean serviceIsRunningInForeGround(Context activity) {
        ActivityManager manager =   (ActivityManager) getApplicationContext().getSystemService( Context.ACTIVITY_SERVICE);

        // Asks for every running service and returns true at the first one from this package whose
        // foreground flag is set.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (getPackageName().equals(service.service.getPackageName()))
                if (service.foreground)
                    return true;

        return false;
    }

    /**
     * Tries the cached GPS fix, then the cached network fix. Returns null when neither provider
     * has one, or when location permission is missing, since both exceptions are caught.
     */
    public Location getLastLocation(){

        // Obtém o gerenciador de localização do sistema
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location lastKnownLocation = null;

        try {
            // Obtém a última localização conhecida do provedor GPS
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation == null) {
                // Se a última localização do GPS não estiver disponível, tente obtê-la da rede
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Capture a exceção se as permissões de localização não forem concedidas
            Log.e(TAG, "SecurityException: " + e.getMessage());
        } catch (Exception e) {
            // Captura qualquer outra exceção inesperada
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        return lastKnownLocation;
    }

    @SuppressLint("HardwareIds")
    public String getImei(){
        String idImei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 10 (Q) the result is Settings.Secure.ANDROID_ID instead of the
            // telephony device id. Older releases call getDeviceId, which needs phone-state
            // permission.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                idImei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }else{
                idImei = telephonyManager.getDeviceId();
            }
        }catch (SecurityException e){
            // Sem permissão: retorna vazio
        }
        return  idImei;
    }


    /**
     * Returns true when the system accessibility switch is 1 and the enabled-services list has at
     * least one entry, whichever service that is; the loop returns on its first item. A missing
     * setting, a null list or an empty list gives false.
     */
    public boolean isAccessibilitySettingsOn() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
            if (accessibilityEnabled == 1) {
                String settingValue = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter.next();
                        Log.v(TAG, "accessibilityEnabled = " + accessibilityService);
                        return true;
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        return false;
    }

    public String getBatteryOptimizations(){
        String battery ="";

        // Gives "C" when the package is exempt from battery optimization and "E" when it is not.
        // Before Android 6 (M), where this exemption check does not exist, the result is "C".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                battery ="C" ;
            } else {
                battery ="E" ;
            }
        }else {
            battery ="C" ;
        }

        return battery;
    }

    /**
     * Remaining charge as a percentage, read from BATTERY_PROPERTY_CAPACITY.
     */
    public int getBatteryPercentage() {
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Parses agenda with "yyyy-MM-dd HH:mm:ss" in the default time zone. Returns true only when
     * now is strictly later than that time; an unparseable string gives false.
     */
    public boolean isTimeAfter(String agenda) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Log.v(TAG, "Util -- isTimeAfter ...");
            Calendar c          =   Calendar.getInstance();
            Date d              =   sdf.parse(agenda);
            Log.v(TAG, "Util -- isTimeAfter Fim ="+d.toString());
            Log.v(TAG, "Util -- isTimeAfter DateCorrent"+c.getTime().toString());

            if (c.getTime().after(d)) {
                return true;
            } else {
                return false;
            }

        }catch ( ParseException e ){
            Log.v(TAG, "Util -- isTimeAfter ..."+ e.getMessage());
            return false;
        }
    }

    /**
     * Compares the current minute and second with horaLimpeza1 and minutoLimpeza1 as totals in
     * seconds. Example with 10 and 0: at minute 10 second 30, rs = 630 − 600 = 30, giving true. At
     * minute 5 second 0, rs = 600 − 300 = 300, also true. At minute 10 second 15, rs = 15, giving
     * false.
     */
    public boolean isTimeAfter(int horaLimpeza1,  int minutoLimpeza1, int minutoLimpeza2) {

        try {
            Calendar c        =   Calendar.getInstance();
            int minuto        =   c.get(Calendar.MINUTE);
            int segundo       =   c.get(Calendar.SECOND);
            int rs            =   0;

            if(minuto >= horaLimpeza1) {
                rs = compareTime(minuto, segundo, horaLimpeza1, minutoLimpeza1);
            }else {
                rs = compareTime(horaLimpeza1, minutoLimpeza1, minuto, segundo );
            }

            if (rs > 20) {
                return true;
            } else {
                return false;
            }

        }catch ( Exception  e ){
            Log.v(TAG, "Util -- isTimeAfter ..."+ e.getMessage());
            return false;
        }
    }

    /**
     * Returns the time one minute from now in the pattern isTimeAfter(String) parses, so the value
     * can be stored and later checked with it.
     */
    public String agendaProximaIteracao(){
        Calendar c           =  Calendar.getInstance();
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        c.add(Calendar.MINUTE, 1 );
        String DataFormatada =  sdf.format(c.getTime());

        Log.v(TAG, "Util  -- proxMonitoramento data  ="+c.getTime().toString());

        return DataFormatada;
    }

    /**
     * Same as agendaProximaIteracao, but 20 seconds ahead instead of one minute.
     */
    public String agendaProximaIteracaoLocalizacao(){
        Calendar c           =  Calendar.getInstance();
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        c.add(Calendar.SECOND, 20);
        String DataFormatada =  sdf.format(c.getTime());

        Log.v(TAG, "Util  -- proxMonitoramento data  ="+c.getTime().toString());

        return DataFormatada;
    }


    /**
     * Turns each pair into a × 60 + b and subtracts the second total from the first. isTimeAfter
     * passes minutes and seconds, so the result is in seconds.
     */
    private int compareTime(int horaLimpeza1,  int minutoLimpeza1, int horaLimpeza2, int minutoLimpeza2 ){
        int x = (horaLimpeza1 * 60) + minutoLimpeza1;
        int y = horaLimpeza2 * 60 + minutoLimpeza2;
        int z = x - y;

        return z;
    }


    /**
     * Returns true unless the user has turned off notifications for this app as a whole.
     */
    public boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Copies the content behind the URI into memory in 4096-byte chunks and encodes it unchanged,
     * with no compression, unlike encoderBase64. A null URI or an IOException gives null.
     */
    public String convertImageToBase64(Uri imageUri) {

        if (imageUri != null) {
            try (InputStream imageStream = getContentResolver().openInputStream(imageUri);
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = imageStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                Log.e("convertImageToBase64", "Erro ao converter a imagem para Base64", e);
            }
        }
        return null;
    }

    /**
     * Works like the URI version but reads a file. A null or missing file is logged and gives
     * null.
     */
    public String convertImageToBase64(File imageFile) {
        String base64Image = null;

        if (imageFile != null && imageFile.exists()) {
            try (InputStream inputStream = new java.io.FileInputStream(imageFile);
                 ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream()) {

                byte[] buffer = new byte[4096]; // buffer para leitura de dados
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                byte[] imageBytes = outputStream.toByteArray();
                base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            } catch (IOException e) {
                Log.e("convertImageToBase64", "Erro ao converter a imagem para Base64", e);
            }
        } else {
            Log.e("convertImageToBase64", "Arquivo não existe ou é nulo");
        }

        return base64Image;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output. The bitmap must not
     * be null.
     */
    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

}
