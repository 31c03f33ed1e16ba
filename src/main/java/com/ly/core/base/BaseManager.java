/*
 * Finds agent plugins by scanning the class path once per process. A static block collects the
 * class files under each absolute class-path folder into a shared list of names. init() keeps the
 * names in the subclass's plugin package, loads each through SdkManager's class loader, and for
 * classes assignable to the plugin base it calls their static getInstance() and adds the result.
 * Classes inside jars are never listed.
 */
package com.ly.core.base;

import android.app.Activity;

import com.ly.core.SdkManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the core managers: at init() it loads every plugin class of its package, through the
 * plugin's static getInstance().
 */
public abstract class BaseManager {
    protected List<BaseAgentWrapper> mAgentList = new ArrayList<>();
    // The app's own class names: those in the class folders of the class path (under Robolectric,
    // the main and test classes).
    protected static List<String> sAllClassNameList = new ArrayList<>();

    static {
        for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File folder = new File(path);
            // Relative entries and jar files are skipped.
            if (folder.isAbsolute() && folder.isDirectory()) {
                addClassNames(folder, "");
            }
        }
    }

    private static void addClassNames(File folder, String packagePrefix) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each folder level adds one package segment, so aa/StubAdAgent.class under a root
                // becomes aa.StubAdAgent.
                addClassNames(file, packagePrefix + name + ".");
            } else if (name.endsWith(".class")) {
                sAllClassNameList.add(packagePrefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    public void init() {
        // The trailing dot stops package "aa" from matching "aab", while its subpackages still
        // match.
        String packagePrefix = getPluginsPackagePath() + ".";
        for (String className : sAllClassNameList) {
            if (!className.startsWith(packagePrefix)) {
                continue;
            }
            try {
                Class pluginClass = SdkManager.getClassLoader().loadClass(className);
                if (getPluginBaseClass().isAssignableFrom(pluginClass)) {
                    Method getInstance = pluginClass.getMethod("getInstance");
                    // A missing getInstance or a result of the wrong type throws; the exception is
                    // printed and the class is skipped. Calling init again adds every agent a
                    // second time.
                    mAgentList.add((BaseAgentWrapper) getInstance.invoke(null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract Class getPluginBaseClass();

    protected abstract String getPluginsPackagePath();

    public void activityOnDestroy(Activity activity) {
    }
}
