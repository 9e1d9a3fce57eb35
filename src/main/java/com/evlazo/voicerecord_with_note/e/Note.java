package com.evlazo.voicerecord_with_note.e;

import java.io.Serializable;

/**
 * One row of the notes table. Serializable, so it travels to the editor in an Intent.
 */
public class Note implements Serializable {
    private int id;
    private String title;
    private String body;
    private String date;
    private int colorIndex;

    public Note(int id, String title, String body, String date, int colorIndex) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.colorIndex = colorIndex;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public int getColorIndex() {
        return colorIndex;
    }
}
