/*
 * Creates and migrates the app's SQLite database. onCreate builds three property tables (string,
 * two-integer and single integer, each with a selected flag), a per-camera picture counter seeded
 * with zero for cameras 1 to 5, and a gallery table of image paths with capture times. onUpgrade
 * adds whichever of the counter and gallery tables an older schema lacks. Reaching version 11 also
 * raises Storage.NEEDS_LOAD_V4_IMAGES, which Storage checks right after this helper opens the
 * database.
 */
package org.brivinia.android.tools.vintagecam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
	 * on the next open; onUpgrade has branches only for targets 2, 3 and 11.
	 */
	private static final int DB_VERSION = 11;
	private static String DB_NAME = "vintagecam";
	private final Context myContext;
	
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "selected" holds 0 or 1; Storage writes booleans as these values and reads any value
		// above 0 as true.
		db.execSQL("create table string_properties (" +
				"name VARCHAR NOT NULL, " +
				"value VARCHAR NOT NULL, "
				+ "selected INTEGER NOT NULL  DEFAULT 0)");
		db.execSQL("create table two_int_properties (" +
				"name VARCHAR NOT NULL, " +
				"val_1 INTEGER NOT NULL, "
				+ "val_2 INTEGER NOT NULL, "
				+ "selected INTEGER NOT NULL  DEFAULT 0)");
		db.execSQL("create table int_properties (" +
				"name VARCHAR NOT NULL, " +
				"val INTEGER NOT NULL, "
				+ "selected INTEGER NOT NULL  DEFAULT 0)");
		db.execSQL("create table pics_taken (camera INTEGER, pics INTEGER NOT NULL  DEFAULT 0)");
		db.execSQL("create table gallery_table (picTaken BIGINT, path VARCHAR)");
		// The counter rows must exist in advance because Storage only ever updates them; a camera
		// number without a row is never counted.
		db.execSQL("insert into pics_taken (camera, pics) values (1,0)");
		db.execSQL("insert into pics_taken (camera, pics) values (2,0)");
		db.execSQL("insert into pics_taken (camera, pics) values (3,0)");
		db.execSQL("insert into pics_taken (camera, pics) values (4,0)");
		db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("dbhelper", "upgrade db: " + oldVersion + "/" + newVersion);
		// Branches are chosen by target version first and old version second, so each path creates
		// only what that old schema lacked: version 2 already has pics_taken, and version 3 and
		// later also have camera 5's row.
		if (newVersion == 2){
			// Errors such as a table that already exists are swallowed, so the version below is
			// still recorded.
			try{
			db.execSQL("create table pics_taken (camera INTEGER, pics INTEGER NOT NULL  DEFAULT 0)");
			db.execSQL("insert into pics_taken (camera, pics) values (1,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (2,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (3,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (4,0)");		
			}catch(Exception e){}
			db.setVersion(newVersion);
		}else if (newVersion == 3 && oldVersion < 2){
			try{
			db.execSQL("create table pics_taken (camera INTEGER, pics INTEGER NOT NULL  DEFAULT 0)");
			db.execSQL("insert into pics_taken (camera, pics) values (1,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (2,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (3,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (4,0)");		
			db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
			}catch(Exception e){}
			db.setVersion(newVersion);
		}else if (newVersion == 3 && oldVersion == 2){
			try{
				db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
			}catch(Exception e){} 
			db.setVersion(newVersion);
		}else if (newVersion == 11 && oldVersion < 2){
			try{
			db.execSQL("create table pics_taken (camera INTEGER, pics INTEGER NOT NULL  DEFAULT 0)");
			db.execSQL("insert into pics_taken (camera, pics) values (1,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (2,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (3,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (4,0)");		
			db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
			db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
			db.execSQL("create table gallery_table (picTaken BIGINT, path VARCHAR)");
			}catch(Exception e){} 
		}else if (newVersion == 11 && oldVersion == 2){
			try{
				db.execSQL("insert into pics_taken (camera, pics) values (5,0)");
				db.execSQL("create table gallery_table (picTaken BIGINT, path VARCHAR)");
			}catch(Exception e){} 
		}else if (newVersion == 11 && oldVersion >= 3){
			// Unlike the other branches, this statement is not wrapped in a try, so a failure here
			// propagates to the caller of getWritableDatabase.
			db.execSQL("create table gallery_table (picTaken BIGINT, path VARCHAR)");
		}
		
		// Every path to version 11 sets the flag; Storage.getInstance reads it only after its
		// constructor has opened the database, which is the call that runs this method.
		if(newVersion == 11){
			Storage.NEEDS_LOAD_V4_IMAGES = true;
			db.setVersion(DB_VERSION);
		}
	}
}
