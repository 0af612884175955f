package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dismisses first, runs access$1600, then toasts telling the player to quit the game.
 */
class SPlatformWrapper$14 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$14(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$1600(platform);
		Toast.makeText(SPlatformWrapper.access$1700(platform), "请退出游戏", Toast.LENGTH_SHORT).show();
	}
}
