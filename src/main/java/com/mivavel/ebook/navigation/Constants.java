/*
 * Starts the three steps of avatar picking from an activity, each under its own request code,
 * using fixed file locations in an "ebook" folder on external storage. The activity's
 * onActivityResult matches the codes and passes the camera or gallery image to startCrop. The crop
 * result is the file that the upload and display read.
 */
package com.mivavel.ebook.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Avatar picking: the camera writes to imageUri (request 1001), the gallery answers request 1003,
 * and the crop writes the square avatar to AVATAR_FILE_PATH (request 1002), which is what
 * UserPresenter uploads and then shows from AVATAR_URL.
 */
public class Constants {
    public static final String AVATAR_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/ebook/avatar.jpg";
    public static final String AVATAR_URL = Uri.fromFile(new File(AVATAR_FILE_PATH)).toString();
    public static final Uri imageUri =
            Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/ebook/camera.jpg"));

    public static void openCamera(Activity activity) {
        // The camera app writes to this path, so its folder has to exist first.
        new File(imageUri.getPath()).getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 1001);
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1003);
    }

    public static void startCrop(Activity activity, Uri uri) {
        File avatar = new File(AVATAR_FILE_PATH);
        avatar.getParentFile().mkdirs();
        // Asks a crop app for a 1:1 square scaled to 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the cropped image is not put in the result intent; it is written
        // as JPEG to the EXTRA_OUTPUT file below.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatar));
        activity.startActivityForResult(intent, 1002);
    }
}
