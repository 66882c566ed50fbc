package com.syledor.tapatalkautoguidefree.util;

import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.ArrayList;

/**
 * Calls one XML-RPC method of a forum server on a worker thread and hands [method, result] to the
 * callback on the main thread. On a failure the result is the error text.
 */
public class TapatalkEngine {
	public static final int STAGE_CONNECTING = 1;
	public static final int STAGE_LOADING = 2;

	static {
		// One cookie store for the whole program keeps each forum's login session.
		if (CookieHandler.getDefault() == null)
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	private String url;
	private CallBackInterface callback;
	private boolean sfr;

	public TapatalkEngine(String url, CallBackInterface callback, boolean sfr) {
		this.url = url;
		this.callback = callback;
		this.sfr = sfr;
	}

	public void call(final String method, final ArrayList params) {
		callback.updateSubclassDialog(STAGE_CONNECTING);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Object answer;
				try {
					XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
					config.setServerURL(new URL(url));
					XmlRpcClient client = new XmlRpcClient();
					client.setConfig(config);
					answer = client.execute(method, params == null ? new ArrayList() : params);
				} catch (Exception e) {
					answer = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final ArrayList result = new ArrayList();
				result.add(method);
				result.add(answer);
				mainHandler.post(new Runnable() {
					public void run() {
						if (callback.isOpCancel())
							return;
						callback.updateSubclassDialog(STAGE_LOADING);
						callback.callBack(result);
					}
				});
			}
		}.start();
	}
}
