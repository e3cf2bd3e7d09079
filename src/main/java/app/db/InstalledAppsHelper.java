/*
 * Keeps a process-wide list of launchable installed apps and answers questions about them through
 * a lazily created singleton. loadInstalledApps scans the PackageManager and keeps only packages
 * that have a launch intent. It builds the list in a local variable and swaps it into
 * installedApps in one assignment. On the first run before the preference flag is set, it also
 * writes each app's category to the database. getAllApps2 loads on demand, sorts a copy by label
 * and filters it by category, memoising category names in the static categoryCache, which a reload
 * or clearCategoryCache replaces. The static launcher helpers feed ignoredPackages, which
 * initIgnoredPackages must fill before isIgnoredApp2 or createAppData can report a package as
 * ignored.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.blocking.AppPreferences;

import app.util.Logger;

public class InstalledAppsHelper {

    /**
     * Maps a package name to its category name and is shared by every caller. getAllApps2 fills it
     * lazily, and each reload or clearCategoryCache swaps in a fresh map instead of clearing it in
     * place.
     */
    static volatile HashMap<String, String> categoryCache = new HashMap<>();
    /**
     * Stays null until initIgnoredPackages runs. It then holds the home launcher package first,
     * followed by the packages the database lists as ignored.
     */
    public static List<String> ignoredPackages;

    private static InstalledAppsHelper instance;

    /**
     * Creates the instance on the first call with that call's context and returns the same object
     * afterwards, so contexts passed on later calls are not used.
     */
    public static InstalledAppsHelper getInstance(Context context) {
        if (instance == null) { instance = new InstalledAppsHelper(context, null); }
        return instance;
    }


    String logPrefix = "InstalledAppsHelper, ";
    Context context;
    /**
     * Replaced as a whole by loadInstalledApps rather than edited, so a reader that copies it, as
     * getAllApps2 does, gets either the old list or the new complete one.
     */
    volatile ArrayList<InstalledApp> installedApps;
    private InstalledAppsHelper(Context context, Runnable runnable) {
        this.context = context;

        installedApps = new ArrayList<>();
    }

    /**
     * Runs on the calling thread. getAllApps2 calls it synchronously, and reloadAppsAsync calls it
     * on a background thread. The optional runnable runs only after the new list is published.
     */
    private void loadInstalledApps(final Runnable runnable) {
        long startTime = System.nanoTime();

        final ArrayList<InstalledApp> loadedApps = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();
        // These flags request metadata and include packages that are not fully installed. The
        // launch-intent check below narrows the result to apps a user can open.
        @SuppressLint("WrongConstant") List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES);

        SQLiteDatabase authDb = null;
        SQLiteDatabase db = null;

        HashMap<String, Integer> categoryIds = new HashMap<>();
        // The preference is marked inside this block before any category is written, so the next
        // load skips the migration whatever happens in the loop.
        boolean isMovedAppInfoCategoryToDb = AppPreferences.isMovedAppInfoCategoryToDb(context);

        if (!isMovedAppInfoCategoryToDb) {
            authDb = AppTimerDbHelper.getInstance(context).getWritableDatabase();
            db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
            // Category ids are looked up by name once here and then passed to every per-app write.
            categoryIds = AppCategory.getCategoryIdsByName(db);
            AppPreferences.markAppInfoMovedToDb(context);
        }

        for (ApplicationInfo packageInfo : packages) {
            try {
                // Only packages with a launcher entry become InstalledApp entries, and each one
                // loads its icon and label immediately.
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    Drawable appIcon = pm.getApplicationIcon(packageInfo);
                    String appPackage = packageInfo.packageName;
                    String appLabel = String.valueOf(pm.getApplicationLabel(packageInfo));

                    InstalledApp app = new InstalledApp(false, appPackage, appLabel, appIcon);

                    Logger.info(logPrefix + "getInstalledApps()");
                    loadedApps.add(app);

                    Logger.info(logPrefix + "installedAppsList size: " + loadedApps.size());

                    // Uses the flag value read before it was marked, so every launchable app in
                    // this pass gets its category written.
                    if (!isMovedAppInfoCategoryToDb) {
                        AppCategory.writeAppInfoCategory(packageInfo, appPackage, context, authDb, categoryIds);
                    }
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        // Publishes the new list only after the loop, then drops the cached categories so they are
        // looked up again for it.
        installedApps = loadedApps;
        categoryCache = new HashMap<>();

        if (runnable != null) { runnable.run(); }
        long endTime = System.nanoTime();
        long executionTimeMs = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
        Logger.info("ExecTime getInstalledApps(), execution time " + executionTimeMs);
    }


    public static final List<String> commonAppPackages = new ArrayList<String>() {{
        add("facebook");
        add("whatsapp");
        add("youtube");
        add("chrome");
    }};


    static String pendingPackage = "";
    String samsungLauncher = "com.sec.android.app.launcher";


    /**
     * Returns the package of the default handler for the HOME intent. The result is an empty
     * string when nothing resolves or a NullPointerException is caught.
     */
    public static String getLauncherPackage2(Context context) {
        Logger.info("getLauncherPackage()");
        String homeLauncherPackage = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                    && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo != null
                    && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName != null) {
                homeLauncherPackage = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
                Logger.info("getLauncherPackage(), homeLauncherPackage: " + homeLauncherPackage);
            }

        } catch (NullPointerException e) { Logger.error("getLauncherPackage(), error: " + e.getMessage()); }
        return homeLauncherPackage;
    }

    /**
     * Rebuilds the list from scratch each time. If no home activity resolves, an empty string is
     * added in the launcher's place.
     */
    public static void initIgnoredPackages(Context context) {
        ignoredPackages = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();

        packageManager.getInstalledApplications(0);

        ignoredPackages.add(getLauncherPackage2(context));

        ignoredPackages.addAll(InstalledAppData.getIgnoredPackages(AppTimerDbHelper.getInstance(context).getReadableDatabase()));
    }

    /**
     * Returns false for every package until initIgnoredPackages has run.
     */
    public static boolean isIgnoredApp2(String appPackage) {
        if (ignoredPackages != null && ignoredPackages.contains(appPackage)) {
            Logger.info("isIgnoredApp(), package is system: " + appPackage);
            return true;
        }
        return false;
    }

    /**
     * True only when a default HOME activity resolves and its package equals appPackage. A null
     * appPackage or a caught NullPointerException gives false.
     */
    public static boolean isCurrentAppALauncher(String appPackage, Context context) {
        String systemLauncher = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                    && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo != null
                    && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName != null) {
                systemLauncher = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;

                return appPackage != null && systemLauncher != null && appPackage.equals(systemLauncher);
            }
        } catch (NullPointerException e) { Logger.error("isCurrentAppALauncher, error: " + e.getMessage()); }
        return false;
    }


    /**
     * Works without the singleton. If the package is not installed, the returned object keeps its
     * default fields and the system flag is never set.
     */
    public static InstalledAppData createAppData(String appPackage, Context context) {
        PackageManager pm = context.getPackageManager();
        InstalledAppData appData = new InstalledAppData();
        boolean systemApp = false;
        try {
            ApplicationInfo packageInfo = pm.getApplicationInfo(appPackage, 0);
            systemApp = ignoredPackages != null && ignoredPackages.contains(appPackage);
            appData.setSystemApp(systemApp);
            appData.setAppLabel(String.valueOf(pm.getApplicationLabel(packageInfo)));
            appData.setAppIcon(pm.getApplicationIcon(packageInfo));
            appData.setAppPackage(packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return appData;
    }


    /**
     * When the list is empty or forceReload is true, this loads synchronously, so that call can be
     * slow on the calling thread. It returns a new list in the locale's collation order, so
     * accented labels sort beside their plain forms instead of after "z".
     */
    public ArrayList<InstalledApp> getAllApps2(String categoryName, boolean forceReload) {
        if (installedApps.size() == 0 || forceReload) {
            long start1 = System.nanoTime();
            loadInstalledApps(null);
            Logger.logElapsed("RunTimes, InstalledAppshelper, getAllApps(), getInstalledApps()", start1);
        }

        // Sorting a copy leaves the shared list in its original order, and a concurrent reload
        // cannot change the list being iterated.
        List<InstalledApp> installedAppsCopy = new ArrayList<>(installedApps);

        long start11 = System.nanoTime();
        final Collator collator = Collator.getInstance(Locale.getDefault());
        if (!installedAppsCopy.isEmpty()) {
            Collections.sort(installedAppsCopy, new Comparator<InstalledApp>() {
                @Override
                public int compare(InstalledApp app1, InstalledApp app2) {
                    return collator.compare(app1.getAppLabel(), app2.getAppLabel());
                }
            });
        }
        Logger.logElapsed("RunTimes, InstalledAppshelper, getAllApps(), orderCollection", start11);

        ArrayList<InstalledApp> categoryItems = new ArrayList<>();
        long start = System.nanoTime();
        ArrayList<InstalledApp> apps = new ArrayList<>(installedAppsCopy);
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        for (InstalledApp app : apps) {
            // Each package costs at most one database query until the cache is replaced. A cached
            // name is reused across calls with different categoryName values.
            String currentCategory = categoryCache.get(app.getAppPackage());
            if (currentCategory == null) {
                currentCategory = AppCategory.getCategoryNameForApp(db, app.getAppPackage());
                categoryCache.put(app.getAppPackage(), currentCategory);
            }

            // An app matches when its category equals categoryName, when categoryName is allValue
            // (which returns every app), or when categoryName contains undefinedValue and the
            // app's category is blank or contains the localised undefined label.
            if (currentCategory.equals(categoryName)
                    || categoryName.equals(AppCategory.allValue)
                    || (categoryName.contains(AppCategory.undefinedValue)
                    && (currentCategory.equals("")
                    || currentCategory.contains(context.getString(R.string.cat_undefinied))))) {
                // apps with blank category default to category with a name 'uncategorized'
                categoryItems.add(app);
            }
        }
        Logger.logElapsed("RunTimes, InstalledAppshelper, getAllApps(), lookupCategoryForApp", start);


        return categoryItems;
    }



    /**
     * Unlike createAppData, this always fills every field. An uninstalled package gets the
     * localised uninstalled label, a grey placeholder icon and the package name exactly as given.
     */
    public InstalledAppData getAppData(String appPackage) {
        PackageManager pm = context.getPackageManager();
        InstalledAppData appData = new InstalledAppData();
        try {
            ApplicationInfo packageInfo = pm.getApplicationInfo(appPackage, 0);

            appData.setAppLabel(String.valueOf(pm.getApplicationLabel(packageInfo)));
            appData.setAppIcon(pm.getApplicationIcon(packageInfo));
            appData.setAppPackage(packageInfo.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            appData.setAppLabel(context.getString(R.string.app_uninstalled));
            appData.setAppIcon(context.getResources().getDrawable(R.drawable.ic_android_grey_24dp));
            appData.setAppPackage(appPackage);
        }
        return appData;
    }




    public void clearCategoryCache() {
        categoryCache = new HashMap<>();
    }

    /**
     * Makes the next getAllApps2 call re-read this one package's category from the database.
     */
    public void removeCachedCategory(String appPackage) {
        categoryCache.remove(appPackage);
    }



    /**
     * Both the load and the runnable run on AsyncTask's background executor, not the UI thread.
     * The runnable runs after installedApps has been replaced.
     */
    public void reloadAppsAsync(Runnable runnable) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(logPrefix + "AsyncTask.execute()");

                loadInstalledApps(null);

                if (runnable != null) { runnable.run(); }
            }
        });
    }



}
