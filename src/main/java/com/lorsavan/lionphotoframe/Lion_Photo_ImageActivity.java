/*
 * An Android photo editor. It shows the static bitmap Lion_Photo_DemoWallActivity.sharedBitmap
 * under a frame overlay, and touches on the frame view drag, pinch-zoom and rotate the photo
 * beneath it. The user can also apply one EffectFilter effect, place movable text, and save or
 * share the composed frame layout as a JPEG. The frame list comes from the "SELECTIMAGE" extra or
 * the defaults, and the starting frame index comes from the SelectionStore singleton. Gesture
 * state lives in the matrix, mode and pointer fields between touch events. One interstitial ad is
 * loaded in onCreate and shown after some button clicks once it is ready.
 */
package com.lorsavan.lionphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavan.lionphotoframe.adapter.EffectAdapter;
import com.lorsavan.lionphotoframe.adapter.FrameAdapter;
import com.lorsavan.lionphotoframe.data.PhotoResources;
import com.lorsavan.lionphotoframe.filter.EffectFilter;
import com.lorsavan.lionphotoframe.store.SelectionStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class Lion_Photo_ImageActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * photoView holds the photo and is the view the gestures transform; frameView holds the frame
	 * drawable and is the view that receives those gesture touches.
	 */
	ImageView photoView, frameView;
	Button shareButton, saveButton, frameButton, effectButton,
			textButton;
	TextView userText;
	SelectionStore selectionStore;
	/**
	 * Frame drawable ids; the SelectionStore index and the frame dialog positions are used as
	 * indexes into this array, so they must be in range.
	 */
	int[] frameIds;
	int[] effectIds;
	Typeface font;
	/**
	 * matrix is the transform applied to photoView. savedMatrix is a snapshot taken when a gesture
	 * starts, and each MOVE rebuilds matrix from it, so offsets and scales are measured from the
	 * gesture's start rather than added up per event.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * Gesture modes: DRAG after the first finger goes down, ZOOM once a second finger lands more
	 * than 10 px away, and NONE as soon as any finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing and angle captured when the second finger lands; they are the bases for the
	 * scale ratio and the rotation change.
	 */
	private float oldDist = 1f;
	private float oldRotation = 0;

	private float rotation = 0.0f;
	/**
	 * Non-null only between a second finger going down and any finger lifting; ZOOM applies
	 * rotation only while it is set.
	 */
	private float[] touchCoords = null;

	/**
	 * Last text entered in the text dialog; an empty entry clears the shown text.
	 */
	private String userTextValue = "";
	private InterstitialAd interstitialAd;

	/**
	 * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50. The event must
	 * carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0, e.g. pointer 0
	 * at (10,10) and pointer 1 at (0,0) give 45.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Writes the average of the two pointers into the given point instead of returning a new one,
	 * e.g. (0,0) and (100,50) give (50,25).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	/**
	 * Any exception from setting the image is printed and otherwise ignored.
	 */
	private void showBitmap(Bitmap bitmap, String effectType) {
		try {

			photoView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_image_view);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		photoView = findViewById(R.id.image1);
		frameView = findViewById(R.id.image2);
		// The same singleton that Lion_Photo_ListChoiceActivity writes the tapped position into.
		selectionStore = SelectionStore.getInstance();

			font = Typeface.createFromAsset(getAssets(), "Darleston.otf");

		// With no extras, the default frame list is used; otherwise the frames come from the
		// "SELECTIMAGE" extra. The effects are always the default effect list.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			frameIds = PhotoResources.frames;
			effectIds = PhotoResources.effects;

		} else {
			frameIds = bundle.getIntArray("SELECTIMAGE");
			effectIds = PhotoResources.effects;

		}
		// Must follow the frameIds assignment, because initViews indexes frameIds with the
		// selected index.
		initViews();
		// Every listener callback is empty; loadAd is called only here, once per activity
		// instance.
		interstitialAd = new InterstitialAd(this,
				getString(R.string.fb_interstitial_ad_unit_id));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		interstitialAd.loadAd();

	}

	@Override
	protected void onDestroy() {
		// Releases the ad when the activity is destroyed.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Wires every button and the movable text, then shows the selected frame over the original
	 * shared bitmap and hooks frameView's touches to onTouch.
	 */
	public void initViews() {

		frameLayout = findViewById(R.id.frameview);
		frameButton = findViewById(R.id.frame);
		shareButton = findViewById(R.id.share);
		saveButton = findViewById(R.id.save);
		effectButton = findViewById(R.id.effect);
		textButton = findViewById(R.id.text);
		userText = findViewById(R.id.usertext);
		userText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					// Centres the text under the finger, in the parent's coordinates. Returning true
					// keeps the MOVE events coming.
					view.setX(view.getX() + event.getX() - view.getWidth() / 2.0f);
					view.setY(view.getY() + event.getY() - view.getHeight() / 2.0f);
					break;
				}
				return true;
			}
		});
		// Opens a dialog with a single-line text field; OK applies the Darleston font and the
		// entry to the movable text, and Cancel leaves it unchanged.
		textButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						Lion_Photo_ImageActivity.this);
				alert.setTitle("Text");
				// Set an EditText view to get user input
				final EditText input = new EditText(Lion_Photo_ImageActivity.this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				alert.setView(input);
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								userTextValue = input.getText().toString();
								userText.setTypeface(font);
								userText.setText(userTextValue);
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.cancel();
							}
						});

				alert.show();
				// The ad is shown right after the dialog opens, but only if it has loaded and is
				// not invalidated; otherwise the click simply ends here.
				if (interstitialAd != null) {
					if (!interstitialAd.isAdLoaded()) {
						return;
					}
					if (interstitialAd.isAdInvalidated()) {
						return;
					}
					interstitialAd.show();
				}
			}
		});

		frameButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AlertDialog.Builder frameDialog = new AlertDialog.Builder(
						Lion_Photo_ImageActivity.this);
				frameDialog.setTitle("Frame");
				FrameAdapter frameAdapter = new FrameAdapter(
						getApplicationContext(), frameIds);
				frameDialog.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								dlg.dismiss();
							}
						});
				// which is the tapped row, in frameIds order, so it picks the matching frame
				// drawable.
				frameDialog.setAdapter(frameAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								frameView.setImageResource(frameIds[which]);
							}
						});
				frameDialog.show();
				// Same readiness check as the text button before showing the ad.
				if (interstitialAd != null) {
					if (!interstitialAd.isAdLoaded()) {
						return;
					}
					if (interstitialAd.isAdInvalidated()) {
						return;
					}
					interstitialAd.show();
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				shareImage();
			}
		});
		// Saving needs WRITE_EXTERNAL_STORAGE. From Android M it is checked at runtime; below M it
		// is granted at install, so the image is saved directly.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						Log.v("Storage", "Permission is granted");
						saveImage(true);
					} else {
						Log.v("Storage", "Permission is revoked");
						// Only asks for the permission, with request code 1; nothing is written on
						// this click.
						ActivityCompat
								.requestPermissions(
										Lion_Photo_ImageActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										1);
					}
				} else {
					Log.v("Storeage", "Permission is granted");
					saveImage(true);
				}
				// The ad check runs whether or not the image was saved.
				if (interstitialAd != null) {
					if (!interstitialAd.isAdLoaded()) {
						return;
					}
					if (interstitialAd.isAdInvalidated()) {
						return;
					}
					interstitialAd.show();
				}
			}
		});
		effectButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AlertDialog.Builder effectDialog = new AlertDialog.Builder(
						Lion_Photo_ImageActivity.this);
				effectDialog.setTitle("Effect");
				final EffectAdapter effectAdapter = new EffectAdapter(
						getApplicationContext(), effectIds);
				effectDialog.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								dlg.dismiss();
							}
						});

				// Every effect starts from the original sharedBitmap, not from the image on
				// screen, so effects do not stack: picking grayscale and then invert shows the
				// inverted original.
				effectDialog.setAdapter(effectAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EffectFilter selected = new EffectFilter();

						if (effectIds[which] == R.drawable.effect_black) {

							showBitmap(selected.applyBlackFilter(Lion_Photo_DemoWallActivity.sharedBitmap),
									"effect_black");

						} else if (effectIds[which] == R.drawable.effect_boost_1) {

							showBitmap(selected.boost(Lion_Photo_DemoWallActivity.sharedBitmap,
											1, 40),

									"effect_boost_1");
						} else if (effectIds[which] == R.drawable.effect_boost_3) {

							showBitmap(selected.boost(Lion_Photo_DemoWallActivity.sharedBitmap,
											3, 67),

									"effect_boost_3");
						} else if (effectIds[which] == R.drawable.effect_brightness) {

							showBitmap(selected.adjustBrightness( Lion_Photo_DemoWallActivity.sharedBitmap, 80),

									"effect_brightness");
						} else if (effectIds[which] == R.drawable.effect_color_depth_32) {

							showBitmap(selected.decreaseColorDepth( Lion_Photo_DemoWallActivity.sharedBitmap,
											32),

									"effect_color_depth_32");
						} else if (effectIds[which] == R.drawable.effect_color_red) {

							showBitmap(
									selected.applyColorFilter(Lion_Photo_DemoWallActivity.sharedBitmap,
											255, 0, 0),

									"effect_color_red");
						} else if (effectIds[which] == R.drawable.effect_contrast) {

							showBitmap( selected.adjustContrast( Lion_Photo_DemoWallActivity.sharedBitmap, 70),

									"effect_contrast");
						} else if (effectIds[which] == R.drawable.effect_gamma) {

							showBitmap( selected.applyGamma(Lion_Photo_DemoWallActivity.sharedBitmap,
											1.8, 1.8, 1.8),

									"effect_gamma");
						} else if (effectIds[which] == R.drawable.effect_grayscale) {

							showBitmap( selected.toGrayscale( Lion_Photo_DemoWallActivity.sharedBitmap),

									"effect_grayscale");
						} else if (effectIds[which] == R.drawable.effect_hue) {

							showBitmap( selected.applyHue(Lion_Photo_DemoWallActivity.sharedBitmap, 2),

									"effect_hue");
						} else if (effectIds[which] == R.drawable.effect_invert) {

							showBitmap( selected.invert( Lion_Photo_DemoWallActivity.sharedBitmap),

									"effect_invert");
						} else if (effectIds[which] == R.drawable.effect_mean_remove) {

							showBitmap( selected.applyMeanRemoval( Lion_Photo_DemoWallActivity.sharedBitmap),

									"effect_mean_remove");
						} else if (effectIds[which] == R.drawable.effect_saturation) {

							showBitmap( selected.applySaturation( Lion_Photo_DemoWallActivity.sharedBitmap, 1),

									"effect_saturation");
						} else if (effectIds[which] == R.drawable.effect_sepia_blue) {

							showBitmap( selected.applySepia(Lion_Photo_DemoWallActivity.sharedBitmap,
											10, 1.2, .87, 2.1),

									"effect_sepia_blue");
						} else if (effectIds[which] == R.drawable.effect_sheding_cyan) {

							showBitmap(
									selected.applyShading(Lion_Photo_DemoWallActivity.sharedBitmap,
											Color.CYAN),

									"effect_sheding_cyan");
						} else if (effectIds[which] == R.drawable.effect_sheding_green) {

							showBitmap(
									selected.applyShading(Lion_Photo_DemoWallActivity.sharedBitmap,
											Color.GREEN),

									"effect_sheding_green");
						} else if (effectIds[which] == R.drawable.effect_sheding_yellow) {

							showBitmap(
									selected.applyShading(Lion_Photo_DemoWallActivity.sharedBitmap,
											Color.YELLOW),

									"effect_sheding_yellow");
						} else if (effectIds[which] == R.drawable.effect_smooth) {

							showBitmap( selected.applySmooth( Lion_Photo_DemoWallActivity.sharedBitmap, 100.0),

									"effect_smooth");
						} else if (effectIds[which] == R.drawable.effect_tint) {

							showBitmap( selected.applyTint(Lion_Photo_DemoWallActivity.sharedBitmap,
											100),

									"effect_tint");
						}else {

							// An id not listed above leaves the photo unchanged.
							return;
						}
					}
				});
				effectDialog.show();
			}
		});
		// Starting frame, taken from the position stored by the list screen.
		frameView.setImageResource(frameIds[selectionStore.getSelectedIndex()]);
		BitmapDrawable actualImage = new BitmapDrawable(
				Lion_Photo_DemoWallActivity.sharedBitmap);
		photoView.setImageDrawable(actualImage);
		// Gestures made on the frame overlay move the photo underneath, through onTouch.
		frameView.setOnTouchListener(this);

	}

	/**
	 * Captures the whole frame layout as displayed, meaning photo, frame and text, and writes it
	 * as a JPEG at quality 90. The success toast appears only if writing succeeded, since it
	 * follows the write inside the try; a failed write shows a failure toast instead.
	 */
	private void saveImage(Boolean message) {
		// The drawing cache is the frame layout as drawn, so it includes the photo's current
		// transform, the frame and the text's position.
		frameLayout.setDrawingCacheEnabled(true);
		Bitmap bm = frameLayout.getDrawingCache();
		File file = new File(PhotoResources.saveDirectory);
		file.mkdirs();
		// The file name is a random number from 0 to 9999 that no file in the folder has yet,
		// e.g. "4821.jpg".
		int n = 10000;
		Random generator = new Random();
		n = generator.nextInt(n);
		String fname = n + ".jpg";
		File fullPath = new File(file, fname);
		while (fullPath.exists()) {
			fullPath = new File(file, generator.nextInt(10000) + ".jpg");
		}
		String filePath = fullPath.getAbsolutePath();
		System.err.print("Path of saved image." + filePath);
		try (FileOutputStream fo = new FileOutputStream(fullPath)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fo);
			fo.flush();
			fo.close();
			// Registers the new file with the media scanner so gallery apps can list it; the
			// callback only logs.
			MediaScannerConnection.scanFile(Lion_Photo_ImageActivity.this,
					new String[]{fullPath.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String filePath, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + filePath + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
			// Every call shown in this file passes true, so a successful save always shows this
			// toast.
			if (message == true) {
				Toast.makeText(getApplicationContext(),
						"Image Saved Successfully", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Image could not be saved", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same capture as saveImage, but at quality 100, with no success toast, and the file is then
	 * offered to a share chooser. A failed write shows a toast and opens no chooser.
	 */
	private void shareImage() {
		frameLayout.setDrawingCacheEnabled(true);
		Bitmap bm = frameLayout.getDrawingCache();
		File file = new File(PhotoResources.saveDirectory);
		file.mkdirs();
		int n = 10000;
		Random generator = new Random();
		n = generator.nextInt(n);
		String fname = n + ".jpg";
		File fullPath = new File(file, fname);
		while (fullPath.exists()) {
			fullPath = new File(file, generator.nextInt(10000) + ".jpg");
		}
		String filePath = fullPath.getAbsolutePath();
		System.err.print("Path of saved image." + filePath);
		try (FileOutputStream fo = new FileOutputStream(fullPath)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.flush();
			fo.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Image could not be shared", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		// If the task is reset, the activity chosen for sharing is cleared from it.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fullPath));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches arrive from frameView, but the transform is always applied to photoView.
		ImageView view = photoView;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshots the transform and records the first finger, so later MOVEs measure from
			// here.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			touchCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// If the fingers are 10 px apart or less, the mode stays DRAG and no zoom starts;
			// touchCoords and the starting angle are still recorded.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			touchCoords = new float[] { event.getX(0), event.getX(1),
					event.getY(0), event.getY(1) };
			oldRotation = rotation(event);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so the remaining finger moves nothing until a new
		// first-finger DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			touchCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Offset from the start point, e.g. down at (100,200) and now at (130,180)
				// translate the snapshot by (30,-20).
				matrix.set(savedMatrix);
				float xDistance = event.getX() - startPoint.x;
				float yDistance = event.getY() - startPoint.y;
				matrix.postTranslate(xDistance, yDistance);
			} else if (mode == ZOOM) {
				// Scale is relative to the starting spacing around the starting midpoint, e.g. 100
				// px growing to 150 px gives 1.5.
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float newScale = newDist / oldDist;
					matrix.postScale(newScale, newScale, midPoint.x, midPoint.y);
				}

				// Rotates by the angle change since the second finger landed, around the centre of
				// photoView's measured size, after the scale.
				if (touchCoords != null && event.getPointerCount() == 2) {
					rotation = rotation(event);
					float angleChange = rotation - oldRotation;
					matrix.postRotate(angleChange,
							view.getMeasuredWidth() / 2,
							view.getMeasuredHeight() / 2);
				}
			}
			break;
		}
		// The matrix is reapplied on every event, and returning true keeps the gesture's later
		// events coming to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The container captured by saveImage and shareImage; it is assigned in initViews.
	 */
	FrameLayout frameLayout;
}
