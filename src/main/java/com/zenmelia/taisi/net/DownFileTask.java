/*
 * Downloads one file into a temporary directory while a progress dialog shows the percentage, then
 * copies it into the PDF directory and deletes the temporary copy. execute takes the URL in
 * params[0] and the file name in params[1]. doInBackground records an errorCode when an exception
 * is caught, and sets isFinished only when both the copy and the delete succeed. onPostExecute
 * then either opens the PDF path through the owning MuPDFActivity or calls onFail, which shows a
 * toast and finishes that activity.
 */
package com.zenmelia.taisi.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.finals.OtherFinals;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileTask extends AsyncTask<String, Integer, Boolean> {

	private Dialog proDialog;
	/**
	 * Must be a MuPDFActivity, because onPostExecute and onFail cast it.
	 */
	private Context mContext;
	private ProgressBar pb_down;

	/**
	 * Stays -1 unless doInBackground catches an exception; onFail uses -1 to tell apart failures
	 * that threw nothing.
	 */
	private int errorCode = -1;
	private final int ERR_Malformed = 0;
	private final int ERR_FileNotFound = 1;
	private final int ERR_IO = 2;
	private final int ERR_UNKNOW = 3;
	private String fileName;
	/**
	 * True only after the copy returns 0 and the temporary file is deleted; onPostExecute needs it
	 * in addition to a true result.
	 */
	private boolean isFinished = false;

	/**
	 * Volatile because onCancelled writes it on the main thread while the download loop reads it
	 * on the worker thread.
	 */
	private volatile boolean isCancelled = false;

	public DownFileTask(Context ctx) {
		super();
		mContext = ctx;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built once per task, and the progress bar reference is kept for
		// onProgressUpdate.
		if (proDialog == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.dia_progressbar, null);
			pb_down = (ProgressBar) v.findViewById(R.id.pb_down);

			proDialog = new Dialog(mContext, R.style.pbDialogTheme);// 创建自定义样式dialog
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.setContentView(v);// 设置布局
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					DownFileTask.this.onCancelled();
				}
			});
			proDialog.show();
		}
	}

	@Override
	protected void onCancelled() {
		closeDialog();
		isCancelled = true;
		super.onCancelled();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		closeDialog();
		isCancelled = true;
		super.onCancelled(result);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// An empty URL returns false without setting an errorCode, and onFail reports that as
		// File_Not_Found.
		if (TextUtils.isEmpty(params[0])) {
			return false;
		} else {
			try {
				// 创建文件夹
				File dir = new File(OtherFinals.DIR_TMP);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				File toDir = new File(OtherFinals.DIR_PDF);
				if (!toDir.exists()) {
					toDir.mkdirs();
				}

				fileName = params[1];

				File tmpFile = new File(OtherFinals.DIR_TMP, params[1]);
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);

				int total = conn.getContentLength();

				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(tmpFile);
				BufferedInputStream bis = new BufferedInputStream(is);

				byte[] buffer = new byte[1024];
				int curr = 0;
				// Stops at end of stream, or after the read that follows a cancel; partial data
				// stays in the temporary file.
				while (!isCancelled) {
					int len = bis.read(buffer);
					if (len == -1)
						break;
					else {
						fos.write(buffer, 0, len);
						// 显示进度
						curr += len;
						// The percentage is computed as a long so large files do not overflow; for
						// example, 1024 of 2048 bytes gives 50. total is -1 when the server sends
						// no length, and then progress stays 0.
						publishProgress(total > 0 ? (int) (curr * 100L / total) : 0);
					}
				}

				fos.close();
				bis.close();
				is.close();
				// 下载完成后从临时目录复制到PDF目录
				if (!isCancelled) {
					// The paths are joined by plain concatenation, so they match tmpFile only if
					// the directory constants end with a separator. A cancelled download skips the
					// copy, leaves isFinished false and still returns true, so onPostExecute goes
					// to onFail.
					if (CopySdcardFile(OtherFinals.DIR_TMP+params[1], OtherFinals.DIR_PDF+params[1]) == 0) {
						if (tmpFile.delete()) {
							isFinished = true;
						} else {
							isFinished = false;
						}
					} else {
						isFinished = false;
					}
				}
			} catch (MalformedURLException e) {
				errorCode = ERR_Malformed;
				return false;
			} catch (FileNotFoundException e) {
				errorCode = ERR_FileNotFound;
				return false;
			} catch (IOException e) {
				errorCode = ERR_IO;
				return false;
			} catch (Exception e) {
				errorCode = ERR_UNKNOW;
				return false;
			}
			return true;
		}
	}
	
	//0成功， -1失败
	public int CopySdcardFile(String fromFile, String toFile) {
		// Copies the file in 1 KB chunks and returns 0 on success or -1 on any exception.
		try {
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex) {
			return -1;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (pb_down != null) {
			pb_down.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean res) {
		super.onPostExecute(res);
		closeDialog();
		if (res && isFinished) {
			((MuPDFActivity)mContext).onSuccess(OtherFinals.DIR_PDF + fileName);
		} else {
			onFail();
		}
	}

	protected void onFail() {
		int strId = 0;
		// A cancelled task with no errorCode enters the switch, matches no case and leaves strId
		// at 0, so no toast appears. A failure that was not cancelled and has no errorCode, such
		// as an empty URL or a failed copy, falls to the else branch and shows File_Not_Found.
		if (errorCode != -1 || isCancelled) {
			switch (errorCode) {
			case ERR_Malformed:
				strId = R.string.Address_is_useless;
				break;
			case ERR_FileNotFound:
				strId = R.string.File_Not_Found;
				break;
			case ERR_IO:
				strId = R.string.IO_Exception;
				break;
			case ERR_UNKNOW:
				strId = R.string.Unknow_Exception;
				break;
			}
		} else {
			strId = R.string.File_Not_Found;
		}
		// After any failure the owning activity is finished, whether or not a message was shown.
		if (strId != 0) {
			Toast.makeText(mContext, mContext.getResources().getString(strId), Toast.LENGTH_LONG).show();
		}
		((MuPDFActivity)mContext).finish();
	}

	private void closeDialog() {
		// Setting the dialog to null means that a cancel followed by onPostExecute does not
		// dismiss it twice.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

}
