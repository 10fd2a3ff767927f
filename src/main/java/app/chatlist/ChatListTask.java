package app.chatlist;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import db.ChatDbHelper;

import java.util.ArrayList;

/**
 * Reads the stored chat rooms (FileItem list) off the main thread.
 */
public class ChatListTask extends CallbackTask {

    public ChatListTask(Listener listener) {
        super(listener);
    }

    @Override
    public Object run() {
        ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
        dbHelper.open();
        ArrayList rooms = dbHelper.getFileItems();
        dbHelper.close();
        return rooms;
    }
}
