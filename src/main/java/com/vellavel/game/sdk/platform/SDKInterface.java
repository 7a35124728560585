package com.vellavel.game.sdk.platform;

/**
 * Marker for the platform SDK delegate.
 */
public interface SDKInterface {
}
