/*
 * Gives the stage a loader's request has reached: loading, loaded or failed.
 */
package com.ly.child.ads;

public enum AdStatus {
    Loading, LoadSuccess, LoadFail
}
