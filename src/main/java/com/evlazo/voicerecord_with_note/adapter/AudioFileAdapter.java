/*
 * Lists the files of one directory as rows showing the name, the playback length as hh:mm:ss, and
 * delete, share and dropbox buttons. loadFiles fills files from the directory at construction and
 * on refresh, and deletes zero-length files from disk as it goes. Each button carries its row
 * position as a tag, and delete and share pass the clicked view to OnAudioActionListener, which
 * can turn the tag into a file with getFile. The row whose absolute path equals the path stored
 * under StorageConfig.audioFileNameKey is drawn red.
 */
package com.evlazo.voicerecord_with_note.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.f.PrefsHelper;
import com.evlazo.voicerecord_with_note.f.StorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioFileAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	File directory;
	Context context;
	OnAudioActionListener listener;
	private String path;
	List<File> files;
	private ArrayList<String> names = new ArrayList<String>(); // list of file
																// names
	private int lastPosition = -1;

	/**
	 * When the directory does not exist, files stays null, getCount reports 0 and a toast is
	 * shown.
	 */
	public AudioFileAdapter(Context context, String path,
			OnAudioActionListener listener) {
		this.context = context;
		this.path = path;
		this.listener = listener;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		directory = new File(this.path); // set directory to the given path

		if (directory != null && directory.exists()) { // if the directory is //
													// valid
			loadFiles();
		} else { // if the directory is invalid
			Toast.makeText(this.context, "There is no file", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public int getCount() {
		// files is null only when the constructor found no directory, and that gives zero rows.
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a File; getFile gives the file.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder {
		TextView titleView, sizeView;
		ImageView deleteButton, dropboxButton, shareButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
		// reuse that holder, so every view state set below must be written again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_audio_file, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_audio);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.txt_file_size);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.iv_btn_delete);
			holder.dropboxButton = (ImageView) convertView
					.findViewById(R.id.iv_btn_dropbox);
			holder.shareButton = (ImageView) convertView
					.findViewById(R.id.iv_btn_share);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are rewritten on every bind because a recycled row may still carry an older
		// position.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onDeleteClick(v);
				}
			}
		});
		holder.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShareClick(v);
				}
			}
		});
		holder.dropboxButton.setTag(position);
		holder.shareButton.setTag(position);

		// highlight in red the file whose path matches the stored preference
		if (PrefsHelper
				.getString(context, StorageConfig.audioFileNameKey, "")
				.equalsIgnoreCase(files.get(position).getAbsolutePath()))
			holder.titleView.setTextColor(Color.parseColor("#ff0000"));
		else
			holder.titleView.setTextColor(Color.parseColor("#000000"));

		// The direction follows scrolling: binding position 5 after 4 uses up_from_bottom, and
		// binding 3 after 4 uses down_from_top.
		Animation animation = AnimationUtils.loadAnimation(context,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		convertView.startAnimation(animation);
		// Starts at -1, so the first row bound always slides up from the bottom.
		lastPosition = position;
		holder.titleView.setText(files.get(position).getName());

		// Any failure, such as an unreadable file, is swallowed and empties sizeView's text, so a
		// recycled row shows no other file's length.
		try { // set time view text to audio file length
			// MediaPlayer.create returns null when the file cannot be opened, and the getDuration
			// call then lands in the catch below. The player is released as soon as the duration
			// has been read.
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(files
					.get(position).getAbsolutePath()));
			long durationInMs = mp.getDuration();
			mp.release();

			// Each field is what remains after the larger units are taken out. For example,
			// 3,725,000 ms gives 1 hour, 62-60=2 minutes and 3725-3720=5 seconds, shown as
			// 01:02:05.
			String hms = String.format(
					"%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(durationInMs),
					TimeUnit.MILLISECONDS.toMinutes(durationInMs)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
									.toHours(durationInMs)),
					TimeUnit.MILLISECONDS.toSeconds(durationInMs)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(durationInMs)));
			holder.sizeView.setText(hms);
		} catch (Exception e) { // catch exceptions
			holder.sizeView.setText("");
		}

		return convertView;
	}

	/**
	 * Indexes the current list, which a refresh replaces.
	 */
	public File getFile(int position) { // return the current file for the given
										// position
		return files.get(position);
	}

	// refresh the list adapter

	public void refresh() {
		// Reloading before notifying makes the ListView redraw against the new list.
		loadFiles(); // reload all files
		notifyDataSetChanged(); // notify the adapter of changes
	}

	// load list of all files and remove 0kb files
	private void loadFiles() {
		// listFiles returns null when the path is not a readable directory, and an empty list is
		// used then. The LinkedList copy allows removals.
		File[] listed = directory.listFiles();
		files = new LinkedList<File>(listed == null ? new ArrayList<File>() : Arrays.asList(listed));
		if(files!=null)
		{
			// Walking backwards keeps the indexes of entries not yet visited stable while
			// removing. Each empty file is also deleted from disk, so construction or refresh can
			// remove files.
			for (int i = files.size() - 1; i >= 0; i--) {
				if (files.get(i).length() == 0) {
					File file = files.get(i);
					files.remove(file);
					file.delete();
				}
			}
		}
	}

	/**
	 * Each callback receives the clicked button view, whose tag holds the row position.
	 */
	public interface OnAudioActionListener {
		public void onDeleteClick(View v);
        void onShareClick(View v);
	}
}
