/*
 * Gesture callback for RecyclerTouchListener: it accepts single taps so the detector reports them,
 * and turns a long press into an item long-click.
 */
package com.pk.systemintegrations.panelscreendesign.Utility;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent return true when a tap is released,
        // and RecyclerTouchListener relies on that to fire onItemClick.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.v("onLongPress", "Invoked");
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Presses on empty space find no child and are ignored.
        if (child != null) {
            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }

    final RecyclerView recyclerView;
    final RecyclerTouchListener.OnItemClickListener listener;

    GestureListener(RecyclerView recyclerView, RecyclerTouchListener.OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }
}
