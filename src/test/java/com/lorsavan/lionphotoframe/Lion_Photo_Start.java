/*
 * Needs the system property photo. Without it, getProperty gives null and new File(null) throws
 * NullPointerException. The run feeds the file through the real pick path and builds whichever
 * activity the launcher started next, printing the decoded size and the list's row count.
 */
package com.lorsavan.lionphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric from its launcher, as the README shows: clicks Gallery, answers
 * the pick with the photo file given as -Dphoto (the phone's gallery's part), and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Lion_Photo_Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Lion_Photo_DemoWallActivity launcher = Robolectric
				.setupActivity(Lion_Photo_DemoWallActivity.class);
		launcher.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		// The uri is a file uri, so the launcher's content resolver reads the file directly.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
		System.out.println("Photo: " + Lion_Photo_DemoWallActivity.sharedBitmap.getWidth() + "x"
				+ Lion_Photo_DemoWallActivity.sharedBitmap.getHeight());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The next screen is built from the class name in the started intent, with that same
		// intent, so the run does not depend on which screen the launcher opens. This unchecked
		// cast is what the suppression covers.
		Activity shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				next.getComponent().getClassName()), next).setup().get();
		// Assumes the started screen has a ListView with the id list; otherwise getAdapter throws
		// on null.
		ListView list = shown.findViewById(R.id.list);
		System.out.println("Showing: " + shown.getClass().getSimpleName() + ", frames listed: "
				+ list.getAdapter().getCount());
	}
}
