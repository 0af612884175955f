package com.s.plugin.platform;

import android.content.DialogInterface;

/**
 * The flag is set true before doAccountSwitchLogoutSuccess runs.
 */
class SPlatformWrapper$3 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$3(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$002(platform, true);
		
		platform.doAccountSwitchLogoutSuccess();
	}

}
