/*
 * Checks each effect against hand-worked values. One 1x1 pixel serves the channel and HSV rules,
 * and a 3x3 square whose centre differs from its ring serves the convolutions. Every expected
 * colour keeps alpha 128.
 */
package com.lorsavan.lionphotoframe.filter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each rule on the pixel (100, 150, 200) at alpha 128, worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {
	private final EffectFilter filter = new EffectFilter();
	private final Bitmap pixel = image(1, Color.argb(128, 100, 150, 200));

	/**
	 * Colours fill row by row, size by size.
	 */
	private static Bitmap image(int size, int... colors) {
		return Bitmap.createBitmap(colors, size, size, Bitmap.Config.ARGB_8888);
	}

	private static void assertColor(int alpha, int red, int green, int blue, Bitmap result) {
		// Reads the centre pixel: the only pixel of a 1x1 image and the one interior pixel of a
		// 3x3 image.
		assertEquals(Color.argb(alpha, red, green, blue), result.getPixel(result.getWidth() / 2,
				result.getHeight() / 2));
	}

	@Test
	public void channelRulesClampAndKeepAlpha() {
		assertColor(128, 255, 255, 255, filter.applyBlackFilter(pixel));
		// Mean (10+20+30)/3 = 20 is below 128, so the pixel turns black.
		assertColor(128, 0, 0, 0, filter.applyBlackFilter(image(1, Color.argb(128, 10, 20, 30))));
		assertColor(128, 140, 150, 200, filter.boost(pixel, 1, 40));
		// 200 * 1.67 = 334 clamps to 255.
		assertColor(128, 100, 150, 255, filter.boost(pixel, 3, 67));
		assertColor(128, 180, 230, 255, filter.adjustBrightness(pixel, 80));
		// 100/32*32 = 96 and 200/32*32 = 192.
		assertColor(128, 96, 128, 192, filter.decreaseColorDepth(pixel, 32));
		assertColor(128, 100, 0, 0, filter.applyColorFilter(pixel, 255, 0, 0));
		assertColor(128, 48, 193, 255, filter.adjustContrast(pixel, 70));
		assertColor(128, 152, 190, 223, filter.applyGamma(pixel, 1.8, 1.8, 1.8));
		assertColor(128, 141, 141, 141, filter.toGrayscale(pixel));
		assertColor(128, 155, 105, 55, filter.invert(pixel));
		assertColor(128, 179, 132, 255, filter.applySepia(pixel, 10, 1.2, .87, 2.1));
		assertColor(128, 0, 150, 200, filter.applyShading(pixel, Color.CYAN));
		// The source is never changed.
		assertColor(128, 100, 150, 200, pixel);
	}

	@Test
	public void hsvRules() {
		// Hue 210, saturation 0.5, value 200.
		assertColor(128, 200, 200, 100, filter.applyHue(pixel, 2));
		// Saturation 0.5 doubled to 1 at value 200 gives (0,100,200).
		assertColor(128, 0, 100, 200, filter.applySaturation(pixel, 1));
		// Hue 310 at saturation 0.5 gives blue 200 * (1 - 0.5/6), which rounds to 183.
		assertColor(128, 200, 100, 183, filter.applyTint(pixel, 100));
	}

	@Test
	public void convolutionsChangeInsideAndKeepBorder() {
		int around = Color.argb(128, 90, 150, 210);
		Bitmap square = image(3, around, around, around, around,
				Color.argb(128, 100, 150, 200), around, around, around, around);
		// The ring is weighted -8, the centre 9: red 900 - 720 = 180 and blue 1800 - 1680 = 120.
		assertColor(128, 180, 150, 120, filter.applyMeanRemoval(square));
		// (8*90 + 100*100)/108 = 99.3 gives red 99; blue 201 comes out the same way.
		assertColor(128, 99, 150, 201, filter.applySmooth(square, 100));
		// The corner is a border pixel, so it comes back unchanged.
		assertEquals(around, filter.applySmooth(square, 100).getPixel(0, 0));
	}
}
