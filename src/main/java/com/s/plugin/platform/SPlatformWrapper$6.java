package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.entity.SErrorPlatform;

/**
 * Dismissing this dialog always ends in a reported login failure.
 */
class SPlatformWrapper$6 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$6(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$600(platform, SErrorPlatform.getLoginFailure());
	}

}
