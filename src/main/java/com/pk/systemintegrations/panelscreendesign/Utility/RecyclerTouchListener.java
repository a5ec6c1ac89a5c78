/*
 * Adds click and long-click handling to a RecyclerView. Each intercepted touch is fed to a
 * GestureDetector, and a tap recognised over a child is reported as onItemClick with that child's
 * adapter position; long presses reach the same listener through GestureListener. Touches are
 * never consumed, so scrolling and the children keep working.
 */
package com.pk.systemintegrations.panelscreendesign.Utility;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pk.systemintegrations.panelscreendesign.R;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {

        this.listener = listener;
        // The same listener is shared with GestureListener, so taps and long presses reach one
        // callback object.
        gestureDetector = new GestureDetector(context,new GestureListener(recyclerView,listener));
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        //Highlights the touched child with the accent color
        View v = rv.findChildViewUnder(e.getX(),e.getY());
        v.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorAccent));


    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());

        // The order of the checks matters: the detector sees only events that land on a child
        // while a listener is set.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event to the RecyclerView and its children.
        return false;
    }

}
