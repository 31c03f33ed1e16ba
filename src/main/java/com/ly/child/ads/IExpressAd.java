package com.ly.child.ads;

/**
 * A template express ad, rendered by its agent.
 */
public interface IExpressAd {
}
