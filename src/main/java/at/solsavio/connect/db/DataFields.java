/*
 * Reads a column as text from a cursor, returning an empty string when the cursor has no such
 * column.
 */
package at.solsavio.connect.db;

import android.database.Cursor;

public class DataFields {

  public static String getString(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);

    if (index != -1) {
      return cursor.getString(index);
    } else
      return "";
  }
}
