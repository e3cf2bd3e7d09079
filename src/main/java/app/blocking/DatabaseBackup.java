/*
 * Copies the app's SQLite database file to and from a folder on external storage, and reports each
 * outcome through a BackupListener. exportDatabase makes sure the folder exists, then writes a
 * copy whose name carries the current time. importDatabase closes the shared database helper,
 * overwrites the live database file with the chosen file, then opens and closes it once. Export
 * catches its own errors and reports them as failures, while import lets an IOException reach its
 * caller.
 */
package app.blocking;

import android.content.Context;
import android.os.Environment;

import app.db.AppTimerDbHelper;
import app.util.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseBackup {
    private Context context;
    private BackupListener listener;
    private final String databaseFileName = "app_timer.db";
    private final String exportFolderPath = Environment.getExternalStorageDirectory()
            + "/AppTimerExportedData";

    public DatabaseBackup(Context context, BackupListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * mkdir creates only the last folder level, and its false result is ignored. exportDatabase
     * then checks canWrite, which is false for a folder that was not created.
     */
    private void ensureExportFolder() {


        File folder = new File(exportFolderPath);
        if (!folder.exists()) {
            folder.mkdir();
            System.out.println("create folder");

        } else {
            System.out.println("exits");
        }
    }

    public void exportDatabase() {

        try {
            ensureExportFolder();

            File sd = new File(exportFolderPath);

            // When the folder cannot be written, the listener's onFailure is called.
            if (sd.canWrite()) {


                // The file name is the database name plus the local time from year to second. Two
                // exports within the same second therefore target the same file, and the later one
                // overwrites it.
                String backupDBPath = databaseFileName + "_" + new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss").format(new Date());
                File currentDB = context.getDatabasePath(databaseFileName);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {

                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    try {
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        try {
                            long size = src.size();
                            long position = 0;
                            // transferFrom may move fewer bytes than asked, so the loop adds the
                            // returned count to position until the whole source size is copied.
                            // The finally blocks close both channels even when a transfer throws.
                            while (position < size) {
                                position += dst.transferFrom(src, position, size - position);
                            }
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }

                    listener.onExported("Exported to phone storage");
                } else {
                    listener.onFailure("db doesn't exist");
                }
            } else {
                listener.onFailure("Export folder is not writable");
            }
        } catch (Exception e) {

            e.printStackTrace();
            listener.onFailure("Error backup");

        }
    }

    public boolean importDatabase(String sourceFilePath) throws IOException {
        // The helper is closed before the file is overwritten, so no open connection keeps using
        // the old database while it is replaced.
        AppTimerDbHelper.getInstance(context).close();
        File sourceFile = new File(sourceFilePath);
        File currentDB = context.getDatabasePath(databaseFileName);
        // A missing source reports onImportFailed and returns false. An IOException during the
        // copy propagates to the caller without calling the listener.
        if (!sourceFile.exists()) {
            listener.onImportFailed("Problem importing");
            return false;
        } else {

            FileCopier.copyFile(new FileInputStream(sourceFile), new FileOutputStream(currentDB));

            // After the copy, opening and then closing a writable connection makes the helper open
            // the new file once.
            AppTimerDbHelper.getInstance(context).getWritableDatabase().close();
        }

        listener.onImported("Imported");

        return true;
    }

    public interface BackupListener {
        public void onExported(String message);

        public void onFailure(String message);

        public void onImported(String message);

        public void onImportFailed(String message);
    }
}
