/*
 * Runnable that copies the service's current text into its floating view when run, not when built.
 */
package com.go.utils;

class TextUpdater
implements Runnable
{

	TextUpdater(LooperHandler looperhandler)
	{
		this.handler = looperhandler;
	}

	@Override
	public void run()
	{
		this.handler.service.floatView.setText(this.handler.service.text);
	}

	final LooperHandler handler;
}
