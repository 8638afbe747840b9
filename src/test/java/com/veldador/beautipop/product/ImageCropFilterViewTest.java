/*
 * Checks ImageCropView and ImageFilterView on their own inside a plain Activity, with native
 * graphics so that real pixels can be read. Each view hands its output to a callback that stores
 * it in handed[0], and saving or filtering is triggered by clicking the view's own buttons. The
 * crop test uses a picture with a red top half and a blue bottom half, so where the split falls in
 * the result shows where the frame and the rotation put it.
 */
package com.veldador.beautipop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.Ragnarok.BitmapFilter;

import com.veldador.beautipop.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropFilterViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array, so the lambdas can store the bitmap they are handed.
     */
    private final Bitmap[] handed = new Bitmap[1];

    @Test
    public void cropViewShowsThePictureRotatesAndSavesTheFramedPart() {
        // 500 x 800, red above blue; the 250 x 400 frame sits in the middle.
        int[] pixels = new int[500 * 800];
        // The first 400 rows of 500 pixels are red and the rest blue, so the split is at y 400.
        Arrays.fill(pixels, 0, 500 * 400, Color.RED);
        Arrays.fill(pixels, 500 * 400, pixels.length, Color.BLUE);
        Bitmap picture = Bitmap.createBitmap(pixels, 500, 800, Bitmap.Config.ARGB_8888);
        ImageCropView view = new ImageCropView(activity);
        view.setImageCropResult(bitmap -> handed[0] = bitmap);
        view.setCropImageBitmap(picture);

        view.findViewById(R.id.btnSave).performClick();
        // The frame covers x 125 to 374 and y 200 to 599, so the picture's split at y 400 falls on
        // row 200 of the saved part.
        assertPicture(handed[0], 250, 400, Color.RED, Color.BLUE, 0, 200);

        // Turned a quarter clockwise the red half is on the right.
        view.findViewById(R.id.btnRotate).performClick();
        view.findViewById(R.id.btnSave).performClick();
        // Turned, the picture is 800 x 500 with its split at x 400; the centred 250 x 400 frame
        // starts at x 275, so the split falls on column 125 of the saved part.
        assertPicture(handed[0], 250, 400, Color.BLUE, Color.RED, 125, 0);

        // On screen the picture shows plain inside the frame and dimmed outside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 900);
        Bitmap screen = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        View crop = view.findViewById(R.id.imgCrop);
        // Points 50 pixels either side of the crop image's centre lie inside the frame and keep
        // their exact colours; 200 to the right lies outside, where red is reduced and blue stays
        // 0.
        int cx = crop.getWidth() / 2;
        int cy = crop.getHeight() / 2;
        assertEquals(Color.RED, screen.getPixel(cx + 50, cy));
        assertEquals(Color.BLUE, screen.getPixel(cx - 50, cy));
        int dimmed = screen.getPixel(cx + 200, cy);
        assertTrue(Color.red(dimmed) > 50 && Color.red(dimmed) < 200 && Color.blue(dimmed) == 0);
    }

    @Test
    public void filterViewHandsOnThePictureWithStyle16() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF336699);
        picture.setPixel(5, 5, Color.WHITE);
        ImageFilterView view = new ImageFilterView(activity);
        view.setImageFilterResult(bitmap -> handed[0] = bitmap);
        view.setFilterImageBitmap(picture);

        view.findViewById(R.id.btnFilter).performClick();
        // The expected bitmap comes from calling changeStyle with style 16 and 0.65 on the same
        // input, so the test pins the style and strength the button uses.
        assertTrue(handed[0].sameAs(BitmapFilter.changeStyle(picture, 16, 0.65)));
    }

    /** Size, and the colour of the first and of the last pixel, split at (splitX, splitY). */
    private static void assertPicture(Bitmap bitmap, int width, int height, int first, int last, int splitX, int splitY) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Both corners and the pixels on either side of the split point are checked; Math.max
        // keeps the pixel before the split inside the bitmap when splitX or splitY is 0, so (125,
        // 0) also checks (124, 0).
        assertEquals(first, bitmap.getPixel(0, 0));
        assertEquals(first, bitmap.getPixel(Math.max(0, splitX - 1), Math.max(0, splitY - 1)));
        assertEquals(last, bitmap.getPixel(splitX, splitY));
        assertEquals(last, bitmap.getPixel(width - 1, height - 1));
    }
}
