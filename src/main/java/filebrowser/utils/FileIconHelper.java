package filebrowser.utils;

import com.app.floatingapptimer.com.R;

import java.io.File;

/**
 * Picks the icon of a file browser row.
 */
public class FileIconHelper {

    /**
     * The folder icon for a directory, the file icon for anything else.
     */
    public static int getIconResource(File file) {
        return file.isDirectory() ? R.drawable.file_browser_folder : R.drawable.file_browser_file;
    }
}
