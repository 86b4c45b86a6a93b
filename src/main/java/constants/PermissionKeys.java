package constants;

import java.util.ArrayList;

import models.WordEntry;

/**
 * Keys of AppUtils.getPermissionStatus, fixed links, and the word list loaded at the splash.
 */
public final class PermissionKeys {
    public static final String ALARM_PERMISSION = "alarm_permission";
    public static final String NOTIFICATION_PERMISSION = "notification_permission";
    public static final String FEEDBACK_LINK = "https://sample-publisher.example/feedback";

    /**
     * Every BodoDatabase row, filled by DictionaryDatabase.loadAllWords and listed by the search
     * tab.
     */
    public static final ArrayList<WordEntry> allWords = new ArrayList<>();

    private PermissionKeys() {
    }
}
