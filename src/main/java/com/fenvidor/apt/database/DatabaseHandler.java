/*
 * Keeps questions and their hint words in a local SQLite database with two tables whose columns
 * are all VARCHAR. The question table is keyed by question_id. The hint table is keyed by word_id
 * and has a question_id column that ties each hint to its question. Callers fill the tables with
 * insertQuestion and insertHint, fetch one open question with getQuestionFromDb and its hints with
 * getHintFromDb, and then record progress with updateWord and updateQuestion. The string fields
 * hold the column names used by the create, write and read code, so changing one changes the
 * schema and every query that uses it.
 */
package com.fenvidor.apt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "WORDAPT.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HINTS = "WORDAPT_HINTS";
    private static final String TABLE_QUESTION = "WORDAPT_QUESTIONS";
    //Hints
    private String word_id = "word_id";
    /**
     * Column name shared by both tables: it is the primary key of the question table and the link
     * column of the hint table, which getHintFromDb filters on.
     */
    private String question_id = "question_id";
    private String word_name = "word_name";
    private String total_charater = "total_charater";
    private String word_hint = "word_hint";
    private String word_status = "word_status";
    private String create_date = "create_date";

    //Question
    private String level_id = "level_id";
    /**
     * The field names differ from the column text: these hold "is_current" and "is_completed", and
     * those are the keys that appear in the maps getQuestionFromDb returns.
     */
    private String isCurrent = "is_current";
    private String isCompleted = "is_completed";
    private String question_name = "question_name";
    private String question_status = "question_status";
    private String level_name = "level_name";

    private Context context;

    public DatabaseHandler(Context context) {
        // onCreate runs only when the database file does not exist yet, and onUpgrade runs only
        // when DATABASE_VERSION is raised above the installed version, so schema edits in onCreate
        // do not reach devices that already have version 1.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // VARCHAR gives every column text affinity, so every value, counts and flags included, is
        // stored and read back as a string.
        String CREATE_HINTS_TABLE = "CREATE TABLE " + TABLE_HINTS + "("
                + word_id + " VARCHAR PRIMARY KEY,"
                + question_id + " VARCHAR,"
                + word_name + " VARCHAR,"
                + total_charater + " VARCHAR,"
                + word_hint + " VARCHAR,"
                + word_status + " VARCHAR,"
                + create_date + " VARCHAR)";
        db.execSQL(CREATE_HINTS_TABLE);

        String CREATE_QUESTION_TABLE = "CREATE TABLE " + TABLE_QUESTION + "("
                + question_id + " VARCHAR PRIMARY KEY,"
                + question_name + " VARCHAR,"
                + question_status + " VARCHAR,"
                + level_name + " VARCHAR,"
                + level_id + " VARCHAR,"
                + isCurrent + " VARCHAR,"
                + isCompleted + " VARCHAR)";
        db.execSQL(CREATE_QUESTION_TABLE);
    }

    public void deleteAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row but keeps both tables, so later inserts work
        // without onCreate running again.
        db.delete(TABLE_QUESTION, null, null);
        db.delete(TABLE_HINTS, null, null);
    }

    public void insertQuestion(String question_id, String question_name, String question_status, String level_name,
                               String level_id, String isCompleted, String isCurrent) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Parameters shadow the column-name fields, so this.x is the column and bare x is the
        // value; callers must pass isCompleted before isCurrent, which is the reverse of the
        // table's column order.
        values.put(this.question_id, question_id);
        values.put(this.question_name, question_name);
        values.put(this.question_status, question_status);
        values.put(this.level_name, level_name);
        values.put(this.level_id, level_id);
        values.put(this.isCompleted, isCompleted);
        values.put(this.isCurrent, isCurrent);
        // CONFLICT_REPLACE deletes any row with the same question_id and then inserts this one, so
        // reinserting a question overwrites all of its columns, including an is_completed that was
        // already set to "yes".
        db.insertWithOnConflict(TABLE_QUESTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertHint(String word_id, String question_id, String word_name, String total_charater,
                           String word_hint, String word_status, String create_date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.word_id, word_id);
        values.put(this.question_id, question_id);
        values.put(this.word_name, word_name);
        values.put(this.total_charater, total_charater);
        values.put(this.word_hint, word_hint);
        values.put(this.word_status, word_status);
        values.put(this.create_date, create_date);

        // Same replace rule, keyed on word_id: reinserting a word_id with a different question_id
        // moves that hint rather than adding a second row.
        db.insertWithOnConflict(TABLE_HINTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    public void updateQuestion(String que_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // getQuestionFromDb selects only rows whose is_completed is exactly 'no', so writing "yes"
        // here makes later calls skip this question; an unknown que_id updates zero rows without
        // an error.
        cv.put(isCompleted, "yes");

        db.update(TABLE_QUESTION, cv, question_id + "= ?", new String[]{que_id});
    }

    public void updateWord(String word_name, String question_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // The match is on word_name and question_id, not on word_id, so every hint row holding
        // that word in that question becomes "fill".
        cv.put(this.word_status, "fill");

        db.update(TABLE_HINTS, cv, this.word_name + "= ? AND " + this.question_id + " = ?", new String[]{word_name, question_id});
    }

    public ArrayList<HashMap<String, Object>> getQuestionFromDb() {
        ArrayList<HashMap<String, Object>> question = new ArrayList<HashMap<String, Object>>();

        SQLiteDatabase db = this.getWritableDatabase();
        // limit 1 returns at most one row, and with no ORDER BY the query does not fix which of
        // several open questions is returned; rows whose is_completed is anything other than
        // exactly 'no' never appear.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_QUESTION + " where " + isCompleted + "= 'no' limit 1 ", null);
        if (cursor != null && cursor.moveToFirst())
            do {
                HashMap<String, Object> que_hash = new HashMap<String, Object>();
                // Each row becomes a map from column name to string value, so callers read fields
                // by column strings such as "question_name"; a column whose read throws keeps "".
                String[] names = cursor.getColumnNames();
                for (int j = 0; j < names.length; j++) {
                    String value = "";
                    try {
                        value = cursor.getString(cursor.getColumnIndex(names[j]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    que_hash.put(names[j], value);
                }
                question.add(que_hash);
            } while (cursor.moveToNext());
        cursor.close();
        // An empty list means no question with is_completed 'no' is left.
        return question;
    }

    public ArrayList<HashMap<String, Object>> getHintFromDb(String que_id) {
        ArrayList<HashMap<String, Object>> hints = new ArrayList<HashMap<String, Object>>();

        SQLiteDatabase db = this.getWritableDatabase();
        // que_id is bound through ? as a value, and a question with no hints yields an empty list.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_HINTS + " where " + question_id + "= ?",
                new String[]{que_id});
        if (cursor != null && cursor.moveToFirst())
            do {
                HashMap<String, Object> que_hash = new HashMap<String, Object>();
                String[] names = cursor.getColumnNames();
                for (int j = 0; j < names.length; j++) {
                    String value = "";
                    try {
                        value = cursor.getString(cursor.getColumnIndex(names[j]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    que_hash.put(names[j], value);
                }
                hints.add(que_hash);
            } while (cursor.moveToNext());
        cursor.close();
        return hints;
    }
}
