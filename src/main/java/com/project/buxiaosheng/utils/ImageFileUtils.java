package com.project.buxiaosheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Takes a photo (result under request code 5001) into its own file, or picks an image from the
 * album (request code 5002), and turns the picked Uri into a file path.
 */
public class ImageFileUtils {
    public static final int CAMERA = 5001;
    public static final int ALBUM = 5002;
    /** The last shot's file name; read it back with getPhotoPath(context, mCurrentPhotoPath). */
    public static String mCurrentPhotoPath = "camera_photo.jpg";

    public static void openCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity), CAMERA);
    }

    public static void openCamera(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(fragment.getContext()), CAMERA);
    }

    public static void openAlbum(Activity activity) {
        activity.startActivityForResult(albumIntent(), ALBUM);
    }

    public static void openAlbum(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(), ALBUM);
    }

    private static Intent cameraIntent(Context context) {
        mCurrentPhotoPath = "camera_" + UUID.randomUUID() + ".jpg";
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(getPhotoPath(context, mCurrentPhotoPath)));
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private static Intent albumIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static String getPhotoPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /** A file Uri's own path; a content Uri is copied into a new cache file whose path is returned. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
