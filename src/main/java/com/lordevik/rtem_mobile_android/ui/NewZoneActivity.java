/*
 * Presents a form for creating a zone at a location or editing a zone passed in, with a small map
 * marking the spot. setupViews picks the mode: an existing zone fills the form and shows delete
 * and favorite buttons, while a new zone first opens SelectZoneTypeActivity_ and fills the form
 * when a type comes back through onZoneTypeSelected. validateAndSave builds the zone from the form
 * and passes it to saveZone, which calls the service and then finishes with the saved zone, queues
 * it on InvalidDataException, sends the user to login, or shows an error. Saved and deleted zones
 * are also added to or removed from the recent and favorite stores, and each result intent carries
 * the zone under "zone".
 */
package com.lordevik.rtem_mobile_android.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.history.FavoriteStore;
import com.lordevik.rtem_mobile_android.history.RecentStore;
import com.lordevik.rtem_mobile_android.model.Permission;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.ZoneType;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.InvalidDataException;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;
import com.lordevik.rtem_mobile_android.ui.util.KeyboardHelper;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

import java.text.DecimalFormat;

public class NewZoneActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null means create mode; otherwise it is the zone being edited, which buildZoneFromForm
     * updates in place.
     */
    protected Zone zone;

    /**
     * Must be set before the map is ready and before saving; onMapReady and buildZoneFromForm read
     * it without a null check.
     */
    protected LatLng location;

    protected View cellView;

    protected View nameContainer;

    protected Toolbar toolbar;

    protected EditText nameEdit;

    protected EditText notesInput;

    protected TextView coordinatesText;

    protected Spinner radiusSpinner;

    protected Button favoriteButton;

    protected View deleteButton;

    protected RtemApiClient zoneService;

    protected FavoriteStore favoriteStore;

    protected RecentStore recentStore;

    protected RequestQueue requestQueue;

    protected AppPreferences appPreferences;

    private KeyboardHelper keyboardHelper;
    /**
     * Permission action passed to the type chooser: UpdateZone when editing, CreateZone when new.
     */
    private Permission.PermissionAction action;
    /**
     * Set by fillForm or onZoneTypeChanged; buildZoneFromForm copies its code into the zone.
     */
    private ZoneType zoneType;
    private TextView zoneTypeText;
    private ImageView zoneTypeImage;
    private GoogleMap googleMap;
    protected SupportMapFragment mapFragment;
    /**
     * Last dialog shown; hiding dismisses it but keeps the reference.
     */
    private MaterialDialog progressDialog;


    private void fillForm(String name, LatLng location, ZoneType zoneType, int radiusIndex, String notes) {
        this.zoneType = zoneType;
        this.location = location;
        this.nameEdit.setText(name);
        this.zoneTypeText.setText(zoneType.getName());
        this.zoneTypeImage.setImageResource(zoneType.getIconResId());
        // Coordinates are shown with six decimals and no required integer digit, so 48.8566 prints
        // as 48.856600 and 0.25 as .250000.
        DecimalFormat format = new DecimalFormat("#.000000");
        this.coordinatesText.setText(format.format(location.latitude) + ", " + format.format(location.longitude));
        this.radiusSpinner.setSelection(radiusIndex);
        this.notesInput.setText(notes);
    }

    private void loadZone(Zone zone) {
        // The spinner index is the radius's position in Zone.RADIUS_OPTIONS, the same list the
        // spinner adapter is built from in setupViews.
        this.fillForm(
                zone.getName(),
                new LatLng(zone.getLatitude(), zone.getLongitude()),
                zone.getZoneType(),
                Zone.RADIUS_OPTIONS.indexOf(zone.getRadiusMeters()),
                zone.getNotes());
    }

    private void updateFavoriteButton() {
        // The button shows the remove text in red when the zone is already a favorite, and the add
        // text in blue otherwise.
        if (this.favoriteStore.contains(this.zone)) {
            this.favoriteButton.setText(R.string.remove_favorite_map_marker);
            this.favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.DarkRed));
            this.favoriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.white_with_red_border_button_shape));
        }
        else {
            this.favoriteButton.setText(R.string.add_favorite_map_marker);
            this.favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.SchlumbergerBlue));
            this.favoriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.white_with_blue_border_button_shape));
        }
    }

    private Zone buildZoneFromForm() {
        Zone zone = null;
        // Editing reuses the loaded object, so any zone fields the form doesn't set carry over
        // unchanged.
        if (this.zone != null) {
            zone = this.zone;
        }
        else {
            zone = new Zone();
        }

        zone.setName(this.nameEdit.getText().toString());
        zone.setLatitude(this.location.latitude);
        zone.setLongitude(this.location.longitude);
        zone.setNotes(this.notesInput.getText().toString());
        // The spinner items are the Integer values from Zone.RADIUS_OPTIONS, so the selected item
        // unboxes straight to the radius.
        zone.setRadiusMeters((int)this.radiusSpinner.getSelectedItem());
        zone.setZoneCode(this.zoneType.getCode());
        return zone;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(false);
        this.googleMap.setMapType(2);
        // Every on-map control is switched off, so the map only displays the marked point.
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        this.googleMap.addMarker(new MarkerOptions().position(this.location));
        // The camera moves without animation to the location at zoom 15.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.location, 15));
    }

    protected void saveZone(final Zone zone) {
        try {
            // Progress is shown before the service call; the finally block hides it on every
            // outcome, including the paths that finish the screen.
            this.showSaveProgress();
            this.onZoneSaved(this.zoneService.saveZone(zone));
        }
        catch (UnauthorizedException ex) {
            AppNavigator.startLogin(this);
            toast(getString(R.string.credentials_expired));
        }
        catch (UpdateRequiredException ex) {
            showUpdateRequired();
        }
        catch (InvalidDataException ex) {
            // On InvalidDataException the zone is stored in requestQueue and the screen still
            // finishes with RESULT_OK, as if the save had succeeded.
            this.requestQueue.addItem(zone);
            String message = "Could not connect to Acme Fleet services. Your request has been saved on your mobile device instead, and will be sent to Acme Fleet when access is available.";
            finishWithZone(zone, message);
        }
        catch (BaseServiceException ex) {
            showToast(ex.getMessage());
        }
        catch (Exception ex) {
            showToast(getString(R.string.save_zone_error));
        }
        finally {
            this.hideSaveProgress();
        }
    }

    /**
     * Returns the same result intent as onZoneSaved, but shows the given message and leaves the
     * recent and favorite stores untouched.
     */
    protected void finishWithZone(Zone zone, String msg) {
        toast(msg);
        Intent intent = new Intent();
        intent.putExtra("zone", zone);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    protected void onZoneTypeChanged(ZoneType zoneType) {
        if (zoneType != null) {
            this.zoneType = zoneType;
            this.zoneTypeImage.setImageResource(zoneType.getIconResId());
            this.zoneTypeText.setText(zoneType.getName());
        }
    }

    protected void showToast(String msg) {
        this.toast(msg);
    }

    /**
     * Recents always get the saved zone, while favoriteStore.add runs only when the zone is
     * already a favorite, so saving never makes a zone a favorite.
     */
    protected void onZoneSaved(final Zone zone) {
        this.toast(getString(R.string.save_zone_success));
        this.recentStore.add(zone);
        if (this.favoriteStore.contains(zone)) {
            this.favoriteStore.add(zone);
        }

        Intent intent = new Intent();
        intent.putExtra("zone", zone);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Handles the type chooser's answer: a chosen type resets the form at the current location
     * with a blank name and notes and the first radius option, while a null type closes the
     * screen.
     */
    protected void onZoneTypeSelected(ZoneType zoneType) {
        if (zoneType != null) {
            this.fillForm("", this.location, zoneType, 0, "");
            this.keyboardHelper.showKeyboard(this.nameContainer);
        } else {
            this.finish();
        }
    }

    protected void toast(String msg) {
        Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Showing builds a new non-cancelable indeterminate dialog each time; hiding when no dialog
     * was ever shown does nothing.
     */
    protected void showProgressDialog(boolean show) {
        if (show) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.save_zone_title)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(false)
                    .show();
        }
        else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void setupViews() {
        this.keyboardHelper = new KeyboardHelper(this);
        this.mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.location_map);
        // onMapReady runs later and reads location, so location must already be set when
        // setupViews is called.
        this.mapFragment.getMapAsync(this);

        this.zoneTypeText = (TextView)this.cellView.findViewById(R.id.custom_zone_type_list_cell_text);
        this.zoneTypeImage = (ImageView)this.cellView.findViewById(R.id.custom_zone_type_list_cell_image);
        View imageForward = this.cellView.findViewById(R.id.custom_zone_type_list_cell_forward_image);
        imageForward.setVisibility(View.VISIBLE);

        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        ArrayAdapter<Integer> radiusAdapter = new ArrayAdapter<Integer>(
                this,
                android.R.layout.simple_spinner_item,
                Zone.RADIUS_OPTIONS);
        radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.radiusSpinner.setAdapter(radiusAdapter);

        // Edit mode shows the delete button and keeps the keyboard hidden; create mode hides both
        // buttons, asks for the keyboard and opens the type chooser at once.
        if (this.zone != null) {
            this.deleteButton.setVisibility(View.VISIBLE);

            actionBar.setTitle("Edit Zone");
            this.action = Permission.PermissionAction.UpdateZone;
            this.loadZone(this.zone);
            this.updateFavoriteButton();
            this.nameEdit.clearFocus();
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            this.favoriteButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);

            actionBar.setTitle("New Zone");
            this.action = Permission.PermissionAction.CreateZone;
            // Request code 2 is used for the first type choice; selectZoneType uses code 1.
            SelectZoneTypeActivity_.intentBuilder(this)
                    .action(this.action)
                    .startForResult(2);
        }
    }

    protected void onFavoriteClicked() {
        // Toggles membership of the edited zone and refreshes the button; the button is hidden in
        // create mode, where zone is null.
        if (this.favoriteStore.contains(this.zone)) {
            this.favoriteStore.remove(this.zone);
        }
        else {
            this.favoriteStore.add(this.zone);
        }
        this.updateFavoriteButton();
    }

    public void confirmDelete() {
        DialogHelper.of(this).showOkDialog(
                this.getString(R.string.delete_zone_title),
                this.getString(R.string.delete_zone_message),
                new DialogCallback() {
                    @Override
                    public void onResult() {
                        // deleteZone runs only when the user confirms the dialog.
                        NewZoneActivity.this.deleteZone();
                    }
                });
    }

    public void deleteZone() {
        // Unlike saveZone, only BaseServiceException is caught here; finally still hides the
        // progress dialog.
        this.showSaveProgress();
        try {
            this.zoneService.deleteZone(this.zone);
            this.onZoneDeleted();
        }
        catch (BaseServiceException ex) {
            toast(ex.getMessage());
        }
        finally {
            this.hideSaveProgress();
        }
    }

    public void onZoneDeleted() {
        toast("Zone Deleted Successfully");
        this.recentStore.remove(this.zone);
        this.favoriteStore.remove(this.zone);
        Intent intent = new Intent();
        intent.putExtra("zone", this.zone);
        // Result code 2 instead of RESULT_OK (-1) lets the caller tell a deletion from a save; the
        // extra still carries the deleted zone.
        this.setResult(2, intent);
        this.finish();
    }

    protected void showSaveProgress() {
        this.showProgressDialog(true);
    }

    protected void showUpdateRequired() {
        AppNavigator.showNewVersionDialog(this);
    }

    protected void hideSaveProgress() {
        this.showProgressDialog(false);
    }

    protected void selectZoneType() {
        // Request code 1 keeps this later type change apart from the first choice, which
        // setupViews starts with code 2.
        SelectZoneTypeActivity_.intentBuilder(this)
                .action(this.action)
                .startForResult(1);
    }

    protected void onCancel() {
        this.finish();
    }

    protected void validateAndSave() {
        Zone zone = this.buildZoneFromForm();
        // When both the name and radius checks fail, the radius check runs last, so focus goes to
        // the radius spinner while the name field still shows its Required error.
        View errorView = null;
        boolean error = false;

        if (TextUtils.isEmpty(zone.getName())) {
            error = true;
            nameEdit.setError("Required");
            errorView = nameEdit;
        }
        if (zone.getZoneType() == null) {
            error = true;
        }
        // Which radii are valid is decided by Zone.isRadiusAllowed.
        if (!zone.isRadiusAllowed()) {
            error = true;
            errorView = radiusSpinner;
        }

        if (error) {
            errorView.requestFocus();
        }
        else {
            // saveZone runs only when every check passes.
            saveZone(zone);
        }
    }
}
