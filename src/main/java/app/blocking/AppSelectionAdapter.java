package app.blocking;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is matched by package name, not object identity; subclasses map adapter positions to
 * apps through getItem.
 */
abstract public class AppSelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<InstalledApp> selectedApps = new ArrayList<>();

    public AppSelectionAdapter() {
    }

    /**
     * Returns whether the package was selected before the call. With putAppToLimitedFilter false
     * it only checks; with true it also flips the selection, removing a match or appending a new
     * app.
     */
    public boolean toggleSelection(InstalledApp app, boolean putAppToLimitedFilter) {

        //go through list of selected apps
        for (int i = 0; i < selectedApps.size(); i++) {
            InstalledApp selectedApp = selectedApps.get(i);
            if (app.getAppPackage().equals(selectedApp.getAppPackage())) {
                //if package matches to one in the selected list
                if (putAppToLimitedFilter) {
                    //remove selected app from selected array list
                    selectedApps.remove(i);
                }
                return true;
            }
        }

        if (putAppToLimitedFilter) {
            //add it at the end of selected apps array list
            selectedApps.add(app);
        }

        return false;
    }

    public void removeAt(int position) {
        InstalledApp installedApp = getItem(position);
        if (installedApp != null) {
            //toggle selection removes the app if it is in the selected app list, otherwise adds it
            toggleSelection(installedApp, true);
        }
        // Refreshes even when getItem returns null for the position.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedApps.clear();
        notifyDataSetChanged();
    }


    public abstract InstalledApp getItem(int position);

    public List<InstalledApp> getSelectedApps() {
        return selectedApps;
    }

    public int getSelectedCount() {
        return selectedApps.size();
    }

    public void setSelectedApps(List<InstalledApp> selectedApps) {
        // Keeps the caller's list itself, so later toggles change that list.
        this.selectedApps = selectedApps;
    }
}
