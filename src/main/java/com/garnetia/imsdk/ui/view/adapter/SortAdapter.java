/*
 * Shows phone contacts grouped by pinyin initial, with a section letter above the first contact of
 * each initial. Tapping a phone number opens an SMS composer addressed to that number.
 * getPositionForSelection is public, so a letter index can use it to find where a section starts.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;

import java.util.List;

/**
 * 通讯录: 按拼音首字母分段显示, 点号码发短信邀请
 */
public class SortAdapter extends IMBaseAdapter<PersonBean> {

    public SortAdapter(Context context, List<PersonBean> data) {
        super(context, data, R.layout.item_phone_contact);
    }

    @Override
    public void convert(ViewHolder holder, final PersonBean person) {
        // The header shows only on the row whose mPosition equals the first index with the same
        // initial. For items B, C, C, the second C sits at 2, not 1, so its header hides. The
        // first pinyin must be non-empty for charAt(0).
        boolean first = mPosition == getPositionForSelection(person.getFirstPinYin().charAt(0));
        holder.setVisibility(R.id.tv_catalog, first);
        holder.setText(R.id.tv_catalog, person.getFirstPinYin());
        holder.setText(R.id.tv_contact_name, person.getName());
        holder.setText(R.id.tv_contact_phone, person.getPhoneNumber());
        holder.setOnClickListener(R.id.tv_contact_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + person.getPhoneNumber()));
                mContext.startActivity(intent);
            }
        });
    }

    /** 首字母为 letter 的第一项的位置, 没有时为 -1 */
    public int getPositionForSelection(char letter) {
        // Linear scan, case-insensitive on both sides, so each call is O(n) and convert runs it
        // once for every row bound.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getFirstPinYin().toUpperCase().charAt(0) == Character.toUpperCase(letter)) {
                return i;
            }
        }
        return -1;
    }
}
