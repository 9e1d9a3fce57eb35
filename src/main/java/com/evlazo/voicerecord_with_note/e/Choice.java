/*
 * Immutable pair of an integer id and a display name, both set only by the constructor.
 */
package com.evlazo.voicerecord_with_note.e;

public class Choice {
    private int id;
    private String name;

    public Choice(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


}
