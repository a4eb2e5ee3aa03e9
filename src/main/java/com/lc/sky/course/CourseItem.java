/*
 * Holds a course entry's name together with a selected flag, both mutable through plain getters
 * and setters, with no other logic attached.
 */
package com.lc.sky.course;

public class CourseItem {
    private String name;
    private boolean isSelected;

    public CourseItem(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
