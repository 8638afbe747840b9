/*
 * Opens MainActivity's tutorial menu and checks that the list shows the served tutorials and that
 * tapping a thumbnail plays the matching video.
 */
package com.veldador.beautipop.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        // noticeSave is static, so it is set back here rather than carried over from an earlier
        // test.
        MainActivity.noticeSave = false;
    }

    @Test
    public void tutorialsListTitlesAndOpenTheirVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_tutorial).performClick();
        // Idling the main looper lets the fragment the menu click switched to be created before
        // its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getView().findViewById(R.id.listView);
        // The adapter appears only once the data has loaded, so the test waits for it.
        AppTestSupport.await(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter, so no scrolling or layout is needed to reach
        // it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lower lash tips", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        // Earlier starts are dropped, so the next started activity is the one the thumbnail opens.
        shadowOf(activity).clearNextStartedActivities();
        row.findViewById(R.id.imgThum).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        // Row 1's video is tutorial_2.mp4; the files are numbered from 1.
        assertEquals("http://media.example/www/upload/tutorial/tutorial_2.mp4", video.getData().toString());
    }
}
