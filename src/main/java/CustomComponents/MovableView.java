/*
 * A base view for items laid over the photo. Subclasses supply an unscaled content size and
 * drawing, and this class scales both by one factor, draws the frame, and turns touches into
 * selection, drags and pinches. A touch-down selects the item through the editor, whose
 * current-view number decides which single item shows a frame. Moves shift or rescale the item,
 * and requestLayout makes onMeasure apply a new scale to the view's size.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.Valtarel.Template.Editor;

/**
 * What stickers and texts share on the photo: a number equal to the item's index in the editor's
 * list, selection by touch, dragging with one finger and resizing with two. The item is as large
 * as its content times its scale, and it shows a frame while it is selected and is the editor's
 * current view.
 */
abstract class MovableView extends View {

    /**
     * Pinching never shrinks an item below a fifth of its content size.
     */
    private static final float MIN_SCALE = 0.2f;

    protected final Editor editor;
    protected float scale = 1f;
    /**
     * Must equal the item's index in the editor's list; set_NumberView renumbers the item when
     * that list changes.
     */
    private int numberView;
    private boolean selected;
    private final Paint framePaint = new Paint();
    /**
     * Touch state: the anchor finger's position in view coordinates, and the finger spacing and
     * scale when a pinch began; a spacing of 0 means no pinch is under way.
     */
    private float downX, downY, startSpacing, startScale;

    MovableView(Context context, int number, Editor editor) {
        super(context);
        this.numberView = number;
        this.editor = editor;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.YELLOW);
    }

    /** The content's size before scaling. */
    abstract float contentWidth();

    abstract float contentHeight();

    /** Draws the content at its unscaled size. */
    abstract void drawContent(Canvas canvas);

    public void set_Selected(boolean selected) {
        this.selected = selected;
    }

    public void set_NumberView(int number) {
        this.numberView = number;
    }

    /** Selects this item and makes it the editor's current view, deselecting the others. */
    void select() {
        selected = true;
        editor.setmCurrentView(numberView);
        Editor.invalidateOtherStickers(numberView);
        ViewGroup parent = (ViewGroup) getParent();
        // Every sibling repaints, so the frame drawn by the item that was current before goes
        // away.
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            parent.getChildAt(i).invalidate();
        }
    }

    /** Places the item with its centre at (x, y) in the photo's pixels. */
    void centreAt(float x, float y) {
        // Uses content size times scale rather than getWidth, so it works before layout and
        // straight after a scale change.
        setX(x - contentWidth() * scale / 2);
        setY(y - contentHeight() * scale / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 96 px wide image at scale 0.9375 measures 90 px.
        setMeasuredDimension(Math.round(contentWidth() * scale), Math.round(contentHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
        // Drawn after restore, so the 3 px stroke is not scaled. Both conditions are needed: an
        // item stays unframed once the editor's current view is another number, even while its
        // selected flag is still set.
        if (selected && editor.getmCurrentView() == numberView) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startSpacing > 0) {
                    float centreX = getX() + getWidth() / 2f;
                    float centreY = getY() + getHeight() / 2f;
                    // Example: fingers 100 px apart at scale 1 and now 150 apart give 1.5, while
                    // 10 apart gives 0.1, which is raised to 0.2. The centre is read from the old
                    // size first, so the item grows about its centre.
                    scale = Math.max(MIN_SCALE, startScale * spacing(event) / startSpacing);
                    centreAt(centreX, centreY);
                    requestLayout();
                } else if (event.getPointerCount() == 1) {
                    // The view follows the finger, so the touch stays where it went down.
                    setX(getX() + event.getX() - downX);
                    setY(getY() + event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // dragging goes on with the finger that stays
                startSpacing = 0;
                // With two fingers down, the one that stays has the other index.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(staying);
                downY = event.getY(staying);
                break;
        }
        invalidate();
        // Consuming the down event is what brings the rest of the gesture to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
