// Stand-in for com.aditya.filebrowser.Constants (Android-FileBrowser-FilePicker), which no registry
// serves: the selection mode that SettingsActivity passes to FileChooser, and the list's choice mode.
package com.aditya.filebrowser;

/**
 * Values understood by FileChooser. It picks one file, so single selection is the only mode.
 */
public class Constants {

    public enum SELECTION_MODES {
        SINGLE_SELECTION
    }

    /**
     * Whether the browser list lets one row or several be checked (the adapter in filebrowser/).
     */
    public enum CHOICE_MODE {
        SINGLE_CHOICE,
        MULTI_CHOICE
    }
}
