package com.branobex.patient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the chat screen on Xiaomi devices while it is open, to keep the process in the
 * foreground group; it does no work of its own.
 */
public class MyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
