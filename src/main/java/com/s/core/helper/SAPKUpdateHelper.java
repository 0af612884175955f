/*
 * Fetches an update APK from info.url into the path fullName on a new thread, computing its MD5
 * while the bytes are written. It then either deletes the file when the hash does not match or
 * launches the package installer on it. deleteApk removes a file left at such a path and ignores a
 * missing one.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads an update APK and hands it to the package installer.
 */
public class SAPKUpdateHelper {

    public static void deleteApk(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Downloads on a worker thread. A file whose MD5 differs from the given one (other than
     * "-1") is deleted; a good one is opened with the installer.
     */
    public static void downloadAPK(final Context context, final String fullName, final SAppUpdateInfo info) {
        new Thread() {
            @Override
            public void run() {
                // Created before the try so the catch can remove a partly written file when any
                // step fails.
                File file = new File(fullName);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    // Both streams close when this block ends, so the file is complete before it
                    // is hashed and handed to the installer.
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            md5.update(buffer, 0, len);
                        }
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md5.digest()) {
                        // Masking with 0xff turns a negative byte into 0..255, so byte -1 becomes
                        // "ff" and every byte gives exactly two lowercase digits.
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    // The comparison ignores case, so an uppercase expected hash still matches.
                    if (!"-1".equals(info.md5) && !hex.toString().equalsIgnoreCase(info.md5)) {
                        file.delete();
                        SUtils.showToast(context, "MD5 error");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // NEW_TASK lets a context that is not an activity start the installer; the
                    // read flag grants the installer access to the data URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception e) {
                    SLog.e("下载失败: " + e);
                    file.delete();
                }
            }
        }.start();
    }
}
