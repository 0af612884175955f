package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Only dismisses the dialog and shows a toast. The failed switch is not reported further.
 */
class SPlatformWrapper$10 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;

	SPlatformWrapper$10(SPlatformWrapper platform) {
		this.platform = platform;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Toast.makeText(SPlatformWrapper.access$1100(platform), "切换账号失败，不作处理", Toast.LENGTH_SHORT)
				.show();
	}
}
