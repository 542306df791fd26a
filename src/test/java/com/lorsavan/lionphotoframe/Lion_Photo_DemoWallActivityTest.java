/*
 * Runs the launcher under Robolectric. It writes a 30x20 PNG to a temp file and clicks Gallery. It
 * answers the recorded pick intent first with a cancel, then with the file's uri, checking that
 * the request asks for images and that only the accepted pick decodes the file and starts the
 * frame list.
 */
package com.lorsavan.lionphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Lion_Photo_DemoWallActivityTest {

	@Test
	public void galleryPickOpensFrameListAndCancelChangesNothing() throws Exception {
		Lion_Photo_DemoWallActivity activity = Robolectric
				.setupActivity(Lion_Photo_DemoWallActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		activity.findViewById(R.id.gallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// receiveResult delivers to onActivityResult under the pick's request code. A null data
		// intent works because a cancel returns before data is read.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		// getNextStartedActivity consumes what it returns, so null here means nothing started
		// after the pick.
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.gallery).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The 30x20 size tells this decode apart from any bitmap another test left in the static
		// field.
		assertEquals(30, Lion_Photo_DemoWallActivity.sharedBitmap.getWidth());
		assertEquals(20, Lion_Photo_DemoWallActivity.sharedBitmap.getHeight());
		assertEquals(Lion_Photo_ListChoiceActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
