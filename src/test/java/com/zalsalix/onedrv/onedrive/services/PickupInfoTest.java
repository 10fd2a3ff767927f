package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;
import app.config.AppState;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pickup address of a work kept as its chat room's title (H12). */
@RunWith(RobolectricTestRunner.class)
public class PickupInfoTest {

    @Test
    public void pickupAddressBecomesTheRoomTitle() throws Exception {
        Backend backend = Backend.start();
        backend.clear();
        AppState.pageSix = "M100231";
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        FileItem room = new FileItem();
        room.setOwner("W250001");
        db.open();
        db.insert(room);
        db.close();

        DphTaskManager.forwardLoadAndStore(Robolectric.buildService(DphTaskManager.class).get(), "W250001");
        assertEquals("W250001", backend.awaitRequest("GetPickupInfo", 5000).params.getString("workId"));
        ChatLink.await(() -> {
            db.open();
            String title = db.getFileItem("W250001", false).getTitle();
            db.close();
            return "台北市中正區北平西路3號".equals(title);
        });
    }
}
