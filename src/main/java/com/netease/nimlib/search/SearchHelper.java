/*
 * Provides two search helpers. One splits a query into space-separated words. The other runs a raw
 * SQL query on the app database and maps each result row, by column position, into an index
 * record.
 */
package com.netease.nimlib.search;

import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.index.IndexIds;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;

public final class SearchHelper {

    /**
     * Only leading and trailing whitespace is trimmed, so runs of inner spaces yield empty words:
     * "a  b" gives a, an empty string and b, and an empty query gives one empty word.
     */
    public static String[] splitWords(String query) {
        query = query.trim();
        return query.split(" ");
    }

    public static ArrayList<NIMIndexRecord> queryRecords(String query) {
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(query);
        if (cursor == null) {
            return new ArrayList<>();
        }
        ArrayList<NIMIndexRecord> records = new ArrayList<>();
        // The query must select subtype, data id, session type, session id, time, content and
        // count as columns 0 to 6, in that order.
        while (cursor.moveToNext()) {
            NIMIndexRecord record = new NIMIndexRecord();
            record.type = 65536L;
            record.subtype = cursor.getInt(0);
            record.dataid = cursor.getLong(1);
            SessionTypeEnum session = SessionTypeEnum.typeOfValue(cursor.getInt(2));
            String sessionId = cursor.getString(3);
            record.id = IndexIds.buildId(session, sessionId);
            record.time = cursor.getLong(4);
            record.content = cursor.getString(5);
            record.count = cursor.getInt(6);
            records.add(record);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return records;
    }

}
