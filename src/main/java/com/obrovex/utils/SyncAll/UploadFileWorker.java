/*
 * Uploads one local file to a remote sync target as a WorkManager job. doWork reads the file path,
 * a folder kind and a sync mode from the input Data. It then builds the remote folder (a
 * year-month subfolder for books, a fixed sync folder otherwise), checks the file, picks a backend
 * by mode number and calls uploadFile. Failures are shown in a toast and logged. The job returns
 * success whenever it reaches the end, so WorkManager does not retry a failed upload.
 */
package com.obrovex.utils.SyncAll;

import android.content.Context;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;

import java.io.File;

public class UploadFileWorker extends Worker {
	public static final String FILE_NAME1 = "filename";
	public static final String SYNC_FOLD = "folder";
	public static final String SYNC_MODE = "syncmode";

	public static final int FOLDER_READINGBOOK = 0;
	public static final int FOLDER_BMK = 1;
	public static final int FOLDER_BACKUP = 2;
	public static final int FOLDER_OTHERBOOK = 5;
	public static final int FOLDER_SYNC = 4;

	private static final String TAG = "uploadbook";
	private void log(String string) {
		log(string, false);
	}

	private void log(String string, boolean error) {
		MainLog.logMessage(TAG, string, error);
	}


	public UploadFileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public @NonNull Result doWork() {
		BaseSyncAll sync = null;

		log("start sync");
		Data inputData = getInputData();
		String fileName = inputData.getString(FILE_NAME1);

		// A missing folder kind falls back to FOLDER_SYNC, which is handled by the default branch.
		int folder = inputData.getInt(SYNC_FOLD, FOLDER_SYNC);

		String path = "";
		// name under which the file is stored remotely
		String uploadName = fileName;

		File f = null;

		switch (folder) {
			case FOLDER_READINGBOOK:
			case FOLDER_OTHERBOOK:
				Time today = new Time(Time.getCurrentTimezone());
				today.set(System.currentTimeMillis());
				// Time.month is zero-based, so +1 gives 1..12. The month is zero-padded to two
				// digits and the year to four, giving a subfolder of the form /YYYY-MM.
				path = "AlReaderX-01Book" + String.format ("/%04d-%02d", today.year, today.month + 1);
				break;

			case FOLDER_BACKUP:
				path = "AlReaderX-01Sync";
				int w =fileName.lastIndexOf('/');
				// Inserts the device name before the file name part. For example, "/d/bk.zip" has
				// w=2 and becomes "/d/" + DEVICE + "bk.zip", so each device's backup gets its own
				// remote name.
				uploadName = fileName.substring(0, w + 1) + mainApp.device.DEVICE + fileName.substring(w + 1);
				break;

			case FOLDER_BMK:
				path = "AlReaderX-01Sync";
				break;

			default:
				path = "AlReaderX-01Sync";
				break;
		}

		int method = inputData.getInt(SYNC_MODE, 0);

		// This generic message stays when no specific check fails, for example with an unknown
		// sync mode or a failed upload.
		String error = mainApp.globalRes.getString(R.string.message_error_unknown);

		if (fileName != null) {
			log("sync file " + fileName);
			f = new File(fileName);
			if (!f.isFile() || !f.canRead() || !f.exists()) {
				error = "file read error";
				log(error, true);
			} else if (f.length() <= 0 || f.length() >= 100 * 1024 * 1024) {
				error = "file size is too big";
				log(error, true);
			} else if (method == 2) {
				sync = new SyncFileSystem();
			} else if (method == 4) {
				sync = new SyncFTP(null);
			} else if (method == 5) {
				sync = new SyncSFTP(null);
			} else if (method == 3) {
				sync = new SyncWebDav(null);
			}
		} else {
			error = "file not found";
			log(error, true);
		}

		if (sync != null && sync.isReady(false, false)) {
			// Only the last path segment of uploadName is sent as the remote name. The final flag
			// is true only for the reading-book folder.
			if (sync.uploadFile(f, uploadName.substring(uploadName.lastIndexOf('/') + 1), path, true, folder == FOLDER_READINGBOOK))
				log("upload " + fileName + " ok!");
			else {
				mainApp.device.showToast(mainApp.main_context, mainApp.globalRes.getString(R.string.setting_common_syncuploadfile) + ": " + error);
				log("error sync method", true);
			}
		} else {
			mainApp.device.showToast(mainApp.main_context, mainApp.globalRes.getString(R.string.setting_common_syncuploadfile) + ": " + error);
			log("error sync method", true);
		}

		log("end sync");
		return Result.success();
	}
}
