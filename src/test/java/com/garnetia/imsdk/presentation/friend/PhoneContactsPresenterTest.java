/*
 * Loads a fake address book into a content provider registered under the contacts authority, has
 * PhoneContactsPresenter read it, and waits until the view's toInitUI callback sets the shown
 * flag. It then sorts a copy of the presenter's list with PinyinComparator and checks each entry's
 * pinyin initial and name. The shown field is the only state shared between the view callback and
 * the polling Callable, so the presenter's data is read only after that callback has run.
 */
package com.garnetia.imsdk.presentation.friend;

import static org.junit.Assert.assertEquals;


import com.drarodor.hrd.yzj.DeviceData;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.util.pingyin.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The phone's contacts: duplicates and entries without a number dropped, indexed by their pinyin initial. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsPresenterTest {
    /**
     * Set by toInitUI and polled by Wait.until; getData is read only once this is true.
     */
    boolean shown;

    @Test
    public void contactsAreIndexedByPinyin() throws Exception {
        // The shadow provider's rows are the whole address book the presenter sees, one name and
        // one number per row.
        DeviceData book = Robolectric.setupContentProvider(DeviceData.class); // the phone's address book
        // This row and the third have the same name, with the number written with spaces here and
        // with no separators there. The expected index lists that name once, so the presenter
        // merges the two as one contact.
        book.rows.add(new Object[] {"赵敏", "139 0000 0001"});
        book.rows.add(new Object[] {"安琪", "139-0000-0002"});
        book.rows.add(new Object[] {"赵敏", "13900000001"});
        // A name that starts with a digit has no pinyin initial; the expected index files it under
        // "#" and sorts it after the letters.
        book.rows.add(new Object[] {"123客服", "95555"});
        // A row with a null number is missing from the expected index, so entries without a number
        // are dropped: five rows go in and three come out.
        book.rows.add(new Object[] {"无号码", null});
        // The provider has to be registered before getPhoneBookData runs, because the presenter
        // reads the address book through the content resolver.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", book);
        PhoneContactsPresenter presenter = new PhoneContactsPresenter(new PhoneContactsView() {
            public void toInitUI() {
                shown = true;
            }

            public void phoneBookNoData() {
            }

            public void toLoadDialog() {
            }

            public void dismissDialog() {
            }

            public void toFinish() {
            }

            public void accessError(boolean isShowBussinessProcessDlg) {
            }
        }, RuntimeEnvironment.getApplication());
        // The load runs asynchronously and reports through the view, hence the wait that follows.
        presenter.getPhoneBookData();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shown;
            }
        });
        // The list is copied before sorting, so the order of whatever getData returned stays as
        // the presenter left it.
        List<PersonBean> people = new ArrayList<>(presenter.getData());
        // PinyinComparator puts letters in alphabetical order and the "#" group last, as the
        // expected string shows.
        Collections.sort(people, new PinyinComparator());
        List<String> index = new ArrayList<>();
        for (PersonBean person : people) {
            index.add(person.getFirstPinYin() + " " + person.getName());
        }
        // A, then Z, then #: the merged duplicate appears once and the contact without a number is
        // gone.
        assertEquals("[A 安琪, Z 赵敏, # 123客服]", index.toString());
    }
}
