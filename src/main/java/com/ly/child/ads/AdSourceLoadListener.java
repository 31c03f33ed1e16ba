/*
 * Receives the one success or failure result of an agent's ad source load.
 */
package com.ly.child.ads;

public interface AdSourceLoadListener {
    void onLoadSuccess();

    void onLoadFail(AdError adError);
}
