package org.cocos2dx.javascript;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Each test starts with a fresh app and stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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

    /** Runs the action, which must end the process; System.exit throws instead of ending the JVM. */
    @SuppressWarnings("removal")
    protected static void expectExit(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        }
    }
}
