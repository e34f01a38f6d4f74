/*
 * Contract for sortable beans that have a settable display name and a text filter test.
 */
package com.garnetia.imsdk.model.sort;

public interface SortBeanSummary {

    public String getShowName();
    public void setShowName(String selectName);
    public boolean doFilter(BaseSortModel<?extends SortBeanSummary> model,String text);
}
