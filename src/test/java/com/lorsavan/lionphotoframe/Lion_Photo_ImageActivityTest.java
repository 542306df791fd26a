/*
 * Exercises the photo editor end to end. Each test starts from the frame list with a 2x2 shared
 * photo and a fresh save folder. Dialog choices run through button clicks and Robolectric's dialog
 * shadows. Touch gestures are fed straight to onTouch, and saves and shares are checked by
 * decoding the written JPEG.
 */
package com.lorsavan.lionphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsavan.lionphotoframe.data.PhotoResources;
import com.lorsavan.lionphotoframe.store.SelectionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Lion_Photo_ImageActivityTest {
	/**
	 * Alpha 200 lets results show whether alpha survives an effect.
	 */
	private static final int PHOTO_COLOR = Color.argb(200, 10, 100, 250);
	private Lion_Photo_ImageActivity editor;

	/**
	 * Saves into a new folder, taps frame 1 in the frame list and opens the editor with the
	 * intent that the tap starts.
	 */
	@Before
	public void openEditorFromFrameList() throws Exception {
		// A fresh folder per test, so saved() starts empty.
		PhotoResources.saveDirectory = Files.createTempDirectory("saved").toString();
		Lion_Photo_DemoWallActivity.sharedBitmap = Bitmap.createBitmap(
				new int[] { PHOTO_COLOR, PHOTO_COLOR, PHOTO_COLOR, PHOTO_COLOR }, 2, 2,
				Bitmap.Config.ARGB_8888);
		Lion_Photo_ListChoiceActivity list = Robolectric
				.setupActivity(Lion_Photo_ListChoiceActivity.class);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The tap on row 1 both stores the index and passes the whole frames array under
		// SELECTIMAGE. The editor is then built from that same intent.
		assertEquals(1, SelectionStore.getInstance().getSelectedIndex());
		assertArrayEquals(PhotoResources.frames, intent.getIntArrayExtra("SELECTIMAGE"));
		editor = Robolectric.buildActivity(Lion_Photo_ImageActivity.class, intent).setup().get();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		// Idling the main looper runs work the click posted, such as showing a dialog, before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An item below 0 only opens the dialog, leaving its buttons to the caller.
	 */
	private AlertDialog chooseInDialog(int button, int item) {
		click(button);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0) {
			shadowOf(dialog).clickOnItem(item);
		}
		return dialog;
	}

	private int frameShown() {
		// The drawable resource id the frame image was created from, as Robolectric records it.
		return shadowOf(editor.frameView.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void editorShowsSharedPhotoUnderTappedFrame() {
		assertEquals(PhotoResources.frames[1], frameShown());
		assertSame(Lion_Photo_DemoWallActivity.sharedBitmap,
				((BitmapDrawable) editor.photoView.getDrawable()).getBitmap());
	}

	/**
	 * Takes x,y pairs, one per pointer, with pointer ids 0 upward. For example, touch(ACTION_MOVE,
	 * 110, 100, 115, 100) moves two fingers.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private float[] gesture(MotionEvent... events) {
		for (MotionEvent event : events) {
			// Events go to the editor's listener with frameView as the source view. The result is
			// read from photoView's matrix, so the frame view's own matrix stays untouched.
			editor.onTouch(editor.frameView, event);
		}
		float[] values = new float[9];
		editor.photoView.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void dragMovesPinchZoomsAndRotatesCloseFingersStayDrag() {
		// Down at (100,200) and up at (130,180) shift the photo by (30,-20).
		float[] drag = gesture(touch(MotionEvent.ACTION_DOWN, 100, 200),
				touch(MotionEvent.ACTION_MOVE, 130, 180), touch(MotionEvent.ACTION_UP, 130, 180));
		assertEquals(30, drag[Matrix.MTRANS_X], 0.01);
		assertEquals(-20, drag[Matrix.MTRANS_Y], 0.01);

		// Fingers 5 px apart: pointer 0 still drags, from the drag's result.
		float[] close = gesture(touch(MotionEvent.ACTION_DOWN, 100, 100),
				touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 105, 100),
				touch(MotionEvent.ACTION_MOVE, 110, 100, 115, 100));
		// The second finger 5 px away still lets pointer 0 drag: 30 from the first drag plus a 10
		// px move gives 40, with scale unchanged.
		assertEquals(40, close[Matrix.MTRANS_X], 0.01);
		assertEquals(1, close[Matrix.MSCALE_X], 0.01);

		// 100 px apart, then 200 px apart and turned from 180 to -90 degrees: twice the size,
		// turned a quarter.
		float[] pinch = gesture(touch(MotionEvent.ACTION_UP, 0, 0),
				touch(MotionEvent.ACTION_DOWN, 100, 100),
				touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100),
				touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
		// At scale 2, a quarter turn puts 2*cos 90 = 0 in MSCALE_X and 2*sin 90 = 2 in MSKEW_Y.
		assertEquals(0, pinch[Matrix.MSCALE_X], 0.01);
		assertEquals(2, pinch[Matrix.MSKEW_Y], 0.01);
	}

	@Test
	public void textDialogSetsTextOnOkKeepsItOnCancelAndTextDrags() {
		AlertDialog dialog = chooseInDialog(R.id.text, -1);
		((EditText) shadowOf(dialog).getView()).setText("Lion");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lion", editor.userText.getText().toString());
		// OK applies the text and also the editor's font.
		assertSame(editor.font, editor.userText.getTypeface());

		dialog = chooseInDialog(R.id.text, -1);
		((EditText) shadowOf(dialog).getView()).setText("Other");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the earlier text in place.
		assertEquals("Lion", editor.userText.getText().toString());

		// The finger is 200 px right of the text's left edge; the text centres under it.
		float left = editor.userText.getX();
		editor.userText.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 300));
		assertEquals(left + 200 - editor.userText.getWidth() / 2f, editor.userText.getX(), 0.01);
	}

	@Test
	public void frameDialogReplacesFrame() {
		chooseInDialog(R.id.frame, 2);
		assertEquals(PhotoResources.frames[2], frameShown());
	}

	@Test
	public void effectDialogShowsEffectOfUnchangedSharedPhoto() {
		// effects[10] is invert. Applying it twice would restore the photo if effects stacked, but
		// the shown pixel is inverted (10,100,250), so every effect starts again from
		// sharedBitmap.
		chooseInDialog(R.id.effect, 10);
		chooseInDialog(R.id.effect, 10);
		Bitmap shown = ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap();
		assertEquals(Color.argb(200, 245, 155, 5), shown.getPixel(1, 1));
		assertEquals(PHOTO_COLOR, Lion_Photo_DemoWallActivity.sharedBitmap.getPixel(1, 1));
	}

	private File[] saved() {
		File[] files = new File(PhotoResources.saveDirectory).listFiles();
		// listFiles gives null when the folder is missing or not a folder; that case counts as
		// nothing saved.
		return files == null ? new File[0] : files;
	}

	private void assertCapture(File file) {
		Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
		// A JPEG the size of frameLayout means the whole framed layout was captured.
		assertEquals(editor.frameLayout.getWidth(), jpeg.getWidth());
		assertEquals(editor.frameLayout.getHeight(), jpeg.getHeight());
	}

	@Test
	public void saveRequestsPermissionThenWritesJpeg() {
		// Without the storage permission, the first Save only requests it and writes nothing.
		click(R.id.save);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(editor).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, saved().length);

		shadowOf(editor.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(R.id.save);
		assertEquals(1, saved().length);
		assertCapture(saved()[0]);
		// The written path must also reach the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved()[0].getPath()));
		assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersJpegInChooserUnlessWritingFails() throws Exception {
		// A regular file as the folder makes writing fail, so no chooser starts and a failure
		// toast shows.
		PhotoResources.saveDirectory = File.createTempFile("not", "folder").getPath();
		click(R.id.share);
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals("Image could not be shared", ShadowToast.getTextOfLatestToast());

		PhotoResources.saveDirectory = Files.createTempDirectory("shared").toString();
		click(R.id.share);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND whose EXTRA_STREAM points at the written JPEG.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertCapture(new File(stream.getPath()));
	}
}
