/*
 * Runs ApkInstaller against Robolectric's PackageInstaller and records each InstallerCallback call
 * as a string in events; the session id from onStart goes into sessionId. install() builds
 * InstallParams for package com.example.plugin and idles the plugin-install handler's looper, and
 * each test then idles the main looper so results posted there arrive. The first test expects
 * start then success for a committed session, then feeds InstallationReceiver a failure broadcast
 * for a registered session. The second expects failure status 1 and no open session when the apk
 * file does not exist.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallParams;
import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {
    /**
     * The order of events is asserted, so callbacks must be recorded in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onStart; the failure case derives a second, different session id from it.
     */
    private int sessionId;

    private final InstallerCallback callback = new InstallerCallback() {
        @Override
        public void onStart(int id) {
            sessionId = id;
            events.add("start");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(int status, String message) {
            events.add("failure " + status + " " + message);
        }
    };

    private void install(Application app, File apk) {
        InstallParams params = new InstallParams();
        params.setApkPath(apk.getPath());
        params.setApkName("base.apk");
        params.setPackageName("com.example.plugin");
        ApkInstaller.getInstance(app).startInstall(params, callback);
        // install runs on the plugin-install handler thread; its session callbacks too
        Looper installLooper = PluginInstallHandlerUtil.getInstance().genNewHandler().get().getLooper();
        shadowOf(installLooper).idle();
        // A second idle runs whatever the first pass posted back to this same looper.
        shadowOf(installLooper).idle();
    }

    @Test
    public void startInstallReportsTheSessionResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the receiver only takes results from senders holding the installer permission
        shadowOf(app).grantPermissions(InstallationReceiver.APK_INSTALLER_PERMISSION);
        File apk = File.createTempFile("plugin", ".apk");
        apk.deleteOnExit();
        // The file only has to exist and be readable; the second test shows that a missing file
        // fails before any session is left open.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});

        // Robolectric's PackageInstaller reports success when the session is committed
        install(app, apk);
        // The success callback is delivered through the main looper, so events stays empty until
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "success"), events);

        // a failed session: the installer's status broadcast carries the failure code and message
        events.clear();
        // sessionId + 1 differs from the committed session, so the callback registered here can
        // only be reached by the broadcast below.
        InstallationReceiver.registerCallback("com.example.plugin", sessionId + 1, callback);
        // The action is the app's package name plus the receiver's suffix, sent to this package
        // only, with package name and session id extras that must match the registration.
        app.sendBroadcast(new Intent(app.getPackageName() + InstallationReceiver.PACKAGE_INSTALLED_ACTION_SUFFIX)
                .setPackage(app.getPackageName())
                .putExtra(InstallationReceiver.INSTALL_PACKAGE_NAME, "com.example.plugin")
                .putExtra(InstallationReceiver.SESSION_ID, sessionId + 1)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "conflict"));
        shadowOf(Looper.getMainLooper()).idle();
        // The failure carries the installer's status code and message through unchanged.
        assertEquals(List.of("failure " + PackageInstaller.STATUS_FAILURE_CONFLICT + " conflict"), events);
    }

    @Test
    public void aMissingApkFailsTheInstallAndLeavesNoSession() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is ever written to missing.apk in the cache directory, so opening it fails.
        install(app, new File(app.getCacheDir(), "missing.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        // A missing file is reported as status 1 with the IOException message, possibly after a
        // start event, so the test checks only that this entry is present.
        assertTrue(events.contains("failure 1 IOException when install"));
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }
}
