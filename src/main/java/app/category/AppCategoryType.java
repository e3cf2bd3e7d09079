package app.category;

/**
 * Kinds of app category, each with the daily limit in minutes that BlockListLoader suggests for
 * the apps of that category. Categories without a kind of their own use DEFAULT.
 */
public enum AppCategoryType {
    SOCIAL(30),
    VIDEO(45),
    GAMES(60),
    DEFAULT(30);

    public final int value;

    AppCategoryType(int minutes) {
        value = minutes;
    }
}
