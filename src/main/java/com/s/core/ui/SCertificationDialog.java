/*
 * Builds a two-field form in an alert dialog and checks that both fields are filled, then posts
 * them with the user id. On an accepted answer it closes the form and passes the server's status
 * number as text to the listener. Empty fields, a rejected answer or a failed request show a toast
 * and leave the form open.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.s.core.common.SUtils;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name form: name and ID number are posted to the certification path; the status the server
 * answers goes to the listener. The form stays open until the server accepts it.
 */
public class SCertificationDialog {
    private final Activity activity;
    private final String userId;
    private final SCertificateListener listener;

    public SCertificationDialog(Activity activity, String userId, SCertificateListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint("姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        layout.addView(name);
        layout.addView(idCard);
        // The positive button gets no listener here because a builder listener closes the dialog
        // after every click; the real one is set below. setCancelable(false) keeps back and
        // outside taps from closing it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("提交", null)
                .show();
        // getButton only returns the button once the dialog is shown, so this must come after
        // show(); a listener set on the view does not dismiss the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; text made of spaces passes.
                if (name.getText().length() == 0 || idCard.getText().length() == 0) {
                    SUtils.showToast(activity, "请输入姓名和身份证号");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("uid", userId);
                params.put("name", name.getText().toString());
                params.put("id_card", idCard.getText().toString());
                SHttpUtils.requestWithPath(activity, SHttpUtils.POST, "certification", params, new SRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        SHttpEntityBase entity = new SHttpEntityBase(response);
                        if (entity.success && entity.jsonData != null) {
                            dialog.dismiss();
                            // optInt gives 0 when status is missing or not a number, so status 2
                            // sends "2" and a missing status sends "0".
                            listener.onSuccess("" + entity.jsonData.optInt("status"));
                        } else {
                            SUtils.showToast(activity, entity.message);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMessage) {
                        SUtils.showToast(activity, errorMessage);
                    }
                });
            }
        });
    }
}
