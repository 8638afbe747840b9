package com.veldador.beautipop.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PostImageHelper {

	private static final int POST_IMAGE_WIDTH = 640;
	private static final int POST_IMAGE_HEIGHT = 640;

	public static byte[] getImageData(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap postImage = getPostImage(bitmap);
		// PNG is lossless, so the quality value of 100 has no effect.
		postImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] data = baos.toByteArray();
		return data;
	}

	private static Bitmap getPostImage(Bitmap pImage) {
		// Scales the whole picture to 640x640, so any size works and nothing is cut off.
		Bitmap postImage = Bitmap.createScaledBitmap(pImage, POST_IMAGE_WIDTH, POST_IMAGE_HEIGHT, true);
		return postImage;
	}

}
