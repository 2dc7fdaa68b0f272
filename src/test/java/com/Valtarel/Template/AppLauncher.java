/*
 * Asserts nothing: its results are the printed texts and the PNG files, all produced through
 * Device's launcher, camera, clock and finger.
 */
package com.Valtarel.Template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone would: `mvn -B -q test -Dtest=AppLauncher [-Dphoto=path.jpg]`. It opens
 * Home from the launcher, lets the loading finish, prints the texts shown and writes
 * target/home.png; given a photo, it plays the camera app for a tap on Camera and writes
 * target/editor.png of the Editor that Home opens, once a tap has put its tutorial away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        Home home = Device.launchHome().get();
        // Moves the main looper's clock on 7 s, so the loading's delayed work has run before the
        // screen is read.
        Device.wait(7000);
        System.out.println("Home shows:");
        printTexts(home.getWindow().getDecorView());
        screenshot(home, "target/home.png");

        String photo = System.getProperty("photo");
        if (photo != null && !photo.isEmpty()) {
            // The Editor is built from the intent Home sends after the camera result, the way the
            // system would start it.
            Editor editor = Robolectric.buildActivity(Editor.class, Device.takePhoto(home, new File(photo))).setup().get();
            Device.wait(100);
            // the user's first tap puts the first-start tutorial away
            Device.tap(editor, 1, 1);
            screenshot(editor, "target/editor.png");
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out; NATIVE graphics mode makes
        // the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
