/*
 * Timer task that posts an empty message to the owning service's handler each time it fires, so
 * the work runs on the handler's thread instead of the timer's.
 */
package com.go.utils;

import android.os.Message;

import java.util.TimerTask;

class RefreshTask
extends TimerTask
{

	final FloatWindowsService service;

	RefreshTask(FloatWindowsService floatwindowsservice)
	{
		super();
		this.service = floatwindowsservice;
	}

	@Override
	public void run()
	{
		Message message;
		message = this.service.handler.obtainMessage();
		this.service.handler.sendMessage(message);
	}
}
