/*
 * Lists apps in a ListActivity and returns the picked one to the caller. onStart shows a progress
 * dialog and starts an AppListLoader. The loader, the AppListHandler and this activity share the
 * items list, the adapter and the lock object. A click packs the chosen ShortcutInfo into the
 * launching intent as a result and finishes.
 */
package com.go.launchershell.pref;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.go.data.ShortcutInfo;
import com.go.launchershell.R;
import com.go.utils.SortHelper;

import java.util.ArrayList;

/**
 * 特殊需求应用列表 
 * 
 */
public class AppList extends ListActivity implements AdapterView.OnItemClickListener {
	AppListAdapter adapter = null;
	ArrayList items;
	
	Object lock;
	
	private ProgressDialog progressDialog = null;
	
	Handler handler = new AppListHandler(this);

	/**
	 * 仅初始化对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.applist);
		this.items = new ArrayList();
		adapter = new AppListAdapter(this, this);
		lock = new Object();
		setupListView();
	}
	
	/**
	 * 设置listview
	 */
	private void setupListView() {
		final ListView list = this.getListView();
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(this);
	}

	/**
	 * 应用程序启动时
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadApps();
	}
	
	/**
	 * This runs on every onStart, so returning to the screen reloads the list. showProgress reuses
	 * a dialog that is still open instead of stacking a new one.
	 */
	public void loadApps() {
		showProgress();
		final AppListLoader loader = new AppListLoader(this);
		loader.start();
	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.sort_processing), true);
		}		
	}
	
	/**
	 * A dismiss failure, such as the window already being gone, is only logged. The field is
	 * cleared either way so a later showProgress can create a fresh dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}
	
	final void sortApps() {
		if (items != null) {
			try {
				// Sorts items in place, ascending by the value of their getTitle method. On any
				// exception the list is left in whatever order it had.
				SortHelper.sortByStringMethod(items, "getTitle", null, null, "ASC");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Items and adapter are cleared and handler messages removed while holding lock, so other
		// code that syncs on the same lock never sees them half torn down.
		synchronized (lock) {
			if (this.items != null) {
				this.items = null;
			}
			this.adapter = null;
			removeHandlerMessages();
			super.onDestroy();
		}
	}
	
	private void removeHandlerMessages() {
		if (handler != null) {
			// Only messages with what value 1000 are dropped. Messages with any other code stay
			// queued.
			handler.removeMessages(1000);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (items != null) {
			Intent intent = this.getIntent();
			final Bundle bundle = new Bundle();
			// The position indexes the items list directly, so the list and the rows shown must
			// stay in the same order.
			ShortcutInfo item = (ShortcutInfo) this.items.get(position);
			if (item != null) {
				bundle.putString("title", item.title);
				bundle.putInt("row", position);
				bundle.putParcelable("intent", item.launchIntent);
				// item.launchIntent must be non-null here.
				bundle.putString("uri", item.launchIntent.toURI());
				bundle.putLong("id", item.refId);
			}
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
		}
		// The activity finishes even when items is null. In that case no result is set and the
		// caller gets RESULT_CANCELED.
		finish();
	}
}
