/*
 * Builds its own controls in the constructor: a dark-grey stroked border that fills the view and a
 * red Delete label pinned top-right, both shown or hidden together by setControlItemsHidden. Every
 * touch goes first to a GestureDetector, which reports double taps, and then moves the view by the
 * change in raw screen coordinates since the previous event. Deleting detaches the view from its
 * parent before the listener is told, so the listener sees it already gone.
 */
package com.example.admin3.photosuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view that is dragged over its parent, with a border and a delete control as its controls. A
 * double tap is reported to the listener, and so is a removal by the delete control.
 */
public abstract class StickerView extends FrameLayout {

    public interface DoubleClickListner {
        void onDoubleClick(View v);

        void removeView(View v);
    }

    /** 0 while the controls show, 1 once they are hidden. */
    public int flag = 0;
    private final View border;
    private final TextView delete;
    private final GestureDetector gestureDetector;
    private DoubleClickListner listner;
    /**
     * Raw coordinates of the last touch event of any kind, so each MOVE is measured from the DOWN
     * or MOVE before it.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(3, Color.DKGRAY);
        border = new View(context);
        border.setBackground(frame);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        delete = new TextView(context);
        delete.setText("Delete");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        delete.setPadding(8, 4, 8, 4);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
                if (listner != null) {
                    listner.removeView(StickerView.this);
                }
            }
        });
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listner != null) {
                    listner.onDoubleClick(StickerView.this);
                }
                // The double tap counts as handled whether or not a listener is set.
                return true;
            }
        });
    }

    public void setListner(DoubleClickListner listner) {
        this.listner = listner;
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
    }

    /** Moves the sticker with the finger; the touch stays here and doesn't reach the parent. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates are used because the view's own coordinates shift as it moves. For
            // example, if the last raw x was 110 and this MOVE is at 160, the view moves 50 px
            // right.
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        // These are stored after the move so the next MOVE measures from this event; a DOWN only
        // sets the starting point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
