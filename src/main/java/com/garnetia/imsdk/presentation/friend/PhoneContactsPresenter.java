/*
 * Loads the phone's contacts on a worker thread, then, back on the thread that built the
 * presenter, removes duplicates, drops entries lacking a name or number, and turns each into a
 * PersonBean with its pinyin and index letter. Control runs getPhoneBookData → worker → mHandler
 * message → toRefreshUI → removeDuplicate → toArray → getData(ArrayList), ending in view.toInitUI.
 * The worker writes datas and the main thread reads it. data is replaced on each load and read
 * through getData(). Both Handlers use the no-argument constructor, so the presenter must be built
 * on a thread with a Looper.
 */
package com.garnetia.imsdk.presentation.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.model.contact.PhoneContactsInfo;
import com.garnetia.imsdk.util.pingyin.PingyinUtil;
import com.garnetia.imsdk.util.system.GetPhoneContactsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneContactsPresenter {

    private PhoneContactsView view;
    /**
     * Used by toRefreshUI to post the follow-up work onto the constructing thread's looper.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * Final converted list returned by getData(); replaced, not appended to, on every load.
     */
    private List<PersonBean> data = new ArrayList<>();
    private List<PhoneContactsInfo> datas = new ArrayList<>();
    /**
     * Values put in Message.arg1 so mHandler can tell a successful load from one that threw.
     */
    private static int GET_CONTACTS_SUCCE = 1;
    private static int GET_CONTACTS_FAIL = 0;

    public PhoneContactsPresenter(PhoneContactsView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Builds a PersonBean per contact with name, number, full pinyin and a one-letter index key.
     * Entries that come through toArray already have non-empty names, so the empty-name branch
     * only signals the view if one slips through.
     */
    private List<PersonBean> getData(ArrayList<PhoneContactsInfo> data) {
        List<PersonBean> bean = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName() == null || data.get(i).getName().isEmpty()) {
                view.toFinish();
                view.accessError(false);
            }
            String pinyin = PingyinUtil.getPingYin(data.get(i).getName(), context);
            String firstChar = pinyin.substring(0, 1).toUpperCase();
            PersonBean personBean = new PersonBean();
            personBean.setName(data.get(i).getName());
            personBean.setPhoneNumber(data.get(i).getPhoneNumber());
            personBean.setPinYin(pinyin);
            // Only an upper-case ASCII letter is kept as the index key: pinyin "zhangsan" gives
            // "Z", while pinyin starting with "8" or a symbol files the contact under "#".
            if (firstChar.matches("[A-Z]")) {
                personBean.setFirstPinYin(firstChar);
            } else {
                personBean.setFirstPinYin("#");
            }
            bean.add(personBean);
        }
        return bean;
    }

    /**
     * An empty load closes the loading dialog and shows the no-data state; otherwise the dedup,
     * filter and convert chain runs.
     */
    private void toRefreshUI() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (datas.size() > 0) {
                    removeDuplicate();
                } else {
                    view.dismissDialog();
                    view.phoneBookNoData();
                }
            }
        });
    }


    public List<PersonBean> getData() {
        return data;
    }

    /**
     * Shows the loading dialog before starting the worker. Any exception from getContacts becomes
     * a FAIL message, which mHandler turns into accessError(true).
     */
    public void getPhoneBookData() {
        view.toLoadDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    datas = GetPhoneContactsUtil.getContacts(context);
                    Message message = mHandler.obtainMessage();
                    message.arg1 = GET_CONTACTS_SUCCE;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.arg1 = GET_CONTACTS_FAIL;
                    mHandler.sendMessage(message);
                }

            }
        }).start();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == GET_CONTACTS_SUCCE) {
                toRefreshUI();
            } else {
                view.accessError(true);
            }
        }
    };

    /**
     * Keeps the first of each group of equal contacts in their original order, with equality as
     * PhoneContactsInfo's equals and hashCode define it. Example: [A, B, A2] where A2 equals A
     * gives [A, B].
     */
    public void removeDuplicate() {
        List<PhoneContactsInfo> dd = new ArrayList<>();
        HashSet<PhoneContactsInfo> set = new HashSet<PhoneContactsInfo>();
        ArrayList<PhoneContactsInfo> cd = new ArrayList<PhoneContactsInfo>();
        for (PhoneContactsInfo spec1 : datas) {
            if (set.add(spec1)) {
                cd.add(spec1);
            }
        }
        dd.clear();
        dd.addAll(cd);
        toArray(dd);

    }

    /**
     * Removes nameless or numberless entries from the given list and copies name and number of the
     * rest into new objects. After a removal, i is stepped back so the element that shifted into
     * slot i is still checked: for [noName, y], noName is removed, i goes to -1 then 0, and y is
     * examined.
     */
    public void toArray(List<PhoneContactsInfo> datas) {
        ArrayList<PhoneContactsInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            PhoneContactsInfo phoneContactsInfo = new PhoneContactsInfo();
            if (datas.get(i).getName() == null || datas.get(i).getName().isEmpty()) {
                datas.remove(i);
                i--;
            } else {
                if (datas.get(i).getPhoneNumber() == null || datas.get(i).getPhoneNumber().isEmpty()) {
                    datas.remove(i);
                    i--;
                } else {
                    phoneContactsInfo.setName(datas.get(i).getName());
                    phoneContactsInfo.setPhoneNumber(datas.get(i).getPhoneNumber());
                    arrayList.add(phoneContactsInfo);
                }
            }
        }
        data = getData(arrayList);
        view.toInitUI();
    }
}
