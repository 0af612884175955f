package com.s.plugin.platform;

import android.content.DialogInterface;

/**
 * Dismisses first, then passes 1. SPlatformWrapper$11 passes 2.
 */
class SPlatformWrapper$12 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$12(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$1300(platform, 1);
	}
}
