package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;
import app.db.MembershipHelper;
import app.util.DateFormats;
import app.util.Logger;

import java.util.Date;

/**
 * The app's user: one row of tblUser holding the membership type, the registration date and the
 * local-trial start date (both day keys). MembershipHelper moves the membership type between the
 * trial, expired, free and purchased states and saves it here; a purchased type is the product id
 * of the purchase.
 */
public class User {

    // Stored membership types.
    public static final String OLD_BASIC_MEMBERSHIP_NAME = "basic";
    public static final String OLD_TRIAL = "trial";
    public static final String FREE_TRIAL = "free_trial";
    public static final String APP_IS_FREE_MEMBERSHIP = "app_is_free";
    public static final String LOCAL_TRIAL_MEMBERSHIP_OLD = "local_trial";
    public static final String LOCAL_TRIAL_MEMBERSHIP_NEW = "local_trial_new";
    public static final String LOCAL_TRIAL_EXPIRED_OLD = "local_trial_expired";
    public static final String LOCAL_TRIAL_EXPIRED_NEW = "local_trial_expired_new";

    // Play product ids of the subscriptions PurchaseActivity offers.
    public static final String PREMIUM_MONTHLY_JAN = "premium_monthly_jan";
    public static final String MONTHLY_FREE_TRIAL = "monthly_free_trial";
    public static final String PLUS_SIX_MONTH_MARCH = "plus_six_month_march";
    public static final String SIX_FREE_TRIAL = "six_free_trial";
    public static final String PLUS_TWELVE_MONTH_MARCH = "plus_twelve_month_march";
    public static final String TWELVE_FREE_TRIAL = "twelve_free_trial";
    public static final String PLUS_PROMO_TWELVE_MONTH_MARCH = "plus_promo_twelve_month_march";
    public static final String PLUS_FREE_TRIAL_MONTH_MARCH = "plus_free_trial_month_march";

    private static String TABLE_NAME = "tblUser";
    private static String COL_ID = "id";
    private static String COL_NAME = "name";
    private static String COL_MEMBERSHIP_TYPE = "membershipType";
    private static String COL_REGISTERED_DATE = "registeredDate";
    private static String COL_LOCAL_TRIAL_START = "localTrialStartDate";
    private static String COL_FINISHED_ONBOARDING = "finishedOnboardingDate";

    int id;
    String name = "";
    String membershipType = APP_IS_FREE_MEMBERSHIP;
    String registeredDate;
    String localTrialStartDate;
    String finishedOnboardingDate;

    public User() {
    }

    /**
     * A user who gave no name, registered today on the free membership. The first
     * MembershipHelper.updateTrialStatus moves a free user to the local trial.
     */
    public User crateUserSkippedRegistration(Context context) {
        Logger.logCreatingUserAndSaving("User, crateUserSkippedRegistration");
        this.name = "";
        this.membershipType = APP_IS_FREE_MEMBERSHIP;
        this.registeredDate = DateFormats.dateFormat.format(new Date());
        return this;
    }

    /**
     * The stored user. On a fresh install there is none yet, and the skipped-registration user is
     * created and saved.
     */
    public static User getCurrentUser(Context context) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " LIMIT 1", null);
        User user = null;
        if (c.moveToFirst()) {
            user = new User();
            user.id = c.getInt(c.getColumnIndex(COL_ID));
            user.name = c.getString(c.getColumnIndex(COL_NAME));
            String type = c.getString(c.getColumnIndex(COL_MEMBERSHIP_TYPE));
            // A row written before the membership column existed holds NULL: the free type.
            user.membershipType = type != null ? type : APP_IS_FREE_MEMBERSHIP;
            user.registeredDate = c.getString(c.getColumnIndex(COL_REGISTERED_DATE));
            user.localTrialStartDate = c.getString(c.getColumnIndex(COL_LOCAL_TRIAL_START));
            user.finishedOnboardingDate = c.getString(c.getColumnIndex(COL_FINISHED_ONBOARDING));
        }
        c.close();
        if (user == null) {
            user = MembershipHelper.createSkippedRegistrationUser(context);
        }
        return user;
    }

    public static int getUsersDbCount(Context context) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + COL_ID + " FROM " + TABLE_NAME, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Inserts the user as a new row and keeps the row id on it, so later membership updates reach
     * that row.
     */
    public static void saveUser(User user, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, user.getName());
        values.put(COL_MEMBERSHIP_TYPE, user.getMembershipType());
        values.put(COL_REGISTERED_DATE, user.getRegisteredDate());
        values.put(COL_LOCAL_TRIAL_START, user.getLocalTrialStartDate());
        values.put(COL_FINISHED_ONBOARDING, user.getFinishedOnboardingDate());
        user.id = (int) db.insert(TABLE_NAME, null, values);
    }

    /**
     * Writes the membership type and the local-trial start date of the user's row.
     */
    public static void updateUserMembership(User user, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_MEMBERSHIP_TYPE, user.getMembershipType());
        values.put(COL_LOCAL_TRIAL_START, user.getLocalTrialStartDate());
        db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(user.id)});
    }

    /**
     * Writes the name of the user's row (the name onboarding's welcome page asks for).
     */
    public static void updateUserName(User user, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, user.getName());
        db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(user.id)});
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME,
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COL_NAME + " TEXT",
                COL_MEMBERSHIP_TYPE + " TEXT",
                COL_REGISTERED_DATE + " TEXT",
                COL_LOCAL_TRIAL_START + " TEXT",
                COL_FINISHED_ONBOARDING + " TEXT");
    }

    //UPGRADE METHODS...
    public static void upgradeVersion3(SQLiteDatabase db) {
        addColumnIfMissing(db, COL_MEMBERSHIP_TYPE);
    }

    public static void upgradeVersion11(SQLiteDatabase db) {
        addColumnIfMissing(db, COL_REGISTERED_DATE);
    }

    public static void addLocalTrialStartColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, COL_LOCAL_TRIAL_START);
    }

    public static void addFinishedOnBoardingFinishedColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, COL_FINISHED_ONBOARDING);
    }

    private static void addColumnIfMissing(SQLiteDatabase db, String column) {
        if (!AppTimerDbHelper.columnExists(TABLE_NAME, column, db)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " TEXT;");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getRegisteredDate() {
        return registeredDate;
    }

    public String getLocalTrialStartDate() {
        return localTrialStartDate;
    }

    public void setLocalTrialStartDate(String localTrialStartDate) {
        this.localTrialStartDate = localTrialStartDate;
    }

    public String getFinishedOnboardingDate() {
        return finishedOnboardingDate;
    }
}
