package com.pk.systemintegrations.panelscreendesign;

import android.content.Intent;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheGridAndVersionAndAsksPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int labels = 0;
        for (int i = 0; i < activity.templateAdapter.getItemCount(); i++)
            labels += activity.templateAdapter.getCell(i).getViewType();
        assertEquals(504, activity.templateAdapter.getItemCount());
        assertEquals(56, labels);
        assertEquals("Version 1.0", activity.getSupportActionBar().getSubtitle());
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), permissions.getComponent().getClassName());
    }
}
