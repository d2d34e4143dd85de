/*
 * Callback that reads a single value from the cursor's current row.
 */
package com.valtenix.db;

import android.database.Cursor;

public interface ValueResolver<T> {
    T valueResolve(Cursor cursor,int row);
}
