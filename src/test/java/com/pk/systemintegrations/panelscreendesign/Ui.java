package com.pk.systemintegrations.panelscreendesign;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does: start the app on a phone with storage and permissions granted, tap, long-press, pick a menu item. */
class Ui {

    static MainActivity start(Intent intent) {
        return open(intent).get();
    }

    static ActivityController<MainActivity> open(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static void menu(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        ShadowLooper.idleMainLooper();
    }

    /** Touches the item at position of rv; a long press holds it past the long-press timeout. */
    static void touch(RecyclerView rv, int position, boolean longPress) {
        View child = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap timeout, so that the next touch is a tap of its own
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits for background work (the file search) to show its result on the main thread. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Row rowNo of box boxNo as the design file holds it. */
    static String row(MainActivity activity, int boxNo, int rowNo) {
        return activity.serializeDesign().split("\n")[boxNo - 1].split(",")[rowNo];
    }
}
