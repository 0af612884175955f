/*
 * Checks that share calls from the game report their outcome to JS as a ShareResult line. Each
 * test starts from an initialised app and a real 300×300 PNG file in a temp path, used as the
 * share picture. WeChat answers arrive only when the entry activity the app started is actually
 * run, so those tests check that no result exists before `weChatAnswers`. QQ answers arrive
 * through its listener during the call itself.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.Bitmap;

import org.cocos2dx.javascript.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    private String picture;

    @Before
    public void launchWithAPicture() throws Exception {
        app.launchAndInit();
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getPath();
    }


    /** WeChat answers by starting the app's WXEntryActivity, as Android would. */
    private void weChatAnswers() {
        // The next started activity must be the entry activity; running it with that same intent
        // delivers the answer.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void aWeChatShareAnswersThroughTheEntryActivity() {
        AppActivity.ShareWX("", "标题", "内容", picture, "http://game.example/share");
        // No result exists yet; it only comes once the entry activity runs.
        assertNull(AppHarness.lastLine("window.callAndroid.ShareResult"));
        weChatAnswers();
        assertEquals("window.callAndroid.ShareResult(true)", AppHarness.lastLine("window.callAndroid.ShareResult"));
    }

    @Test
    public void aWeChatErrorAnswerIsAFailedShare() {
        // An empty link makes this share end in the error answer, which JS receives as false.
        AppActivity.ShareWX("", "标题", "内容", picture, "");
        weChatAnswers();
        assertEquals("window.callAndroid.ShareResult(false)", AppHarness.lastLine("window.callAndroid.ShareResult"));
    }

    @Test
    public void aQQShareAnswersThroughItsListener() {
        AppActivity.ShareQQ("", "标题", "内容", picture, "http://game.example/share");
        assertEquals("window.callAndroid.ShareResult(true)", AppHarness.lastLine("window.callAndroid.ShareResult"));
        // The same share with an empty title reports false instead.
        AppActivity.ShareQQ("", "", "内容", picture, "http://game.example/share");
        assertEquals("window.callAndroid.ShareResult(false)", AppHarness.lastLine("window.callAndroid.ShareResult"));
    }
}
