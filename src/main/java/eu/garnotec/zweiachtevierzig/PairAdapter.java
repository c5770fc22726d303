/*
 * Fills the template list with one row per pair: a tile label, a thumbnail and a reset button. The
 * label for row position p is 2^(p+1). The thumbnail is looked up as an asset under "2048/" and
 * otherwise opened as a file path. The reset button is shown only when the row's path differs from
 * PairDao's default for that position. Its click writes the default back, deletes the old file and
 * asks the activity to reload. A thumbnail click forwards the position and pair id to the
 * activity, which must implement PairSelectionListener.
 */
package eu.garnotec.zweiachtevierzig;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PairAdapter extends ArrayAdapter<TemplateItem> {

	private final Activity activity;
	private final List<TemplateItem> pairs;
	PairSelectionListener listener;

	static class ViewHolder {
		protected TextView label;
		protected ImageView thumbnail;
		protected Button resetButton;
	}

	public PairAdapter(Activity activity, List<TemplateItem> pairs) {
		// No list goes to the superclass, so getCount, getItem and getItemId are overridden to
		// read from pairs.
		super(activity, R.layout.row);
		this.activity = activity;
		this.pairs = pairs;

		try {
			// Throws at construction if the activity lacks the callbacks the click handlers need.
			this.listener = (PairSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FramentAPIListener");
		}
	}

	@Override
	public int getCount(){
		return pairs.size();
	}

	@Override
	public TemplateItem getItem(int position) {
		return pairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pairs.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;

		if (view == null) {
			LayoutInflater inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.row, null);
			holder = new ViewHolder();
			holder.resetButton = (Button) view.findViewById(R.id.reset);
			holder.label = (TextView) view.findViewById(R.id.textView);
			holder.thumbnail = (ImageView) view.findViewById(R.id.imageView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For example, position 4 gives (int) 2^5, so the label "32".
		String label = String.valueOf((int) Math.pow(2, position + 1));
		holder.label.setText(label);
		final String path = pairs.get(position).getName();
		InputStream stream=null;
		// erst in den Assets suchen, sonst als Datei öffnen
		try {
			// Default paths such as "img/2.jpg" exist as assets under "2048/". Paths of cropped
			// images fail here and are opened as files. If both fail, stream stays null.
			stream = this.activity.getAssets().open("2048/" + path);
		} catch (IOException e1) {
			try {
				stream = new FileInputStream(path);
			} catch (IOException e) {
			}
		}
		try {
			Drawable d;
			if (holder != null) {
				d = Drawable.createFromStream(stream, null);
				holder.thumbnail.setImageDrawable(d);
			}
		} catch (Exception ex) {
			Logs.logException("ImageException", ex);
		}
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
		// A row still holding the default image for its position has nothing to reset, so the
		// button is hidden. Recycled views need the visibility set in both branches.
		if (path.equals(PairDao.getImagePath(position))) {
			holder.resetButton.setVisibility(View.INVISIBLE);
		} else {
			holder.resetButton.setVisibility(View.VISIBLE);
			holder.resetButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PairDao dao = new PairDao(activity);
					dao.open();
					String oldPath = pairs.get(position).getName();
					// Writes the default asset path for this position onto the pair with this id.
					dao.updateImageAt(pairs.get(position).getId(), position);
					dao.close();
					File imageFile = new File(oldPath);
					// Deletes the image file the row used before the reset, such as a crop in the
					// template's directory.
					imageFile.delete();
					listener.scrollToPosition(position);
					Logs.logInfo("Reset");
				}
			});
		}
		// Bound on every call so a recycled row reports its current position.
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onImageChangeRequested(position, pairs.get(position)
						.getId());
				Logs.logInfo("ChangePic");
			}
		});
		return view;
	}
}
