/*
 * Gives callers a SQLite handle by copying an asset file with the given name into the app's
 * database path, then opening that copy. The constructor only stores the context and name; all
 * work happens when openDatabase is called.
 */
package com.normedex.AllSabjiRecipes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper {
    private Context context;
    String DBName;

    public DBHelper(Context context, String DBName) {
        this.DBName = DBName;
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        // Copies the bundled asset database over the app's database file each time
        File dbFile = context.getDatabasePath(DBName);
        try {
            InputStream inputStream = context.getAssets().open(DBName);
            OutputStream outputStream = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read signals end of stream with -1.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // Rethrows any I/O failure unchecked, so callers need no try block, but a failed copy
            // ends the call with this exception.
            throw new RuntimeException("Error creating source database", e);
        }
        // Changes written through this handle live only in the copy, so the next openDatabase call
        // discards them.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
