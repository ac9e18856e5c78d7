/*
 * Checks that logging stays out of logcat while it is off, writes exception reports and appended
 * lines to files, and sends both messages and throwables under the Crashlytics tag.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import br.lanvevo.exception.DomainException;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void logsToFilesAndCrashlyticsAndOnlyInDevBuildsToLogcat() throws Exception {
        Host.boot();
        // Logging is off in this build, so LogUtil.log must leave nothing under its tag.
        assertFalse(LogUtil.isLogOn());
        LogUtil.log("argumentarios", "invisível");
        assertTrue(ShadowLog.getLogsForTag("argumentarios").isEmpty());

        File dir = new File(Host.app().getFilesDir(), "logs");
        IllegalStateException e = new IllegalStateException("sem conexão");
        LogUtil.logExceptionToFile("sync", dir.getPath(), e);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The name is the tag, then six date-time fields, then the exception's simple name.
        assertTrue(files[0].getName().matches("sync_\\d{4}(_\\d\\d){5}_IllegalStateException\\.txt"));
        assertTrue(FileUtils.getString(files[0]).contains("java.lang.IllegalStateException: sem conexão"));
        // The expected message has a double space before class.
        assertEquals("Sync: sem conexão -  class java.lang.IllegalStateException", ExceptionUtils.getMessage("Sync", e));

        LogUtil.logAppendToFile("acessos.txt", "logs", "a;");
        // The second call appends rather than overwrites, so both pieces end up in one file under
        // SDCardUtil's logs directory.
        LogUtil.logAppendToFile("acessos.txt", "logs", "b;");
        assertEquals("a;b;", FileUtils.getString(new File(SDCardUtil.getDir(Host.app(), "logs"), "acessos.txt")));

        LogUtil.logCrashlytics("login ok");
        LogUtil.logCrashlytics(new DomainException("Usuário ou senha inválidos"));
        LogUtil.logCrashlytics(e);
        // Three calls yield two Crashlytics entries, and the second one carries e as its
        // throwable.
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").size());
        assertEquals(e, ShadowLog.getLogsForTag("Crashlytics").get(1).throwable);
    }
}
