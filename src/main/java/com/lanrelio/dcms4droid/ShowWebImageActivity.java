/*
 * Shows a single picture whose address arrives in the "image" extra: the address goes into the
 * text view as given, the picture is bound to the image view from that same address, and the back
 * button only finishes this screen.
 */
package com.lanrelio.dcms4droid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.x;

/**
 * Shows an image of a page (extra "image") with its address.
 */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);

		String imagePath = getIntent().getStringExtra("image");
		((TextView) findViewById(R.id.show_webimage_imagepath_textview)).setText(imagePath);
		x.image().bind((ImageView) findViewById(R.id.show_webimage_imageview), imagePath);

		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
