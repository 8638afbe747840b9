/*
 * Checks the sharing helpers. PostImageHelper must turn a square picture into a 640 by 640 PNG of
 * the whole picture. KakaoHelper must open a kakaolink view intent that carries the image and a
 * web button.
 */
package com.veldador.beautipop.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode draws, compresses and decodes real pixels, which the colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelpersTest {

    @Test
    public void postImageIsTheWholePictureScaledTo640SquareAsPng() {
        // a large picture keeps its far corner, a small one is scaled up
        for (int side : new int[] {1400, 320}) {
            Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            Canvas corner = new Canvas(picture);
            // The bottom-right quarter is painted blue over red, so a crop would lose the blue,
            // while a whole-picture scale keeps it at the far corner.
            corner.clipRect(side / 2, side / 2, side, side);
            corner.drawColor(Color.BLUE);

            byte[] data = PostImageHelper.getImageData(picture);
            // The first four bytes must be the PNG signature.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(data, 4));
            Bitmap post = BitmapFactory.decodeByteArray(data, 0, data.length);
            assertEquals(640, post.getWidth());
            assertEquals(640, post.getHeight());
            // Near the corners the colours match the source, both for 1400 scaled down and for 320
            // scaled up by 2.
            assertEquals(Color.RED, post.getPixel(10, 10));
            assertEquals(Color.BLUE, post.getPixel(630, 630));
        }
    }

    @Test
    public void kakaoPostSendsThePictureAndWebButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KakaoHelper.postImage(activity, "See my look", "http://shop.example/m", "http://media.example/look.png");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        Uri link = sent.getData();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("kakaolink", link.getScheme());
        assertEquals("http://media.example/look.png", link.getQueryParameter("image"));
        // The link carries a 130 by 150 image size along with the image address.
        assertEquals("130", link.getQueryParameter("image_width"));
        assertEquals("150", link.getQueryParameter("image_height"));
        assertEquals("See my look", link.getQueryParameter("button_text"));
        assertEquals("http://shop.example/m", link.getQueryParameter("button_url"));
    }
}
