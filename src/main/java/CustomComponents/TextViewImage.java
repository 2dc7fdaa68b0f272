/*
 * A MovableView that draws a string at a fixed size. It is sized to the string's measured glyph
 * bounds plus an outline margin on each side, with an optional white stroke drawn under the fill.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Valtarel.Template.Editor;

/**
 * A text on the photo, in pink with a white outline when it has the effect. It starts in the
 * middle of the photo, selected and current.
 */
public class TextViewImage extends MovableView {

    private static final float TEXT_SIZE = 48f;
    private static final float OUTLINE_WIDTH = 6f;

    private final String text;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint;
    private final Rect bounds = new Rect();

    public TextViewImage(Context context, String text, int number, Editor editor, boolean isEffect) {
        super(context, number, editor);
        this.text = text;
        fillPaint.setTextSize(TEXT_SIZE);
        fillPaint.setColor(Color.rgb(216, 27, 96));
        // Measured once: bounds holds the glyphs' box around the baseline origin, so its top is
        // negative.
        fillPaint.getTextBounds(text, 0, text.length(), bounds);
        if (isEffect) {
            // Copied from the fill paint, so the stroke has the same text size and anti-aliasing.
            outlinePaint = new Paint(fillPaint);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(OUTLINE_WIDTH);
            outlinePaint.setColor(Color.WHITE);
        } else {
            outlinePaint = null;
        }
        centreAt(editor.canvasWidth / 2f, editor.canvasHeight / 2f);
        select();
    }

    @Override
    float contentWidth() {
        return bounds.width() + 2 * OUTLINE_WIDTH;
    }

    @Override
    float contentHeight() {
        return bounds.height() + 2 * OUTLINE_WIDTH;
    }

    @Override
    void drawContent(Canvas canvas) {
        float x = OUTLINE_WIDTH - bounds.left;
        // Moves the glyph box to start at the margin: a box with top -35 puts the baseline at 41,
        // so the glyph top lands at 6.
        float y = OUTLINE_WIDTH - bounds.top;
        if (outlinePaint != null) {
            // The stroke goes first, so the fill covers its inner half.
            canvas.drawText(text, x, y, outlinePaint);
        }
        canvas.drawText(text, x, y, fillPaint);
    }
}
