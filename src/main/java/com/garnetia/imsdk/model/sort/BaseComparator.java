/*
 * Sorts entries by their full spelling, but places any entry whose first letter is "#" after all
 * others.
 */
package com.garnetia.imsdk.model.sort;

import java.util.Comparator;

public class BaseComparator<T> implements Comparator<BaseSortModel<T>>{
    @Override
    public int compare(BaseSortModel<T> lhs, BaseSortModel<T> rhs) {
        if (lhs.getFirstLetter().equals("#")) {
            if (rhs.getFirstLetter().equals("#")) {
                // When both entries are "#", they are ordered by full spelling like any other
                // pair.
                return lhs.getWholeSpell().compareTo(rhs.getWholeSpell());
            } else {
                return 1;
            }
        } else {
            if (rhs.getFirstLetter().equals("#")) {
                return -1;
            } else {
                return lhs.getWholeSpell().compareTo(rhs.getWholeSpell());
            }
        }
    }
}
