/*
 * Checks that Robolectric boots the app as GlobalClass, and that the default uncaught-exception
 * handler's class name starts with GlobalClass's name, so it is that class or one nested in it.
 */
package com.velvavel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalClassTest {

    @Test
    public void applicationStartsAndCatchesUncaughtExceptions() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.velvavel.GlobalClass"));
    }
}
