package com.evlazo.voicerecord_with_note.d;

/**
 * Told when an interstitial that AdUtils.showInterstitial showed is closed; implementing it
 * without overriding onAdClosed adds no behavior.
 */
public interface AdClosedListener {
    default void onAdClosed() {
    }
}
