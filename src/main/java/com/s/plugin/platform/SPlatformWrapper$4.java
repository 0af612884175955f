package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.entity.SErrorPlatform;

/**
 * The flag is set false before the init failure is reported.
 */
class SPlatformWrapper$4 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$4(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$202(platform, false);

		SPlatformWrapper.access$300(platform, SErrorPlatform.getInitFailure("初始化失败"));
	}

}
