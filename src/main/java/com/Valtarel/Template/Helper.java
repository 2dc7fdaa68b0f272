/*
 * Static helpers around photo files: creating the camera's target file, naming the Pictures
 * folder, choosing a decode subsampling factor, saving a drawn view as a JPEG and announcing it to
 * the media scanner. It also checks by package name whether a share app is installed. The methods
 * share no state, and each file name combines the current time with createTempFile's random part.
 */
package com.Valtarel.Template;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files, decode subsampling, saving the edited picture and the checks for the share apps.
 */
public class Helper {

    /**
     * A new, uniquely named JPEG file in the public Pictures folder, for the camera app to write
     * to; null when it can't be made.
     */
    public static File createImageFile() {
        File folder = createFileForSaving();
        try {
            // The result of mkdirs is not needed: if the folder can't exist, createTempFile throws
            // and null is returned.
            folder.mkdirs();
            // createTempFile makes the empty file and adds a random part, so two calls in the same
            // millisecond still get different names.
            return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", folder);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The subsampling factor that brings the decoded bounds in the options down to the requested
     * size: the smaller of the two size ratios, rounded, and 1 where the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Example: 3000×4000 asked down to 300×400 gives 10. 1000×500 for 320×480 gives
            // round(1.04) = 1 and round(3.125) = 3, so the result is 1. The result need not be a
            // power of two.
            inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return inSampleSize;
    }

    public static boolean isPowerOfTwo(int number) {
        // Subtracting 1 flips the lowest set bit and every bit below it, so the AND is 0 only for
        // a single set bit: 8 & 7 = 0, but 6 & 5 = 4.
        return number > 0 && (number & (number - 1)) == 0;
    }

    /**
     * Draws the view into a bitmap and writes it as a uniquely named JPEG into the folder, which is
     * made if missing, then tells the media scanner. Returns the file's path, or null when it could
     * not be written.
     */
    public static String SavePic(String folderPath, View view, Context context) {
        // The view must already be laid out; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(folderPath);
        folder.mkdirs();
        File file;
        try {
            file = File.createTempFile("Image-" + System.currentTimeMillis() + "_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            return null;
        }
        // Reached only after the file was written.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * The public Pictures folder, named under the external storage root that the FileProvider's
     * paths cover: pictures for sharing are saved under it.
     */
    public static File createFileForSaving() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    public static boolean instagramInstalledOrNot(Context context) {
        return isInstalled(context, "com.instagram.android");
    }

    public static boolean IsTwitterInstalled(Context context) {
        return isInstalled(context, "com.twitter.android");
    }

    public static boolean facebookInstalledOrNot(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it doesn't know, which
            // counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
