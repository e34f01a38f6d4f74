package com.garnetia.imsdk.util.pingyin;

import com.garnetia.imsdk.model.contact.PersonBean;

import java.util.Comparator;

/**
 * 按拼音排序, 首字母非字母的(#)排在最后
 */
public class PinyinComparator implements Comparator<PersonBean> {
    @Override
    public int compare(PersonBean lhs, PersonBean rhs) {
        boolean lOther = "#".equals(lhs.getFirstPinYin());
        boolean rOther = "#".equals(rhs.getFirstPinYin());
        if (lOther != rOther) {
            return lOther ? 1 : -1;
        }
        return lhs.getPinYin().compareTo(rhs.getPinYin());
    }
}
