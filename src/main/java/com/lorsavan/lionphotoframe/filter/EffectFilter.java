/*
 * Photo effects built on two paths. map runs a per-pixel rule over a copied pixel array, and
 * mapHsv wraps it for hue, saturation and value rules. convolve runs a 3x3 weighted sum over the
 * interior pixels. Every path reads the pixels out and writes the result into a freshly created
 * ARGB_8888 bitmap, which is why sources stay untouched.
 */
package com.lorsavan.lionphotoframe.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo effects. Each returns a new bitmap and leaves its source unchanged, so an effect always
 * starts from the unmodified photo. R, G and B are rounded and clamped to 0..255; alpha is kept.
 */
public class EffectFilter {

	/**
	 * One pixel in, one pixel out, as packed ARGB ints.
	 */
	private interface PixelRule {
		int apply(int color);
	}

	private static int argb(int alpha, double red, double green, double blue) {
		return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
	}

	/**
	 * Clamps first, then rounds half up. For example, 140.75 gives 141, 305.6 gives 255 and -3
	 * gives 0.
	 */
	private static int clamp(double value) {
		return (int) Math.round(Math.max(0, Math.min(255, value)));
	}

	/**
	 * Row-major with a stride of one width, so pixel (x, y) sits at index y * width + x, as
	 * convolve relies on.
	 */
	private static int[] pixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	/**
	 * Always ARGB_8888, whatever the source's config.
	 */
	private static Bitmap create(Bitmap src, int[] pixels) {
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
	}

	private static Bitmap map(Bitmap src, PixelRule rule) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = rule.apply(pixels[i]);
		}
		return create(src, pixels);
	}

	/** A 3x3 convolution; the border pixels are kept. */
	private static Bitmap convolve(Bitmap src, double around, double centre, double divisor) {
		int width = src.getWidth();
		int[] in = pixels(src);
		// out starts as a copy so the border keeps its colours. Sums read only from in, so
		// already-changed pixels never feed their neighbours.
		int[] out = in.clone();
		// A bitmap narrower or shorter than 3 pixels has no interior and comes back as an
		// unchanged copy.
		for (int y = 1; y < src.getHeight() - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				double red = 0, green = 0, blue = 0;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						int color = in[(y + dy) * width + x + dx];
						double weight = dx == 0 && dy == 0 ? centre : around;
						red += Color.red(color) * weight;
						green += Color.green(color) * weight;
						blue += Color.blue(color) * weight;
					}
				}
				// Alpha comes from the centre pixel. Mean removal on centre (100,150,200) ringed
				// by (90,150,210) gives red 9*100 - 8*90 = 180 and blue 1800 - 1680 = 120.
				out[y * width + x] = argb(Color.alpha(in[y * width + x]), red / divisor,
						green / divisor, blue / divisor);
			}
		}
		return create(src, out);
	}

	/**
	 * Weights sum to 1, so (100,150,200) gives 29.9 + 88.05 + 22.8 = 140.75.
	 */
	private static double gray(int color) {
		return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114
				* Color.blue(color);
	}

	/** Changes a colour's hue, saturation and value in place. */
	private interface HsvRule {
		void apply(float[] hsv);
	}

	private static Bitmap mapHsv(Bitmap src, final HsvRule rule) {
		// A single array is reused for every pixel of one call; colorToHSV overwrites it each
		// time.
		final float[] hsv = new float[3];
		return map(src, color -> {
			Color.colorToHSV(color, hsv);
			rule.apply(hsv);
			return Color.HSVToColor(Color.alpha(color), hsv);
		});
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		// The integer channel mean decides: (100+150+200)/3 = 150 turns white, while 20 turns
		// black. Both keep alpha.
		return map(src, color -> (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < 128
				? color & 0xFF000000 : color | 0x00FFFFFF);
	}

	/** type 1 boosts red, 2 green, 3 blue, by percent. */
	public Bitmap boost(Bitmap src, int type, float percent) {
		// 40 percent gives factor 1.4, so red 100 becomes 140. A type other than 1 to 3 returns an
		// unchanged copy.
		final double factor = 1 + percent / 100;
		return map(src, color -> argb(Color.alpha(color),
				Color.red(color) * (type == 1 ? factor : 1),
				Color.green(color) * (type == 2 ? factor : 1),
				Color.blue(color) * (type == 3 ? factor : 1)));
	}

	public Bitmap adjustBrightness(Bitmap src, int value) {
		return map(src, color -> argb(Color.alpha(color), Color.red(color) + value,
				Color.green(color) + value, Color.blue(color) + value));
	}

	public Bitmap decreaseColorDepth(Bitmap src, int offset) {
		// Integer division floors each channel to a multiple of offset: 150/32*32 = 128. An offset
		// of 0 throws ArithmeticException.
		return map(src, color -> argb(Color.alpha(color), Color.red(color) / offset * offset,
				Color.green(color) / offset * offset, Color.blue(color) / offset * offset));
	}

	public Bitmap applyColorFilter(Bitmap src, double red, double green, double blue) {
		// Each argument scales its channel on a 0..255 scale: 255 keeps the channel and 0 removes
		// it.
		return map(src, color -> argb(Color.alpha(color), Color.red(color) * red / 255,
				Color.green(color) * green / 255, Color.blue(color) * blue / 255));
	}

	public Bitmap adjustContrast(Bitmap src, double value) {
		// A value of 70 gives 1.7^2 = 2.89, so red 100 becomes ((0.392 - 0.5) * 2.89 + 0.5) * 255
		// = 48. A value of -100 makes every channel 128.
		final double contrast = Math.pow((100 + value) / 100, 2);
		return map(src, color -> argb(Color.alpha(color),
				((Color.red(color) / 255.0 - 0.5) * contrast + 0.5) * 255,
				((Color.green(color) / 255.0 - 0.5) * contrast + 0.5) * 255,
				((Color.blue(color) / 255.0 - 0.5) * contrast + 0.5) * 255));
	}

	public Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
		// The exponent is 1/gamma, so values above 1 brighten the midtones.
		return map(src, color -> argb(Color.alpha(color),
				255 * Math.pow(Color.red(color) / 255.0, 1 / red),
				255 * Math.pow(Color.green(color) / 255.0, 1 / green),
				255 * Math.pow(Color.blue(color) / 255.0, 1 / blue)));
	}

	public Bitmap toGrayscale(Bitmap src) {
		return map(src, color -> {
			double gray = gray(color);
			return argb(Color.alpha(color), gray, gray, gray);
		});
	}

	public Bitmap applyHue(Bitmap src, int level) {
		// Multiplies the hue and wraps it: hue 210 at level 2 gives 420 % 360 = 60. Level 1 keeps
		// the hue.
		return mapHsv(src, hsv -> hsv[0] = (hsv[0] * level) % 360);
	}

	public Bitmap invert(Bitmap src) {
		// XOR on the low 24 bits flips R, G and B while alpha stays put: 100 becomes 155.
		return map(src, color -> color ^ 0x00FFFFFF);
	}

	public Bitmap applyMeanRemoval(Bitmap src) {
		return convolve(src, -1, 9, 1);
	}

	public Bitmap applySaturation(Bitmap src, int level) {
		// Multiplies saturation by 1+level, capped at 1. Level 1 takes 0.5 to 1.
		return mapHsv(src, hsv -> hsv[1] = Math.min(1, hsv[1] * (1 + level)));
	}

	public Bitmap applySepia(Bitmap src, int depth, double red, double green, double blue) {
		return map(src, color -> {
			double gray = gray(color);
			// With gray 140.75, weight 1.2 and depth 10, red becomes 179; blue 140.75*2.1+10
			// clamps to 255.
			return argb(Color.alpha(color), gray * red + depth, gray * green + depth,
					gray * blue + depth);
		});
	}

	public Bitmap applyShading(Bitmap src, int shadingColor) {
		// A plain bitwise AND, so shadingColor's alpha byte also masks alpha; only an opaque
		// shading colour keeps it.
		return map(src, color -> color & shadingColor);
	}

	public Bitmap applySmooth(Bitmap src, double value) {
		// A weighted mean: the centre weighs value and the 8 neighbours weigh 1 each. For example,
		// (720 + 100*100)/108 gives red 99.
		return convolve(src, 1, value, value + 8);
	}

	public Bitmap applyTint(Bitmap src, int degree) {
		// Adds degrees and wraps at 360: 210 + 100 gives 310.
		return mapHsv(src, hsv -> hsv[0] = (hsv[0] + degree) % 360);
	}
}
