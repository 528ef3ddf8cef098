/*
 * Holds one homework item with title, description, class name, due date, database id and a display
 * state. The state is not stored as such: setStateByDate derives overdue, late, upcoming or ok
 * from the days between today and the due date. setStateDone overrides that derived state with
 * done. The full constructor computes the state at once. The empty constructor leaves state and
 * dueDate null until setters run, as DatabaseHelper does when reading rows.
 */
package com.jaltarix.pepoc.homeworkagenda;

import java.io.Serializable;
import java.util.Calendar;

public class Homework implements Serializable {

    public enum State {done, ok, upcoming, late, overdue};
    private String title;
    private String description;
    private String className;
    private Calendar dueDate;
    private State state;
    private int id;

    public Homework(String title, String description, String className, Calendar dueDate) {
        this.title = title;
        this.description = description;
        this.dueDate = dueDate;
        this.className = className;
        // Needs a non-null dueDate, because getDaysRemaining reads its fields.
        setStateByDate();
    }

    /**
     * Both calendars keep the current time of day, so the millisecond difference is close to whole
     * days; a daylight-saving change in between makes it an hour more or less. Dividing by
     * 86400000, one day in ms, and rounding gives the whole days.
     */
    private int getDaysRemaining() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        long currentMillis = currentDate.getTimeInMillis();
        Calendar dueDate = Calendar.getInstance();
        dueDate.set(this.dueDate.get(Calendar.YEAR), this.dueDate.get(Calendar.MONTH),
                this.dueDate.get(Calendar.DAY_OF_MONTH));
        long dueMillis = dueDate.getTimeInMillis();
        // For a homework due the day after tomorrow, the difference is 172800000 ms, 2.0 days,
        // rounded to 2; a due date of today or earlier gives 0 or less.
        long daysRemaining = Math.round((dueMillis - currentMillis) / 86400000.0);
        return (int)daysRemaining;
    }

    public Homework() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setStateByDate() {
        // Zero or fewer days, that is due today or earlier, counts as overdue; 1 day is late, 2 is
        // upcoming, 3 or more is ok.
        if (getDaysRemaining() <= 0) state = State.overdue;
        else {
            switch(getDaysRemaining()) {
                case 1: state = State.late; break;
                case 2: state = State.upcoming; break;
                default: state = State.ok;
            }
        }
    }

    public String getStringDueDate() {
        // Calendar.MONTH is zero-based, so 1 is added; substring(2) keeps the last two digits of a
        // four-digit year, so day 5 with MONTH 2 gives "5/3/" followed by those two digits.
        return (dueDate.get(Calendar.DAY_OF_MONTH) + "/" + (dueDate.get(Calendar.MONTH) + 1)
                + "/" + String.valueOf(dueDate.get(Calendar.YEAR)).substring(2));
    }

    public String getFormatDueDate() {
        return (dueDate.get(Calendar.DAY_OF_MONTH) + dueDate.get(Calendar.MONTH)
                + String.valueOf(dueDate.get(Calendar.YEAR)).substring(2));
    }

    /**
     * Copies the four editable fields but not id or state, so this object keeps its database id,
     * and its state reflects the old due date until setStateByDate or setStateDone runs; the due
     * date Calendar object itself is shared, not copied.
     */
    public void replaceWith(Homework newHomework) {
        title = newHomework.getTitle();
        dueDate = newHomework.getDueDate();
        description = newHomework.getDescription();
        className = newHomework.getClassName();
    }

    //getters and setters

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    public void setStateDone() {
        state = State.done;
    }

    public Calendar getDueDate() {
        return dueDate;
    }

    public State getState() {
        return state;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
