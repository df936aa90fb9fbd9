/*
 * Pairs an asset with a tag ID and two photos, one of the asset and one of its installation, and
 * submits the mapping. initForm fills the form from assetMapping and prepares both photo files;
 * the capture methods launch the camera into those files, and the picture-result methods set
 * hasAssetPicture and hasInstallationPicture and show thumbnails. saveMapping copies the typed tag
 * ID into assetMapping and calls submitMapping, which checks the tag and both flags before sending
 * everything through mappingService. The callback closes the screen on success, queues the mapping
 * offline on InvalidDataException, and otherwise opens login, an update dialog, an inquiry screen
 * or an error dialog.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.ResultCallback;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.InvalidDataException;
import com.lordevik.rtem_mobile_android.service.error.Typed;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.service.queue.QueuedItem;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;
import com.lordevik.rtem_mobile_android.ui.util.PermissionRequester;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper;
import com.lordevik.rtem_mobile_android.ui.util.ProgressOverlay;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

public class AssetMapDetailActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected RequestQueue offlineQueue;
    protected AssetMapping assetMapping;

    protected EditText assetIdEditText;

    protected EditText tagIdEditText;

    View assetButtonBackground;

    View installationButtonBackground;

    ImageView assetThumbnail;

    ImageView installationThumbnail;

    PhotoHelper.PhotoFile assetPhoto;

    /**
     * Set only by a RESULT_OK capture or by restored state; submitMapping will not send while it
     * is false.
     */
    boolean hasAssetPicture = false;

    /**
     * Null until initForm gets a file from PhotoHelper; the name is then kept so a restored screen
     * reuses the same photo file.
     */
    String assetPictureName = null;

    boolean hasInstallationPicture = false;

    String installationPictureName = null;

    PhotoHelper.PhotoFile installationPhoto;

    private ProgressOverlay progressDialog;

    /**
     * Passed to the camera and matched in onActivityResult to tell the two captures apart.
     */
    protected static final int REQUEST_ASSET_PICTURE = 1;
    protected static final int REQUEST_INSTALLATION_PICTURE = 2;

    protected RtemApiClient mappingService;

    private PermissionRequester permissionRequester;

    /**
     * Only RESULT_OK changes anything; a cancelled capture leaves the flag, the background and the
     * thumbnail as they were. The thumbnail is a scaled bitmap read back from the photo file the
     * camera wrote.
     */
    protected void onAssetPictureResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            hasAssetPicture = true;
            assetButtonBackground.setBackgroundResource(R.drawable.green_circle_shape);
            Bitmap miniature = assetPhoto.scaledBitmap(300);
            assetThumbnail.setImageBitmap(miniature);
        }
    }

    /**
     * Same as onAssetPictureResult, for the installation photo, its flag, background and
     * thumbnail.
     */
    protected void onInstallationPictureResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            hasInstallationPicture = true;
            installationButtonBackground.setBackgroundResource(R.drawable.green_circle_shape);
            Bitmap miniature = installationPhoto.scaledBitmap(300);
            installationThumbnail.setImageBitmap(miniature);
        }
    }

    /**
     * Expects the views, the toolbar and assetMapping to be set already. The subclass calls this last in
     * onViewChanged.
     */
    protected void initForm (){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_asset_map_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Write-storage permission is asked for when missing, before the photo files are created
        // below.
        permissionRequester = new PermissionRequester(this);
        permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequester.requestMissing();

        assetIdEditText.setText(assetMapping.getAssetId());
        assetIdEditText.setEnabled(false);
        tagIdEditText.setText(assetMapping.getTagId());

        // A saved name reuses the existing photo after a restore; a null name makes a new file,
        // and its name is stored back so onSaveInstanceState can keep it.
        assetPhoto = PhotoHelper.getOrCreatePhotoFile(assetPictureName);
        assetPictureName = assetPhoto.getFileName();
        installationPhoto = PhotoHelper.getOrCreatePhotoFile(installationPictureName);
        installationPictureName = installationPhoto.getFileName();

        // Replays the result handlers for pictures taken before a restore, redrawing the green
        // background and thumbnail from the existing files.
        if (hasAssetPicture) onAssetPictureResult(Activity.RESULT_OK);
        if (hasInstallationPicture) onInstallationPictureResult(Activity.RESULT_OK);
    }

    protected void clearTagId() {
        tagIdEditText.setText("");
    }

    protected void takeAssetPicture() {
        startCameraCapture(REQUEST_ASSET_PICTURE);
    }

    protected void takeInstallationPicture() {
        startCameraCapture(REQUEST_INSTALLATION_PICTURE);
    }

    /**
     * Does nothing when no app can handle image capture. The camera writes the full image to the
     * chosen PhotoFile's URI rather than into the result intent, which is why the result handlers
     * read the file.
     */
    private void startCameraCapture(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            PhotoHelper.PhotoFile photoFile = requestCode == REQUEST_ASSET_PICTURE
                    ? assetPhoto : installationPhoto;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile.getUri());
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takePictureIntent, requestCode);
        }
    }

    protected void saveMapping() {
        // The tag ID is taken from the text field at save time, so submitMapping checks what the
        // user typed.
        assetMapping.setTagId(tagIdEditText.getText().toString());
        submitMapping();
    }

    protected void closeScreen() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The overlay is recreated on each onStart; submitMapping shows it, so submitting needs
        // the activity to have started.
        progressDialog = new ProgressOverlay(this);
    }

    protected void submitMapping() {
        // A null or empty tag ID on assetMapping stops submission before any request is made.
        if (assetMapping.getTagId() == null || assetMapping.getTagId().equals("")) {
            DialogHelper.of(this).showToast("Tag ID is required");
            return;
        }

        // Checks run in a fixed order, tag first, then both photos missing, then each photo, so
        // exactly one message shows. Example: tag "T1" with only the asset photo taken gives "You
        // need to take the installation's picture".
        if (!hasInstallationPicture && !hasAssetPicture) {
            DialogHelper.of(this).showToast("You need to take the asset and installation picture");
            return;
        }

        if (!hasAssetPicture) {
            DialogHelper.of(this).showToast("You need to take the asset's picture");
            return;
        }

        if (!hasInstallationPicture) {
            DialogHelper.of(this).showToast("You need to take the installation's picture");
            return;
        }

        progressDialog.show("Mapping…");
        // Sends the mapping with both photo files; every callback path hides the overlay first.
        mappingService.mapAssetWithPhotosAsync(assetMapping, assetPhoto, installationPhoto,  new ResultCallback<Void>() {
            @Override
            public void onError(Throwable cause) {
                progressDialog.hide();
                // Typed errors carry an ItemKind; confirming opens the inquiry screen with the
                // mapping and that kind, and either answer finishes this screen.
                if(cause instanceof Typed) {
                    final ItemKind kind = ((Typed) cause).getKind();
                    DialogHelper.of(AssetMapDetailActivity.this).showConfirmDialog("Mapping Failure",
                            cause.getMessage() + " Would you like to see more details?", new DialogCallback() {
                        @Override
                        public void onResult() {
                            InquiryActivity_.intentBuilder(AssetMapDetailActivity.this)
                                    .assetMapping(assetMapping)
                                    .sourceType(kind)
                                    .start();
                            finish();
                        }
                    }, new DialogCallback() {
                        @Override
                        public void onResult() {
                            finish();
                        }
                    });

                } else if (cause instanceof UnauthorizedException) {
                    // Login is started while this screen stays open.
                    AppNavigator.startLogin(AssetMapDetailActivity.this);
                } else if (cause instanceof UpdateRequiredException) {
                    // The dialog is built on the UI thread, since submitMapping runs in the background.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppNavigator.showNewVersionDialog(AssetMapDetailActivity.this);
                        }
                    });
                } else if (cause instanceof InvalidDataException){
                    // The mapping and both photo file names go into the offline queue, and the
                    // screen closes once the dialog is answered.
                    offlineQueue.addItem(new QueuedItem(assetMapping, assetPhoto.getFileName(), installationPhoto.getFileName()));
                    DialogHelper.of(AssetMapDetailActivity.this).showDialog("Tagging Queued",
                            "Could not connect to Acme GT services. " +
                            "Your request has been saved on your mobile device instead, and will be sent to GT when access is available.",
                            new DialogCallback() {
                                @Override
                                public void onResult() {
                                    finish();
                                }
                            });

                        }
                else {
                    // Any other error shows its message and closes the screen when the dialog is
                    // answered.
                    DialogHelper.of(AssetMapDetailActivity.this).showDialog("Mapping Failure",
                            cause.getMessage(),
                            new DialogCallback() {
                                @Override
                                public void onResult() {
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void onSuccess(Void result) {
                // Success hides the overlay and closes the screen after the confirmation dialog.
                progressDialog.hide();
                DialogHelper.of(AssetMapDetailActivity.this).showDialog("Mapping Complete", "Your mapping was successful", new DialogCallback() {
                    @Override
                    public void onResult() {
                        finish();
                    }
                });
            }
        });
    }
}
