package com.zalsalix.onedrv.onedrive.chatting.utils;

import app.chat.ChatAnswerTask;
import app.chat.ChatRingTask;
import app.chat2.ChatItemListener;
import app.chat2.ChatUtils;
import app.chat2.MqttManager;
import app.config.AppState;

import cache.CacheWarmer;
import db.ChatDbHelper;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatSendItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.chatting.item.MqttInfoItem;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class ChatManager
{
	private static final String TAG   = ChatManager.class.getSimpleName();

	public static final int CHAT_ICON_STATE_INVISIBLE   = 0;
	public static final int CHAT_ICON_STATE_SHOW_NORMAL = 1;
	public static final int CHAT_ICON_STATE_SHOW_NEW    = 2;

	private static ChatManager sInstance;
	private static LanguageIdentifier languageIdentifier;

	private final ArrayList<ChatItemListener> chatManagerCallbacks;
	private final MutableLiveData<Integer>    chatIconState;

	public ChatManager()
    {
	    chatManagerCallbacks = new ArrayList<>();
		chatIconState = new MutableLiveData<>(CHAT_ICON_STATE_INVISIBLE);
        // The identifier is static, so it is created once and shared by every instance.
        if (languageIdentifier == null)
            languageIdentifier = LanguageIdentification.getClient();
    }

	public static ChatManager getInstance()
	{
		// The instance is created on first use and reused afterwards.
		if (sInstance == null)
			sInstance = new ChatManager();
		return sInstance;
	}

	public void finish()
	{
		AppState.setMqttInfo(null);
	}
	
	public void addChatIconStateObserve(LifecycleOwner owner, Observer<Integer> observer)
	{
		chatIconState.observe(owner, observer);
	}

	public void addChatManagerCallbacks(ChatItemListener callback)
	{
		chatManagerCallbacks.add(callback);
	}

	public void checkChatIconState()
	{
		boolean found = false;
		ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
		dbHelper.open();
		ArrayList<FileItem> fileItems = dbHelper.getFileItems();
		dbHelper.close();
		if (!fileItems.isEmpty())
		{
			for (int i = 0; i < fileItems.size(); i++)
			{
				FileItem fileItem = fileItems.get(i);
				// Once found is true it stays true. An item counts when it is not hidden and has a
				// non-empty description.
				if (found || (!fileItem.isHidden() && !fileItem.getDescription().isEmpty()))
					found = true;
			}
			// A non-empty list without such an item shows the normal icon. An empty list hides the
			// icon.
			chatIconState.postValue(found ? CHAT_ICON_STATE_SHOW_NEW : CHAT_ICON_STATE_SHOW_NORMAL);
		} else
			chatIconState.postValue(CHAT_ICON_STATE_INVISIBLE);
	}

	public void clearExpireChatMsg()
	{
		ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
		dbHelper.open();
		dbHelper.clearExpiredMessages();
		dbHelper.close();
	}

	public MqttInfoItem getMqttInfoItem()
	{
		return AppState.loadTripInfo(MainApplication.getInstance());
	}

	public boolean isCurrentCarWid(String wid)
	{
		// A null wid counts as the current car. Otherwise the wid must equal AppState.flagText
		// exactly.
		return wid != null ? wid.equals(AppState.flagText) : true;
	}

	public void parseChatMessage(String clientId, MqttMessage mqttMessage)
	{
		if (clientId == null || mqttMessage == null)
			return;

		boolean isMine = false;
		String content = new String(mqttMessage.getPayload());
		ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
		dbHelper.open();
		final FileItem fileItem = dbHelper.getFileItemByTopic(clientId);
		// A stored owner takes precedence. The id is derived from clientId only when the owner is
		// empty.
		final String wid = fileItem.getOwner().isEmpty() ? ChatUtils.getChatId(clientId) : fileItem.getOwner();
		final String roomId = ChatUtils.getRoomId(clientId);

		String username;
		// "user" is tested first, so a room id containing both words gets the passenger label.
		if(roomId.contains("user"))
			username = "乘客";
		else if (roomId.contains("agent"))
			username = "客服";
		else
			username = "";
		final ChatMessageItem msgItem = new ChatMessageItem(content, isMine);
		msgItem.setUsername(username);
		msgItem.setClientId(roomId);
		// When the insert reports false, nothing is updated or dispatched, but the language check
		// below still runs.
		if (dbHelper.insertMessage(wid, isMine, msgItem))
		{
			dbHelper.updateLastMessage(wid, isMine, msgItem.getContent(), System.currentTimeMillis(), isMine);
			if (fileItem.getType() == 5) // 收到訊息 - 更新類型
				dbHelper.updateType(wid, isMine, 6);
			dbHelper.close();
			receiveMsg(wid, isMine, msgItem);
			checkChatIconState(); // 收到新訊息 也要判斷狀態
		}

		if (msgItem.isText())
		{
			languageIdentifier.identifyLanguage(msgItem.getContent())
					.addOnSuccessListener(lc -> {
						// Any detection result other than "zh" marks the message not ready in the
						// DB and in memory, then pushes it to listeners. Detection failures are
						// ignored.
						if (!lc.equals("zh"))
						{
							ChatDbHelper dbHelper1 = new ChatDbHelper(MainApplication.getInstance());
							dbHelper1.open();
							dbHelper1.updateMessageReady(wid, isMine, msgItem.getMsgId(), false);
							dbHelper1.close();
							msgItem.setReady(false);
							updateMsg(wid, isMine, msgItem);
						}
					})
					.addOnFailureListener(e -> { });
		}
	}

	/**
	 * A payload that is not JSON throws to the caller. An unknown or missing cmd is ignored.
	 */
	public void parseCmdMessage(String clientId, MqttMessage mqttMessage) throws JSONException
	{
		if (clientId != null && mqttMessage != null)
		{
			String content = new String(mqttMessage.getPayload());
			JSONObject jsonObject = new JSONObject(content);
			String cmd = jsonObject.optString("cmd", "");
			if (cmd.equals("msg_deliver"))
				parserMsgDeliver(jsonObject);
			else if (cmd.equals("msg_read"))
				parserMsgRead(jsonObject);
		}
	}

	/**
	 * Missing JSON fields throw JSONException out of this method even though it declares no
	 * checked exception.
	 */
	@SneakyThrows
	public void parseSpotMessage(String topic, MqttMessage mqttMessage)
	{
		if (topic == null || mqttMessage == null)
			return;

		// The topic needs at least three slash-separated parts. Segment 1 is the wid and segment 2
		// picks the expiry, e.g. "spot/123/up" gives wid "123" and lang "up".
		String[] split = topic.split("/");
		int length = split.length;
		if (length < 3)
			return;

		String wid = split[1];
		String lang = split[2];
		String message = new String(mqttMessage.getPayload());
		long expire;

		JSONObject to = new JSONObject(message);
		JSONObject chat = to.getJSONObject("chat");
		String fileUrl = "";
		int type;
		// "text" wins over "file". A payload with neither gets type -1 and an empty fileUrl.
		if (chat.has("text"))
		{
			type = 0;
			fileUrl = chat.getString("text");
		} else if (chat.has("file"))
		{
			type = 1;
			fileUrl = chat.getString("file");
		} else
			type = -1;

		// The expiry is relative to the sender's time_stamp. For example, time_stamp 1,000 with
		// "up" expires at 86,401,000, and any other value expires at 72,001,000.
		if (lang.equals("up"))
			expire = 86400000L; // 24 hours
		else
			expire = 72000000L; // 20 hours

		String username = to.getString("username");
		String clientId = to.getString("client_id");
		String msgId = to.getString("msg_id");
		long timestamp = to.getLong("time_stamp");
		ChatSendItem chatSendItem = new ChatSendItem(topic, wid, clientId, username, msgId, type, fileUrl, timestamp, timestamp + expire);
		CacheWarmer.getInstance(MainApplication.getInstance()).save(chatSendItem);
		EventBus.getDefault().post(chatSendItem);
	}

	public void parserMsgDeliver(JSONObject jsonObject)
	{
		try
		{
			JSONObject jsonTo = jsonObject.getJSONObject("to");
			String msgId = jsonTo.getString("msg_id");
			String wid = getWidByTopic(jsonTo.getString("topic"));
			boolean isMine = false;
			ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
			dbHelper.open();
			ChatMessageItem myMsg = dbHelper.getMessage(wid, isMine, msgId);
			// Only a message with no read count is marked delivered, so a message already counted
			// as read is not marked again.
			if (myMsg.getReadCount() == 0)
			{
				dbHelper.markMessageDelivered(wid, isMine, msgId);
			}
			// The message is re-read so listeners receive the stored state, not the parsed one.
			updateMsg(wid, isMine, dbHelper.getMessage(wid, isMine, msgId));
			dbHelper.close();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void parserMsgRead(JSONObject jsonObject)
	{
		try
		{
			boolean isMine = false;
			String topic = jsonObject.getString("topic");
			// A missing client_id becomes "", which is then recorded as a reader like any other
			// id.
			String senderClientId = jsonObject.optString("client_id");
			String wid = getWidByTopic(topic);
			ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
			dbHelper.open();
			ArrayList<ChatMessageItem> readMsgs = new ArrayList<>();
			ArrayList<ChatMessageItem> messageItems = dbHelper.getMessages(wid, isMine);
			ChatMessageItem item;
			for (int i = 0; i < messageItems.size(); i++)
			{
				item = messageItems.get(i);
				// Each reader is added once per message. Only messages that changed are written
				// back, in one batch.
				if (!item.isReadBy(senderClientId))
				{
					item.addReader(senderClientId);
					item.setReadCount(2);
					readMsgs.add(item);
					updateMsg(wid, isMine, item);
				}
			}
			dbHelper.updateMessages(wid, isMine, readMsgs);
			dbHelper.close();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void publishFileMsg(String wid, boolean isFront, String filePath)
	{
		publishMsg(wid, isFront, 1, filePath);
	}
	
	public void publishMsg(String wid, boolean isMine, int type, String content)
	{
		final ChatDbHelper dbHelper = new ChatDbHelper(MainApplication.getInstance());
		dbHelper.open();
		final FileItem fileItem = dbHelper.getFileItem(wid, isMine);
		final long dateTime = System.currentTimeMillis();
		// 生成chatItem message - 儲存到db與顯示
		final ChatMessageItem msgItem = new ChatMessageItem(type, content, AppState.pageThree, "mid." + AppState.pageSix, "", System.currentTimeMillis());
		msgItem.assignMsgId();
		msgItem.setMine(true);
		dbHelper.insertMessage(wid, isMine, msgItem);
		// Non-text messages store a fixed preview string instead of their content.
		dbHelper.updateLastMessage(wid, isMine, type == 0 ? content : "傳送圖片", dateTime, true);
		publishNewMsg(wid, isMine, msgItem);
		// 透過mqtt 送出
		final String topic = fileItem.getHost();
		// The file item's host holds comma-separated topics, and the message is published to each
		// of them.
		final ArrayList<String> targets = ChatUtils.splitCsv(topic);
		MqttManager.getInstance().publishChatItem(targets, msgItem, new IMqttActionListener()
		{
			private void onMessageSent(ChatDbHelper dbHelper, String wid, String msgId)
			{
				dbHelper.open();
				ChatMessageItem msgToSend = dbHelper.getMessage(wid, false, msgId);
				checkChatIconState(); // 更新時 - 判斷狀態
				dbHelper.close();
				updateMsg(wid, false, msgToSend);
			}
			@Override
			public void onSuccess(IMqttToken asyncActionToken)
			{
				Object userContext = asyncActionToken.getUserContext();
				// The user context is expected to be the message id. Any other context is ignored.
				if (userContext instanceof String)
				{
					String msgId = (String) userContext;
					String receiveClientId = getWidByTopic(topic);
					ChatDbHelper dbHelper1 = new ChatDbHelper(MainApplication.getInstance());
					dbHelper1.open();
					dbHelper1.markMessageDelivered(receiveClientId, false, msgId);
					dbHelper1.close();
					// The Paho callback runs on the client thread, so the listener notification is
					// posted to the main looper.
					new Handler(Looper.getMainLooper()).post(() -> onMessageSent(dbHelper1, receiveClientId, msgId));
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception)
			{
				Log.d("FAILED", "FAILED");
			}
		});
		dbHelper.close();
	}

	public void publishTextMsg(String wid, boolean isMine, String content)
	{
		publishMsg(wid, isMine, 0, content);
	}
	
	public void removeCallbacks(ChatItemListener callback)
	{
		chatManagerCallbacks.remove(callback);
	}

	public void sendAnswerAPI(String wid, String fromClientId)
	{
		Log.d(TAG, "sendAnswerAPI, wid=" + wid + ", from_client_id=" + fromClientId);
		try
		{
			ChatAnswerTask task = new ChatAnswerTask(wid, fromClientId, AppState.pageSix, null);
			task.start();
		} catch (JSONException e)
		{
			ChatAnswerTask.reportBuildError(e);
		}
	}

	private boolean getAgentByTopic(String topic)
	{
		return topic.contains("agent");
	}
	
	private String getWidByTopic(String topic)
	{
		String[] split = topic.split("/");
		// "chat/123/x" gives "123". Any topic whose first segment is not "chat" gives "".
		return split[0].equals("chat") ? split[1] : "";
	}
	
	private void publishNewMsg(String wid, boolean isMine, ChatMessageItem msgItem)
	{
		for (int i = 0; i < chatManagerCallbacks.size(); i++)
		{
			chatManagerCallbacks.get(i).onItemChanged(wid, isMine, msgItem);
		}
	}
	
	private void receiveMsg(String wid, boolean isMine, ChatMessageItem msgItem)
	{
		for (int i = 0; i < chatManagerCallbacks.size(); i++)
		{
			chatManagerCallbacks.get(i).onItemAdded(wid, isMine, msgItem);
		}
	}

	private void setupChatRingWithWid(String wid, boolean isFront)
	{
		Log.d("CHAT_DB", "Ring API execute. wid = " + wid);
		try
		{
			ChatRingTask task = new ChatRingTask(wid, isFront, AppState.pageSix, null);
			task.start();
		} catch (JSONException e)
		{
			ChatRingTask.reportBuildError(e);
		}
	}

	public void setChatIconNormal()
	{
		chatIconState.postValue(CHAT_ICON_STATE_SHOW_NORMAL);
	}

	public void startChattingRoom(Activity activity, String wid, boolean isFront)
	{
		startChattingRoom((Context)activity, wid, isFront);
	}
	
	public void startChattingRoom(Context context, String wid, boolean isFront)
	{
		ChatDbHelper dbHelper = new ChatDbHelper(context);
		dbHelper.open();
		FileItem fileItem = dbHelper.getFileItem(wid, isFront);
		dbHelper.close();
		// The ring request is sent only for a file item that has a path and is of type 0.
		if (!fileItem.getPath().isEmpty() && fileItem.getType() == 0)
			setupChatRingWithWid(wid, isFront);
	}
	
	/**
	 * Listeners receive message updates through onItemRemoved.
	 */
	private void updateMsg(String wid, boolean isMine, ChatMessageItem msgItem)
	{
		for (int i = 0; i < chatManagerCallbacks.size(); i++)
		{
			chatManagerCallbacks.get(i).onItemRemoved(wid, isMine, msgItem);
		}
	}
}
