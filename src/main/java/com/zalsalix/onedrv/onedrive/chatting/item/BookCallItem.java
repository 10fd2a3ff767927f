package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

/**
 * Reply of the book-call request; nothing of it is read.
 */
public class BookCallItem implements Serializable {
}
