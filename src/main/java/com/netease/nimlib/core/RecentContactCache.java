/*
 * Holds one process-wide list of ContactInfo behind static synchronized methods and notifies
 * ObserverDispatcher after changes. The list is null rather than empty when it holds nothing.
 */
package com.netease.nimlib.core;

import com.netease.nimlib.biz.ContactInfo;
import com.netease.nimlib.observer.ObserverDispatcher;

import java.util.ArrayList;
import java.util.List;

public final class RecentContactCache {
    public static ArrayList<ContactInfo> pendingContacts;

    public static synchronized void clear() {
        // Observers are only notified if clearing actually removed entries.
        boolean hadContacts = pendingContacts != null && pendingContacts.size() > 0;
        pendingContacts = null;
        if (hadContacts) {
            ObserverDispatcher.notifyChanged();
        }

    }

    public static synchronized void setContacts(ArrayList<ContactInfo> contacts) {
        pendingContacts = contacts;
        ObserverDispatcher.notifyChanged();
    }

    public static synchronized void replaceContacts(List<ContactInfo> contacts) {
        // Contacts are matched by equals through indexOf. Only entries already present are
        // overwritten and the others are ignored, yet observers are notified in every case.
        if (pendingContacts != null) {
            for (ContactInfo contact : contacts) {
                int index = pendingContacts.indexOf(contact);
                if (index >= 0) {
                    pendingContacts.set(index, contact);
                }
            }
        }
        ObserverDispatcher.notifyChanged();
    }

    public static synchronized void addContacts(List<ContactInfo> contacts) {
        // Removing first makes an existing contact move to the end instead of appearing twice; for
        // example, [A, B, C] plus [B] gives [A, C, B].
        removeContacts(contacts);
        if (pendingContacts == null) {
            pendingContacts = new ArrayList<>();
        }

        for (ContactInfo contact : contacts) {
            pendingContacts.add(contact);
        }

        ObserverDispatcher.notifyChanged();
    }

    private static synchronized void removeContacts(List<ContactInfo> contacts) {
        if (pendingContacts != null) {
            for (ContactInfo contact : contacts) {
                // List.remove drops only the first equal entry.
                pendingContacts.remove(contact);
            }

            // An emptied list becomes null so that null stays the only empty state; addContacts
            // creates a new list when needed.
            if (pendingContacts.size() == 0) {
                pendingContacts = null;
            }
        }

    }
}
