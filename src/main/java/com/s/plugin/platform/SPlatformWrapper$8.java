package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.entity.SErrorPlatform;

/**
 * Dismissing this dialog always ends in a reported pay failure.
 */
class SPlatformWrapper$8 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$8(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$800(platform, SErrorPlatform.getPayFailure());
	}

}
