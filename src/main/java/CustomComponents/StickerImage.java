/*
 * A MovableView that shows a bitmap decoded from the named drawable. A non-zero x or y means a
 * face: the scale comes from the editor's eye distance and the item is centred on that point. (0,
 * 0) leaves the item at scale 1 where it was placed.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.Valtarel.Template.Editor;

/**
 * A sticker on the photo, loaded by its drawable name. One for a face is centred on the face's
 * midpoint and as wide as the face; one from the gallery starts at the photo's corner at its own
 * size. It can be flipped, and starts selected and current.
 */
public class StickerImage extends MovableView {

    /** A face is about three times as wide as the distance between its eyes. */
    private static final float FACE_WIDTH_IN_EYE_DISTANCES = 3f;

    private final Bitmap image;
    private boolean flipped;

    public StickerImage(Context context, String name, int number, Editor editor, int x, int y) {
        super(context, number, editor);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name; with no bitmap, the constructor stops
        // before scaling or selecting.
        image = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        if (image == null) {
            return;
        }
        if (x != 0 || y != 0) {
            // a face's midpoint: Editor sets myEyesDistance to this face's just before
            scale = FACE_WIDTH_IN_EYE_DISTANCES * editor.myEyesDistance / image.getWidth();
            centreAt(x, y);
        }
        select();
    }

    public Bitmap get_Image() {
        return image;
    }

    public boolean getFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    float contentWidth() {
        return image.getWidth();
    }

    @Override
    float contentHeight() {
        return image.getHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        if (flipped) {
            // Mirrors about the unscaled image's vertical centre line; the save and restore in
            // onDraw undo it.
            canvas.scale(-1, 1, image.getWidth() / 2f, 0);
        }
        canvas.drawBitmap(image, 0, 0, null);
    }
}
