/*
 * Keeps one length-framed TCP connection alive, sending queued JSON messages and handing received
 * ones to a callback. Callers set the context and callbacks, call start2, then add messages with
 * enqueue or queueGpsMessage. Each connect starts a send worker, a receive worker and a
 * GPS-watchdog worker. The socket is static and each worker keeps the socket it started with, so a
 * worker stops once that socket is replaced. An ending worker may schedule a single reconnect
 * thread, which backs off up to 30 seconds. stop clears resume so that a reconnect no longer
 * connects again.
 */
package app.api;

import app.config.AppState;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import app.errors.CrashLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

	/**
	 * Shared by every instance. Workers compare it with their own copy through isSocketCurrent to
	 * notice that their connection was replaced.
	 */
	private static Socket socket = null;
	private String host;
	private int port;
	public static boolean sslFailed = false;

	private Context context;
	private Thread thSend, thRecv, thGps, thReconnect;

	public interface Callback {
		void call(Object... objs);
	}

	/**
	 * Seconds before the next reconnect. 1 means no wait, the value doubles after each attempt and
	 * is capped at 30 when used, and a successful connect resets it to 1.
	 */
	private static int reconnectDelay = 1;

	/**
	 * Cleared by disconnect so the GPS watchdog exits without scheduling a reconnect.
	 */
	private boolean bGpsW4C;
	/**
	 * Counts GPS messages queued since the last gps reply. The watchdog forces a reconnect once it
	 * reaches 2.
	 */
	static int gpsCount = 0;

	private Callback fSocketRecv;
	private Callback fSocketConnect;
	private Callback fSocketClose;
	private boolean resume = false;
	private boolean mThSendRunning, mThRecvRunning, mThGpsRunning;
	private ArrayList sendQueue = new ArrayList();
	private static boolean mIsReconnecting = false;

	Runnable r_reconnect = new Runnable() {

		@Override
		public void run() {
			if (!mIsReconnecting) {
				mIsReconnecting = true;
				reconnect();
			} else {
				Log.d("socket", "isReconnecting is true execute failed");
			}
		}
	};

	private synchronized void scheduleReconnect(Socket s) {
		// Starts a thread only if none is pending and the caller's socket is still current, so
		// workers of a replaced socket cannot trigger a reconnect. It is synchronized so that two
		// workers failing together start just one thread.
		if (thReconnect == null && socket == s) {
			thReconnect = new Thread(r_reconnect);
			thReconnect.setName("reconnect-Thread" + (socket == null ? "0000" : socket.hashCode()));
			thReconnect.start();
		}
	}

	Runnable r_send = new Runnable() {
		public void run() {
			Socket s = socket;
			mThSendRunning = true;
			try {
				// Losing the active network throws and ends the loop. The finally block then
				// schedules a reconnect if AppState.alarmEnabled is set.
				while (s.isConnected() && isSocketCurrent(s)) {
					if (!hasActiveNetwork()) {
						throw new Exception("NetWork is not available");
					}
					if (sendQueue.size() != 0) {
						sendNextPending(s);
					} else {
						Thread.sleep(50);
					}
				}
			} catch (SSLException e) {
				e.printStackTrace();
				sslFailed = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				mThSendRunning = false;
				if (AppState.alarmEnabled) {
					scheduleReconnect(s);
				}
			}
		}
	};

	/**
	 * Peeks at the head and removes it only after a successful write, so a failed message stays
	 * queued until connect clears the queue.
	 */
	private void sendNextPending(Socket s) throws Exception {
		JSONObject pendingMessage = (JSONObject) sendQueue.get(0);
		try {
			synchronized (sendQueue) {
				writePacket(pendingMessage, s);
				removeFirstPending();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	private boolean hasActiveNetwork() {
		// Needs setContext to have been called before the workers run.
		ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(this.context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork == null)
			return false;
		else
			return activeNetwork.isConnected();
	}

	private boolean isSocketCurrent(Socket s) {
		return socket == s;
	}

	Runnable r_recv = new Runnable() {
		public void run() {
			Socket s = socket;
			mThRecvRunning = true;
			try {
				InputStream in = s.getInputStream();

				boolean readHeader = true;
				int size = 0;
				// Alternates between a 12-byte header and a body whose length is in header bytes
				// 10 and 11, big-endian. For example, 0x01 and 0x2C give 1 * 256 + 44 = 300 body
				// bytes.
				while (s.isConnected() && isSocketCurrent(s)) {
					if (readHeader) {
						byte[] header = readFully(in, 12);
						size = (header[10] & 0xff) * 256 + (header[11] & 0xff);
						readHeader = false;
					} else {
						byte[] packet = readFully(in, size);
						dispatchPacket(packet, fSocketRecv);
						readHeader = true;
					}
				}
			} catch (SSLException e) {
				e.printStackTrace();
				sslFailed = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				mThRecvRunning = false;
				if (AppState.alarmEnabled) {
					scheduleReconnect(s);
				}
			}
		}
	};

	Runnable r_gps = new Runnable() {
		public void run() {
			Socket s = socket;
			mThGpsRunning = true;
			try {
				bGpsW4C = true;
				// Wakes every 10 seconds and exits after two GPS messages without a gps reply,
				// when bGpsW4C is cleared, or when the socket is replaced. scheduleReconnect
				// ignores a replaced socket.
				while (gpsCount < 2 && bGpsW4C && isSocketCurrent(s)) {
					mThGpsRunning = true;
					Log.d("socket", "gpsCount = " + gpsCount);
					Thread.sleep(10 * 1000);
				}
				mThGpsRunning = false;
				if (bGpsW4C) {
					scheduleReconnect(s);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				mThGpsRunning = false;
			}
		}
	};

	/**
	 * Blocks until exactly size bytes have arrived. End of stream, including after disconnect
	 * shuts input down, throws IOException and ends the receive worker.
	 */
	byte[] readFully(InputStream in, int size) throws IOException {
		byte[] bytes = new byte[size];
		int read, count = 0;
		while (count < size) {
			read = in.read(bytes, count, size - count);
			if (read != -1) {
				count += read;
			} else {
				Log.d("socket", "Socket will connect because input shutdown");
				throw new IOException();
			}
		}
		return bytes;
	}

	void dispatchPacket(byte[] packet, Callback callback) {
		String stringPacket = "";
		JSONObject data;
		try {
			stringPacket = new String(packet, 0, packet.length, Charset.forName("UTF-8"));
			data = new JSONObject(stringPacket);
			Log.d("socket", socket.toString() + "  recv: " + data);

			// Alaysis recv
			if (data.has("info")) {
				// A gps reply only resets the watchdog counter and is not forwarded. Packets
				// without info are dropped, and any cmd containing PWRCUT is rewritten to exactly
				// PWRCUT before the callback sees it.
				if (data.getJSONObject("info").getString("path").equals("gps")) {
					gpsCount = 0;
				} else {
					String cmd = data.getJSONObject("data").getString("cmd");
					if (cmd.contains("PWRCUT")) {
						data.getJSONObject("data").put("cmd", "PWRCUT");
						CrashLog.logMessage("Recv PWRCUT from socket.");
					}
					if (callback != null) {
						callback.call(data);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("socket", "封包無法轉換成JSON");
			Log.e("socket", stringPacket);
			e.printStackTrace();
		}
	}

	private boolean writePacket(JSONObject message, Socket s) throws Exception {
		try {
			OutputStream out = s.getOutputStream();
			// The header and body share one 65536-byte buffer, so an encoded message longer than
			// 65524 bytes makes arraycopy throw, and that exception is rethrown to the send
			// worker.
			byte[] bytes = new byte[0x10000];

			String string = message.toString();
			byte[] encodedString = string.getBytes();

			int datasize = encodedString.length;
			writeHeader(bytes, encodedString.length);
			System.arraycopy(encodedString, 0, bytes, 12, datasize);
			Log.d("socket", socket.toString() + "  send: " + message);
			out.write(bytes, 0, datasize + 12);

			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	// 12-byte header: fixed marker bytes, then the payload length (big-endian) in bytes 10-11
	private void writeHeader(byte[] bytes, int length) {
		bytes[0] = 0x00;
		bytes[1] = 0x00;
		bytes[2] = 0x00;
		bytes[3] = 0x01;
		bytes[4] = 0x00;
		bytes[5] = 0x02;
		bytes[6] = 0x00;
		bytes[7] = 0x03;
		bytes[8] = 0x00;
		bytes[9] = 0x04;
		bytes[10] = (byte) (((length & 0xff00) >> 8));
		bytes[11] = (byte) (length & 0xff);
	}

	public SocketClient() {

	}

	public void enqueue(JSONObject object) {
		synchronized (sendQueue) {
			sendQueue.add(object);
		}
	}

	public void queueGpsMessage(JSONObject object) {
		gpsCount++;
		enqueue(object);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setConnectCallback(Callback callback) {
		fSocketConnect = callback;
	}

	public void setCloseCallback(Callback callback) {
		fSocketClose = callback;
	}

	public void setReceiveCallback(Callback callback) {
		fSocketRecv = callback;
	}

	public void start2(String host, String port) {
		resume = true;
		// Replacing the queue drops anything enqueued before start2. An empty or null port becomes
		// 0.
		sendQueue = new ArrayList();
		this.host = host;
		if (port != null && !port.equals("")) {
			this.port = Integer.valueOf(port);
		} else {
			this.port = 0;
		}
		connect();
	}

	public void stop() {
		resume = false;
		mIsReconnecting = false;
		if (thReconnect != null) {
			thReconnect.interrupt();
		}
		// disconnect sleeps and polls, so on the main thread stop reruns itself on a new thread,
		// which then takes this direct branch.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			disconnect();
		} else {
			disconnectAsync();
		}
	}

	private void disconnectAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		}).start();
	}

	private void reconnect() {
		Log.d("socket", "reconnecting");
		disconnect();

		// Waits before successive attempts run 0, 2, 4, 8 and 16 seconds, then 30 seconds until a
		// connect succeeds.
		if (reconnectDelay > 30)
			reconnectDelay = 30;
		Log.d("socket", "reconnect after " + reconnectDelay + " sec.");
		if (reconnectDelay != 1) {
			try {
				Thread.sleep(reconnectDelay * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		reconnectDelay *= 2;

		if (resume) {
			connect();
		}
	}

	private void connect() {
		try {
			if (host == null || host.equals("")) {
				return;
			}
			Log.d("socket", "start socket");
			socket = SocketHelper.openSocket(context, host, port, AppState.plateNo, Integer.parseInt(AppState.companyName), AppState.orderStatus);
			if (socket == null) {
				throw new IOException();
			}
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			socket.setSoTimeout(60 * 1000);

			if (socket.isConnected()) {
				reconnectDelay = 1;
				gpsCount = 0;
				// Workers are created only after disconnect has nulled the old ones, and clearing
				// the queue keeps old messages off the new connection.
				sendQueue.clear();
				if (thSend == null) {
					thSend = new Thread(r_send);
					thSend.setName("send-Thread" + socket.hashCode());
					thSend.start();
				}
				if (thRecv == null) {
					thRecv = new Thread(r_recv);
					thRecv.setName("recv-Thread" + socket.hashCode());
					thRecv.start();
				}
				if (thGps == null) {
					thGps = new Thread(r_gps);
					thGps.setName("check-gps-Thread" + socket.hashCode());
					thGps.start();
				}
				mIsReconnecting = false;
				Log.d("socket", "socket is connected");
				if (fSocketConnect != null) {
					fSocketConnect.call(new JSONObject());
				}
				if (thReconnect != null) {
					thReconnect.interrupt();
					thReconnect = null;
				}
			}
		} catch (IOException e) {
			// Dropping the pending thread lets scheduleReconnect start a fresh attempt, which uses
			// the next, longer delay.
			mIsReconnecting = false;
			if (thReconnect != null) {
				thReconnect.interrupt();
			}
			thReconnect = null;
			e.printStackTrace();
			scheduleReconnect(socket);
		}

	}

	/**
	 * If no worker is running, the threads are dropped, the socket is closed unless the client was
	 * stopped (the static socket may be a newer client's by then) and the close callback fires.
	 * Otherwise the workers are stopped before the socket is closed.
	 */
	private synchronized void disconnect() {
		Log.d("socket", "close socket");
		if (!mThRecvRunning && !mThSendRunning && !mThGpsRunning) {
			thRecv = null;
			thSend = null;
			thGps = null;
			try {
				if(resume && socket != null){
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fSocketClose != null) {
				fSocketClose.call(new JSONObject());
			}
			return;
		}

		try {
			// Gives workers time to stop. Shutting down input then ends a blocked read, and
			// interrupts wake the send and GPS sleeps.
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (thRecv != null) {
			try {
				socket.shutdownInput();
				socket.isInputShutdown();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				CrashLog.logException(e);
			}
			thRecv.interrupt();
		}
		if (thSend != null) {
			thSend.interrupt();
		}
		if (thGps != null) {
			bGpsW4C = false;
			thGps.interrupt();
		}

		// Waits until every worker's finally block has cleared its running flag before the socket
		// is closed.
		while (mThRecvRunning || mThSendRunning || mThGpsRunning) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		thRecv = null;
		thSend = null;
		thGps = null;
		try {
			if(socket != null){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fSocketClose != null) {
			fSocketClose.call(new JSONObject());
		}
	}

	private void removeFirstPending() {
		if (sendQueue.size() != 0) {
			sendQueue.remove(0);
		}

	}

}
