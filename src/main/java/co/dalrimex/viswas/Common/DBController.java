/*
 * Keeps the logged-in user's session, plus key/value settings, in a local SQLite database.
 * insertSession adds a row with the session value, user id and user name, updateRole writes role
 * and name into every session row, and the getters read these back. Each getter walks all rows and
 * returns the last value the cursor visits, or null (0 for getUserId) when the table is empty.
 * dropSession logs out by recreating an empty session table while settable keeps its rows.
 */
package co.dalrimex.viswas.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBController extends SQLiteOpenHelper{
    private static final String LOGCAT = null;

    public DBController(Context applicationcontext) {
        // Raising the version runs onUpgrade, which drops the session table and so clears any
        // stored login. Version 9 added the settings table.
        super(applicationcontext, "androidsqlite.db", null, 9);
    }
    //Creates Table
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs when the database file is first opened, and again from onUpgrade and dropSession.
        // The session CREATE has no IF NOT EXISTS, so the table must be dropped first or execSQL
        // throws.
        String query;
        // sessionId is an INTEGER PRIMARY KEY, so SQLite fills it in, because insertSession never
        // sets it.
        query = "CREATE TABLE session ( " +
                "sessionId INTEGER PRIMARY KEY, " +
                "userId INTEGER," +
                "userName TEXT," +
                "sessionValue TEXT, " +
                "role TEXT, "
                + "name TEXT)";
        database.execSQL(query);
        // dropSession runs this again, so the settings table is only made when missing.
        database.execSQL("CREATE TABLE IF NOT EXISTS settable (sett TEXT, valu TEXT)");
        Log.d(LOGCAT,"domain created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldversion, int newversion) {
        // Any version increase drops only the session table; settable and its rows survive,
        // because onCreate skips it when it already exists.
        String query;
        query = "DROP TABLE IF EXISTS session";
        database.execSQL(query);
        onCreate(database);
    }

    /**
     * Returns valu from the first row whose sett equals the argument, or "" when no row matches.
     * The setting name is bound as a ? argument rather than concatenated into the SQL.
     */
    public String getsettinglist(String setting){
        String dets="";
        String query="SELECT s.sett,s.valu "+
                "FROM settable s " +
                "WHERE s.sett=?";

        SQLiteDatabase database= this.getReadableDatabase();
        Cursor cursor=database.rawQuery(query,new String[]{setting});
        if(cursor.moveToFirst()) {
            dets = cursor.getString(1);
        }
        cursor.close();
        database.close();
        return dets;
    }

    /**
     * Inserts rather than replaces, so calling it twice leaves two rows, and the getters then
     * return whichever row the query yields last. role and name stay null until updateRole runs.
     */
    public void insertSession(String code,int userId,String userName){
        Log.i("insert ", "session started");
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId",userId);
        values.put("userName",userName);
        values.put("sessionValue", code);
        database.insert("session", null, values);
        database.close();
        Log.i("insert ", "session ended");
    }
    /**
     * Has no WHERE clause, so it updates every session row and returns the number changed; 0 means
     * no session row was inserted yet.
     */
    public int updateRole(String role,String name){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("role", role);
        values.put("name", name);
        Log.i("update database "," ended");
        return database.update("session",values,null,null);
    }

    /**
     * Returns sessionValue from the last row visited, or null if the table is empty. The four
     * getters below use the same loop.
     */
    public String getSession(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query="SELECT  sessionValue FROM session ";
        Cursor cursor = database.rawQuery(query,null);
        String code = null;
        try
        {
            while (cursor.moveToNext()) {
                code = cursor.getString(0);
            }
        }finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        database.close();
        return code;
    }

    /**
     * Returns 0 when no session row exists.
     */
    public int getUserId(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query="SELECT  userId FROM session ";
        int code = 0;
        Cursor cursor = database.rawQuery(query,null);
        try
        {
            while (cursor.moveToNext()) {
                code = cursor.getInt(0);
            }
        }finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        database.close();
        return code;
    }
    public String getUserName(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query="SELECT  userName FROM session ";
        String code = null;
        Cursor cursor = database.rawQuery(query,null);
        try
        {
            while (cursor.moveToNext()) {
                code = cursor.getString(0);
            }
        }finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        database.close();
        return code;
    }
    public String getRole(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query="SELECT  role FROM session ";
        String role = null;
        Cursor cursor = database.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                role = cursor.getString(0);
            }
        }finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        database.close();
        return role;
    }

    public String getName(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query="SELECT  name FROM session ";
        String name = null;
        Cursor cursor = database.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                name = cursor.getString(0);

            }
        }finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        database.close();
        return name;
    }
    /**
     * Clears every session row by dropping and recreating the table; afterwards getCount returns 0
     * and the getters return null, or 0 for getUserId.
     */
    public void dropSession(){
        SQLiteDatabase database = this.getWritableDatabase();
        String query;
        query = "DROP TABLE IF EXISTS session";
        database.execSQL(query);
        onCreate(database);
    }

    /**
     * Counts session rows; the count is 0 on a new database, after dropSession, or after a version
     * upgrade.
     */
    public int getCount(){
        String countQuery = "select count(*)" + " from " + "session" ;
        SQLiteDatabase database = this. getWritableDatabase();
        Cursor cursor = database.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // return count
        return count;
    }
}
