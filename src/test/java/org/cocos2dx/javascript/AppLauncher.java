package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README: the start command). Robolectric is Android here: AppActivity is built as
 * the launcher starts it, the protocol is accepted as a user would, and the game script's start
 * (clientReady, then JavaSDKLogin) is played; every line sent to JS is printed as "JS> ...".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHarness app = new AppHarness();
        System.out.println("stand-in API server at " + app.server.url());
        app.launchAndLogin();
        AppActivity.clientReady();
        AppActivity.JavaSDKLogin();
        AppHarness.waitForLine("window.callAndroid.SpadejavaLoginOK(true");
        app.close();
    }
}
