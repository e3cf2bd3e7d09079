package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest info messages of this process, kept in memory beside logcat (see Logger.info). Only
 * the newest MAX_LINES are kept.
 */
public class LogHistory {

    private static final int MAX_LINES = 500;
    private static final List<String> lines = new ArrayList<>();

    public static synchronized void add(String message) {
        lines.add(message);
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }
}
