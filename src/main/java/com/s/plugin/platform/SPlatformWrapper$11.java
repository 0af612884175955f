package com.s.plugin.platform;

import android.content.DialogInterface;

/**
 * Same as SPlatformWrapper$12, except it passes 2 instead of 1.
 */
class SPlatformWrapper$11 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$11(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$1200(platform, 2);
	}
}
