package com.s.plugin.platform;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class SPlatformWrapper$5 implements DialogInterface.OnClickListener {

	final SPlatformWrapper platform;
	final EditText et;
	final SharedPreferences.Editor editor;

	SPlatformWrapper$5(SPlatformWrapper platform, EditText et,
			SharedPreferences.Editor editor) {
		this.platform = platform;
		this.et = et;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		String name = et.getText().toString().trim();

		// Trimmed input that is empty only shows a toast. The dialog is already dismissed and no
		// login result is reported.
		if (name == null || name.length() == 0) {
			Toast.makeText(SPlatformWrapper.access$400(platform), "请输入账号",
					Toast.LENGTH_SHORT).show();
		} else {
			// commit writes synchronously, so the name is stored before the login params are
			// passed on.
			editor.putString("_DemoUserName_", name);
			editor.commit();

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", name);

			SPlatformWrapper.access$500(platform, params);
		}

	}

}
