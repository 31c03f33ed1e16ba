package com.ly.core.base;

import android.app.Activity;

/**
 * Base of every agent plugin: keeps its init status (0 not initialised, 1 initialising, 2
 * initialised) around the plugin's own init.
 */
public abstract class BaseAgentWrapper {
    private int mInitStatus = 0;

    public interface InitListener {
        void onInitSuccess();

        void onInitFail();
    }

    public int getInitStatus() {
        return mInitStatus;
    }

    public abstract boolean checkNecessaryPermission();

    public void loadInit(Activity activity, final InitListener listener) {
        mInitStatus = 1;
        onInit(activity, new InitListener() {
            @Override
            public void onInitSuccess() {
                mInitStatus = 2;
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail() {
                mInitStatus = 0;
                listener.onInitFail();
            }
        });
    }

    /**
     * The plugin's own init; it calls back the listener once.
     */
    protected abstract void onInit(Activity activity, InitListener listener);
}
