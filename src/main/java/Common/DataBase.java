/*
 * Keeps one SQLite table that holds three string settings: a user id, an organisation id and a
 * user type. A first install creates the table and seeds it with one row whose id is "1" and whose
 * other columns hold "-1". The outer helper opens a writable handle when it is built and passes
 * that handle to static methods of the nested class. Every setter updates the id "1" row and every
 * getter reads from it.
 */
package Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper{

    public static String dbName = "meeting.db";
    /**
     * Passed to SQLiteOpenHelper; a value above the one stored on the device makes the next open
     * call onUpgrade.
     */
    public static int dbVersion = 9;

    SQLiteDatabase db;
    public DataBase(Context context) {
        super(context, dbName, null, dbVersion);
        // Opening here runs onCreate on a first install, so the table and its seed row exist
        // before any getter or setter below uses this handle.
        db=this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs inside getWritableDatabase, before the constructor assigns db itself.
        this.db=db;

        db.execSQL(uID.queryCreateTable);
        // Without this seed row the id='1' updates would match nothing and every getter would
        // return null.
        uID.insertDefaultValues(db);
    }

    public void insertuId(String uId){
        uID.insertuId(db,uId);
    }

    public String getuId(){
        return uID.getuId(db);
    }

    public void insertorgId(String orgId){
        uID.insertorgId(db,orgId);
    }

    public String getorgId(){
        return uID.getorgId(db);
    }

    public void insertUserType(String UserType){
        uID.insertUserType(db,UserType);
    }

    public String getUserType(){
        return uID.getUserType(db);
    }

    /**
     * An upgrade only records the handle; no table is altered or rebuilt, so a table from an older
     * version keeps its schema and values.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db=db;
    }

    /**
     * Holds the table and column names, the create statement and the SQL helpers; every helper
     * works on the handle the outer class passes in.
     */
    private static class uID {

        private static final String tableName = "MeetingData";
        private static final String coluId = "uID";
        private static final String colorgId = "orgID";
        private static final String colUserType = "UserType";
        private static final String colId = "id";

        /**
         * Yields "create table MeetingData(id text,uID text,orgID text,UserType text)"; id is
         * plain text, so the row is matched by the string '1'.
         */
        private static final String queryCreateTable = "create table "+tableName+
                "("
                + colId + " text,"
                + coluId + " text,"
                + colorgId + " text,"
                + colUserType + " text)";

        private static void insertDefaultValues(SQLiteDatabase db){

            ContentValues cv = new ContentValues();
            cv.put(colId, "1");
            cv.put(coluId, "-1");
            cv.put(colorgId, "-1");
            cv.put(colUserType, "-1");
            db.insert(tableName, null, cv);
        }

        /**
         * Overwrites one column of the id '1' row and adds no row; if that row is missing the
         * update changes nothing and reports no error.
         */
        private static void insertuId(SQLiteDatabase db,String uId){

            ContentValues cv = new ContentValues();
            cv.put(coluId, uId);
            db.update(tableName,cv,"id='1'",null);

        }

        private static void insertorgId(SQLiteDatabase db,String orgId){

            ContentValues cv = new ContentValues();
            cv.put(colorgId, orgId);
            db.update(tableName,cv,"id='1'",null);

        }

        private static void insertUserType(SQLiteDatabase db,String UserType){

            ContentValues cv = new ContentValues();
            cv.put(colUserType, UserType);
            db.update(tableName,cv,"id='1'",null);

        }

        private static String getuId(SQLiteDatabase db){
            String colValue = null;
            // Returns "-1" until insertuId has run, the stored value after that, and null when no
            // row has id '1'.
            Cursor c = db.rawQuery("select "+coluId+" from "+tableName+" where "+colId+"='1'", null);
            c.moveToFirst();
            // The result of moveToFirst is ignored; this count check alone keeps getString off an
            // empty cursor.
            if(c.getCount()>=1){
                colValue = c.getString(0);
            }
            c.close();
            return colValue;
        }


        private static String getorgId(SQLiteDatabase db){
            String colValue = null;
            Cursor c = db.rawQuery("select "+colorgId+" from "+tableName+" where "+colId+"='1'", null);
            c.moveToFirst();
            if(c.getCount()>=1){
                colValue = c.getString(0);
            }
            c.close();
            return colValue;
        }

        private static String getUserType(SQLiteDatabase db){
            String colValue = null;
            Cursor c = db.rawQuery("select "+colUserType+" from "+tableName+" where "+colId+"='1'", null);
            c.moveToFirst();
            if(c.getCount()>=1){
                colValue = c.getString(0);
            }
            c.close();
            return colValue;
        }


    }




}
