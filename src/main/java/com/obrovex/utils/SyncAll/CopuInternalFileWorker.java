package com.obrovex.utils.SyncAll;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_FILE_TYPE;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesBypassRAR;
import com.obrovex.engbook.level1.AlFilesRAR;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CopuInternalFileWorker extends Worker {

    private static final String TAG = "copyinternal";
    private void log(String message) {
        log(message, false);
    }
    private void log(String message, boolean is_error) {
        MainLog.logMessage(TAG, message, is_error);
    }

    private static boolean isInsideFolder(String base, String target) throws IOException {
        String b = new File(base).getCanonicalPath();
        String t = new File(target).getCanonicalPath();
        return t.equals(b) || t.startsWith(b + File.separator);
    }

    public static final String FILE_NAME = "filename";
    public static final String AUTHOR = "author";
    public static final String TITLE = "title";
    public CopuInternalFileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        boolean fok = false;
        AlFiles fileStream = null;
        String file_name = null;

        try {
            log("start sync");
            Data data = getInputData();
            String from_path = data.getString(FILE_NAME);
            String author = data.getString(AUTHOR);
            String title = data.getString(TITLE);

            String storage = OneEntry.getDownloadPath() + "/Storage/";
            String path = storage;
            if (author != null)
                path += author + "/";

            File f = new File(path);
            if (!f.exists() && isInsideFolder(storage, path))
                f.mkdirs();

            String from_c = null;
            String path_c = null;

            // the name may hold "archive\u0001entry[\u0001...]"
            int pos_a = from_path.indexOf((char) 1);
            if (pos_a != -1) {
                path_c = from_path.substring(0, pos_a);

                from_c = from_path.substring(pos_a + 1);
                pos_a = from_c.indexOf((char) 1);
                if (pos_a != -1)
                    from_c = from_c.substring(0, pos_a);
            } else {
                path_c = from_path;
            }

            file_name = (from_c == null)? path_c :  from_c;

            try {
                pos_a = file_name.lastIndexOf('/');
                if (pos_a != -1) {
                    file_name = file_name.substring(pos_a + 1);
                }
                if (file_name != null && file_name.trim().length() > 0
                        && isInsideFolder(storage, path + file_name)) {
                    if (from_c == null) {
                        fok = mainApp.device.copyFileToFile(path_c, path + file_name);
                    } else {
                        TAL_FILE_TYPE ow = TAL_FILE_TYPE.TXT;

                        ArrayList<AlFileZipEntry> roots = null;

                        if (    path_c.toLowerCase().endsWith(".rar") ||
                                path_c.toLowerCase().endsWith(".cbr") ||
                                path_c.toLowerCase().endsWith(".cbz") ||
                                path_c.toLowerCase().endsWith(".cb7")) {
                            roots = new ArrayList<>(0);
                            ow = AlFilesBypassRAR.isBypassRARFile(path_c, roots);
                        }


                        if (ow == TAL_FILE_TYPE.RARUnk) {
                            if (!path_c.toLowerCase().endsWith(".rar")) {
                                ow = TAL_FILE_TYPE.TXT;
                            }
                        }


                        AlFiles file = null;

                        if (ow == TAL_FILE_TYPE.TXT) {
                            file = new AlFilesBypassNative();
                            pos_a = file.initState(path_c, null, null);
                        } else if (ow != TAL_FILE_TYPE.RARUnk && ow != TAL_FILE_TYPE.A7ZUnk) {
                            file = new AlFilesBypassRAR();
                            file.setLoadTime1(true);

                            pos_a = file.initState(path_c, null, roots);
                        }

                        if (file != null) {
                            if (file.getIdentStr().equalsIgnoreCase("bypassrar")) {
                                AlFiles file2 = new AlFilesRAR();
                                pos_a = file2.initState(from_c, file, roots);

                                file = file2;

                            } else {
                                roots = new ArrayList<>(0);
                                AlFiles file2 = null;
                                if (AlFilesZIP.isZIPFile(path_c, file, roots, null,
                                        mainApp.book.bookOptions.codePageZIP) == TAL_FILE_TYPE.ZIP) {
                                    file2 = new AlFilesZIP();
                                    pos_a = file2.initState(from_c, file, roots);

                                    file = file2;
                                }
                            }
                            if (file.getSize() < 1 || pos_a != 0) {
                                file.close();
                            } else {
                                fileStream = file;
                            }

                            if (fileStream != null) {
                                fok = mainApp.device.copyStreamToFile(fileStream, path + file_name);
                            }

                            if (file instanceof AlFilesZIP) {
                                ((AlFilesZIP) file).closeInflater();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file_name = null;
        }

        if (!fok) {
            mainApp.device.showToast(mainApp.main_context, mainApp.globalRes.getString(R.string.setting_common_syncuploadfile) + ": file not found");
        }
        else {
            mainApp.device.showToast(mainApp.main_context, (file_name == null) ? "file > " + mainApp.globalRes.getString(R.string.button_ok) : file_name);
        }

        return Result.success();
    }
}
