/*
 * Holds one selection entry: an id, label and package name, a list of chosen installed apps kept
 * free of duplicate packages, and a time limit that reads back capped at one hour. addApp keeps
 * selectedApps and selectedPackages in step, so both lists have the same length and order.
 */
package app.charts;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class AppSelectionState {

    String label, packageName;
    int id;
    List<AppSession> apps = new ArrayList<>();
    List<InstalledApp> selectedApps=new ArrayList<>();
    /**
     * Kept parallel to selectedApps and used as the lookup for duplicate packages in addApp.
     */
    List<String> selectedPackages=new ArrayList<>();
    public int limitSeconds;

    public void addApp(InstalledApp app) {
        // Duplicates are judged by package string alone, so a second app with an already stored
        // package is ignored.
        if(!selectedPackages.contains(app.getAppPackage())){
            selectedApps.add(app);
            selectedPackages.add(app.getAppPackage());
        }
    }

    public AppSelectionState(){
        //default constructor
    }

    public AppSelectionState(int id, String label, String packageName) {
        this.id = id;
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getId() {
        return id;
    }

    public List<InstalledApp> getSelectedApps() {
        return selectedApps;
    }

    public int getLimitSeconds() {
        // A stored 5000 reads back as 3600; values at or below the cap, negatives included, are
        // returned unchanged.
        int maxSeconds = 3600;
        if(limitSeconds>maxSeconds) return maxSeconds;
        return limitSeconds;
    }
}
