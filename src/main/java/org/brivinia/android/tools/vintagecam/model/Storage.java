/*
 * Gives the whole process access to the app database through one Storage instance, created on the
 * first getInstance call with that caller's Context. It stores named lists of string and
 * two-integer properties, per-camera picture counters, and gallery image paths with capture times.
 * Each method catches and prints its own exceptions, so failures show up as no-ops, zero counts or
 * empty results instead of thrown errors. This also covers a database that failed to open and left
 * db null.
 */
package org.brivinia.android.tools.vintagecam.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public class Storage {
	/**
	 * Set by DataBaseHelper.onUpgrade during the first open of an upgraded database, and cleared
	 * only when Constants.updateDatabaseToVersion4 returns true.
	 */
	public static boolean NEEDS_LOAD_V4_IMAGES = false;
	private static Storage _instance = null;
	private Context ctx;
	private DataBaseHelper myDbHelper;
	private SQLiteDatabase db;
	
	private Storage(Context ctx){
		this.ctx = ctx;
		this.myDbHelper = new DataBaseHelper(ctx);
		try {				 
			// open the writeable database
			this.db = myDbHelper.getWritableDatabase();
			Log.e("storage", "db version:" + this.db.getVersion());
		}catch(Exception sqle){
			sqle.printStackTrace();
		}
	}
	
	/**
	 * Later calls ignore their ctx argument and return the first instance.
	 */
	public static Storage getInstance(Context ctx){
		if ( null == _instance){
			_instance = new Storage(ctx);
			// Must come after the constructor, because opening the database is what sets this
			// flag.
			if (NEEDS_LOAD_V4_IMAGES){
				if(Constants.updateDatabaseToVersion4(ctx)){
					NEEDS_LOAD_V4_IMAGES = false;
				}
			}
		}
		return _instance;
	}
	
	/**
	 * Width is stored in val_1 and height in val_2; getTwoIntProperties reads them back with the
	 * same mapping.
	 */
	public void addTwoIntProperty(TwoIntProperty p){
		try{
			this.db.execSQL("insert into two_int_properties (name, val_1, val_2, selected) values " +
					"(?,?,?,?)", 
				new Object[]{p.name, p.width, p.height, (p.selected?1:0)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only rows that DataBaseHelper seeded (cameras 1–5) can change; any other number updates
	 * nothing.
	 */
	public void increasePicsTaken(int camera){
		try{
			this.db.execSQL("update pics_taken set pics=pics+1 where camera=" + camera);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for an unknown camera or on any error; if a camera has several rows, the first row
	 * the cursor returns is used.
	 */
	public int getPicsTakenWith(int camera){
		int toReturn = 0;
		Cursor c = null;
		try{
			c = this.db.rawQuery("select pics from pics_taken where camera=?", 
				new String[]{"" + camera});
			
			if(c.moveToFirst()){
				toReturn = c.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != c){
				try{
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return toReturn;
	}
	
	/**
	 * onlySelected adds selected=1 to the filter; an unknown name or an error gives an empty
	 * Vector.
	 */
	public Vector<TwoIntProperty> getTwoIntProperties(String name, boolean onlySelected){
		Vector<TwoIntProperty> toReturn = new Vector<TwoIntProperty>();
		Cursor c = null;
		try{
			if (onlySelected){
				c = this.db.rawQuery("select name, val_1, val_2, selected from two_int_properties where " +
									"name=? and selected=?", 
					new String[]{name, "1"});
			}else{
				c = this.db.rawQuery("select name, val_1, val_2, selected from two_int_properties where " +
					"name=?", 
					new String[]{name});
			}
			
			if(c.moveToFirst()){
				do{
				TwoIntProperty sp = new TwoIntProperty();
				sp.name = c.getString(0);
				sp.width = c.getInt(1);
				sp.height = c.getInt(2);
				sp.selected = c.getInt(3) > 0; 
				toReturn.add(sp);
				}while(c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != c){
				try{
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Removes every row with this name, whether selected or not.
	 */
	public void removeAllTwoIntProperties(String name){
		try{
			this.db.execSQL("delete from two_int_properties where name=?", 
				new Object[]{name});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void addStringProperty(StringProperty p){
		try{
			this.db.execSQL("insert into string_properties (name, value, selected) values " +
					"(?,?,?)", 
				new Object[]{p.name, p.value, (p.selected?1:0)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * No duplicate check is made, so the same path can be stored more than once.
	 */
	public void addFileToDatabase(String path, long picTaken){
		try{
			this.db.execSQL("insert into gallery_table (picTaken, path) values (?,?)", 
				new Object[]{picTaken, path});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row whose path matches exactly.
	 */
	public void removeFileToDatabase(String path){
		try{
			this.db.execSQL("delete from gallery_table where path=?", 
				new Object[]{path});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns at most maxResults paths, newest picTaken first; an empty table or an error gives an
	 * empty array.
	 */
	public String[] getFilesFromDatabase(int maxResults){
		ArrayList<String> results = new ArrayList<String>();
		Cursor c = null;
		try{
			c = this.db.rawQuery("select path from gallery_table order by picTaken desc LIMIT " + maxResults, 
				null);
			
			if(c.moveToFirst()){
				do{
					results.add(
						c.getString(0)
						);
				}while(c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != c){
				try{
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		String toRet[] = new String[results.size()]; 
		for(int i = 0; i < results.size(); i++){
			toRet[i] = results.get(i);
		}
		return toRet;
	}
	
	/**
	 * Works like getTwoIntProperties, but on the single-value string table.
	 */
	public Vector<StringProperty> getStringProperties(String name, boolean onlySelected){
		Vector<StringProperty> toReturn = new Vector<StringProperty>();
		Cursor c = null;
		try{
			if (onlySelected){
				c = this.db.rawQuery("select name, value, selected from string_properties where " +
									"name=? and selected=?", 
					new String[]{name, "1"});
			}else{
				c = this.db.rawQuery("select name, value, selected from string_properties where " +
					"name=?", 
					new String[]{name});
			}
			
			if(c.moveToFirst()){
				do{
				StringProperty sp = new StringProperty();
				sp.name = c.getString(0);
				sp.value = c.getString(1);
				sp.selected = c.getInt(2) > 0; 
				toReturn.add(sp);
				}while(c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != c){
				try{
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return toReturn;
	}
	
	public void removeAllStringProperties(String name){
		try{
			this.db.execSQL("delete from string_properties where name=?", 
				new Object[]{name});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
