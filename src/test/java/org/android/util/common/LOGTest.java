/*
 * Checks that LOG.d, under tag CalviLio-J, appends the caller's class, method, file and line to
 * the message.
 */
package org.android.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LOGTest {

    @Test
    public void debugLinesNameTheCallersClassMethodFileAndLine() {
        // LOG.d must stay on the very next line, because the expected line number is this one plus
        // one.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        LOG.d("hello");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CalviLio-J");
        assertEquals("hello #org.android.util.common.LOGTest.debugLinesNameTheCallersClassMethodFileAndLine# (LOGTest.java:"
                + line + ")  ", logs.get(logs.size() - 1).msg);
    }
}
