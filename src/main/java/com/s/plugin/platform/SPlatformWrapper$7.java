package com.s.plugin.platform;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before calling access$700.
 */
class SPlatformWrapper$7 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$7(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$700(platform);
	}

}
