/*
 * Holds one sortable entry: a wrapped bean plus its first letter, full spelling and short
 * spelling. BaseComparator reads the entry through the getters, and callers can set the public
 * fields directly or through the setters.
 */
package com.garnetia.imsdk.model.sort;

public class BaseSortModel<T> {
    /**
     * BaseComparator compares this to "#" without a null check, so a null value here makes sorting
     * throw.
     */
    public String firstLetter;
    public String wholeSpell;
    public String simpleSpell;
    public T bean;

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public T getBean() {
        return bean;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }
}
