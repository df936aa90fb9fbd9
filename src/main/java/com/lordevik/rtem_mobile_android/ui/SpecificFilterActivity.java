/*
 * Shows every option of one filter group as a checkbox list, with a switch that turns them all on
 * or off. setupList loads the options from filterService once. The adapter, the switch and the
 * save step all work on that one list, changing each UserSession's active flag in place. Back
 * press writes the list back through saveOptions and returns RESULT_OK with "filters_changed" set,
 * whether or not anything changed. The fields must be assigned before setupToolbar and setupList
 * are called.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.Toast;

import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.model.UserSession;
import com.lordevik.rtem_mobile_android.production.afw.R;

import java.util.List;

/**
 * Lists the options of one FilterType with an "all" switch, and saves the choice in the FilterStore
 * when the user leaves the screen.
 */
public class SpecificFilterActivity extends AppCompatActivity
{
	protected FilterStore filterService;

	protected FilterType filterGroup;

	protected Toolbar toolbar;

	protected RecyclerView recyclerView;

	protected Switch selectAllSwitch;

	private List<UserSession> options;

	protected void setupToolbar()
	{
		toolbar.setTitle(filterGroup.getPluralLabel());
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	protected void setupList()
	{
		// The list is held by reference, so every later edit lands in these same objects until
		// saveAndFinish passes them back.
		options = filterService.getOptions(filterGroup);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new OptionAdapter());
		updateSelectAllSwitch();
	}

	private void updateSelectAllSwitch()
	{
		// This starts true, so an empty option list leaves the switch on.
		boolean allActive = true;
		for (UserSession option: options)
		{
			allActive = allActive && option.isActive();
		}
		selectAllSwitch.setChecked(allActive);
	}

	protected void onSelectAllToggled(View view)
	{
		for (UserSession option: options)
		{
			option.setActive(selectAllSwitch.isChecked());
		}
		// notifyDataSetChanged rebinds each visible row, so the checkboxes show the new states.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onBackPressed()
	{
		saveAndFinish();
	}

	protected void saveAndFinish()
	{
		filterService.saveOptions(options, filterGroup);
		Intent intent = new Intent();
		intent.putExtra("filters_changed", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	protected void showMessage(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>
	{
		@Override
		public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.specific_filter_cell, parent, false);
			return new OptionViewHolder((CheckBox) view.findViewById(R.id.filter_option));
		}

		@Override
		public void onBindViewHolder(OptionViewHolder holder, int position)
		{
			UserSession option = options.get(position);
			holder.checkBox.setText(option.getLabel());
			// Calling setChecked during bind does not write back to the option, because the holder
			// listens for clicks, not for check changes.
			holder.checkBox.setChecked(option.isActive());
		}

		@Override
		public int getItemCount()
		{
			return options.size();
		}

		class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
		{
			private final CheckBox checkBox;

			OptionViewHolder(CheckBox checkBox)
			{
				super(checkBox);
				this.checkBox = checkBox;
				checkBox.setOnClickListener(this);
			}

			@Override
			public void onClick(View v)
			{
				// By the time of the click the checkbox already holds its new state. Recomputing
				// the switch then turns it off when one option is unticked, and on when the last
				// one is ticked.
				options.get(getAdapterPosition()).setActive(checkBox.isChecked());
				updateSelectAllSwitch();
			}
		}
	}
}
