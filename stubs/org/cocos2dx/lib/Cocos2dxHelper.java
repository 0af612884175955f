// Stand-in for the Cocos2d-x engine helper: with no GL thread, the task runs on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
