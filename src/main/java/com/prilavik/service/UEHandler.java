/*
 * Handles an uncaught exception by printing its stack trace. With a non-null application it then
 * starts WelcomeActivity in a new task and kills the current process; with a null application it
 * only prints.
 */
package com.prilavik.service;

import android.content.Intent;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.WelcomeActivity;

public class UEHandler implements Thread.UncaughtExceptionHandler {

	private MyApplication softApp;

	public UEHandler(MyApplication app) {
		this.softApp = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			ex.printStackTrace();
		}

		if (softApp != null) {
			Intent intent = new Intent(softApp, WelcomeActivity.class);
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			softApp.startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

}
