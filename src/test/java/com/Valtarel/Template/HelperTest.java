/*
 * Robolectric tests, with native graphics, for three static helpers of Helper. The first is the
 * bitmap sample size, worked out from a BitmapFactory.Options that carries only outWidth and
 * outHeight. The second is the power-of-two check. The third is the camera file, which must be new
 * on every call and lie where the FileProvider for the R.string.app_id_string authority can build
 * a content URI for it. The tests share no state.
 */
package com.Valtarel.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperTest {

    /**
     * Only the two out fields are filled, as a bounds-only decode leaves them, so the result
     * depends on nothing but the four sizes.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return Helper.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void theSampleSizeIsTheSmallerRatioAndOneWhereTheImageFits() {
        assertEquals(1, sampleSize(300, 400, 320, 470));
        // An image with zero sides still gives 1, never 0.
        assertEquals(1, sampleSize(0, 0, 320, 470));
        // 960x1410 is three screens each way: 3, which Editor then rounds up to 4
        assertEquals(3, sampleSize(960, 1410, 320, 470));
        // only the smaller ratio counts, so the decoded image still covers the screen
        assertEquals(2, sampleSize(640, 4700, 320, 470));
    }

    @Test
    public void powersOfTwo() {
        for (int n : new int[]{1, 2, 4, 8, 1024}) assertTrue(Helper.isPowerOfTwo(n));
        // 0 is refused too, which a bare n & (n - 1) test would let through; -4 is refused as
        // well.
        for (int n : new int[]{0, 3, 6, 12, -4}) assertFalse(Helper.isPowerOfTwo(n));
    }

    @Test
    public void eachCameraFileIsNewAndTheFileProviderCanHandItOut() {
        File first = Helper.createImageFile();
        File second = Helper.createImageFile();
        assertNotEquals(first, second);
        assertTrue(first.getName().endsWith(".jpg") && first.exists());
        String authority = RuntimeEnvironment.getApplication().getString(R.string.app_id_string);
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for the authority, so reaching this assertion shows the new file lies under one of them.
        assertEquals(authority, FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), authority, first).getAuthority());
    }
}
