/*
 * Backs the action bar spinner of templates. The closed spinner shows only the current template's
 * name. Each dropdown row also has delete and edit buttons, which are hidden for template 1.
 * Delete removes the template's pairs, the template and its files directory, then tells the
 * activity through VorlageEditListener. Edit only forwards the id. The constructor casts the given
 * context to that listener and throws if it does not implement it.
 */
package eu.garnotec.zweiachtevierzig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

public class VorlageAdapter extends ArrayAdapter<Template> {

	private final Context context;
	private final TemplateList vorlageList;
	VorlageEditListener listener;

	static class ViewHolder {
		protected TextView nameView;
		protected ImageButton deleteButton;
		protected ImageButton editButton;
	}

	public VorlageAdapter(Context context, int rid, TemplateList vorlageList) {
		super(context, rid);
		this.vorlageList = vorlageList;
		this.context = context;
		try {
			this.listener = (VorlageEditListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement FramentAPIListener");
		}
	}

	// löscht ganzes Verzeichnis
	void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursively(child);

		fileOrDirectory.delete();
	}

	@Override
	public int getCount() {
		return vorlageList.size();
	}

	@Override
	public View getDropDownView(int position, View inView, ViewGroup parent) {
		View view = inView;
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.spinner, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.VorlageName);
			holder.deleteButton = (ImageButton) view
					.findViewById(R.id.deleteVorlage);
			holder.editButton = (ImageButton) view
					.findViewById(R.id.editVorlage);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Read per call and captured final, so the click handlers of a recycled row act on the
		// template shown now.
		final long id = vorlageList.get(position).getId();
		final String name = vorlageList.get(position).getName();
		holder.nameView.setText(name);
		// Template 1 cannot be deleted or renamed from here. The activity falls back to it after a
		// delete.
		if (id == 1) {
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.editButton.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.editButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logs.logInfo("Delete");
					// Paare löschen
					PairDao daoPaare = new PairDao(context);
					daoPaare.open();
					daoPaare.deletePairs(id);
					daoPaare.close();

					// Vorlage löschen
					TemplateDao dao = new TemplateDao(context);
					dao.open();
					dao.delete(id);
					dao.close();

					// Bilder löschen
					deleteRecursively(new File(context.getFilesDir().getPath()
							+ "/" + id + "/"));
					// Lets the activity pick another current template when needed and rebuild the
					// spinner.
					listener.onVorlageDeleted(id);
				}
			});
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logs.logInfo("Edit");
					listener.onVorlageEditRequested(id, context);
				}
			});
		}
		return view;
	}

	@Override
	public Template getItem(int position) {
		return vorlageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return vorlageList.get(position).getId();
	}

	/**
	 * Closed spinner view. Only the name view is looked up because the buttons are set up only in
	 * dropdown rows.
	 */
	@Override
	public View getView(int position, View inView, ViewGroup parent) {
		View view = inView;
		VorlageAdapter.ViewHolder holder;
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.spinner, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.VorlageName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String name = vorlageList.get(position).getName();
		holder.nameView.setText(name);
		return view;
	}
}
