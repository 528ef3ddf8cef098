/*
 * Holds a school class's name and its database row id; the no-argument and name-only constructors
 * leave id at 0 until setId or the two-argument constructor sets it.
 */
package com.jaltarix.pepoc.homeworkagenda;

/**
 * A school class: its name and the id of its row in the classes table.
 */
public class Class {

    private String name;
    private int id;

    public Class() {

    }

    public Class(String name) {
        this.name = name;
    }

    public Class(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
