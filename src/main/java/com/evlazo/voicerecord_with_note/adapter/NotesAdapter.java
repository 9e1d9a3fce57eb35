/*
 * Lists saved notes, read through NoteDao.getAllNotes, as cards with title and date. Each card's
 * background comes from ColorScheme.getThemes at the note's colour index. reload reads the notes
 * again. removeNote drops one entry from the in-memory list only and makes no NoteDao call.
 */
package com.evlazo.voicerecord_with_note.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.e.ColorScheme;
import com.evlazo.voicerecord_with_note.e.Note;
import com.evlazo.voicerecord_with_note.f.NoteDao;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends BaseAdapter {

   private Context context;
   /**
    * Theme list indexed by Note.getColorIndex. An index outside it throws when that row is bound.
    */
   private List<ColorScheme> defaultColors = ColorScheme.getThemes();
   private ArrayList<Note> notes;

   class NoteViewHolder {
      TextView titleView, dateView;
      CardView cardView;
   }

   public NotesAdapter(Context context) {
      this.context = context;
      this.notes = NoteDao.getAllNotes(context);
   }

   @Override
   public int getCount() {
      return notes.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the Note itself through getNote.
      return getNote(position);
   }

   public Note getNote(int position) {
      return notes.get(position);
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      NoteViewHolder holder;
      final Note note = notes.get(position);
      // New rows are inflated once and their views cached in the tag; recycled rows reuse the
      // holder and have all three views rewritten below.
      if (convertView == null) {
         holder = new NoteViewHolder();
         convertView = LayoutInflater.from(context).inflate(
               R.layout.notes_row, null);
         holder.titleView = (TextView) convertView.findViewById(R.id.text1);
         holder.dateView = (TextView) convertView.findViewById(R.id.date_row);
         holder.cardView = (CardView) convertView.findViewById(R.id.layout_parent_row);

         convertView.setTag(holder);
      } else {
         holder = (NoteViewHolder) convertView.getTag();
      }

      // An empty title shows "No Title". getTitle must not return null, or length() throws.
      String noteTitle = note.getTitle().length() == 0 ? "No Title" : note
            .getTitle();

      holder.titleView.setText(noteTitle);
      holder.dateView.setText(note.getDate());
      holder.cardView.setBackgroundColor(Color.parseColor(
              defaultColors.get(note.getColorIndex()).getBackground()));

      return convertView;
   }

   public void reload() {
      // Replaces the list with a fresh read, then redraws.
      notes = NoteDao.getAllNotes(context);
      notifyDataSetChanged();
   }

   public void removeNote(int position) {
      // Notes after the removed one shift down by one, and notifyDataSetChanged brings the
      // ListView in line with that.
      notes.remove(position);
      notifyDataSetChanged();
   }
}
