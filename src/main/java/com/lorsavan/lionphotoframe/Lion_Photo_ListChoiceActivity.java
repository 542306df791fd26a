/*
 * Lists the default frames in a ListView. Tapping a row stores its position in the SelectionStore
 * singleton and opens Lion_Photo_ImageActivity with the whole frame array as the "SELECTIMAGE"
 * extra. The editor then indexes that array with the stored position to pick its starting frame.
 */
package com.lorsavan.lionphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorsavan.lionphotoframe.adapter.FrameAdapter;
import com.lorsavan.lionphotoframe.data.PhotoResources;
import com.lorsavan.lionphotoframe.store.SelectionStore;

public class Lion_Photo_ListChoiceActivity extends Activity implements
		AdapterView.OnItemClickListener {
	ListView list;

	public int[] imageIds;
	SelectionStore selectionStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_listview);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		selectionStore = SelectionStore.getInstance();
		imageIds = PhotoResources.frames;
		list = findViewById(R.id.list);

		list.setAdapter(new FrameAdapter(this, imageIds));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				Lion_Photo_ImageActivity.class);
		// Stored before starting the editor, because the editor reads it in onCreate.
		selectionStore.setSelectedIndex(position);
		intent.putExtra("SELECTIMAGE", imageIds);
		// If the editor is already in this task, the activities above it are closed rather than
		// stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
