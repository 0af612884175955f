package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Cancelling the exit only dismisses and toasts. Nothing is reported to the game.
 */
class SPlatformWrapper$15 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$15(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Toast.makeText(SPlatformWrapper.access$1800(platform), "取消退出，不作处理", Toast.LENGTH_SHORT).show();
	}
}
