/*
 * Hands out a single file, novaImage.jpg in the app's private files directory, through a URI built
 * from the client name in ConfiguracaoCliente. onCreate makes sure the file exists, so openFile
 * can return it read-write whatever URI is asked for. getType maps a .jpg or .jpeg ending to
 * image/jpeg. query, insert, delete and update all throw UnsupportedOperationException.
 */
package com.nortatix.motoboy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.nortatix.configuracao.ConfiguracaoCliente;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class FileContentProvider extends ContentProvider {

    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    private ConfiguracaoCliente config = new ConfiguracaoCliente();

    /**
     * Field initializers run in order, so config is ready here; the authority puts
     * getNomeCliente's value between "com." and ".motoboy.filecontentprovider".
     */
    private final Uri CONTENT_URI =
            Uri.parse("content://com." + config.getNomeCliente() + ".motoboy.filecontentprovider/");

    @Override
    public boolean onCreate() {
        try {
            File f = new File(getContext().getFilesDir(), "novaImage" + ".jpg");
            // createNewFile makes an empty file only when none exists, so an existing image is
            // kept.
            if (!f.exists())
                f.createNewFile();
            getContext().getContentResolver().notifyChange(getCONTENT_URI(), null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false reports that the provider could not start.
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s,
                        String[] strings2, String s2) {
        throw new UnsupportedOperationException("Operação não Suportada.");
    }

    @Override
    public String getType(Uri uri) {

        String path = uri.toString();
        // Matches against the end of the whole URI string, e.g. ".../foto.jpeg" gives image/jpeg;
        // any other ending returns null.
        for (String extension : MIME_TYPES.keySet()) {
            if (path.endsWith(extension)) {
                return (MIME_TYPES.get(extension));
            }
        }
        return (null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = new File(getContext().getFilesDir(),
                "novaImage" + ".jpg");

        if (f.exists()) {
            // The mode argument is not read; the file is always opened read-write.
            return (ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE));
        }
        // The message carries the requested path, although the check was made on the fixed file.
        throw new FileNotFoundException(uri.getPath());
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException("Operação não Suportada.");
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        throw new UnsupportedOperationException("Operação não Suportada.");
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        throw new UnsupportedOperationException("Operação não Suportada.");
    }

    public Uri getCONTENT_URI() {
        return CONTENT_URI;
    }

}
