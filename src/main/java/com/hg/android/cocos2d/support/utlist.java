/*
 * Maintains a doubly linked list of scheduler entries. The head's prev link points at the tail and
 * the tail's next link is null, so appending needs no walk. Each method returns the possibly new
 * head, which the caller must store.
 */
package com.hg.android.cocos2d.support;

import com.hg.android.cocos2d.CCScheduler.tListEntry;

public class utlist {
    public static tListEntry DL_APPEND(tListEntry head, tListEntry add ) {
        if (head != null) {
            add.prev = head.prev;
            head.prev.next = add; 
            head.prev = add; 
            add.next = null; 
        } else {
            head = add;
            head.prev = add;
            head.next = null;
        }
        return head;
    }

    public static tListEntry DL_PREPEND(tListEntry head, tListEntry add ) {
 
        add.next = head;
        if (head != null) {
            add.prev = head.prev;
            head.prev = add;
        } else {
            add.prev = add;
        }
        
        head = add;
        return head;
    }

    public static tListEntry DL_DELETE(tListEntry head, tListEntry del) {
        // An entry whose prev is itself is the only element, so removing it empties the list.
        if (del.prev == del) {
            head = null;
        } else if (del == head) {
            del.next.prev = del.prev;
            head = del.next;
        } else {
            del.prev.next = del.next;
            if (del.next != null) {
                del.next.prev = del.prev;
            } else {
                head.prev = del.prev;
            }
        }
        
        return head;
    }
}
