// Stand-in for the Cocos2d-x script bridge: there is no script engine, so each script line is
// printed and kept in LINES for the launcher and the tests.
package org.cocos2dx.lib;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> LINES = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        LINES.add(value);
        System.out.println("JS> " + value);
        return 1;
    }
}
