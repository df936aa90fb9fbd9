package com.lordevik.rtem_mobile_android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordevik.rtem_mobile_android.MapConstants;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.queue.NotificationMessage;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;

/**
 * Screen showing the pending request queue with Send and Clear, plus a map type choice. The queue,
 * preferences and views are assigned by a subclass.
 */
@SuppressWarnings("all")
public class QueueManagerFragment extends Fragment {

    protected RequestQueue queueService;

    protected AppPreferences appStorage;

    protected TextView pendingText;

    protected Spinner mapTypeSpinner;

    protected ProgressBar progressBar;

    protected Button sendButton;

    protected Button clearButton;

    protected void updateSendState() {
        // Send and Clear are enabled only while the queue holds at least one request. An update
        // posted from the processing that runs after onDestroyView finds no buttons to change.
        if (sendButton != null) {
            setButtonsEnabled(queueService.size() != 0);
        }
    }

    private void setButtonsEnabled(boolean enable) {
        sendButton.setEnabled(enable);
        sendButton.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.SchlumbergerBlue : R.color.LightGray));

        clearButton.setEnabled(enable);
        clearButton.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.DarkRed : R.color.LightGray));
    }

    protected void onSend() {
        showProgress(true);
        processQueue();
    }

    /**
     * processItems runs synchronously, and each notification is shown as a toast. The status and
     * buttons are refreshed afterwards, and a final toast reports the overall result while the
     * fragment is still attached.
     */
    protected void processQueue() {
        boolean success = queueService.processItems(new RequestQueue.NotificationCallback() {
            @Override
            public void onNotify(Context context, NotificationMessage message) {
                showToast(message.getText());
            }
        });
        updateStatusText();
        updateSendState();
        showProgress(false);

        if (isAdded()) {
            showToast(getString(success ? R.string.queue_processed_success : R.string.queue_processed_fail));
        }
    }

    protected void setupSpinner() {
        // Spinner entries follow the iteration order of the mapTypes key set.
        String[] mapTypeStrings = MapConstants.mapTypes.keySet().toArray(new String[MapConstants.mapTypes.size()]);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, mapTypeStrings);
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // A stored map type that is not a key of mapTypes selects the first entry.
        mapTypeSpinner.setAdapter(dataAdapter);

        // Set current map type.
        mapTypeSpinner.setSelection(MapConstants.mapTypes.containsKey(appStorage.getMapType().getOr(""))
                ? dataAdapter.getPosition(appStorage.getMapType().get()) : 0);

        // Saves the chosen label as the map type, so it is reselected the next time setupSpinner
        // runs.
        mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedItem = (String) adapterView.getSelectedItem();
                appStorage.getMapType().put(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        updateStatusText();
        updateSendState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager keeps this tab alive off screen, so the queue is read again each time it shows.
        if (isVisibleToUser && pendingText != null) {
            updateStatusText();
            updateSendState();
        }
    }

    protected void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void onClear() {
        queueService.clear();
        updateStatusText();
        updateSendState();
    }

    protected void updateStatusText() {
        // pending_requests is a format string that takes the queue size as its argument. Once the
        // view is gone there is no text to update.
        if (pendingText != null) {
            pendingText.setText(String.format(getString(R.string.pending_requests), queueService.size()));
        }
    }

    protected void showToast(String toastText) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), toastText,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
