package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.utils.XinydUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times a TCP connect to each host:port, one after another, off the UI thread.
 */
public class PingUtils {

	public interface onPingListener {
		/** One {"ip": host:port, "time": milliseconds, -1 when the connect failed} per address. */
		void onComplete(JSONArray ret);
	}

	private static final int TIMEOUT_MS = 3000;

	private static ExecutorService executor;

	/** Bumped by shutdownPingAction: a run of an older generation stops and answers nothing. */
	private static volatile int generation = 0;

	public static synchronized void ping(final String[] addresses, final onPingListener listener) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		final int myGeneration = generation;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray ret = new JSONArray();
				for (String address : addresses) {
					if (generation != myGeneration) {
						return;
					}
					JSONObject item = new JSONObject();
					try {
						item.put("ip", address);
						item.put("time", connectTime(address));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ret.put(item);
				}
				if (generation == myGeneration) {
					listener.onComplete(ret);
				}
			}
		});
	}

	private static long connectTime(String address) {
		Socket socket = new Socket();
		try {
			int colon = address.lastIndexOf(':');
			long start = System.nanoTime();
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
			return (System.nanoTime() - start) / 1000000;
		} catch (Exception e) {
			XinydUtils.logD("ping " + address + " failed: " + e);
			return -1;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Stops the pings under way; their results are never answered. Later pings run again. */
	public static synchronized void shutdownPingAction() {
		generation++;
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
