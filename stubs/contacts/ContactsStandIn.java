package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It has no rows of its own: it keeps the rows inserted under each URI and answers a query
 * of that URI with the asked-for columns of those rows, _ID being the row's number.
 */
public class ContactsStandIn extends ContentProvider {

    private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = rows.computeIfAbsent(uri, key -> new ArrayList<>());
        table.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Selection, its arguments and sortOrder are ignored here, unlike Android's contacts
        // provider, which filters and sorts by them.
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> table = rows.getOrDefault(uri, new ArrayList<>());
        for (int i = 0; i < table.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int column = 0; column < projection.length; column++) {
                row[column] = BaseColumns._ID.equals(projection[column])
                        ? i + 1 : table.get(i).get(projection[column]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
