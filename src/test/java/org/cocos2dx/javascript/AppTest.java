package org.cocos2dx.javascript;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Each test starts with a fresh app and stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());
    protected AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        System.setSecurityManager(null);
        app.close();
    }

    /** From here on System.exit throws, on any thread, instead of ending the JVM; exits counts it. */
    @SuppressWarnings("removal")
    protected static void blockExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Runs the action, which must end the process. */
    protected static void expectExit(Runnable action) {
        blockExit();
        try {
            action.run();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        }
    }
}
