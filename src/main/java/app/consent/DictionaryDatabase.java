package app.consent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elmevo.dictionary.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import constants.PermissionKeys;
import models.WordEntry;
import app.prefs.PreferenceStore;

/**
 * This class handles the database related operations for the Dictionary.
 * <p>
 * A singleton pattern used throughout the app to maintain a single instance for database access.
 */
public class DictionaryDatabase {

    /**
     * Holds the single instance of the DictionaryDatabase.
     * This is helpful to ensure that only one instance of the database helper exists, preventing multiple connections.
     */
    private static DictionaryDatabase instance;

    /**
     * Holds the instance of the SQLiteOpenHelper, which manages the database connection.
     */
    private static DictionaryOpenHelper helper;

    /**
     * Holds the SQLiteDatabase instance for performing database operations like query , insert , and update.
     */
    private SQLiteDatabase db;

    /**
     * A private constructor here initializes the SQLiteOpenHelper with the given context.
     *
     * @param context The context of the application or the activity.
     */
    private DictionaryDatabase(Context context) {
        helper = new DictionaryOpenHelper(context);
    }

    /**
     * checks if the dictionary database exists locally.
     * @return true if the database exists, false otherwise.
     */
    private static boolean databaseExists() {
        // Opening read-only is only a probe. When the file is absent, the SQLiteException is
        // swallowed and the result is false, and an opened handle is closed at once.
        SQLiteDatabase tempDB = null;
        try {
            tempDB = SQLiteDatabase.openDatabase(Global.getContext().getDatabasePath("Dictionary").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (tempDB != null)
            tempDB.close();
        return (tempDB != null);
    }

    /**
     * Copies the dictionary database file from the assets to the app's database path.
     *
     */
    private void copyDatabaseFromAssets() throws FileNotFoundException {
        String dbPath = Global.getContext().getDatabasePath("Dictionary").getPath();
        //open your db as the inputstream; both streams are closed on leaving, also on an error
        try (InputStream myInput = Global.getContext().getAssets().open("Dictionary");
             OutputStream myOutput = new FileOutputStream(dbPath)) {
            byte[] buffer = new byte[1024];
            int length;

            // write the db to the destination file
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } catch (IOException e) {
            // Rethrows the IOException unchecked, so callers can receive it even though only
            // FileNotFoundException is declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns a static instance of this class. Opens the database if it exists locally.
     *
     * @return The static instance of this class.
     */
    public static DictionaryDatabase getInstance() {
        // A new instance is built whenever db or helper is null, for example after closeHelper. db
        // is opened only when the file exists, so before the first copy each call builds a fresh
        // instance with a null db.
        if (instance == null || instance.db == null || helper == null) {
            instance = new DictionaryDatabase(Global.getContext());
            if (databaseExists()) {
                instance.db = helper.getWritableDatabase();
            }
        }

        return instance;
    }

    /**
     * Returns if the given word id is added to favorites.
     *
     * @param wordId The word id to check.
     * @return true, if the given word is added to favorites.
     */
    public boolean isFavorite(long wordId) {
        boolean result = false;
        Cursor cursor;
        try {
            // moveToFirst is true only when at least one favorites row has this id.
            cursor = db.query("favorites", new String[] { "word_id" }, "word_id=" + wordId,
                    null, null, null, null, null);
            if (cursor != null) {
                result = cursor.moveToFirst();
                cursor.close();
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Closes the helper so that the database can be copied to the app data dir from the assets.
     *
     */
    public void closeHelper() {
        try {
            if (helper != null)
                helper.close();
            helper = null;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Creates, or upgrades the database from the assets if necessary.
     * @throws FileNotFoundException if the database file cannot be created.
     */
    public void upgradeDatabase() throws FileNotFoundException {
        // If the database does not exist in the application data dir, copy the one from the assets.
        boolean dbExists = databaseExists();
        // The stored version defaults to 1, so a fresh install also counts as an upgrade. Once 3
        // is stored, the copy is skipped while the file exists.
        boolean isUpgrade = PreferenceStore.getInstance().getInt("db_version", 1) < 3;
        if (!dbExists || (dbExists && isUpgrade)) {
            // Calls the SQLiteOpenHelper to create the dictionary database in the app data dir.
            // However, the database file will be empty.
            helper.getReadableDatabase();
            closeHelper();
            copyDatabaseFromAssets();
            //Update the preference value with new version
            PreferenceStore.getInstance().putInt("db_version", 3);
        }
    }

    /**
     * Clears the complete search history.
     *
     * @return `true`, if history is cleared successfully.
     */
    public boolean clearHistory() {
        boolean result = false;
        try {
            // A null where clause deletes every row. An already empty table returns false even
            // though no history remains.
            int rows = db.delete("history", null, null);
            if (rows > 0)
                result = true;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the given word from favorites.
     *
     * @param wordId The word to remove.
     * @return 'true', if the word was removed.
     */
    @SuppressWarnings("unused")
    public boolean removeFavorite(long wordId) {
        boolean result = false;
        try {
            // Returns false when the word was not a favorite or the delete failed.
            int rows = db.delete("favorites", "word_id=" + wordId, null);
            if (rows > 0)
                result = true;
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a history of words as {@code WordEntry} from the given table. Will be ordered in descending order of id.
     *
     * @param table The table from which the history should be retrieved.
     * @return A list of WordEntries.
     */
    public ArrayList getHistory(String table) {
        ArrayList<WordEntry> wordEntries = new ArrayList<>();
        Cursor cursor;
        try {
            String[] columns = new String[]{"_id", "word_id", "boro_word", "eng_word", "is_boro"};
            // Newest first by _id. On an exception the list keeps whatever rows were read before
            // it.
            cursor = db.query(table, columns, null, null,
                    null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    int wordId = cursor.getInt(cursor.getColumnIndex("word_id"));
                    String boroWord = cursor.getString(cursor.getColumnIndex("boro_word"));
                    String engWord = cursor.getString(cursor.getColumnIndex("eng_word"));
                    int isBoro = cursor.getInt(cursor.getColumnIndex("is_boro"));
                    wordEntries.add(new WordEntry(wordId, isBoro, boroWord, engWord));
                    if (!cursor.moveToNext())
                        break;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return wordEntries;
    }

    /**
     * Loads all the word entries into the shared word list.
     *
     */
    public void loadAllWords() {
        Cursor cursor;
        try {
            // Cleared before querying, so on a failure the shared list holds only the rows read
            // before it, possibly none.
            PermissionKeys.allWords.clear();
            cursor = db.query("BodoDatabase", new String[] { "rowid",
                    "word", "meaning" }, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    String boroWord = cursor.getString(cursor.getColumnIndex("word"));
                    String engWord = cursor.getString(cursor.getColumnIndex("meaning"));
                    PermissionKeys.allWords.add(new WordEntry(id, boroWord, engWord));
                    if (!cursor.moveToNext())
                        break;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns a {@code WordEntry} for the given word id.
     *
     * @param wordId The word id to search.
     * @return WordEntry.
     */
    public WordEntry getWord(int wordId) {
        WordEntry wordEntry = null;
        Cursor cursor;
        try {
            cursor = db.query("BodoDatabase", new String[] { "rowid",
                    "word", "meaning" }, "rowid=" + wordId, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                String boroWord = cursor.getString(cursor.getColumnIndex("word"));
                String engWord = cursor.getString(cursor.getColumnIndex("meaning"));
                wordEntry = new WordEntry(id, boroWord, engWord);
            }
            if (cursor != null)
                cursor.close();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return wordEntry;
    }

    /**
     * Returns a list of {@code WordEntry} words for the given key.
     *
     * @param searchCol The column to search.
     * @param key       The keyword to search.
     * @return A list of the matching  WordEntries
     */
    public ArrayList searchWords(String searchCol, String key) {
        ArrayList<WordEntry> wordEntries = new ArrayList<>();
        Cursor cursor;
        // The key is bound as an argument so that quotes in it can't alter the statement.
        String sql = "SELECT rowid,word,meaning FROM BodoDatabase WHERE " + searchCol + " like ?";
        try {
            cursor = db.rawQuery(sql, new String[] { key + "%" });
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    String boroWord = cursor.getString(cursor.getColumnIndex("word"));
                    String engWord = cursor.getString(cursor.getColumnIndex("meaning"));
                    wordEntries.add(new WordEntry(id, boroWord, engWord));
                    if (!cursor.moveToNext())
                        break;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return wordEntries;
    }

    /**
     * Performs an {@code update} operation, and if nothing is updated, will perform an {@code insert} operation.
     *
     * @param table The table to update / insert.
     * @param nullColumnHack see {@link SQLiteDatabase#insert(String, String, ContentValues)}
     * @param v The values to update.
     * @param where see {@link SQLiteDatabase#update(String, ContentValues, String, String[])}.
     * @param whereArgs see {@link SQLiteDatabase#update(String, ContentValues, String, String[])}.
     * @return see {@link SQLiteDatabase#insert(String, String, ContentValues)}.
     */
    public int updateOrInsert(String table, String nullColumnHack, ContentValues v, String where, String[] whereArgs) {
        int response = 0;
        try {
            // The result mixes meanings: rows updated, or else the new row id cast to int, -1 if
            // the insert fails, and 0 if an exception was caught.
            response = db.update(table, v, where, whereArgs);
            if (response == 0) {
                response = (int) db.insert(table, nullColumnHack, v);
            }
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Rethrows the given checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the
        // undeclared throw. This method always throws, and its return type only lets callers write
        // "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * Open helper for the "Dictionary" database file, version 2.
     */
    private static class DictionaryOpenHelper extends SQLiteOpenHelper {

        DictionaryOpenHelper(Context context) {
            // Version 2 with empty onCreate and onUpgrade: the helper only creates an empty file
            // or records the version, and all tables come from the asset copy. This is separate
            // from the "db_version" preference, which is compared against 3.
            super(context, "Dictionary", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) { }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Keeps the database in rollback-journal mode, so it lives in the single "Dictionary"
            // file that copyDatabaseFromAssets overwrites.
            db.disableWriteAheadLogging();
        }
    }
}
