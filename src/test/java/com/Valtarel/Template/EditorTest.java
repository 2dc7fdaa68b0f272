/*
 * Robolectric tests of the Editor screen, each reaching it as a user would: Home is launched, the
 * fake camera returns a generated photo, and the Editor is built from the intent Home sends. The
 * face detector is shadowed, so every test starts with two known faces unless it clears them. Each
 * step that posts work is followed by a short Device.wait. Dialogs are read through ShadowDialog's
 * latest dialog and its dialog_message view, and stickers through Editor's static list.
 */
package com.Valtarel.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import CustomComponents.CustomDialogOk;
import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

/**
 * The Config installs Device's face detector shadow for every test here; NATIVE graphics gives the
 * pixel checks real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.ShadowFaceDetector.class)
public class EditorTest {

    /**
     * The Editor of the latest open(); a second open in the same test replaces it.
     */
    private Editor editor;

    /**
     * The face list is static, so it is reset before each test; these faces give stickers 3 × 30 =
     * 90 px and 3 × 20 = 60 px wide.
     */
    @Before
    public void twoFaces() {
        Device.ShadowFaceDetector.faces.clear();
        Device.ShadowFaceDetector.faces.add(new float[]{80, 150, 30});
        Device.ShadowFaceDetector.faces.add(new float[]{240, 300, 20});
    }

    /** Home, Camera with a portrait photo, then the Editor that Home starts, tutorial dismissed. */
    private Editor open(File photo) throws Exception {
        Home home = Device.launchHome().get();
        editor = Robolectric.buildActivity(Editor.class, Device.takePhoto(home, photo)).setup().get();
        // Lets the work the Editor posted during setup run.
        Device.wait(10);
        return editor;
    }

    private Editor openAndDismissTutorial() throws Exception {
        // A 300×400 portrait photo with the two faces; the tap at (5, 5) hides the first-start
        // tutorial.
        open(Device.photo(300, 400, 0));
        Device.tap(editor, 5, 5);
        return editor;
    }

    private void click(int id) {
        // performClick runs the listener at once; the wait lets anything it posted run.
        editor.findViewById(id).performClick();
        Device.wait(10);
    }

    private String latestDialogText() {
        // The question and OK dialogs both hold their text in dialog_message, so this reads either
        // kind.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        Device.wait(10);
    }

    private static float[] centreInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, the form that Device.touch takes.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private StickerImage sticker(int index) {
        // Throws a ClassCastException if a text sits at that index.
        return (StickerImage) Editor._ViewsArray.get(index);
    }

    @Test
    public void eachFaceGetsAStickerCentredOnIt() throws Exception {
        open(Device.photo(300, 400, 0));
        // A taller-than-wide photo asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        assertEquals(2, Editor._ViewsArray.size());
        for (int i = 0; i < 2; i++) {
            float[] face = Device.ShadowFaceDetector.faces.get(i);
            // Each centre lies within 1 px of its face midpoint, and the widths are three eye
            // distances: 90 and 60.
            assertEquals(face[0], sticker(i).getX() + sticker(i).getWidth() / 2f, 1);
            assertEquals(face[1], sticker(i).getY() + sticker(i).getHeight() / 2f, 1);
            assertEquals(3 * face[2], sticker(i).getWidth(), 1);
        }
        // the photo is scaled to fit the screen: 300x400 grows to the 320 px width
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
    }

    @Test
    public void aPhotoWithoutFacesSaysRecognitionFailed() throws Exception {
        // With no faces the detector reports 0, and the Editor shows the recognition-failed
        // message in an OK dialog.
        Device.ShadowFaceDetector.faces.clear();
        open(Device.photo(300, 400, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogOk);
        assertEquals(editor.getString(R.string.recoqnitionFailed), latestDialogText());
        press(ShadowDialog.getLatestDialog(), R.id.dialog_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No face means no sticker.
        assertEquals(0, Editor._ViewsArray.size());
    }

    @Test
    public void landscapeAndRotatedPhotosPickTheirLayout() throws Exception {
        // A wider-than-tall photo with no EXIF turn asks for landscape.
        open(Device.photo(400, 300, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
        // a landscape photo that EXIF turns upright opens in portrait, turned
        open(Device.photo(400, 300, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
        // The shown bitmap itself is turned, not only the screen orientation.
        assertTrue(shown.getHeight() > shown.getWidth());
    }

    @Test
    public void theTutorialShowsOnTheFirstStartOnlyAndATapHidesIt() throws Exception {
        open(Device.photo(300, 400, 0));
        View tutorial = editor.findViewById(R.id.tutorial_Layout);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        Device.tap(editor, 5, 5);
        // The tap hides the tutorial with GONE, so it takes no space.
        assertEquals(View.GONE, tutorial.getVisibility());
        // Within the same test's app the first start is already past, so the second Editor opens
        // without the tutorial.
        open(Device.photo(300, 400, 0));
        assertEquals(View.GONE, editor.findViewById(R.id.tutorial_Layout).getVisibility());
    }

    @Test
    public void theGalleryTogglesAndItsThirdItemAddsRage3() throws Exception {
        openAndDismissTutorial();
        GridView grid = editor.findViewById(R.id.gridview_StickersGallery);
        click(R.id.button_stickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(R.id.button_stickers);
        // A second click hides the grid with INVISIBLE.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        click(R.id.button_stickers);
        // A fresh cell for position 2 is passed as the clicked view; the position is what picks
        // rage_3.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        // Picking an item hides the grid and adds a third item at index 2, which becomes current.
        assertEquals(3, Editor._ViewsArray.size());
        Bitmap rage3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.rage_3);
        // sameAs compares pixels, so the sticker holds the drawable's bitmap at its own size.
        assertTrue(sticker(2).get_Image().sameAs(rage3));
        assertEquals(2, editor.getmCurrentView());
    }

    @Test
    public void aDragMovesAndSelectsAStickerAndATapOnThePhotoDeselects() throws Exception {
        openAndDismissTutorial();
        StickerImage first = sticker(0);
        float[] at = centreInWindow(first);
        float x = first.getX();
        // The down touch selects the first sticker, which makes 0 current.
        Device.touch(editor, MotionEvent.ACTION_DOWN, at[0], at[1]);
        assertEquals(0, editor.getmCurrentView());
        // A single move of 30 px right and 10 px down; the sticker follows by the same amount.
        Device.touch(editor, MotionEvent.ACTION_MOVE, at[0] + 30, at[1] + 10);
        Device.touch(editor, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 10);
        assertEquals(x + 30, first.getX(), 0.5);
        // a tap on the photo's centre, away from both stickers
        float[] photo = centreInWindow(editor.findViewById(R.id.imageView_photo));
        Device.tap(editor, photo[0], photo[1]);
        // The Editor reports -1 when no item is current.
        assertEquals(-1, editor.getmCurrentView());
    }

    @Test
    public void optionsShowAndHideTextFlipAndFront() throws Exception {
        openAndDismissTutorial();
        int[] options = {R.id.button_txt, R.id.button_flip, R.id.button_bringToFront};
        click(R.id.button_options);
        // One click on options shows all three option buttons.
        for (int id : options) assertEquals(View.VISIBLE, editor.findViewById(id).getVisibility());
        click(R.id.button_options);
        // A second click hides them with INVISIBLE.
        for (int id : options) assertEquals(View.INVISIBLE, editor.findViewById(id).getVisibility());
    }

    private void addText(String text, boolean effect) {
        // The latest dialog is now the text dialog, with its field and effect box.
        click(R.id.button_txt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text)).setText(text);
        ((CheckBox) dialog.findViewById(R.id.dialog_effect)).setChecked(effect);
        press(dialog, R.id.dialog_ok);
        // The dialog closes whether or not the text was empty.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theTextDialogAddsTypedTextWithOrWithoutTheEffect() throws Exception {
        openAndDismissTutorial();
        // An empty text adds nothing, so the count stays at the two face stickers.
        addText("", false);
        assertEquals(2, Editor._ViewsArray.size());
        addText("Kiss", false);
        addText("Kiss", true);
        assertEquals(4, Editor._ViewsArray.size());
        TextViewImage plain = (TextViewImage) Editor._ViewsArray.get(2);
        TextViewImage outlined = (TextViewImage) Editor._ViewsArray.get(3);
        // The text added last is current.
        assertEquals(3, editor.getmCurrentView());
        assertNotNull(outlined.getParent());
        // deselected, the two differ only by the effect
        float[] photo = centreInWindow(editor.findViewById(R.id.imageView_photo));
        // The tap goes 100 px below the photo's centre, away from the new texts, so it lands on
        // the photo and clears the current item.
        Device.tap(editor, photo[0], photo[1] + 100);
        // With no frame drawn, any pixel difference comes from the outline.
        assertFalse(render(plain).sameAs(render(outlined)));
    }

    private static Bitmap render(View view) {
        // Uses the view's laid-out size, so the view must be attached and measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void flipFrontAndDeleteActOnTheSelectedSticker() throws Exception {
        openAndDismissTutorial();
        StickerImage first = sticker(0), second = sticker(1);
        float[] at = centreInWindow(first);
        // A tap on its centre makes the first sticker current, and the three buttons act on it.
        Device.tap(editor, at[0], at[1]);
        click(R.id.button_flip);
        assertTrue(first.getFlipped());
        click(R.id.button_bringToFront);
        RelativeLayout stickers = editor.findViewById(R.id.relative_layout_for_stickers);
        // Bringing to front makes it the last child, which is drawn on top.
        assertEquals(first, stickers.getChildAt(stickers.getChildCount() - 1));
        click(R.id.button_deletePicture);
        assertEquals(Arrays.asList(second), Editor._ViewsArray);
        // Deleting removes it from both the list and the layout.
        assertNull(first.getParent());
        // the rest is renumbered: selecting the remaining sticker makes 0 current, and it deletes
        at = centreInWindow(second);
        Device.tap(editor, at[0], at[1]);
        assertEquals(0, editor.getmCurrentView());
        click(R.id.button_deletePicture);
        assertEquals(0, Editor._ViewsArray.size());
    }

    @Test
    public void flipFrontAndDeleteExplainWhenNothingIsSelectedOrThereIsNothing() throws Exception {
        openAndDismissTutorial();
        // Each pair holds a button and the message it shows when stickers exist but none is
        // current.
        int[][] cases = {{R.id.button_flip, R.string.sticker_not_selected_for_flip},
                {R.id.button_bringToFront, R.string.sticker_not_selected_for_bringfront},
                {R.id.button_deletePicture, R.string.sticker_not_selected}};
        for (int[] c : cases) {
            click(c[0]);
            assertEquals(editor.getString(c[1]), latestDialogText());
            press(ShadowDialog.getLatestDialog(), R.id.dialog_ok);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Called directly, without the shake dialog.
        Editor.deleteAllStickers();
        for (int id : new int[]{R.id.button_flip, R.id.button_bringToFront, R.id.button_deletePicture}) {
            click(id);
            // These dialogs are left open; each click shows a new one, which becomes the latest.
            assertEquals(editor.getString(R.string.no_stickers), latestDialogText());
        }
    }

    @Test
    public void saveWritesThePhotoWithItsStickersToTheAlbum() throws Exception {
        openAndDismissTutorial();
        click(R.id.button_savePicture);
        // The album is a folder named by albumName inside the public Pictures folder.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.albumName));
        File[] saved = album.listFiles();
        // Exactly one file, so the save ran once.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View container = editor.findViewById(R.id.relative_layout_for_stickersAndPhoto);
        // The saved picture is the stickers-and-photo container drawn at its own width.
        assertEquals(container.getWidth(), picture.getWidth());
        // a point inside the first sticker, above its number, carries its colour, not the photo's
        float[] face = Device.ShadowFaceDetector.faces.get(0);
        int expected = sticker(0).get_Image().getPixel(sticker(0).get_Image().getWidth() / 2, 10);
        // face[0] is also the sticker's centre x, as the first test checks.
        int pixel = picture.getPixel((int) face[0], (int) (sticker(0).getY() + 10 * sticker(0).getHeight() / 96f));
        // Only the red channel is compared, within 40, which leaves room for JPEG loss.
        assertEquals(android.graphics.Color.red(expected), android.graphics.Color.red(pixel), 40);
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureToTheAppOrSaysItIsMissing() throws Exception {
        openAndDismissTutorial();
        click(R.id.button_shareInstagram);
        // Before the app exists, the button shows its not-installed message.
        assertEquals(editor.getString(R.string.instagram_not_installed), latestDialogText());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.Share");
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A fake activity of that package now accepts image/jpeg sends, so the app counts as
        // installed and can receive the share.
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        click(R.id.button_shareInstagram);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The share goes through a chooser that wraps the send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent is limited to that package.
        assertEquals("com.instagram.android", share.getPackage());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is offered under the app's FileProvider authority, and the read below shows
        // that the Uri opens to a decodable image.
        assertEquals(editor.getString(R.string.app_id_string), picture.getAuthority());
        try (java.io.InputStream in = editor.getContentResolver().openInputStream(picture)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void aShakeAsksToClearAndYesRemovesEverything() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // Added before open, so the sensor is present from the Editor's start.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openAndDismissTutorial();
        shake(sensors);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.clearAll), latestDialogText());
        press(dialog, R.id.dialog_no);
        // No keeps both stickers.
        assertEquals(2, Editor._ViewsArray.size());
        shake(sensors);
        // The dismissal let a second shake ask again, in a new dialog.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        press(ShadowDialog.getLatestDialog(), R.id.dialog_yes);
        assertEquals(0, Editor._ViewsArray.size());
        // Yes empties the list and the stickers layout alike.
        assertEquals(0, ((RelativeLayout) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
    }

    private void shake(SensorManager sensors) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Three x-axis readings of alternating sign, 100 ms apart on the looper clock, make up the
        // shake.
        for (float x : new float[]{12, -12, 12}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
            Device.wait(100);
        }
    }

    @Test
    public void backClosesTheGalleryThenAsksAboutUnsavedChanges() throws Exception {
        openAndDismissTutorial();
        click(R.id.button_stickers);
        // The first back only closes the open gallery.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.gridview_StickersGallery).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // With unsaved changes, the next back asks the exit question.
        assertEquals(editor.getString(R.string.exitQuestion), latestDialogText());
        press(ShadowDialog.getLatestDialog(), R.id.dialog_no);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(ShadowDialog.getLatestDialog(), R.id.dialog_yes);
        // Yes finishes the activity.
        assertTrue(editor.isFinishing());
        // once saved, back leaves at once
        openAndDismissTutorial();
        click(R.id.button_savePicture);
        editor.onBackPressed();
        // After a save nothing is unsaved, so back finishes without asking.
        assertTrue(editor.isFinishing());
    }
}
