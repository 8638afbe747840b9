/*
 * Checks the first launch of MainActivity with noticeSave false, so MainFragment does ask the stub
 * server. The main fragment is resumed, nowPage is 1 and the sign row reads Sign in. A FAQ menu
 * row hidden at start shows after the menu button, and it belongs to the activity itself.
 */
package com.veldador.beautipop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        MainActivity.noticeSave = false;
    }

    @Test
    public void launcherStartsToMainScreenWithSlideMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.mainFragment.isResumed());
        // MainFragment.onResume stores SlideMenuDefine.MENU_MAIN, which this test expects to be 1.
        assertEquals(1, MainActivity.nowPage);
        TextView txtSign = (TextView) activity.findViewById(R.id.txtSign);
        assertEquals(activity.getString(R.string.LEFT_MENU_SIGNIN), txtSign.getText().toString());

        View menuRow = activity.findViewById(R.id.menu_faq);
        assertTrue(!menuRow.isShown());
        activity.findViewById(R.id.btnMenu).performClick();
        assertTrue(menuRow.isShown());
        // The row's context is the activity, so the menu was inflated against it rather than
        // against another context.
        assertSame(activity, menuRow.getContext());
    }
}
