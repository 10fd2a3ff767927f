/*
 * Stand-in for com.stfalcon.chatkit.messages.MessagesListAdapter (com.stfalcon:chatkit, not
 * served). The app names the class only as a field type and implements its two listener
 * interfaces, so only those are kept.
 */
package com.stfalcon.chatkit.messages;

public class MessagesListAdapter {

    /** Told when the list is scrolled to its end: the page to load and the items shown so far. */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    /** Told how many messages are selected whenever the selection changes. */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
