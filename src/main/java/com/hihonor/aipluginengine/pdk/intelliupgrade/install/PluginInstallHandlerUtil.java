package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.aipluginengine.pdk.utils.handler.AbstractHandlerInstance;

import java.util.Optional;

/**
 * Process-wide handler thread for plugin installs: install runs are queued on it, and session
 * callbacks get handlers on its looper.
 */
public class PluginInstallHandlerUtil extends AbstractHandlerInstance {
    private static volatile PluginInstallHandlerUtil instance;

    private PluginInstallHandlerUtil() {
    }

    public static PluginInstallHandlerUtil getInstance() {
        if (instance == null) {
            synchronized (PluginInstallHandlerUtil.class) {
                if (instance == null) {
                    instance = new PluginInstallHandlerUtil();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getHandlerThreadName() {
        return "PluginInstallHandler";
    }

    /**
     * Empty when the handler thread has no looper.
     */
    public Optional<Handler> genNewHandler() {
        Looper looper = getLooper();
        return looper == null ? Optional.empty() : Optional.of(new Handler(looper));
    }
}
