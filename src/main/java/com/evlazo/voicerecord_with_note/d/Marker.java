package com.evlazo.voicerecord_with_note.d;

/**
 * Interface with no members; implementing it adds no behavior.
 */
public interface Marker {
}
