package com.landalia.global;

import android.content.Context;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友（摄像头）列表：当前账号的联系人，在内存中
 */
public class FList {
    private static FList manager;
    private final List<Contact> lists = new ArrayList<>();

    private FList() {
    }

    public static synchronized FList getInstance() {
        if (manager == null) {
            manager = new FList();
        }
        return manager;
    }

    public synchronized List<Contact> list() {
        return new ArrayList<>(lists);
    }

    /**
     * Replaces the list with the stored contacts of the given account (MainService does this when
     * it starts).
     */
    public synchronized void load(Context context, String activeUser) {
        lists.clear();
        lists.addAll(DataManager.findContactByActiveUser(context, activeUser));
    }

    /**
     * Adds the contact, or replaces the one with the same contact id.
     */
    public synchronized void insert(Contact contact) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).contactId.equals(contact.contactId)) {
                lists.set(i, contact);
                return;
            }
        }
        lists.add(contact);
    }
}
