/*
 * Inflates the photo_main layout as its whole screen and adds no behaviour in code.
 */
package com.lorsavan.lionphotoframe;

import android.app.Activity;
import android.os.Bundle;

public class Lion_Photo_Main extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main);

	}

}
