/*
 * Test helpers that act out what surrounds the app on a phone, all on Robolectric. They cover
 * launching Home, moving the main looper's clock, a fake camera app that fills Home's output file
 * through its content provider, generated JPEG photos, single-pointer touches, and a face detector
 * fed from a static list. A camera run must call capture before delivering the result, because the
 * photo bytes have to be in the output Uri when Home's result handler reads them.
 */
package com.Valtarel.Template;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays the device around the app: its launcher, a camera app, the user's fingers and photos. */
public class Device {

    /**
     * Starts Home as the launcher does. Each test's device has its own storage folders, so the
     * FileProvider's paths, which it keeps for the life of the process, are read anew.
     */
    public static ActivityController<Home> launchHome() {
        try {
            // Reads FileProvider's private static cache by reflection and empties it; if the field
            // is missing, the test fails with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Home.class);
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(Home.class, launch).setup();
    }

    public static void wait(int millis) {
        // Moves the main looper's clock forward and runs every task that comes due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A camera app that the user lets the app use: a tap on Camera takes the photo into the file
     * that Home hands out and returns RESULT_OK. Returns the Editor intent that Home then sends.
     */
    public static Intent takePhoto(Home home, File photo) throws IOException {
        // Delivers RESULT_OK for the capture intent to Home's result handler;
        // getNextStartedActivity then returns the Editor intent, or null if Home started nothing.
        shadowOf(home).receiveResult(capture(home, photo), Activity.RESULT_OK, null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The same camera app up to its result: returns the intent that Home sent it. */
    public static Intent capture(Home home, File photo) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that Home's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        packages.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit intent matches only activities whose filter has CATEGORY_DEFAULT, so without
        // it the fake camera would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, filter);

        home.findViewById(R.id.button_camera).performClick();
        // If the click started no activity for a result, this returns null and the .intent access
        // throws a NullPointerException.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the content resolver reaches the file behind Home's Uri, as a real
        // camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
        return capture;
    }

    /** A JPEG photo of that size, with that EXIF orientation unless it is 0. */
    public static File photo(int width, int height, int exifOrientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(205, 170, 150));
        // Made in the system temp folder and never deleted here.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is added after compress because ExifInterface edits an existing JPEG file.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** A finger on the screen at window coordinates. */
    public static void touch(Activity activity, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and there is only one pointer, so these
        // events can never pinch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Dispatched from the decor view, so the window's normal hit testing picks the view that
        // receives it.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The platform's face detector, which Robolectric lacks: it finds the faces listed here, each
     * {midpoint x, midpoint y, eye distance} in the pixels of the photo that it is given.
     */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetector {
        /**
         * Static and shared by every test in the process, so each test must clear and fill it
         * before the Editor runs detection.
         */
        public static final List<float[]> faces = new ArrayList<>();

        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            // Reports every listed face whatever the bitmap holds.
            return faces.size();
        }

        /**
         * Fills the i-th Face's private fields from the list; every face gets the same confidence.
         */
        @Implementation
        protected void fft_get_face(FaceDetector.Face face, int i) throws ReflectiveOperationException {
            set(face, "mConfidence", 0.9f);
            set(face, "mMidPointX", faces.get(i)[0]);
            set(face, "mMidPointY", faces.get(i)[1]);
            set(face, "mEyesDist", faces.get(i)[2]);
        }

        /**
         * The field names must match the private fields of FaceDetector.Face, or getDeclaredField
         * throws.
         */
        private static void set(FaceDetector.Face face, String name, float value) throws ReflectiveOperationException {
            Field field = FaceDetector.Face.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(face, value);
        }
    }
}
