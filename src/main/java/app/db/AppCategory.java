/*
 * Keeps app categories in two SQLite tables: one holds each category's name and colour, and a
 * lookup table links app package names to category ids. Static helpers create both tables, seed
 * the built-in categories, and insert, rename, delete or reassign categories. They also read the
 * tables back as maps or lists that other parts of the app use, for example per-package category
 * ids or session blocks for selected categories. Names are joined to ids through getIdByName
 * before most writes. Some helpers also fill parallel lists of names, labels and four-colour
 * arrays for category pickers.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppAverage;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;

import app.blocks.ui.BlockTypes;
import app.blocks.ui.BlockEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.util.Logger;

public class AppCategory {
    /**
     * Stores the row's primary key. It is only set by findByName and by callers through setId;
     * objects built by the other readers keep the default 0.
     */
    int id;
    String name, appPackage;
    /**
     * Holds whatever integer is stored in colourColumn, which is a colour resource id from
     * colourForCategory or randomColour, not an ARGB value.
     */
    int colour;

    /**
     * Column in the lookup table that holds a category's primary key. It pairs each package row
     * with a row of categoryTableName.
     */
    public static String categoryIdColumnName = "category_ID";

    /**
     * Column in the lookup table that holds an app's package name. No uniqueness is declared on
     * it, so a package can appear in several rows.
     */
    public static String appPackageColumn = "app_package";

    // predifined category labels.  These are retrieved from string resources.
    public static int entertainmentLabel = R.string.category_entertainment;
    /**
     * Each label is a string resource id, not text. The stored category name is the resolved text,
     * so comparing a database name with a label needs context.getString first.
     */
    public static int utilityLabel = R.string.cat_utility;
    public static int educationLabel = R.string.cat_education;
    public static int healthFitnessLabel = R.string.cat_health_fitness;
    public static int systemLabel = R.string.cat_system;
    public static int gameLabel = R.string.cat_game;
    public static int audioLabel = R.string.audio_cat;
    public static int videoLabel = R.string.cat_video;
    public static int imageLabel = R.string.cat_image;
    public static int socialLabel = R.string.cat_social;
    public static int newsLabel = R.string.cat_news;
    public static int mapsLabel = R.string.maps_cat;
    public static int productivityLabel = R.string.cat_productivity;

    public static String ignoredValue = "ignored";
    public static String goodAppsValue = "good_apps";

    public static String  allValue = "all";
    public static String undefinedValue = "undefined";

    /**
     * Category table: an autoincrement id, the display name as text, and a colour resource id
     * stored as an integer.
     */
    public static String categoryTableName = "tblAppCategory";
    public static String primaryKeyColumn = "id";
    public static String categoryNameColumn = "category";
    public static String colourColumn = "colour_Id";

    //  Table used to look up an application's custom category
    public static String lookupTableName = "tblAppCategoryAppLookup";

    public AppCategory(){

    }

    public String getName(){
        return name;

    }

    public int getColour(){
        return colour;

    }

    public int getId() { return id; }

    public void setAppPackage(String appPackage){
        this.appPackage = appPackage;
    }

    public void setName(String name){
        this.name = name;
    }
    public void setColour(int colour){
        this.colour = colour;
    }
    public void setId(int id) { this.id = id; }


    /**
     * @return the first category found with the specified name, or null
     */
    public static AppCategory findByName(SQLiteDatabase sqLiteDatabase, String name) {
        // The name column carries no unique constraint, so several rows can match. Only the first
        // row the cursor returns is used.
        String SQL_QUERY = "SELECT * FROM " + AppCategory.categoryTableName + " WHERE " + AppCategory.categoryNameColumn + " = ?";

        AppCategory category = null;
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, new String[]{name});

        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                // The category object is only created when a row exists, so a missing name gives
                // null rather than an empty object.
                category = new AppCategory();
                int id = categoryCursor.getInt(categoryCursor.getColumnIndex(primaryKeyColumn));
                String categoryName = categoryCursor.getString(categoryCursor.getColumnIndex(categoryNameColumn));
                int colour = categoryCursor.getInt(categoryCursor.getColumnIndex(colourColumn));
                category.setName(categoryName);
                category.setColour(colour);
                category.setId(id);
            }
            categoryCursor.close();
        }
        return category;

    }

    /**
     * Returns 0 when no category has this name. AUTOINCREMENT keys start at 1, so 0 never matches
     * a real row, and later queries built with it find no lookup rows.
     */
    public static int getIdByName(SQLiteDatabase sqLiteDatabase, String categoryName) {
        String SQL_QUERY = "SELECT " + primaryKeyColumn + " FROM " + categoryTableName + " WHERE " + categoryNameColumn + " = ?" ;
        int categoryId = 0;
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, new String[]{categoryName});
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(primaryKeyColumn));
            }
            categoryCursor.close();
        }
        return categoryId;
    }

    /**
     * Picks one of ten colour resource ids with equal chance. nextInt(10) yields 0 to 9, which
     * matches the array length; for example n = 3 returns the red entry. Green appears twice in
     * the array, so it comes up twice as often as each other colour.
     */
    public static int randomColour() {
        Random rand = new Random();
        int n = rand.nextInt(10);
        int colors[] = { R.color.md_orange_300, R.color.md_indigo_300, R.color.md_brown_300, R.color.md_red_300,
        R.color.md_green_300, R.color.md_blue_300, R.color.md_purple_300, R.color.md_teal_300,
                        R.color.md_deep_orange_300, R.color.md_green_300, };
        return colors[n];

    }

    /**
     * Appends one entry to categoryNames and one to colors for each stored category, so the two
     * lists stay index-aligned. Callers must pass both lists in the same state.
     */
    public static void fillCategoryLists(List<String> categoryNames, List<int[]> colors, Context context){
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        String SQL_QUERY = "SELECT * FROM " +  AppCategory.categoryTableName;
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY,null);
        String categoryName = "";
        int colour;
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    categoryName = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.categoryNameColumn));
                    // Substring match: any name that contains the localized undefined label is
                    // left out, not just an exact match. A name such as the label followed by
                    // extra words is skipped too.
                    if (!categoryName.contains(context.getString(R.string.cat_undefinied))) {
                        categoryNames.add(categoryName);
                        // The colour column holds a colour resource id. getString on a colour
                        // resource gives its hex text, which Color.parseColor turns into ARGB. A
                        // stored value that is not a colour resource makes this throw.
                        int colorId = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.colourColumn));
                        colour = Color.parseColor(context.getString(colorId));
                        // Each entry is a four-slot colour array: the category colour in slots 0,
                        // 1 and 3, and white in slot 2. The fixed items added below use a
                        // different four-colour pattern.
                        colors.add(new int[]{colour, colour, Color.WHITE, colour});
                    }
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }

    }

    /**
     * Seeds thirteen categories, each in its own insert. The stored name is the text resolved in
     * the current locale, and the colour is the resource id chosen by colourForCategory for that
     * label. Running it twice adds duplicate rows because the name is not unique.
     */
    public static void insertDefaultCategories(SQLiteDatabase sqLiteDatabase, Context context) {

        ContentValues initialValues;
        //1. Entertainment category
        initialValues = new ContentValues();
        initialValues.put(categoryNameColumn, context.getString(entertainmentLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(entertainmentLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(utilityLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(utilityLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(educationLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(educationLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(healthFitnessLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(healthFitnessLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(systemLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(systemLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(gameLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(gameLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(audioLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(audioLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(videoLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(videoLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(imageLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(imageLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(socialLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(socialLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(newsLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(newsLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(mapsLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(mapsLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);

        initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, context.getString(productivityLabel));
        initialValues.put(colourColumn, AppCategory.colourForCategory(productivityLabel));
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);
    }


    /**
     * Resolves the category id through a readable handle and then deletes only the lookup rows
     * that pair that id with this package. If the name is unknown, the id is 0 and nothing is
     * deleted.
     */
    public static void removeAppFromCategory(Context context, String categoryName, String appPackage){
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        SQLiteDatabase sqLiteDatabase1= AppTimerDbHelper.getInstance(context).getReadableDatabase();
        int categoryID = AppCategory.getIdByName(sqLiteDatabase1, categoryName);
        sqLiteDatabase.delete(AppCategory.lookupTableName, AppCategory.categoryIdColumnName + " =? AND " + AppCategory.appPackageColumn + " =? ",
                new String[]{String.valueOf(categoryID), appPackage});
    }

    /**
     * The view's background must be a LayerDrawable with a layer whose id is categoryBackground,
     * and that layer must be a GradientDrawable. Otherwise the cast or the lookup fails. colourId
     * is a colour resource id, which is resolved to ARGB here.
     */
    public static void setLayerBackgroundColour(int colourId, View vw) {
        LayerDrawable shape = (LayerDrawable) vw.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.categoryBackground);
        gradientDrawable.setColor(vw.getContext().getResources().getColor(colourId));
    }

    /**
     * Writes a lookup row for one app based on the category the platform reports.
     * ApplicationInfo.category only exists from Android O, so older devices leave
     * categoryReference at 0 and nothing is written.
     */
    public static void writeAppInfoCategory(ApplicationInfo packageInfo, String packageName,
                                            Context context, SQLiteDatabase writableDatabase,
                                            HashMap<String,Integer> categoryIds){
        int categoryReference = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageInfo != null) {
                // Only eight platform categories are mapped. Any other value, including undefined,
                // leaves categoryReference at 0 and skips the insert.
                switch (packageInfo.category) {
                    case ApplicationInfo.CATEGORY_AUDIO:
                        categoryReference = R.string.audio_cat;
                        break;
                    case ApplicationInfo.CATEGORY_GAME:
                        categoryReference = R.string.cat_game;
                        break;
                    case ApplicationInfo.CATEGORY_IMAGE:
                        categoryReference = R.string.cat_image;
                        break;
                    case ApplicationInfo.CATEGORY_MAPS:
                        categoryReference = R.string.maps_cat;
                        break;
                    case ApplicationInfo.CATEGORY_NEWS:
                        categoryReference = R.string.cat_news;
                        break;
                    case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                        categoryReference = R.string.cat_productivity;
                        break;
                    case ApplicationInfo.CATEGORY_SOCIAL:
                        categoryReference = R.string.cat_social;
                        break;
                    case ApplicationInfo.CATEGORY_VIDEO:
                        categoryReference = R.string.cat_video;
                        break;
                }
            }
        }

        if (categoryReference != 0){
            // categoryIds is keyed by stored category names, for example as built by
            // getCategoryIdsByName. The key is the text resolved here, so it must match the name
            // stored at seeding time in the same locale. A missing key puts null into the category
            // id column.
            String category = context.getString(categoryReference);
            Logger.info("writeAppInfoCategoryToDb(), app: " + packageName + ", category: " + category);
            ContentValues initialValues = new ContentValues();
            initialValues.put(AppCategory.appPackageColumn, packageName);
            initialValues.put(AppCategory.categoryIdColumnName, categoryIds.get(category));
            writableDatabase.insert(AppCategory.lookupTableName, null, initialValues);
        }

    }

    /**
     * The add*Item helpers each append one entry to the same three lists, keeping them
     * index-aligned. Every entry uses the colour array white, black, gray, gray. The name and
     * label start with a fixed symbol prefix and then the localized text.
     */
    public static void addAllAppsItem(List<String> categoryNames,
                               List<String> categoryLabels,
                               List<int[]> colours, Context context) {
        categoryNames.add("\uD83D\uDCF1 " + context.getString(R.string.all_apps));
        categoryLabels.add("\uD83D\uDCF1 " + context.getString(R.string.all_apps));
        colours.add(new int[]{Color.WHITE, Color.BLACK, Color.GRAY, Color.GRAY});
    }

    public static void addGoodAppsItem(List<String> categoryNames,
                                List<String> categoryLabels,
                                List<int[]> colours, Context context) {
        // Here the name and the label get slightly different symbol prefixes. Code that matches a
        // selection against these strings must use the list the string came from.
        categoryNames.add("\u2705\ufe0f " + context.getString(R.string.good_app));
        categoryLabels.add("\u2705 " + context.getString(R.string.good_app));
        colours.add(new int[]{Color.WHITE, Color.BLACK, Color.GRAY, Color.GRAY});
    }

    public static void addManageCategoriesItem(List<String> categoryNames,
                                        List<String> categoryLabels,
                                        List<int[]> colours, Context context) {
        categoryNames.add("\u2699\ufe0f " + context.getString(R.string.manage_categories));
        categoryLabels.add("\u2699\ufe0f " + context.getString(R.string.manage_categories));
        colours.add(new int[]{Color.WHITE, Color.BLACK, Color.GRAY, Color.GRAY});
    }

    public static void addNewCategoryItem(List<String> categoryNames,
                                             List<String> categoryLabels,
                                             List<int[]> colours, Context context) {
        categoryNames.add("\u2795\ufe0f " + context.getString(R.string.new_category));
        categoryLabels.add("\u2795 " + context.getString(R.string.new_category));
        colours.add(new int[]{Color.WHITE, Color.BLACK, Color.GRAY, Color.GRAY});
    }

    /**
     * Assigns one category to a package. The update first moves every existing lookup row of the
     * package to the new category id. For example, rows with ids 3 and 5 both become 7 when the
     * new category has id 7. A row is inserted only when the package had no rows.
     */
    public static void upsertAppCategory(Context context, String categoryName, String selectedPackage) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        // An unknown category name gives id 0, which is then written as the package's category.
        // The readers below that skip ids of 0 or less treat such rows as unassigned.
        int categoryId = AppCategory.getIdByName(sqLiteDatabase, categoryName);
        values.put(appPackageColumn, selectedPackage);
        values.put(categoryIdColumnName, categoryId);

        int x = db.update(AppCategory.lookupTableName,
                values,
                appPackageColumn + " = ? ",
                new String[] {selectedPackage});

        // update returns the number of rows changed, so 0 means the package had no lookup row yet.
        if (x == 0) {
            long rowId = db.insertWithOnConflict(AppCategory.lookupTableName,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

    }

    public static void addUndefinedItem(List<String> categoryNames, List<String> categoryLabels,
                                 List<int[]> colours, Context context){
        categoryNames.add("\u2753\ufe0f " + context.getString(R.string.undefined));
        categoryLabels.add("\u2753 " + context.getString(R.string.undefined));
        colours.add(new int[]{Color.WHITE, Color.BLACK, Color.GRAY, Color.GRAY});
    }

    /**
     * Creates a map of [AppPackage, CategoryId].  Returns all the apps that have CategoryIds set.
     */
    public static HashMap<String,Integer> getPackageCategoryIds(SQLiteDatabase sqLiteDatabase) {
        HashMap<String, Integer> packageCategoryIds = new HashMap<>();

        String SQL_QUERY = "SELECT * FROM " +  AppCategory.lookupTableName ;

        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        String appPackage;
        int categoryID;
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(appPackageColumn));
                    categoryID = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.categoryIdColumnName));
                    if (categoryID > 0) {
                        packageCategoryIds.put(appPackage, categoryID);
                    }
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return packageCategoryIds;
    }

    /**
     * Creates a Map of [CategoryName, CategoryID]. Returns all the categories.  So could be keys
     * that do not exist in categoryPackage map
     */
    public static HashMap<String, Integer> getCategoryIdsByName(SQLiteDatabase sqLiteDatabase){
        HashMap<String,Integer> mapCategoryIds = new HashMap<>();
        String SQL_QUERY = "SELECT * FROM " +  AppCategory.categoryTableName;
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        String categoryName;
        int categoryId;
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    categoryName = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.categoryNameColumn));
                    categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.primaryKeyColumn));
                    mapCategoryIds.put(categoryName, categoryId);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return mapCategoryIds;

    }

    /**
     * Adds a category with a random colour from randomColour. No check for an existing name is
     * made, so findByName and getIdByName will then return whichever matching row comes first.
     */
    public static void insertCategory(Context context, String categoryName) {
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(AppCategory.categoryNameColumn, categoryName);
        initialValues.put(colourColumn, AppCategory.randomColour());
        sqLiteDatabase.insert(AppCategory.categoryTableName, null, initialValues);
    }

    /**
     * The id is carried only as the map key. The AppCategory values get a name and colour, but
     * their own id field stays 0.
     */
    public static HashMap<Integer, AppCategory> getCategoriesById(SQLiteDatabase sqLiteDatabase){
        HashMap<Integer, AppCategory> appCategories = new HashMap<>();
        String SQL_QUERY = "SELECT * FROM " +  AppCategory.categoryTableName;
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);

        String categoryName;
        int categoryId;
        int categoryColour;
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.primaryKeyColumn));
                    categoryName = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.categoryNameColumn));
                    categoryColour = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.colourColumn));
                    AppCategory appCategory = new AppCategory();
                    appCategory.setName(categoryName);
                    appCategory.setColour(categoryColour);
                    appCategories.put(categoryId, appCategory);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return appCategories;
    }

    public static void deleteCategory(Context context, String categoryName) {
        SQLiteDatabase writableDatabase = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        SQLiteDatabase readableDatabase = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        int categoryId = AppCategory.getIdByName(readableDatabase, categoryName);
        writableDatabase.delete(AppCategory.lookupTableName, AppCategory.categoryIdColumnName + " = ? ",
                new String[]{String.valueOf(categoryId)});
        writableDatabase.delete(AppCategory.categoryTableName, AppCategory.categoryNameColumn + " = ? ",
                new String[]{categoryName});

    }

    public static void renameCategory(Context context, String oldCategoryName, String newCategoryName) {
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AppCategory.categoryNameColumn, newCategoryName);
        sqLiteDatabase.update(AppCategory.categoryTableName, values, AppCategory.categoryNameColumn + " = ?",
                new String[]{oldCategoryName});
    }


    /**
     * Makes one extra query per lookup row through getCategoryById, so the cost grows with the
     * number of assigned packages. Rows with ids of 0 or less are skipped, and later rows for the
     * same package overwrite earlier ones.
     */
    public static HashMap<String, AppCategory> getPackageCategories(SQLiteDatabase sqLiteDatabase) {
        HashMap<String, AppCategory> packageCategories = new HashMap<>();

        String SQL_QUERY = "SELECT * FROM " +  AppCategory.lookupTableName ;

        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        String appPackage;
        int categoryID;
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(appPackageColumn));
                    categoryID = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.categoryIdColumnName));
                    if (categoryID > 0) {
                        packageCategories.put(appPackage, AppCategory.getCategoryById(sqLiteDatabase, categoryID));
                    }
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return packageCategories;
    }

    /**
     * Always returns an object, never null. When no row has this id, the object keeps a null name
     * and a colour of 0. The id is concatenated into the SQL as a quoted literal, which SQLite
     * compares numerically against the integer key.
     */
    public static AppCategory getCategoryById(SQLiteDatabase sqLiteDatabase, int categoryID) {
        String SQL_QUERY = "SELECT * FROM " +  AppCategory.categoryTableName + " WHERE "
                + AppCategory.primaryKeyColumn + " = '" + categoryID + "'";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        AppCategory appCategory = new AppCategory();
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                // Both the package field and the name field are filled from the category name
                // column; the colour comes from colourColumn.
                appCategory.setAppPackage(categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.categoryNameColumn)));
                appCategory.setName(categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.categoryNameColumn)));
                appCategory.setColour(categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.colourColumn)));
            }
            categoryCursor.close();
        }
        return appCategory;
    }


    /**
     * Builds one InstalledAppData per lookup row of the category. Each gets its own new
     * AppSessionBlock, into which only the session limit and break minutes are copied from the
     * template, so apps do not share the template object.
     */
    public static List<InstalledApp> getAppsForCategory(SQLiteDatabase sqLiteDatabase, int categoryId,
                                                        AppSessionBlock appSessionBlock, InstalledAppsHelper installedAppsHelper) {
        List<InstalledApp> appsInCategory = new ArrayList<>();
        String SQL_QUERY = "SELECT * FROM " +  AppCategory.lookupTableName + " WHERE " +
                AppCategory.categoryIdColumnName + " = '" + categoryId + "' ";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY,null);
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    AppSessionBlock appLimitBlock = new AppSessionBlock();
                    appLimitBlock.setSessionDurationLimit(appSessionBlock.getSessionDurationLimit());
                    appLimitBlock.setBreakDurationMinutes(appSessionBlock.getBreakDurationMinutes());
                    // Depends on the helper returning data for every package in the lookup table;
                    // the result is dereferenced right away.
                    InstalledAppData installedApp = installedAppsHelper.getAppData(appPackage);
                    appLimitBlock.setAppPackage(installedApp.getAppPackage());
                    // Links the block and the app data in both directions, so either object can
                    // reach the other.
                    appLimitBlock.setInstalledAppData(installedApp);
                    installedApp.setAppSessionBlock(appLimitBlock);
                    appsInCategory.add(installedApp);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return appsInCategory;
    }

    /**
     * Returns the packages assigned to the category with the given name
     */
    public static List<String> getPackagesInCategory(SQLiteDatabase sqLiteDatabase, String categoryName) {
        String SQL_QUERY = "SELECT " + primaryKeyColumn + " FROM " + categoryTableName + " WHERE " +
                categoryNameColumn + " = ? ";
        List<String> appsInCategory = new ArrayList<>();
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, new String[]{categoryName});
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                int categoryID = categoryCursor.getInt(categoryCursor.getColumnIndex(primaryKeyColumn));
                String SQL_QUERY_PACKAGES = "SELECT * FROM " +  AppCategory.lookupTableName + " WHERE " +
                        AppCategory.categoryIdColumnName + " = '" + categoryID + "' ";
                Cursor packagesCursor = sqLiteDatabase.rawQuery(SQL_QUERY_PACKAGES, null);
                if (packagesCursor != null) {
                    if (packagesCursor.moveToFirst()) {
                        while (!packagesCursor.isAfterLast()) {
                            String appPackage = packagesCursor.getString(packagesCursor.getColumnIndex(AppCategory.appPackageColumn));
                            appsInCategory.add(appPackage);
                            packagesCursor.moveToNext();
                        }
                    }
                    packagesCursor.close();
                }
            }
            categoryCursor.close();
        }
        return appsInCategory;
    }


    /**
     * Creates a map in the form of [Category Name,List[InstalledApp]]
     */
    public static Map<String,List<InstalledApp>> getDefaultCategoryBlocks(SQLiteDatabase sqLiteDatabase, Context context, InstalledAppsHelper installedAppsHelper) {
        Map<String,List<InstalledApp>> initialBlocks = new HashMap<>();

        AppSessionBlock appSessionBlocks1 = new AppSessionBlock();
        // Preset templates: social gets a session limit of 5 with a 20-minute break, video 10 with
        // 30, games 30 with 60, and images 10 with 30. getAppsForCategory copies these values into
        // each app's own block.
        appSessionBlocks1.setSessionDurationLimit(5);
        appSessionBlocks1.setBreakDurationMinutes(20);


        AppSessionBlock appSessionBlocks2 = new AppSessionBlock();
        appSessionBlocks2.setSessionDurationLimit(10);
        appSessionBlocks2.setBreakDurationMinutes(30);

        AppSessionBlock appSessionBlocks3 = new AppSessionBlock();
        appSessionBlocks3.setSessionDurationLimit(30);
        appSessionBlocks3.setBreakDurationMinutes(60);


        AppSessionBlock appSessionBlocks4 = new AppSessionBlock();
        appSessionBlocks4.setSessionDurationLimit(10);
        appSessionBlocks4.setBreakDurationMinutes(30);

        AppCategory socialCategory = AppCategory.findByName(sqLiteDatabase, context.getString(R.string.cat_social));
        AppCategory videoCategory = AppCategory.findByName(sqLiteDatabase, context.getString(R.string.cat_video));
        AppCategory gameCategory = AppCategory.findByName(sqLiteDatabase, context.getString(R.string.cat_game));
        AppCategory imageCategory = AppCategory.findByName(sqLiteDatabase, context.getString(R.string.cat_image));

        if (socialCategory != null) initialBlocks.put(socialCategory.getName(), AppCategory.getAppsForCategory(sqLiteDatabase, socialCategory.getId(),appSessionBlocks1,installedAppsHelper));
        if (videoCategory != null) initialBlocks.put(videoCategory.getName(), AppCategory.getAppsForCategory(sqLiteDatabase, videoCategory.getId(),appSessionBlocks2,installedAppsHelper));
        if (gameCategory != null) initialBlocks.put(gameCategory.getName(), AppCategory.getAppsForCategory(sqLiteDatabase, gameCategory.getId(), appSessionBlocks3,installedAppsHelper));
        if (imageCategory != null) initialBlocks.put(imageCategory.getName(), AppCategory.getAppsForCategory(sqLiteDatabase, imageCategory.getId(), appSessionBlocks4, installedAppsHelper));

        return initialBlocks;
    }


    /**
     * Gets the suggested apps in the given category, each with a time limit suggestion
     */
    public static List<InstalledApp> getSuggestedAppsForCategory(int durationLimit, SQLiteDatabase sqLiteDatabase, int categoryId,
                                                        InstalledAppsHelper installedAppsHelper, Context context) {

        List<InstalledApp> appsInCategory = new ArrayList<>();

        String SQL_QUERY = "SELECT * FROM " +  AppCategory.lookupTableName + " WHERE " +
                 AppCategory.categoryIdColumnName + " = '" + categoryId + "' ";

        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY,null);

        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    InstalledApp installedApp = installedAppsHelper.getAppData(appPackage);
                    // Reads the app's average usage, and its average minutes are passed to the
                    // suggestion entry. The installed-app data is fetched again for the limit
                    // block, so the helper is queried twice per package.
                    AppAverage appAverage = InstalledAppData.getAppAverage(context, installedApp.getAppPackage());
                    AppLimitBlock appLimitBlock = new AppLimitBlock();
                    appLimitBlock.setAppPackage(installedApp.getAppPackage());
                    appLimitBlock.setInstalledAppData(installedAppsHelper.getAppData(installedApp.getAppPackage()));
                    appLimitBlock.setDurationLimit(durationLimit);
                    BlockEntry blockEntry = new BlockEntry("block_feature_timelimit", BlockTypes.TIME_LIMIT,appLimitBlock,
                            context.getString(R.string.default_suggested_limit_per_category),
                            context.getString(R.string.we_will_help_you_achieve_a_10_improvement_on_your_average_time),
                            appAverage.getAverageMinutes());
                    if (appLimitBlock.getDurationLimit() > 0) {
                        installedApp.setBlockSuggestion(blockEntry);
                        appsInCategory.add(installedApp);
                    }
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }

        return appsInCategory;
    }

    /**
     * Collects packages in the social, video, game and entertainment categories. Any of the four
     * names that is not found becomes id 0 in the IN list and matches nothing. There is no
     * DISTINCT, so a package linked to two of these categories appears twice.
     */
    public static List<String> getSocialVideoGamePackages(SQLiteDatabase db, Context context){
        int socialCatId = AppCategory.getIdByName(db, context.getString(R.string.cat_social));
        int videoCatId = AppCategory.getIdByName(db, context.getString(R.string.cat_video));
        int gameCatId = AppCategory.getIdByName(db, context.getString(R.string.cat_game));
        int entCatId = AppCategory.getIdByName(db, context.getString(R.string.category_entertainment));
        String SQL_QUERY = "SELECT * FROM " + AppCategory.lookupTableName
                + " WHERE " + AppCategory.categoryIdColumnName + " IN (" + socialCatId + ", " + videoCatId + ", " + entCatId + ", " + gameCatId + ");";
        Cursor categoryCursor = db.rawQuery(SQL_QUERY, null);
        List<String> socialVideoGamePackages = new ArrayList<>();
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    socialVideoGamePackages.add(appPackage);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }

        return socialVideoGamePackages;
    }


    /**
     * Same selection as getSocialVideoGamePackages, but each package is turned into InstalledApp
     * data through the helper passed in. Duplicate rows produce duplicate entries.
     */
    public static List<InstalledApp> getSocialVideoGameApps(SQLiteDatabase sqLiteDatabase, Context context, InstalledAppsHelper installedAppsHelper) {
        int socialCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_social));
        int videoCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_video));
        int gameCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_game));
        int entCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.category_entertainment));
        String SQL_QUERY = "SELECT * FROM " + AppCategory.lookupTableName
                + " WHERE " + AppCategory.categoryIdColumnName + " IN (" + socialCatId + ", " + videoCatId + ", " + entCatId + ", " + gameCatId + ");";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        List<InstalledApp> commonPackages = new ArrayList<>();
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    InstalledApp installedApp = installedAppsHelper.getAppData(appPackage);
                    commonPackages.add(installedApp);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }
        return commonPackages;
    }

    /**
     * Same query as getSocialVideoGameApps, but each package is resolved through the shared
     * InstalledAppsHelper instance obtained from the context instead of a helper passed in.
     */
    public static List<InstalledApp> getSocialVideoGameAppsFromRepository(SQLiteDatabase sqLiteDatabase, Context context) {
        int socialCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_social));
        int videoCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_video));
        int gameCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.cat_game));
        int entCatId = AppCategory.getIdByName(sqLiteDatabase, context.getString(R.string.category_entertainment));
        String SQL_QUERY = "SELECT * FROM " + AppCategory.lookupTableName
                + " WHERE " + AppCategory.categoryIdColumnName + " IN (" + socialCatId + ", " + videoCatId + ", " + entCatId + ", " + gameCatId + ");";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, null);
        List<InstalledApp> commonPackages = new ArrayList<>();
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    InstalledApp installedApp = InstalledAppsHelper.getInstance(context).getAppData(appPackage);
                    commonPackages.add(installedApp);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }

        return commonPackages;
    }


    /**
     * Same pattern as getSocialVideoGamePackages, limited to the social and video categories.
     * Unknown names become 0 in the IN list and add no rows.
     */
    public static List<String> getSocialVideoPackages(SQLiteDatabase db, Context context) {
        int socialCatId = AppCategory.getIdByName(db, context.getString(R.string.cat_social));
        int videoCatId = AppCategory.getIdByName(db, context.getString(R.string.cat_video));
        String SQL_QUERY = "SELECT * FROM " + AppCategory.lookupTableName
                + " WHERE " + AppCategory.categoryIdColumnName + " IN (" + socialCatId + ", " + videoCatId + ");";
        Cursor categoryCursor = db.rawQuery(SQL_QUERY, null);
        List<String> socialVideoPackages = new ArrayList<>();
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                while (!categoryCursor.isAfterLast()) {
                    String appPackage = categoryCursor.getString(categoryCursor.getColumnIndex(AppCategory.appPackageColumn));
                    socialVideoPackages.add(appPackage);
                    categoryCursor.moveToNext();
                }
            }
            categoryCursor.close();
        }

        return socialVideoPackages;
    }



    /**
     * Method for getting the categories and colours for a given application
     */
    public static List<AppCategory> getCategoriesForApp(Context context, String packageName) {
        SQLiteDatabase sqLiteDatabase = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        List<AppCategory> appCategories = new ArrayList<>();
        String SQL_QUERY = "SELECT " + AppCategory.categoryIdColumnName + " FROM " + AppCategory.lookupTableName + " WHERE " + AppCategory.appPackageColumn
                + " = ?";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, new String[]{packageName});
        String categoryName;
        int categoryColour;
        int categoryId;

        if (categoryCursor != null) {

            if (categoryCursor.moveToFirst()) {

                while (!categoryCursor.isAfterLast()) {
                    categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.categoryIdColumnName));
                    SQL_QUERY = "SELECT * FROM " + AppCategory.categoryTableName + " WHERE " + AppCategory.primaryKeyColumn
                            + " = '" + categoryId + "'";
                    Cursor nestedCategoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY,null);

                    if (nestedCategoryCursor != null) {
                        if (nestedCategoryCursor.moveToFirst()) {
                            categoryName = nestedCategoryCursor.getString(nestedCategoryCursor.getColumnIndex(AppCategory.categoryNameColumn));
                            categoryColour = nestedCategoryCursor.getInt(nestedCategoryCursor.getColumnIndex(AppCategory.colourColumn));
                            AppCategory appCategory = new AppCategory();
                            appCategory.setAppPackage(packageName);
                            appCategory.setName(categoryName);
                            appCategory.setColour(categoryColour);
                            appCategories.add(appCategory);
                        }
                        nestedCategoryCursor.close();

                    }
                    categoryCursor.moveToNext();
                }

            }
            categoryCursor.close();
        }
        return appCategories;
    }


    /**
     * Method for returning the category name for the given application name
     */
    public static String getCategoryNameForApp(SQLiteDatabase sqLiteDatabase, String packageName) {
        // Uses only the first lookup row of the package, so a package with several categories
        // yields one of them. Returns an empty string when there is no row or the category row is
        // missing.
        String SQL_QUERY = "SELECT " + AppCategory.categoryIdColumnName + " FROM " + AppCategory.lookupTableName + " WHERE " + AppCategory.appPackageColumn
                + " = ?";
        String categoryName = "";
        Cursor categoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY, new String[]{packageName});
        if (categoryCursor != null) {
            if (categoryCursor.moveToFirst()) {
                int categoryId = categoryCursor.getInt(categoryCursor.getColumnIndex(AppCategory.categoryIdColumnName));
                SQL_QUERY = "SELECT " + AppCategory.categoryNameColumn + " FROM " + AppCategory.categoryTableName + " WHERE " + AppCategory.primaryKeyColumn
                        + " = '" + categoryId + "'";
                Cursor nestedCategoryCursor = sqLiteDatabase.rawQuery(SQL_QUERY,null);

                if (nestedCategoryCursor != null) {
                    if (nestedCategoryCursor.moveToFirst()) {
                        categoryName = nestedCategoryCursor.getString(nestedCategoryCursor.getColumnIndex(AppCategory.categoryNameColumn));
                    }
                    nestedCategoryCursor.close();
                }
            }
            categoryCursor.close();
        }
        return categoryName;
    }


    /**
     * Method for getting the colour of a given category
     */
    public static int colourForCategory(int categoryString){
        int colorResource = R.color.md_teal_400;
        if (categoryString == R.string.cat_undefinied) {
            colorResource = R.color.md_yellow_400;

        } else if (categoryString == R.string.cat_game) {
            colorResource = R.color.md_indigo_400;

        }else if(categoryString == R.string.audio_cat){
            colorResource = R.color.md_brown_400;

        }else if(categoryString == R.string.cat_video ){
            colorResource = R.color.md_red_400;

        }else if(categoryString == R.string.cat_image){
            colorResource = R.color.md_green_400;

        }else if(categoryString == R.string.cat_social){
            colorResource = R.color.md_blue_400;

        }else if(categoryString == R.string.cat_news){
            colorResource = R.color.md_purple_400;

        }else if(categoryString == R.string.maps_cat){
            colorResource = R.color.md_teal_400;


        }else if(categoryString==  R.string.cat_productivity){
            colorResource = R.color.md_deep_orange_400;

        }else if(categoryString == R.string.category_entertainment){
            colorResource = R.color.md_green_400;


        }else if(categoryString == R.string.cat_utility){
            colorResource = R.color.md_teal_400;


        } else if(categoryString == R.string.cat_education){
            colorResource = R.color.md_deep_purple_400;

        }else if(categoryString == R.string.cat_health_fitness){
            colorResource = R.color.md_orange_400;

        }else if(categoryString== R.string.cat_system){
            colorResource = R.color.md_blue_grey_400;

        }else if(categoryString == R.string.ignored){
            colorResource = R.color.md_cyan_400;

        }else{
            // any other category
            colorResource = R.color.md_orange_400;

        }
        return colorResource;
    }


    /**
     * Schema for the category table: an autoincrement integer key, the name as text and the colour
     * resource id as an integer. The actual CREATE statement is built by
     * AppTimerDbHelper.createTable.
     */
    public static void createCategoryTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        String col0 = AppCategory.primaryKeyColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        String col1 = AppCategory.categoryNameColumn + " TEXT";
        String col2 = AppCategory.colourColumn + " INTEGER";
                appTimerDbHelper.createTable(db, AppCategory.categoryTableName, col0, col1, col2);
    }

    /**
     * The lookup table gets its own autoincrement id, with no unique or foreign-key constraint on
     * the category id or the package. Keeping rows consistent is left to the helpers above, such
     * as deleteCategory removing lookup rows before the category row.
     */
    public static void createLookupTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        String col0 = AppCategory.primaryKeyColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        String col1 = AppCategory.categoryIdColumnName + " INTEGER";
        String col2 = AppCategory.appPackageColumn + " TEXT";
        appTimerDbHelper.createTable(db, AppCategory.lookupTableName, col0, col1, col2);
    }

}
