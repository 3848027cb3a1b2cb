// Stand-in for the share SDK's utils.R: saves a view as a PNG in the app's cache; nothing leaves the device.
package cn.sharesdk.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class R {

	/** Draws the view into a PNG file in its context's cache folder; returns the file's path, or null on an I/O error. */
	public static String saveViewToImage(View view) {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			File file = File.createTempFile("share_", ".png", view.getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
	}
}
