package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dismisses first, runs access$1400, then toasts asking the game to show its exit dialog.
 */
class SPlatformWrapper$13 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$13(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SPlatformWrapper.access$1400(platform);
		Toast.makeText(SPlatformWrapper.access$1500(platform), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
	}
}
