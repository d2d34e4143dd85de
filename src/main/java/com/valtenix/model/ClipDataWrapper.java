/*
 * Holds one clipboard entry, storing its text and comma-joined MIME types and building an Android
 * ClipData from them on demand. Instances persist themselves into clip_data through the shared
 * JDBCTemplate: save inserts a row and records its new id, while update and delete act only once
 * that id is positive. Static helpers read rows back through ClipDataRowMapper, and save trims the
 * oldest rows when the table grows past MAX_COUNT.
 */
package com.valtenix.model;

import android.content.ClipData;
import android.content.ClipDescription;
import android.database.Cursor;

import com.valtenix.db.RowMapper;
import com.valtenix.db.ValueResolver;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ClipDataWrapper extends AbstractModel<ClipDataWrapper>{
    
	/**
	 * Copies field by field; the copy shares the same ClipData reference rather than a new clip.
	 */
	public ClipDataWrapper copyOne(){
		ClipDataWrapper wrapper = new ClipDataWrapper();
		wrapper.description = description;
		wrapper.id = id;
		wrapper.mClipTime = mClipTime;
		wrapper.mData = mData;
		wrapper.mProgressForUrl = mProgressForUrl;
		wrapper.text = text;
		return wrapper;
	}
	/**
	 * Number of lowest-id rows that save removes when it finds too many.
	 */
	public static int DELETE_COUNT = 10;
	
	/**
	 * Row cap that queryForAll passes to its query.
	 */
	public static int LIMIT = 100;

    /**
     * save trims only when the row count is strictly above this.
     */
    public static int MAX_COUNT = 110;

    private long id;

    private String text;

    private ClipData mData;

    private long mClipTime;

    private String description; // mimeTypes seprated by comma

    /**
     * Starts at 1; in this class only the setter and copyOne change it.
     */
    float mProgressForUrl = 1;

    public ClipDataWrapper() {
    }

    /**
     * For rows not saved yet: id stays 0, so update and delete do nothing until save sets it.
     */
    public ClipDataWrapper(String text, long mClipTime, String description) {
        super();
        this.text = text;
        this.mClipTime = mClipTime;
        this.description = description;
        
    }

    /**
     * Keeps the clip as given without deriving text or description from it, unlike setmData.
     */
    public ClipDataWrapper(ClipData mData, long mClipTime) {
        super();
        this.mData = mData;
        this.mClipTime = mClipTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getmProgressForUrl() {
        return mProgressForUrl;
    }

    public void setmProgressForUrl(float mProgressForUrl) {
        this.mProgressForUrl = mProgressForUrl;
    }

    /**
     * The built clip is cached, so later setText or setDescription calls leave it stale until
     * update rebuilds it through refreshMData.
     */
    public ClipData getmData() {
        // build the clip from text and mimeTypes when not set yet
        if (mData == null) {
            // The clip gets a null label and the types from getMimeTypes, which gives text/plain
            // when description is null.
            ClipData.Item item = new ClipData.Item(text);
            ClipDescription clipDescription = new ClipDescription(null, getMimeTypes());
            mData = new ClipData(clipDescription, item);
        }
        return mData;
    }
    
	/**
	 * Rebuilds the clip unconditionally from the current text and description.
	 */
	private void refreshMData(){
        ClipData.Item item = new ClipData.Item(text);
        ClipDescription clipDescription = new ClipDescription(null, getMimeTypes());
        mData = new ClipData(clipDescription, item);
    }
	

    public void setmData(ClipData mData) {
        // refresh data
        if(mData == null){
        	return;
        }
        // With no items, text and description keep their old values, but the clip is still
        // replaced.
        if (mData.getItemCount() > 0) {
            // A non-text first item keeps the previous text.
            if (mData.getItemAt(0).getText() != null) {
                text = mData.getItemAt(0).getText().toString();
            }
            // Every MIME type gets a trailing comma, so text/plain and text/html give
            // text/plain,text/html, with a comma at the end.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mData.getDescription().getMimeTypeCount(); i++) {
                sb.append(mData.getDescription().getMimeType(i)).append(",");
            }
            description = sb.toString();
        }
        this.mData = mData;
    }

    private String[] getMimeTypes() {
        if (description == null) {
            return new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };
        }
        // StringUtils.split skips empty tokens, so trailing or doubled commas give no blank types,
        // and an empty description gives an empty array.
        return StringUtils.split(description, ",");
    }

    public long getmClipTime() {
        return mClipTime;
    }

    public void setmClipTime(long mClipTime) {
        this.mClipTime = mClipTime;
    }

	
	/**
	 * Trimming runs before the insert, so the new row is never among the rows deleted, and
	 * setInsertId must follow the insert to read its rowid.
	 */
	@Override
	public void save() {
    	Integer count = getJDBCTemplate().queryForValue("select count(*) from  clip_data", new ValueResolver<Integer>(){
			@Override
			public Integer valueResolve(Cursor cursor, int row) {
				return cursor.getInt(0);
			}});
    	
    	// Example: at 111 rows, 111 > 110, so the ten lowest ids go, leaving 101 before the insert
    	// adds the 102nd; at exactly 110 nothing is deleted.
    	if(count > MAX_COUNT){
    		// Ascending autoincrement ids put the oldest inserts first.
    		List<Long> list = getJDBCTemplate().queryForList("select id from clip_data order by id asc limit ?", new RowMapper<Long>(){
				@Override
				public Long forEachRow(Cursor cursor, int row) {
					return cursor.getLong(0);
				}
			}, "" + DELETE_COUNT);
    		// Ids 3, 4 and 5 give delete from clip_data where id in( 3,4,5).
    		StringBuilder sb = new StringBuilder("delete from clip_data where id in( ");
    		for(int i = 0 ; i < list.size() ; i++){
    			sb.append(list.get(i));
    			if(i == list.size() - 1){
    				sb.append(")");
    			}else{
    				sb.append(",");
    			}
    		}
    		getJDBCTemplate().execute(sb.toString());
    	}    	
		//text text ,clip_time integer,description text
    	String sql = "insert into clip_data (text,clip_time,description) values(?,?,?)";
		// Arguments bind in column order: text, then clip_time, then description.
		getJDBCTemplate().execute(sql, text,mClipTime,description);
		setInsertId();
	}

	@Override
	public void update() {
		// Rows with id 0 are skipped without any error.
		if(id>0){
			//text text ,clip_time integer,description text
			String sql = "update clip_data set text=? , clip_time=? , description= ?  where id=" + id;
			getJDBCTemplate().execute(sql, text,mClipTime,description);
			// Rebuilds the cached clip so that getmData reflects the values just written.
			refreshMData();
		}
	}

	@Override
	public void delete() {
		// Deletes by primary key only; the object's fields, id included, stay as they were.
		if(id>0){
			String sql = "delete from clip_data where id=?";
			getJDBCTemplate().delete(sql, id+"");
		}
	}

	@Override
	public String getCreateTableSql() {
		// The table is created by DBHelper instead.
		return null;
	}

	@Override
	public String getTableName() {
		return "clip_data";
	}
	
    public static List<ClipDataWrapper> queryForAll(){
    	// Takes at most LIMIT rows with the earliest clip_time first, so when there are more rows
    	// the latest ones are left out.
    	String sql = " select id, text,clip_time,description from clip_data  order by clip_time asc limit ?  ";
    	return getJDBCTemplate().queryForList(sql, getRowMapper(), LIMIT+"");
    }
    
    public static ClipDataWrapper getObjectById(long id){
    	// queryForObject gives null when no row has this id.
    	String sql = " select id, text,clip_time,description from clip_data where id=? ";
    	return getJDBCTemplate().queryForObject(sql, getRowMapper(), id + "");
    }
    
    public static void deleteById(long id){
    	// Static form of delete that needs no instance and runs for any id, zero included.
    	String sql = "delete from clip_data where id=?";
    	getJDBCTemplate().delete(sql, id + "");
    }
    
    public static RowMapper<ClipDataWrapper> getRowMapper(){
    	// A new mapper per call; it holds no state.
    	return new ClipDataRowMapper();
    }
    
    private void setInsertId(){
    	// last_insert_rowid() belongs to the connection, so it returns the row just inserted
    	// through this helper; every result row carries the same value, and only the first is
    	// read.
    	Cursor cursor = getJDBCTemplate().getDbHelper().getReadableDatabase().rawQuery("select last_insert_rowid() from clip_data", null);
    	if (cursor.moveToFirst()) {
    		// If the query returns no row, id keeps its previous value.
    		this.id = cursor.getLong(0);
        }
    	cursor.close();
    }
}
