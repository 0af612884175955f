package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Runs access$900 before doLogin, so the SDK login is raised again after the switch.
 */
class SPlatformWrapper$9 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$9(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		SPlatformWrapper.access$900(platform);
		platform.doLogin();
		Toast.makeText(
				SPlatformWrapper.access$1000(platform),
				"切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG)
				.show();
	}

}
