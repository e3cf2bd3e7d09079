package filebrowser.model;

import java.io.File;

/**
 * One row of the file browser: the file, the extra details shown before its date, and whether the
 * row is selected.
 */
public class FileItem {
    private final File file;
    private final String details;
    private boolean selected;

    public FileItem(File file, String details) {
        this.file = file;
        this.details = details;
    }

    public File getFile() {
        return file;
    }

    public String getDetails() {
        return details;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
