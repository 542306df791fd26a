/*
 * Holds app-wide static, mutable data. frames and effects are drawable ids read by position, so an
 * index picked in a dialog is an index into these arrays. For example, effects[10] is the invert
 * swatch. saveDirectory is built once, when the class loads, from the external storage root.
 */
package com.lorsavan.lionphotoframe.data;

import android.os.Environment;

import com.lorsavan.lionphotoframe.R;

/**
 * The frames offered, the effects offered (in the order the Effect dialog lists them), and where
 * saved and shared pictures are written.
 */
public class PhotoResources {
	public static int[] frames = { R.drawable.frame_1, R.drawable.frame_2,
			R.drawable.frame_3 };

	public static int[] effects = { R.drawable.effect_black,
			R.drawable.effect_boost_1, R.drawable.effect_boost_3,
			R.drawable.effect_brightness, R.drawable.effect_color_depth_32,
			R.drawable.effect_color_red, R.drawable.effect_contrast,
			R.drawable.effect_gamma, R.drawable.effect_grayscale,
			R.drawable.effect_hue, R.drawable.effect_invert,
			R.drawable.effect_mean_remove, R.drawable.effect_saturation,
			R.drawable.effect_sepia_blue, R.drawable.effect_sheding_cyan,
			R.drawable.effect_sheding_green, R.drawable.effect_sheding_yellow,
			R.drawable.effect_smooth, R.drawable.effect_tint };

	/**
	 * Not final, so it can point elsewhere before a save or share. The tests set it to temporary
	 * folders, and once to a plain file. Nothing here creates the folder.
	 */
	public static String saveDirectory = Environment
			.getExternalStorageDirectory() + "/LionPhotoFrame";
}
