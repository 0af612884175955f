package com.s.plugin.platform;

import com.s.plugin.platform.demo.HTPListener;

/**
 * A completed click opens the switch dialog for the floating window entry.
 */
class SPlatformWrapper$1 extends HTPListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$1(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClickCompleted() {
		platform.onSwitchDailog("悬浮窗");
	}
}
