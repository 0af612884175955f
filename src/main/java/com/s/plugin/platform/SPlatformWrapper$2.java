package com.s.plugin.platform;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. No callback or state change follows.
 */
class SPlatformWrapper$2 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$2(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
