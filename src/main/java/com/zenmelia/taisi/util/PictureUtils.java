/*
 * Each method only starts an activity for a result; the answers reach the given activity's
 * onActivityResult, which tells them apart by request code. doPickPhotoAction creates the
 * OtherFinals.DIR_IMG directory before showing its dialog, and hasSdcard decides whether the
 * camera gets an output file.
 */
package com.zenmelia.taisi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zenmelia.taisi.R;
import com.zenmelia.taisi.finals.OtherFinals;

import java.io.File;

/**
 * Picks a photo for the caller: the takephotodialog offers the camera (request 1, the shot goes
 * to temp.jpg on the external storage) or the gallery (request 2); crop asks for a square crop
 * returned as a Bitmap under "data" (request 3).
 */
public class PictureUtils {

	public static void doPickPhotoAction(final Activity activity) {
		// Creates the directory and any parents; the boolean result is not checked, so an existing
		// directory causes no error.
		new File(OtherFinals.DIR_IMG).mkdirs();
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.takephotodialog);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the dialog first; cancel has no case below, so it only
				// closes it.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.perfectinfo_dialog_takefhoto:// 拍照
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without mounted storage no output file is given, and the camera app then
					// returns only a small bitmap in the result's "data" extra.
					if (hasSdcard()) {
						camera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					}
					activity.startActivityForResult(camera, 1);
					break;
				case R.id.perfectinfo_dialog_selectfromphotograph:// 相册
					Intent pick = new Intent(Intent.ACTION_PICK);
					pick.setType("image/*");
					activity.startActivityForResult(pick, 2);
					break;
				}
			}
		};
		dialog.findViewById(R.id.perfectinfo_dialog_takefhoto).setOnClickListener(listener);
		dialog.findViewById(R.id.perfectinfo_dialog_selectfromphotograph).setOnClickListener(listener);
		dialog.findViewById(R.id.perfectinfo_dialog_cancel).setOnClickListener(listener);
		dialog.show();
	}

	public static void crop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 200 by 200 with a 1 to 1 aspect; return-data puts the image in the result rather than in
		// a file.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	public static boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; read-only storage reports a different state and counts as
		// absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
