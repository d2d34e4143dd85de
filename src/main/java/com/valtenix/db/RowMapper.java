/*
 * Callback that turns the cursor's current row, with its index, into one result.
 */
package com.valtenix.db;

import android.database.Cursor;

public interface RowMapper<T> {
	T forEachRow(Cursor cursor,int row);
}
