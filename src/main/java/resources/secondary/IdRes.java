package resources.secondary;

import com.app.floatingapptimer.com.R;

/**
 * The view ids of the file browser row (layout file_browser_item, which StringIds.secondaryString
 * names).
 */
public final class IdRes {
    public static final int nameTextId = R.id.nameTextId;
    public static final int detailsTextId = R.id.detailsTextId;
    public static final int iconImageId = R.id.iconImageId;
    public static final int checkBoxId = R.id.checkBoxId;
}
