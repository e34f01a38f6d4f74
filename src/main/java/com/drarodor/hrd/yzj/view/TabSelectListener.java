/*
 * Receives the zero-based index of the tab just checked.
 */
package com.drarodor.hrd.yzj.view;

public interface TabSelectListener {
    void onTabSelected(int index);
}
