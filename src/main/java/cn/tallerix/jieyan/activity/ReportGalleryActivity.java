/*
 * Shows the image list passed in the "images" extra in a Gallery through an ImageAdapter. The
 * static imageCache map lives for the whole process and is shared by every instance, and network
 * results are ignored.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;

import cn.tallerix.jieyan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportGalleryActivity extends BaseActivity2 {
	private ArrayList<String> images=new ArrayList<String>();
	private Gallery gallery;
	
	public static HashMap<String, Bitmap> imageCache=new HashMap<String, Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		// Read before super.onCreate. If the extra is absent this is null, and that null is handed
		// to the adapter.
		images=intent.getStringArrayListExtra("images");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagegallery);
	
		gallery=(Gallery)findViewById(R.id.gallery);
		ImageAdapter adapter=new ImageAdapter(images, this);
		gallery.setAdapter(adapter);
		
	}
	@Override
	public final void onResult(String resultString, final int type) {
	}
}
