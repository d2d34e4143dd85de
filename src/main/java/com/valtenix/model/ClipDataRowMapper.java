/*
 * Builds a ClipDataWrapper from the current clip_data row, ignoring the row index and finding each
 * column by name, so the query must select id, text, clip_time and description.
 */
package com.valtenix.model;

import android.database.Cursor;

import com.valtenix.db.RowMapper;

class ClipDataRowMapper implements RowMapper<ClipDataWrapper>{
	
	public ClipDataWrapper forEachRow(Cursor cursor, int row) {
		ClipDataWrapper clipData = new ClipDataWrapper();
		// id, text,clip_time,description
		clipData.setId(cursor.getLong(cursor.getColumnIndex("id")));
		clipData.setText(cursor.getString(cursor.getColumnIndex("text")));
		clipData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		clipData.setmClipTime(cursor.getLong(cursor.getColumnIndex("clip_time")));		
		return clipData;
	}
}
