package com.nortatix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class FileContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.nortatix.motoboy.filecontentprovider";
    private static final String IMAGES_PATH = "images";
    private static final int IMAGES = 1;
    /**
     * The star matches exactly one segment after images/, so a deeper path such as images/a/b gets
     * NO_MATCH and openFile rejects it.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Keys are lower-case extensions tested against the end of the whole URI string, so a name
     * ending in .JPG, or a URI carrying a query string, gets no type.
     */
    private static final HashMap<String, String> MIME_TYPES;

    static {
        sUriMatcher.addURI(AUTHORITY, IMAGES_PATH + "/*", IMAGES);

        MIME_TYPES = new HashMap<>();
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
        // Adicione outros tipos MIME conforme necessário
    }

    @Override
    public boolean onCreate() {
        // The provider reports success whether or not mkdirs works; openFile rebuilds the same
        // path on each call.
        File imagesDir = new File(getContext().getFilesDir(), IMAGES_PATH);
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();
        for (String extension : MIME_TYPES.keySet()) {
            if (path.endsWith(extension)) {
                return MIME_TYPES.get(extension);
            }
        }
        // A null return tells callers the type is unknown.
        return null;
    }

    /**
     * The requested mode is not consulted: the file is always opened read-write. A name that does
     * not exist yet is first created empty, so reading a new name gives a zero-length file.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sUriMatcher.match(uri) != IMAGES) {
            throw new FileNotFoundException("URI inválida: " + uri);
        }

        String fileName = uri.getLastPathSegment();
        File imagesDir = new File(getContext().getFilesDir(), IMAGES_PATH);
        File file = new File(imagesDir, fileName);

        // Keep the file confined to the images directory
        String canonicalDir;
        String canonicalFile;
        try {
            // Canonical paths resolve dot-dot segments and symbolic links, so a name such as ../x
            // that leads out of the images directory fails the prefix test below. Appending the
            // separator also keeps a sibling directory such as imagesX from passing.
            canonicalDir = imagesDir.getCanonicalPath();
            canonicalFile = file.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException("URI inválida: " + uri);
        }
        if (!canonicalFile.startsWith(canonicalDir + File.separator)) {
            throw new FileNotFoundException("URI inválida: " + uri);
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException("Erro ao criar arquivo: " + e.getMessage());
            }
        }

        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Operação não suportada.");
    }

    /**
     * This is the base URI of the images path; appending a file name gives a URI that openFile
     * accepts.
     */
    public Uri getCONTENT_URI() {
        return Uri.parse("content://" + AUTHORITY + "/" + IMAGES_PATH);
    }
}
