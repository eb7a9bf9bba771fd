/*
 * Shows a 480x180 non-focusable overlay text view at the top-left of the screen while the service
 * runs, with a one-second timer task and a background looper handler for refresh work. Memory
 * figures for this process and for the process named "com.tsf.shell" come from
 * ActivityManager.getProcessMemoryInfo, looked up by reflection. onCreate adds the overlay,
 * resolves that method and starts the handler thread. onStart starts the timer, and onDestroy
 * quits the looper, cancels the timer and removes the overlay. The static start and stop helpers
 * act only while DebugFlags.hasMemoryFile() returns true.
 */
package com.go.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.go.framework.LauncherApplication;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowsService extends Service{
	
	TextView floatView = null;
	WindowManager windowManager = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	LooperHandler handler = null;
	private Looper looper = null;
	String text = "";
	RectF rect = null;
	Paint paint = null;
	
	/**
	 * Stays null when the reflective lookup fails, and then both memory getters return null.
	 */
	private Method  memoryInfoMethod = null;
	/**
	 * One-element array with this process id, passed as the int[] argument of the reflected call.
	 */
	private int[] pids = null;
	ActivityManager activityManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startTimer();
	}
	
	//开启定时器
	private void startTimer(){
		// Repeated onStart calls reuse the existing timer, so only one refresh task is ever
		// scheduled.
		if(timer == null){
			timer = new Timer();
			timerTask = new RefreshTask(this);
			// The first run comes after a 1000 ms delay, then it repeats every 1000 ms.
			timer.schedule(timerTask, 1000, 1000);
		}
	}
	
	/**
	 * Any exception stops setup where it happened; if getDeclaredMethod fails, memoryInfoMethod
	 * stays null and the getters fall back to returning null.
	 */
	private void initMemoryInfoMethod(){
		try {
			activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			pids = new int[1];
			pids[0] = android.os.Process.myPid();
			Class<?> manager = Class.forName("android.app.ActivityManager");
			memoryInfoMethod= manager.getDeclaredMethod("getProcessMemoryInfo", new Class[]{int[].class} );
		} catch (Exception e) {
		}
	}
	
	/**
	 * Takes the first running process whose name matches, ignoring case. Returns null if no
	 * process matches, if the method was not resolved, or if the call throws. Needs
	 * initMemoryInfoMethod to have set activityManager first.
	 */
	final Debug.MemoryInfo getShellMemoryInfo() {
		int[] shellPIDs = null;
		final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process: processes) {
			if(process.processName.compareToIgnoreCase("com.tsf.shell") == 0) {
				shellPIDs = new int[1];
				shellPIDs[0] = process.pid;
				break;
			}
		}
		
		final Method method = memoryInfoMethod;
		Debug.MemoryInfo memoryInfo = null;
		if (shellPIDs != null && method != null) {
			try {
				// The call returns one MemoryInfo per requested pid, so index 0 is the single
				// process asked for.
				memoryInfo = ((Debug.MemoryInfo[]) method.invoke(activityManager, new Object[] {shellPIDs} ))[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return memoryInfo;
	}
		
	final Debug.MemoryInfo getSelfMemoryInfo() {
		final Method method = memoryInfoMethod;
		Debug.MemoryInfo memoryInfo = null;
		if (method != null) {
			try {
				memoryInfo = ((Debug.MemoryInfo[]) method.invoke(activityManager, new Object[] {pids} ))[0];
			} catch (Exception e) {
			}
		}
		return memoryInfo;
	}
	
	/**
	 * 创建FloatWindows服务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initFloatWindow();
		initMemoryInfoMethod();
		HandlerThread handlerThread = new HandlerThread("zyp", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		// getLooper waits until the started thread has prepared its looper, so the handler is
		// never built on a null looper.
		looper = handlerThread.getLooper();
		handler = new LooperHandler(this, looper);
		rect = new RectF();
		paint = new Paint();
		paint.setColor(Color.RED);
	}
	
	/**
	 * 设置FloatWindows
	 */
	private void initFloatWindow(){
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		floatView = new FloatTextView(this, this);
		
		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
		// This window type draws above other apps. FLAG_NOT_FOCUSABLE keeps key focus with the app
		// underneath.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		windowManagerParams.width = 480;
		windowManagerParams.height = 180;
		
		floatView.setText("");
		windowManager.addView(floatView, windowManagerParams);
	}
	
	/**
	 * 销毁FloatWindows服务
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		looper.quit();
		timerTask.cancel();
		timer.cancel();
		windowManager.removeView(floatView);
	}
	
	public static void startFloatWindow(){
		// The same condition as stopFloatWindow: the overlay runs while the debug file is there.
		if(DebugFlags.hasMemoryFile()) {
			Context context = LauncherApplication.getInstance();
			context.startService(new Intent(context, FloatWindowsService.class));
		}
	}
	
	public static void stopFloatWindow(){
		if(DebugFlags.hasMemoryFile()) {
			Context context = LauncherApplication.getInstance();
			context.stopService(new Intent(context, FloatWindowsService.class));
		}
	}
}
