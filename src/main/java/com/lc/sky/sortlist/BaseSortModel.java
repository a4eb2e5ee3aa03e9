package com.lc.sky.sortlist;

/**
 * An item of a list sorted by name, with the letter of its group ("#" for names that don't begin
 * with a Latin letter).
 */
public class BaseSortModel<T> {
    private T bean;
    private String firstLetter;
    private String sortName;

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    String getSortName() {
        return sortName;
    }

    void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
