/*
 * Asks the system content picker for an image and decodes the chosen one into the static
 * sharedBitmap. It then starts Lion_Photo_ListChoiceActivity, so later screens read the photo from
 * that field rather than from an intent extra. onActivityResult acts only on the PICK_IMAGE
 * request code together with RESULT_OK.
 */
package com.lorsavan.lionphotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

/**
 * The launcher. Its Gallery button asks for a photo; the picked photo becomes the shared bitmap
 * that the editor frames, and the frame list opens. A cancelled pick changes nothing.
 */
public class Lion_Photo_DemoWallActivity extends Lion_Photo_Main implements
		View.OnClickListener {
	private static final int PICK_IMAGE = 1;
	public static Bitmap sharedBitmap;
	Button galleryButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		galleryButton = findViewById(R.id.gallery);
		galleryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
			return;
		}
		// A null data intent throws inside the resource expression, and the catch handles that
		// too, so any failed read is only logged and the list never opens. The stream is closed on
		// every path.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			sharedBitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("Gallery", "Cannot read the picked image", e);
			return;
		}
		startActivity(new Intent(this, Lion_Photo_ListChoiceActivity.class));
	}
}
