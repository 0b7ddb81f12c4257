/*
 * Wraps one SQLite table of time events. open() builds the helper and stores a writable database
 * in a static field that every other method uses, so open() must run before any insert, update,
 * delete or query, and close() closes that shared handle. Rows hold start, end, duration, type and
 * description; update and delete find a row by its _id, and getMatchType filters by type. The
 * helper creates the table from CreateDB's statement and, on a version change, drops and recreates
 * it, so stored rows do not survive an upgrade.
 */
package net.vallenex.timelogger.ContentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import net.vallenex.timelogger.GlobalStatic;

public class DB4TimeLogger {
	/**
	 * Static, so every instance shares the handle opened last; close() on any instance closes it
	 * for all of them.
	 */
	public static SQLiteDatabase    mDB;
	public DatabaseHelper mDBHelper;  
	public Context 	   mCtx;
	
	public DB4TimeLogger(Context parentActivity) {
		this.mCtx = parentActivity;
	}
	
	public DB4TimeLogger open() throws SQLException{
		// File name and version come from GlobalStatic; a version larger than the stored one makes
		// the helper run onUpgrade.
		mDBHelper = new DatabaseHelper(mCtx, GlobalStatic.DB_TimeLogger_FILE, null, GlobalStatic.DB_TimeLogger_VER);  
		// On first use this creates the file and calls onCreate before returning.
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}  
	  
    public void close(){
    	mDB.close();  
    }
    
    // 전부 지울떄
	public void deleteAllColumn() {
		// Removes every row but keeps the table; with AUTOINCREMENT, SQLite keeps counting ids
		// from the highest one used.
		mDB.execSQL("delete from "+ CreateDB._TABLENAME);
	}    
  
    // Insert DB  
    public long insertColumn(long startUTCSecond, 
			 long endUTCSecond,
			 long durationUTCSecond,
			 int type,
			 String description) { 
        ContentValues values = new ContentValues();  
        values.put(CreateDB.STARTTIME, 		startUTCSecond);  
        values.put(CreateDB.ENDTIME,   		endUTCSecond);  
        values.put(CreateDB.DURATIONTIME,   durationUTCSecond);  
        values.put(CreateDB.TYPE, 			type);  
        values.put(CreateDB.DESCRIPTION, 	description);  
        // Returns the new row's _id, or -1 if the insert failed, for example on a null description
        // against the not null column.
        return mDB.insert(CreateDB._TABLENAME, null, values);  
    }    
    
    // Update DB  
    public boolean updateColumn(long rowId, 
    						 	long startUTCSecond, 
    						 	long endUTCSecond,
    						 	long durationUTCSecond,
    						 	int type,
    						 	String description) {  
        ContentValues values = new ContentValues();  
        values.put(CreateDB.STARTTIME, 	 	startUTCSecond);  
        values.put(CreateDB.ENDTIME,   	  	endUTCSecond);
        values.put(CreateDB.DURATIONTIME,  	durationUTCSecond);  
        values.put(CreateDB.TYPE, 		  	type);
        values.put(CreateDB.DESCRIPTION, 	description);  
        // rowId is joined into the where clause as a number; the result is true only when at least
        // one row with that _id was changed.
        return mDB.update(CreateDB._TABLENAME, values, "_id=" + rowId, null) > 0;  
    }    
    

    
    public boolean deleteColumn(long rowId) {  
        // True only when a row with that _id existed and was removed.
        return mDB.delete(CreateDB._TABLENAME, "_id=" + rowId, null) > 0;  
    }  
  
    // 모든 레코드를 리턴한다.
	public Cursor getAllColumns() {  
		// Null columns and selection mean all columns of all rows; the cursor starts before the
		// first row.
		return mDB.query(CreateDB._TABLENAME, null, null, null, null, null, null);  
	}

	// 하나의 레코드를 리턴한다.
	public Cursor getColumn(long rowId) {  
		Cursor c = mDB.query(CreateDB._TABLENAME, null, 
							CreateDB._ID + "=" + rowId, null,
							null, null, null);  
		// Moves to the first row only when a match exists, so an unknown id returns an empty
		// cursor and callers must check getCount before reading.
		if (c != null && c.getCount() != 0) {  
			c.moveToFirst();
		}  
		return c;  
	}
	
	// 쿼리
	public Cursor getQuery(Uri uri, 
						   String[] projection, 
						   String selection, 
						   String[] selectionArgs, 
						   String sortOrder) {
		// Selection, its arguments, the columns and the sort order are handed straight to a query
		// on this table.
		Cursor c = mDB.query(CreateDB._TABLENAME, projection,
				   selection, selectionArgs, null, null, sortOrder);
 
		return c;
	}
	
	//특정 이벤트을 검색한다.
	public Cursor getMatchType(int type) {
	    // Returns all columns of rows whose type equals the given value; the cursor is left before
	    // its first row.
	    return mDB.rawQuery("select * from " + CreateDB._TABLENAME +" where "+CreateDB.TYPE+"="+Integer.toString(type),null);
	}	

 	private class DatabaseHelper extends SQLiteOpenHelper{
		public DatabaseHelper(Context context, 	String name, 
				SQLiteDatabase.CursorFactory factory, int version) {  
			super(context, name, factory, version);  
		}		
		
		// 최초 DB를 만들때 한번만 호출된다.  
		@Override  
		public void onCreate(SQLiteDatabase db) {  
			db.execSQL(CreateDB._CREATE_PROC);  
		}  
		 
		// 버전이 업그레이드 되었을 경우 DB를 새로 만들어 준다.  
		@Override  
		public void onUpgrade(SQLiteDatabase db, 
							  int oldVersion, 
							  int newVersion) {
			// Dropping the table loses every stored event; onCreate then builds an empty one with
			// the current columns.
			db.execSQL("DROP TABLE IF EXISTS "+CreateDB._TABLENAME);  
			onCreate(db); 
		}

	}


	
	/**
	 * Column names and the create statement; _ID comes from BaseColumns and is the "_id" column
	 * the update and delete clauses match on.
	 */
	public static final class CreateDB implements BaseColumns{
		/**
		 * Private, so only code in this file can name the table.
		 */
		private static final String _TABLENAME 		= GlobalStatic.DB_TimeEvent_TABLE;
		public static final String STARTTIME 		= "startUTCSecond";  
		public static final String ENDTIME 			= "endUTCSecond";
		public static final String DURATIONTIME 	= "durationUTCSecond";	
		public static final String TYPE 			= "type";
		public static final String DESCRIPTION 		= "description";

		// 생성코드
		public static final String _CREATE_PROC =
				"create table "+_TABLENAME+"("+
						_ID + " integer primary key autoincrement, "+ 
						STARTTIME   +" long not null, "+
						ENDTIME   	+" long not null, "+
						DURATIONTIME	+" long not null, "+						
						TYPE 		+" integer not null, "+ 
						DESCRIPTION +" text not null "+ 
						"); ";  
	}  	


}
