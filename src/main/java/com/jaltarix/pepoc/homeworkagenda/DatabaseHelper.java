/*
 * Stores homework and class records in two SQLite tables and converts between their rows and
 * Homework or Class objects. Each public method gets the database through SQLiteOpenHelper and
 * runs one insert, update, delete or full-table select. Failures are reported by returning false
 * or null instead of throwing. Homework rows carry the class name as text, not a reference to the
 * classes table, so the two tables are edited independently. A due date is split into day,
 * zero-based month and year columns on write, and getStandardizedDate rebuilds it into a Calendar
 * on read.
 */
package com.jaltarix.pepoc.homeworkagenda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "homework_agenda_db";
    /**
     * SQLiteOpenHelper compares this with the version of the file on disk; a higher number makes
     * it call onUpgrade, which here leaves the existing tables untouched.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String CLASSES_TABLE_NAME = "classes";
    private static final String CLASS_ID_COLUMN = "id";
    private static final String CLASS_NAME_COLUMN = "name";
    private static final String HOMEWORKS_TABLE_NAME = "homeworks";
    private static final String HOMEWORK_ID_COLUMN = "id";
    private static final String HOMEWORK_TITLE_COLUMN = "title";
    private static final String HOMEWORK_DESC_COLUMN = "description";
    private static final String HOMEWORK_CLASSNAME_COLUMN = "class_name";
    private static final String HOMEWORK_DONE_COLUMN = "done";
    private static final String HOMEWORK_DUEDATE_DAY_COLUMN = "duedate_day";
    private static final String HOMEWORK_DUEDATE_MONTH_COLUMN = "duedate_month";
    private static final String HOMEWORK_DUEDATE_YEAR_COLUMN = "duedate_year";

    //Constructor
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so changes to these table definitions
     * do not reach a database already created on a device. The id columns are integer primary
     * keys, so SQLite fills them in when an insert leaves them out.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists " + CLASSES_TABLE_NAME + " ("
                + CLASS_ID_COLUMN + " integer primary key, " + CLASS_NAME_COLUMN + " text)"
        );

        db.execSQL("create table if not exists " + HOMEWORKS_TABLE_NAME + " ( "
                + HOMEWORK_ID_COLUMN + " integer primary key, "
                + HOMEWORK_TITLE_COLUMN + " text" + ", "
                + HOMEWORK_DESC_COLUMN + " text, "
                + HOMEWORK_CLASSNAME_COLUMN + " text, "
                + HOMEWORK_DUEDATE_DAY_COLUMN + " integer " + ", "
                + HOMEWORK_DUEDATE_MONTH_COLUMN + " integer" + ", "
                + HOMEWORK_DUEDATE_YEAR_COLUMN + " integer" + ", "
                + HOMEWORK_DONE_COLUMN + " integer)"
        );

    }

    /**
     * Empty, so raising DATABASE_VERSION only records the new number; neither table is altered or
     * recreated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //homework
    public boolean insertHomework(Homework homeworkToInsert) {
        boolean success = true;

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        /*The reason to put this instructions inside a try block is that if they fail you don't
        to crash the application*/
        try {
            values.put(HOMEWORK_TITLE_COLUMN, homeworkToInsert.getTitle());
            values.put(HOMEWORK_DESC_COLUMN, homeworkToInsert.getDescription());
            values.put(HOMEWORK_CLASSNAME_COLUMN, homeworkToInsert.getClassName());
            values.put(HOMEWORK_DUEDATE_DAY_COLUMN, homeworkToInsert.getDueDate().get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based and is stored that way; getStandardizedDate passes it
            // straight back to Calendar.set, so January is 0 both in the table and in the rebuilt
            // date.
            values.put(HOMEWORK_DUEDATE_MONTH_COLUMN, homeworkToInsert.getDueDate().get(Calendar.MONTH));
            values.put(HOMEWORK_DUEDATE_YEAR_COLUMN, homeworkToInsert.getDueDate().get(Calendar.YEAR));
            // The done state is persisted as 1; every other state is stored as 0 and recomputed
            // from the due date when the row is read back.
            if(homeworkToInsert.getState() == Homework.State.done) {
                values.put(HOMEWORK_DONE_COLUMN, 1);
            }else {
                values.put(HOMEWORK_DONE_COLUMN, 0);
            }
            // The id column is left out, so SQLite assigns a new row id; the id returned by insert
            // is discarded, so homeworkToInsert keeps its old id until the row is read back
            // through getAllHomeworks.
            database.insert(HOMEWORKS_TABLE_NAME, null, values);
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    public boolean updateHomework(Homework homeworkUpdated) {
        boolean success = true;

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        /*The reason to put this instructions inside a try block is that if they fail you don't
        to crash the application*/
        try {
            values.put(HOMEWORK_TITLE_COLUMN, homeworkUpdated.getTitle());
            values.put(HOMEWORK_DESC_COLUMN, homeworkUpdated.getDescription());
            values.put(HOMEWORK_CLASSNAME_COLUMN, homeworkUpdated.getClassName());
            values.put(HOMEWORK_DUEDATE_DAY_COLUMN, homeworkUpdated.getDueDate().get(Calendar.DAY_OF_MONTH));
            values.put(HOMEWORK_DUEDATE_MONTH_COLUMN, homeworkUpdated.getDueDate().get(Calendar.MONTH));
            values.put(HOMEWORK_DUEDATE_YEAR_COLUMN, homeworkUpdated.getDueDate().get(Calendar.YEAR));
            if(homeworkUpdated.getState() == Homework.State.done) {
                values.put(HOMEWORK_DONE_COLUMN, 1);
            }else {
                values.put(HOMEWORK_DONE_COLUMN, 0);
            }
            // Matches the row by the id held in the object, which getAllHomeworks copies from the
            // table; every column except id is overwritten, including done.
            database.update(HOMEWORKS_TABLE_NAME, values, HOMEWORK_ID_COLUMN + " = ?", new String[]{
                    String.valueOf(homeworkUpdated.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public boolean deleteHomework(final Homework homeworkToDelete) {
        boolean success = true;

        final SQLiteDatabase database = this.getWritableDatabase();

        try {
            // Removes the row whose id equals the object's id; if no row matches, nothing is
            // deleted and success stays true.
            database.delete(HOMEWORKS_TABLE_NAME, HOMEWORK_ID_COLUMN + " = ?", new String[]{
                    String.valueOf(homeworkToDelete.getId()) });
        } catch(Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Builds one Homework per row. When the query or reading any row throws, it returns null
     * rather than an empty list, so callers must check for null.
     */
    public ArrayList<Homework> getAllHomeworks() {

        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Homework> homeworks = new ArrayList<>();
        Cursor c;

        try {
            c = database.rawQuery("select * from " + HOMEWORKS_TABLE_NAME, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Homework homeworkToAdd = new Homework();
                homeworkToAdd.setId(c.getInt(c.getColumnIndex(HOMEWORK_ID_COLUMN)));
                homeworkToAdd.setTitle(c.getString(c.getColumnIndex(HOMEWORK_TITLE_COLUMN)));
                homeworkToAdd.setDescription(c.getString(c.getColumnIndex(HOMEWORK_DESC_COLUMN)));
                homeworkToAdd.setClassName(c.getString(c.getColumnIndex(HOMEWORK_CLASSNAME_COLUMN)));
                homeworkToAdd.setDueDate(getStandardizedDate(c));
                // Rows stored with done = 0 get their state from today's date: a due date two days
                // ahead becomes upcoming, and one day ahead becomes late.
                if(c.getInt(c.getColumnIndex(HOMEWORK_DONE_COLUMN)) == 1) {
                    homeworkToAdd.setStateDone();
                }else {
                    homeworkToAdd.setStateByDate();
                }
                homeworks.add(homeworkToAdd);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            homeworks = null;
        }
        return homeworks;
    }

    //classes

    public boolean insertClass(Class classToInsert) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        boolean success = false;

        /*The reason to put this instructions inside a try block is that if they fail you don't
        to crash the application*/
        try {
            // Only the name is written; SQLite assigns the id.
            values.put(CLASS_NAME_COLUMN, classToInsert.getName());
            database.insert(CLASSES_TABLE_NAME, null, values);
            // Set only after insert returns without throwing; an exception leaves it false and is
            // discarded without a trace.
            success = true;
        } catch (Exception e) {}

        return success;
    }

    public boolean updateClass(Class classUpdated) {
        boolean success = true;

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put(CLASS_NAME_COLUMN, classUpdated.getName());
            // Renames the class row with this id. Homework rows keep the class name they were
            // saved with, since their class_name column is not touched.
            database.update(CLASSES_TABLE_NAME, values, CLASS_ID_COLUMN + " = ?", new String[]{
                    String.valueOf(classUpdated.getId())
            });
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
    }

    public boolean deleteClass(Class classToDelete) {

        boolean success = true;
        final SQLiteDatabase database = this.getWritableDatabase();

        try {
            // Only the class row is removed; homework rows whose class_name holds this class's
            // name stay in their table.
            database.delete(CLASSES_TABLE_NAME, CLASS_ID_COLUMN + " = ?", new String[]{
                    String.valueOf(classToDelete.getId())
            });
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    public ArrayList<Class> getAllClasses() {

        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Class> classes = new ArrayList<>();

        try {
            Cursor c;

            c = database.rawQuery("select * from " + CLASSES_TABLE_NAME, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                Class classToAdd = new Class();

                classToAdd.setId(c.getInt(c.getColumnIndex(CLASS_ID_COLUMN)));
                classToAdd.setName(c.getString(c.getColumnIndex(CLASS_NAME_COLUMN)));
                classes.add(classToAdd);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            // As in getAllHomeworks, any exception gives null, while a table with no rows gives an
            // empty list.
            classes = null;
        }
        return classes;
    }

    //exclusive methods

    private Calendar getStandardizedDate(Cursor c) {
        // Reads the three date columns of the cursor's current row, so the cursor must already be
        // positioned on a row.
        int day = c.getInt(c.getColumnIndex(HOMEWORK_DUEDATE_DAY_COLUMN));
        int month = c.getInt(c.getColumnIndex(HOMEWORK_DUEDATE_MONTH_COLUMN));
        int year = c.getInt(c.getColumnIndex(HOMEWORK_DUEDATE_YEAR_COLUMN));
        // Starts from the current moment; set(year, month, day) replaces only the date fields, so
        // the rebuilt due date carries the time of day at which it was read.
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date;
    }
}
