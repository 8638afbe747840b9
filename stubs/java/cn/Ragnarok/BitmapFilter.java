// Replacement for the BitmapFilter library (not served by any registry): picture filters by style number; style 16 is a soft glow.
package cn.Ragnarok;

import android.graphics.Bitmap;

public class BitmapFilter {
	/** Soft glow; option 0 is the glow ratio (0..1). */
	public static final int SOFT_GLOW_STYLE = 16;

	/** Returns a new bitmap; styles other than SOFT_GLOW_STYLE give an unchanged copy. */
	public static Bitmap changeStyle(Bitmap src, int style, Object... options) {
		if (style != SOFT_GLOW_STYLE) {
			// Any other style gives an unchanged copy here, whereas the library applies the filter
			// that the style number names.
			return src.copy(Bitmap.Config.ARGB_8888, true);
		}
		return softGlow(src, ((Number) options[0]).doubleValue());
	}

	/** Blends each pixel toward a screen of itself with a blurred copy, by ratio. */
	private static Bitmap softGlow(Bitmap src, double ratio) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);

		int radius = Math.max(1, Math.min(w, h) / 40);
		int[] tmp = new int[px.length];
		int[] blur = new int[px.length];
		blurLines(px, tmp, w, h, 1, w, radius);
		blurLines(tmp, blur, h, w, w, 1, radius);

		int[] out = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			int v = p & 0xff000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				int s = (p >> shift) & 0xff;
				int b = (blur[i] >> shift) & 0xff;
				int glow = 255 - (255 - s) * (255 - b) / 255;
				v |= ((int) (s + (glow - s) * ratio)) << shift;
			}
			out[i] = v;
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Box blur along lines with a sliding window of 2 * radius + 1 (clipped at the ends).
	 * len: pixels per line, step: index step along a line, stride: index step between lines.
	 */
	private static void blurLines(int[] in, int[] out, int len, int lines, int step, int stride, int radius) {
		for (int l = 0; l < lines; l++) {
			int base = l * stride;
			int r = 0, g = 0, b = 0;
			for (int k = 0; k <= Math.min(radius, len - 1); k++) {
				int p = in[base + k * step];
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				int n = Math.min(len - 1, i + radius) - Math.max(0, i - radius) + 1;
				out[base + i * step] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
				if (i - radius >= 0) {
					int p = in[base + (i - radius) * step];
					r -= (p >> 16) & 0xff;
					g -= (p >> 8) & 0xff;
					b -= p & 0xff;
				}
				if (i + radius + 1 < len) {
					int p = in[base + (i + radius + 1) * step];
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
			}
		}
	}
}
