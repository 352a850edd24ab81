/*
 * Receives the download manager's broadcast and dispatches on its state extra to one of five
 * abstract callbacks. Subclasses implement those callbacks. register and unregister attach and
 * detach the receiver on a Context.
 */
package com.branenex.app.components.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branenex.z.core.log.Logger;

public abstract class DownloadReceiver extends BroadcastReceiver {

	/**
	 * Registers dynamically for one action; any failure is logged, not thrown.
	 */
	public void register(Context ctx){
		try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.reader.components.ACTION_DOWNLOAD_MANAGER");
            ctx.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            Logger.logException(e);
        }
	}
	/**
	 * Unregistering a receiver that was never registered makes Android throw
	 * IllegalArgumentException, which is logged here.
	 */
	public void unregister(Context ctx){
		try {
			ctx.unregisterReceiver(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();  
		// Ignores any other action, even though only this action is registered.
		if(!"com.reader.components.ACTION_DOWNLOAD_MANAGER".equals(action)) return;
		
		// A missing book id arrives as -1 and is passed to the callbacks unchanged.
		long bookId = intent.getLongExtra("qdbookid", -1);
		int state = intent.getIntExtra("state", 0);
		
		// download states sent by the download manager
		switch (state){
		case 2:
			onDownloadStart(bookId);
			break;
		case 3:
			int updateChapterReturn = intent.getIntExtra("updateChapterReturn", 0);
			onChapterUpdated(bookId, updateChapterReturn);
			break;
		case 4:
			onDownloadProgress(bookId, intent.getIntExtra("progress", 0));
			break;
		case 5:
			onDownloadComplete(bookId);
			break;
		case 6:
			int errorCode = intent.getIntExtra("code", 0);
			onDownloadError(bookId, errorCode, intent.getStringExtra("msg"));
			break;
		}
	}
	
	protected abstract void onDownloadStart(long bookId);
	protected abstract void onDownloadComplete(long bookId);
	protected abstract void onChapterUpdated(long bookId, int updateNum);
	protected abstract void onDownloadProgress(long bookId, int progress);
	protected abstract void onDownloadError(long bookId,int code, String message);
}
