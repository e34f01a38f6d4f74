/*
 * Reads every phone row from the contacts provider into a list of name and number pairs. Returns
 * an empty list when the query yields no cursor.
 */
package com.garnetia.imsdk.util.system;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.garnetia.imsdk.model.contact.PhoneContactsInfo;

import java.util.ArrayList;

/**
 * 读取通讯录中的姓名和电话
 */
public class GetPhoneContactsUtil {
    public static ArrayList<PhoneContactsInfo> getContacts(Context context) {
        ArrayList<PhoneContactsInfo> list = new ArrayList<>();
        // Each phone row is one result, so a contact with two numbers appears twice. Columns 0 and
        // 1 follow this projection's order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PhoneContactsInfo info = new PhoneContactsInfo();
                info.setName(cursor.getString(0));
                String number = cursor.getString(1);
                // Strips spaces and dashes, e.g. "+1 555-0100" becomes "+15550100"; a missing
                // number stays null.
                info.setPhoneNumber(number == null ? null : number.replace(" ", "").replace("-", ""));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
