/*
 * Finds the launcher activity from the manifest and runs it on a 360×640 dp xhdpi screen, which is
 * 720 px wide at a scale of 2. It waits until the banner pager has its adapter, prints the visible
 * text tree and each banner's kind and title, then draws the decor view into a bitmap. Native
 * graphics mode is what makes the saved PNG hold real pixels.
 */
package com.veldador.beautipop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.beautipop.data.NoticeData;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the launcher activity of the manifest against the server
 * replacement, prints the text the screen shows and the banner pages, and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called only so the shared server is running before the activity makes requests; it is
        // not reset.
        AppTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the run follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> pager.getAdapter() != null);
        // Runs the work still posted after the adapter appears, so the banner pages and texts are
        // laid out before printing and drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        printText(screen);
        FragmentPagerAdapter banners = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < banners.getCount(); i++) {
            // The pager adapter's items are read as MainBannerFragment, and only their noticeData
            // is used.
            NoticeData notice = ((MainBannerFragment) banners.getItem(i)).noticeData;
            System.out.println("  [banner " + (i + 1) + "/" + banners.getCount() + "] " + notice.getKind() + ": " + notice.getTitle());
        }

        // The bitmap takes the decor view's laid-out size, so it matches the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static void printText(View view) {
        // Hidden views and their whole subtrees are skipped, so only text actually on screen is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // Every TextView subclass with non-empty text is printed, buttons and edit fields
        // included, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
