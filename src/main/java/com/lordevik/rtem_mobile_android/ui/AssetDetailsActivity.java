/*
 * Shows one asset's details. loadAsset fetches the asset by assetId behind a progress overlay, and
 * populateDetails fills the icon, text views and favorite button, then requests the map. The map
 * callback pins the asset's position, and the favorite button toggles the asset in FavoriteStore
 * and restyles itself. This class never assigns the view, service or assetId fields, so they must
 * be set before loadAsset runs.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.history.FavoriteStore;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.model.asset.Assignment;
import com.lordevik.rtem_mobile_android.model.asset.Contact;
import com.lordevik.rtem_mobile_android.model.asset.StatusRecord;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.ui.util.ProgressOverlay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Presents details about the asset identified by {@link #assetId}.
 */
public class AssetDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    protected Toolbar toolbar;
    protected ImageView assetIcon;
    protected TextView timeView;
    protected TextView locationView;
    protected LinearLayout durationLayout;
    protected TextView durationView;
    protected TextView cityView;
    protected TextView typeView;
    protected TextView ownerView;
    protected TextView serialNumberView;
    protected TextView segmentView;
    protected TextView statusView;
    protected TextView batteryView;
    protected TextView familyView;
    protected Button favoriteButton;
    protected SupportMapFragment mapFragment;
    protected Integer assetId;

    /**
     * Null until loadAsset succeeds; a failed load leaves it null, which hides the favorite
     * button.
     */
    private Asset asset;

    /** Built on the UI thread once the views are bound, since building it changes the view tree. */
    protected ProgressOverlay progressOverlay;

    protected RtemApiClient assetService;

    protected FavoriteStore favoritesStore;

    protected AppPreferences appPreferences;

    /**
     * populateDetails and hide run in finally, so the overlay is cleared and the screen is filled,
     * or the favorite button hidden, whether or not the fetch throws. Only BaseServiceException
     * produces a toast.
     */
    protected void loadAsset() {
        progressOverlay.show(getString(R.string.progress_bar_loading_text));
        try {
            asset = assetService.getAsset(assetId);
        } catch (BaseServiceException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            populateDetails();
            progressOverlay.hide();
        }
    }

    /**
     * Reads status, contact and assignment without null checks, so any loaded asset must carry all
     * three.
     */
    protected void populateDetails() {
        if(asset != null) {
            StatusRecord status = asset.getStatus();
            Contact contact = asset.getContact();
            Assignment assignment = asset.getAssignment();

            setActionBarTitle(asset.getName());

            // Overview
            assetIcon.setImageResource(asset.getDetailIconResId());

            // Event
            Date currentDate = new Date();
            // delta is positive when the timestamp lies ahead of now, which selects the future
            // format. days rounds up when the leftover hours exceed 12: 36 hours gives 1 day (36 %
            // 24 = 12), while 37 hours gives 2.
            if (status.getTimestamp() != null) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz", Locale.US);
                String dateFormatted = dateFormatter.format(status.getTimestamp());
                long delta = status.getTimestamp().getTime() - currentDate.getTime();
                int intervalFormat = delta > 0 ? R.string.future_interval_in_days : R.string.past_interval_in_days;
                long hours = TimeUnit.HOURS.convert(Math.abs(delta), TimeUnit.MILLISECONDS);
                long days = TimeUnit.DAYS.convert(Math.abs(delta), TimeUnit.MILLISECONDS) + (hours%24>12?1:0);
                timeView.setText(String.format("%s (%s)\n", dateFormatted, getString(intervalFormat, days)));
            }
            // The label and location lines are appended, so with no timestamp they are added after
            // whatever text timeView already held.
            if (status.getLabel() != null) {
                timeView.append(status.getLabel() + "\n");
            }
            if (status.getLocation() != null) {
                timeView.append(status.getLocation() + "\n");
            }

            // Asset
            locationView.setText(assignment.getName());
            if (assignment.getTimestamp() != null) {
                // Absolute difference, so an assignment time in the future counts the same as one
                // in the past.
                long duration = Math.abs(assignment.getTimestamp().getTime() - currentDate.getTime());
                long hours = TimeUnit.HOURS.convert(duration, TimeUnit.MILLISECONDS);
                long days = TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS) + (hours%24>12?1:0);
                // Once rounding reaches a whole day, the value is shown in days, otherwise in
                // hours. For example, 5 hours shows as 5 hours, but 13 hours rounds to 1 day (0 +
                // 1).
                String measure = getString(days>0 ? R.string.asset_duration_in_days : R.string.asset_duration_in_hours, days > 0 ? days : hours);
                durationView.setText(measure);
            } else {
                // Without an assignment timestamp the whole duration row is hidden rather than
                // left blank.
                durationLayout.setVisibility(View.GONE);
            }
            cityView.setText(assignment.getLocation());

            // Location
            if (asset.getFamily() != null) {
                // The status code is added in parentheses only when present. With no family,
                // typeView keeps its previous text.
                if (status.getCode() != null) {
                    typeView.setText(String.format("%s (%s)", asset.getFamily(), status.getCode()));
                } else {
                    typeView.setText(asset.getFamily());
                }
            }

            // Contact
            ownerView.setText(contact.getPhone());

            // Device
            serialNumberView.setText(status.getOwner());
            segmentView.setText(contact.getFirstName());
            statusView.setText(status.getStatus());
            statusView.setTextColor(status.getStatusColor());
            // A null reading shows the unknown string. Any other reading is clamped to 20–100
            // before the percent sign, so 5.0 shows as 20.0% and 130.0 as 100.0%.
            batteryView.setText(status.getReading() == null ? getString(R.string.unknown) : Math.min(100.0, Math.max(20.0, status.getReading()))+"%");

            // Asset Id
            familyView.setText(asset.getFamily());

            updateFavoriteButton();

            // onMapReady reads the asset's coordinates, so the map is requested only on this
            // branch, where asset is non-null.
            mapFragment.getMapAsync(this);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(false);
        googleMap.setMapType(2);

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        LatLng latLng = new LatLng(asset.getLatitude(), asset.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.f));
    }

    /**
     * Flips the asset's membership in favoritesStore, then restyles the button to match the new
     * state.
     */
    protected void toggleFavorite() {
        if(favoritesStore.contains(asset)) {
            favoritesStore.remove(asset);
        } else {
            favoritesStore.add(asset);
        }
        updateFavoriteButton();
    }

    /**
     * Text, color and border drawable switch together, so the button names the action a tap will
     * take: remove when the asset is already a favorite, add otherwise.
     */
    private void updateFavoriteButton(){
        if (favoritesStore.contains(asset)) {
            favoriteButton.setText(R.string.remove_favorite_map_marker);
            favoriteButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.DarkRed));
            favoriteButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.white_with_red_border_button_shape));
        } else {
            favoriteButton.setText(R.string.add_favorite_map_marker);
            favoriteButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.SchlumbergerBlue));
            favoriteButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.white_with_blue_border_button_shape));
        }
    }

    protected void closeScreen() {
        finish();
    }

    private void setActionBarTitle(String title){
        // setSupportActionBar must come first; the null check skips the title and up setup when no
        // action bar is available.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    protected void showToast(String message){
        // Long-duration toast shown through the application context.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
