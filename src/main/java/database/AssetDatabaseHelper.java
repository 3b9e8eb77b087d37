package database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a SQLite database shipped in the assets, copied once into the app's databases folder and
 * then opened through SQLiteOpenHelper.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "video-apps.sqlite";
    private String databasePath = "";
    public SQLiteDatabase database;
    private Context context;

    public AssetDatabaseHelper(Context context) {
        // Version 2 is the schema version; an installed file reporting a lower version gets
        // onUpgrade the next time the helper opens it.
        super(context, databaseName, null, 2);
        this.context = context;
        // The folder SQLiteOpenHelper itself uses for databaseName, asked from the context: the
        // existence check and the copy both target it, so it must be the helper's own.
        this.databasePath = this.context.getDatabasePath(databaseName).getParent() + "/";
        if (databaseExists()) {
            openDatabase();
        } else {
            System.out.println("Database doesn't exist");
            try {
                // A failed copy surfaces as an Error from copyDatabaseIfMissing, so this catch
                // does not see it.
                copyDatabaseIfMissing();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on both branches; opening through the helper is what applies onUpgrade to a copied
        // or existing file.
        openWritableDatabase();
    }

    private boolean databaseExists() {
        boolean exists = false;
        try {
            File file = new File(databasePath + databaseName);
            // Presence of the file alone counts; its contents are not checked.
            exists = file.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return exists;
    }

    // Copies the database bundled in the assets into the app's databases folder.
    private void copyDatabaseFromAssets() throws IOException {
        // FileOutputStream truncates any file already at this path.
        String outFileName = databasePath + databaseName;
        // Both streams are closed when the copy ends or fails.
        try (InputStream myInput = this.context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int length = myInput.read(buffer);
                // A non-positive count, -1 at end of stream, ends the copy.
                if (length > 0) {
                    myOutput.write(buffer, 0, length);
                } else {
                    myOutput.flush();
                    return;
                }
            }
        }
    }

    public void openWritableDatabase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    public void copyDatabaseIfMissing() throws IOException {
        if (!databaseExists()) {
            // Creates the databases folder, and an empty file there, so the output stream below
            // can open the path; the copy then overwrites that file. The helper's connection to the
            // empty file is closed first, so the next open reads the copy.
            getReadableDatabase();
            close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // The IOException becomes an Error, so callers catching IOException will not see
                // copy failures.
                throw new Error("Error copying database");
            }
        }
    }

    public void openDatabase() throws SQLException {
        // This is a separate connection from the helper's own, and close() releases both.
        this.database = SQLiteDatabase.openDatabase(this.databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        this.database.getVersion();
    }

    @Override
    public synchronized void close() {
        // Set only when the file already existed at construction, so it may be null.
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default implementation throws, so a file with a version above 2 fails to open.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only these two tables, losing their rows; every other table in the
        // copied file is left as is. Table names must be used exactly as spelled here.
        Log.d("DbStatus", "DBUpdated Called");
        db.execSQL("DROP TABLE if exists FavrotiesCategory");
        db.execSQL("CREATE TABLE FavrotiesCategory (" +
                "    id              INTEGER,\n" +
                "    Name            TEXT,\n" +
                "    Keyword         TEXT,\n" +
                "    CategoryType    BOOLEAN,\n" +
                "    PlayListCode    TEXT,\n" +
                "    IsPlayList      BOOLEAN,\n" +
                "    SortOrder       INTEGER,\n" +
                "    Images          TEXT,\n" +
                "    Link            TEXT,\n" +
                "    IsActive        BOOLEAN,\n" +
                "    OpacityImage    TEXT,\n" +
                "    FavouritesCount INTEGER,\n" +
                "    DataLimit       INTEGER (11),\n" +
                "    DataLimitActive BOOLEAN,\n" +
                "    YoutubeApi      BOOLEAN,\n" +
                "    ShortDesc       STRING\n" +
                ")");
        db.execSQL("DROP TABLE if exists LikesCategoriesData");
        db.execSQL("CREATE TABLE LikesCategoriesData (\n" +
                "    ID          INTEGER,\n" +
                "    Title       TEXT,\n" +
                "    ShortDesc   TEXT,\n" +
                "    TypeID      INTEGER,\n" +
                "    Image       TEXT,\n" +
                "    SourceName  TEXT,\n" +
                "    Active      BOOLEAN,\n" +
                "    YoutubeData BOOLEAN DEFAULT true\n" +
                ")");
    }
}
