package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

/**
 * Reply of the book-call request: only its status ("OK" when the call is booked) is read.
 */
public class BookCallItem implements Serializable {
    private String status = null;

    public String get_status() {
        return this.status;
    }
}
