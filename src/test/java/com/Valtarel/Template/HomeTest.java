/*
 * Robolectric tests that launch Home through the Device helpers and drive it with simulated time,
 * clicks, permission results and activity results, then check what it shows and which activities
 * it starts. The loading tests follow the progress timer, its pause and how a start ad cuts it
 * short. The later tests first wait 7000 ms so the overlay is gone before any button is pressed.
 * Gallery is registered as the MediaStore provider and answers every query from its static path,
 * which each step sets before Home is handed a picked URI.
 */
package com.Valtarel.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.ShadowFaceDetector.class)
public class HomeTest {

    private static View loading(Activity home) {
        return home.findViewById(R.id.loadingContainerR);
    }

    private static int progress(Activity home) {
        return ((ProgressBar) home.findViewById(R.id.progressBarLoading)).getProgress();
    }

    /**
     * Progress starts one 250 ms step in and grows with time: 250 at launch, then 1250 after 1000
     * ms. After 4000 ms more it would be 5250 but reads 5000, so the bar stops at its maximum. The
     * overlay is still up at that point and hides within the next 1100 ms.
     */
    @Test
    public void theLoadingBarFillsIn250msStepsThenTheOverlayHides() {
        Home home = Device.launchHome().get();
        assertEquals(View.VISIBLE, loading(home).getVisibility());
        assertEquals(250, progress(home));
        Device.wait(1000);
        assertEquals(1250, progress(home));
        Device.wait(4000);
        assertEquals(5000, progress(home));
        assertEquals(View.VISIBLE, loading(home).getVisibility());
        Device.wait(1100);
        assertEquals(View.GONE, loading(home).getVisibility());
    }

    /**
     * After 2000 ms the bar is near 2250, so about 2750 ms of loading remain. Over a 10000 ms
     * pause neither progress nor overlay changes. After resuming, 2900 ms is enough to reach 5000
     * but not to hide the overlay, which goes within 1200 ms more.
     */
    @Test
    public void aPausedHomeHoldsTheLoadingAndGoesOnWithTheTimeLeft() {
        ActivityController<Home> controller = Device.launchHome();
        Home home = controller.get();
        Device.wait(2000);
        int before = progress(home);
        controller.pause();
        Device.wait(10000);
        assertEquals(before, progress(home));
        assertEquals(View.VISIBLE, loading(home).getVisibility());
        controller.resume();
        Device.wait(2900);
        assertEquals(View.VISIBLE, loading(home).getVisibility());
        assertEquals(5000, progress(home));
        Device.wait(1200);
        assertEquals(View.GONE, loading(home).getVisibility());
    }

    @Test
    public void aStartAdLoadedEarlyCutsTheLoadingShort() {
        Home home = Device.launchHome().get();
        home.onInterstitialLoaded(home.getString(R.string.StartAd));
        // The callback is called directly with the R.string.StartAd tag. Within one 250 ms step
        // the bar jumps to 5000 and Home's mLoadingHelper.loadingTimer is cleared, so no later
        // tick can move the bar.
        Device.wait(250);
        assertEquals(5000, progress(home));
        assertNull(home.mLoadingHelper.loadingTimer);
        // the start ad can't be shown, so the loading hides on its own
        Device.wait(1000);
        assertEquals(View.GONE, loading(home).getVisibility());
    }

    @Test
    public void cameraTakesAPhotoIntoTheProvidedFileAndOpensEditor() throws Exception {
        Home home = Device.launchHome().get();
        // 7000 ms covers the 5000 ms of loading and the delay before the overlay hides.
        Device.wait(7000);
        File photo = Device.photo(30, 40, 0);
        Intent editor = Device.takePhoto(home, photo);
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        // The camera path starts Editor with requestCode 0.
        assertEquals(0, editor.getIntExtra("requestCode", -1));
        File taken = new File(editor.getStringExtra("selectedImagePath"));
        // Equal lengths show that the file Editor is given holds the picture written by the camera
        // step.
        assertEquals(photo.length(), taken.length());

        // the system ends Home while the camera app is open and brings it back for the photo
        ActivityController<Home> controller = Device.launchHome();
        Intent capture = Device.capture(controller.get(), photo);
        // recreate destroys this Home and builds a new one from its saved state. The camera result
        // is then delivered to the new instance, which must still find the photo it asked for.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
        editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(photo.length(), new File(editor.getStringExtra("selectedImagePath")).length());
    }

    @Test
    public void deniedPermissionsAskAgainOrSendToSettings() {
        Home home = Device.launchHome().get();
        Device.wait(7000);
        // The device reports a camera before the click, which then ends in a permission request
        // under Home's camera code.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home.findViewById(R.id.button_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Home.REQUEST_CAMERA_CODE, asked.requestCode);

        // the user said no, and Android offers a rationale: the dialog asks again on Yes
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale allowed, the denial shows the camera dialog, and its Yes button asks
        // again for the one permission under the same code.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_camera), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short wait lets work posted by the click run before the request is read back.
        Device.wait(10);
        asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Home.REQUEST_CAMERA_CODE, asked.requestCode);
        assertEquals(1, asked.requestedPermissions.length);

        // storage refused for good: the dialog leads to the app's settings
        home.onRequestPermissionsResult(Home.REQUEST_EXTERNAL_STORAGE_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // No rationale was set for WRITE_EXTERNAL_STORAGE, so shouldShowRequestPermissionRationale
        // stays false and the dialog shown is the one leading to settings.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_storage_gallery_settings), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.wait(10);
        Intent settings;
        // Activities started earlier in the test are skipped until the settings one. If none
        // comes, getNextStartedActivity returns null and the loop ends in a NullPointerException,
        // failing the test.
        do {
            settings = shadowOf(home).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings URI has the form package:<name>, so its scheme-specific part is the app's
        // package name.
        assertEquals(home.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    /** The device's gallery: it holds one picture, at the path it is given. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it while Robolectric creates the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers one row holding only the DATA column, whatever the URI,
            // projection or selection. A null path gives a row whose DATA is null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file at path itself, so reading through the content URI gives the same
            // bytes as the DATA path. A null path makes new File throw NullPointerException.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedGalleryPhotoOpensInEditorAndARemoteOneIsRefused() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the resolver's queries and opens for media
        // URIs, such as the picked one, to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Home home = Device.launchHome().get();
        Device.wait(7000);
        // With the storage permission granted and storage mounted, the gallery button goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.button_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Gallery.path = Device.photo(300, 400, 0).getPath();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editorIntent = shadowOf(home).getNextStartedActivity();
        // Home takes the path from the DATA column and passes both it and the picked URI to
        // Editor.
        assertEquals(Gallery.path, editorIntent.getStringExtra("selectedImagePath"));
        assertEquals(picked, editorIntent.getParcelableExtra("imageUri"));
        Editor editor = Robolectric.buildActivity(Editor.class, editorIntent).setup().get();
        assertFalse(editor.isFinishing());
        // read through the gallery's content URI and scaled to the screen's width
        ImageView shown = editor.findViewById(R.id.imageView_photo);
        // Robolectric's default screen is 320 pixels wide, so the 300x400 picture is shown scaled
        // up to 320 wide.
        assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // a picture that the gallery holds elsewhere, with no path on the device
        Gallery.path = null;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A null DATA path ends in the read-failure toast.
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());

        // A path that is a web URL is refused with the same toast as a missing one.
        Gallery.path = "https://example.com/photo.jpg";
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGalleryWaitsForMountedStorage() {
        Home home = Device.launchHome().get();
        Device.wait(7000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        home.findViewById(R.id.button_gallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message names the state Environment reports, here MEDIA_UNMOUNTED, and the picker is
        // not started.
        assertEquals("The gallery can't be opened while storage is " + Environment.MEDIA_UNMOUNTED,
                shadowOf(dialog).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moreAppsOpensTheLinkOrSaysThereIsNoNetwork() {
        Home home = Device.launchHome().get();
        Device.wait(7000);
        home.findViewById(R.id.button_more_apps).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse(home.getString(R.string.moreAppsNalog)), view.getData());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the noNetwork toast appears and nothing is
        // started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.button_more_apps).performClick();
        assertEquals(home.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyOpensItsScreen() {
        Home home = Device.launchHome().get();
        Device.wait(7000);
        home.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesHomeWhenNoExitAdShows() {
        Home home = Device.launchHome().get();
        Device.wait(7000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNativeAdReplacesTheBannerWithItsTextsCut() {
        Home home = Device.launchHome().get();
        final String headline = "A headline of forty-two characters, long!!";
        final String cta = "Install";
        // Only the headline, body and call to action are given, and the body is null.
        home.onNativeLoaded(new UnifiedNativeAd() {
            public CharSequence getHeadline() {
                return headline;
            }

            public CharSequence getBody() {
                return null;
            }

            public CharSequence getCallToAction() {
                return cta;
            }
        });
        RelativeLayout holder = home.findViewById(R.id.main_native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        // Once the native ad fills its holder, the adsdkContent banner container is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.adsdkContent).getVisibility());
        UnifiedNativeAdView ad = (UnifiedNativeAdView) holder.getChildAt(0);
        // The 42-character headline is cut to its first 30 characters plus "...", the null body
        // shows as empty text, and the 7-character call to action is kept whole.
        assertEquals(headline.substring(0, 30) + "...", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("", ((TextView) ad.getBodyView()).getText().toString());
        assertEquals(cta, ((TextView) ad.getCallToActionView()).getText().toString());
        // a later banner stays hidden behind the native ad
        home.onBannerLoaded();
        assertEquals(View.GONE, home.findViewById(R.id.adsdkContent).getVisibility());
    }
}
