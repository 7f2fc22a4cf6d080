/*
 * Lets the user pick a saved postal address and returns it to the screen that started this one.
 * onCreate queries every structured postal row and binds each row's name and formatted address
 * into a two-line list. A tap on a row reads that row's address and finishes with it as the
 * result.
 */
package com.elraren.navigation2go;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the contacts that have a postal address; the picked one's address goes back to the main
 * screen under the "address" extra.
 */
public class ContactList extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactlist);

        // The _ID column is requested even though it is never shown, because a cursor adapter
        // needs an _id column. With no selection, every postal row is listed.
        Cursor cursor = getContentResolver().query(StructuredPostal.CONTENT_URI,
                new String[] {StructuredPostal._ID, StructuredPostal.DISPLAY_NAME,
                        StructuredPostal.FORMATTED_ADDRESS}, null, null, null);
        // With flags 0 the adapter registers no content observer, so the list does not refresh if
        // contacts change while it is open.
        setListAdapter(new SimpleCursorAdapter(this, R.layout.main_item_two_line_row, cursor,
                new String[] {StructuredPostal.DISPLAY_NAME, StructuredPostal.FORMATTED_ADDRESS},
                new int[] {R.id.text1, R.id.text2}, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter returns its cursor already moved to the tapped position, so the reads below
        // take that row's values.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        Intent result = new Intent();
        result.putExtra("address",
                cursor.getString(cursor.getColumnIndexOrThrow(StructuredPostal.FORMATTED_ADDRESS)));
        // Leaving by Back sets no result, so the caller gets RESULT_CANCELED with no data and
        // keeps its address.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Must run before setContentView, as in onCreate.
     */
    public void setFullscreen(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								  			  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
