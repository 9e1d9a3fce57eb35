package com.evlazo.voicerecord_with_note.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The floating button of the notes list; its word and look come from the layout.
 */
public class FloatingActionMenu extends Button {

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
