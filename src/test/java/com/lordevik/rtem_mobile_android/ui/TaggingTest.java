/*
 * Drives tab 1 of the main screen end to end under Robolectric. Setup grants permissions, gives
 * ScanFrames its cameras and registers a camera app and a media provider. Each flow test signs in
 * and builds the host through openTab, then clicks a menu button. scan plays the scanner the host
 * started, feeding QR frames until it finishes, and hands the scanner's result back to the host.
 * open builds the next screen, photographAndSave answers both photo requests and saves, and answer
 * and message work the latest alert dialog. Outcomes are checked on screen and through the
 * inherited client and server.
 */
package com.lordevik.rtem_mobile_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belritra.barcodepicker.ScanFrames;
import com.google.zxing.BarcodeFormat;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.ResultCallback;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;
import com.lordevik.rtem_mobile_android.service.queue.QueuedItem;
import com.lordevik.rtem_mobile_android.service.response.TrackingResponse;
import com.lordevik.rtem_mobile_android.ui.util.CodeParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tab 1's flows (one-wire, GPS, inquiry) through the scan screen, whose picker decodes codes from
 * camera frames, to the mapping and inquiry screens, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TaggingTest extends ActivityTestBase {
    /**
     * Set by openTab and read by scan, open and the tests for the intents it started, so every
     * flow test calls openTab before them.
     */
    private MainActivity_ host;

    @Before
    public void cameraAndCameraApp() {
        // Gives ScanFrames cameras before any scanner starts; scan pushes frames only once
        // ScanFrames.openCamera gives a camera.
        ScanFrames.addCameras();
        // Granted for every test so no screen has to ask first. The camera-refusal test denies
        // CAMERA again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        // Makes ACTION_IMAGE_CAPTURE resolve to an activity, so the package manager reports a
        // camera app. No such activity ever runs, because photographAndSave answers each capture
        // request itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Registers MediaScanner under MediaStore.AUTHORITY, so calls on the media authority
        // during these tests reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media store, as far as starting the camera app needs it: Android files the
     * file:// output of an app targeting SDK 28 with it, and the camera writes to the file.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // True reports the provider as loaded; it keeps no state to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Query, getType, insert, delete and update store and return nothing; only call does
            // any work.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The main screen on tab 1. */
    private void openTab(String user, String password) throws Exception {
        // The user is signed in before the host is built. The viewer test relies on the host
        // starting with that user's permissions.
        signIn(user, password);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // result replaces any earlier host.
        host = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
    }

    /**
     * Opens the scan screen that the host was asked to start, shows its camera the code (or
     * presses Back when code is null), closes it and hands its answer back to the host.
     */
    private String scan(String code) throws Exception {
        // Consumes the host's latest request to start an activity for a result. A test must have
        // clicked a menu button first, or the request is null and the next line fails.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScanBarcodeActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner is built with the host's own intent, so its title and extras are the ones
        // the host chose.
        ActivityController<ScanBarcodeActivity> controller = Robolectric.buildActivity(ScanBarcodeActivity.class, request.intent).setup();
        ScanBarcodeActivity scanner = controller.get();
        // Read before scanning so the caller can check which prompt the flow showed, for example
        // Scan Asset or Scan Tag.
        String title = scanner.getTitle().toString();
        if (code == null) {
            // With no code, the scan is abandoned through Back, as a user would do it; the host
            // still receives whatever result the scanner set.
            scanner.onBackPressed();
        } else {
            // The preview is taken as the first child of the content view's first child, so this
            // depends on where the scanner's layout puts its SurfaceView.
            SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // Robolectric's fake surface is never created on its own, so each registered callback
            // is told that it exists before any frame is pushed.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            // The code is drawn once as a 110 by 110 QR frame, and the same frame is offered every
            // round.
            byte[] frame = ScanFrames.frame(BarcodeFormat.QR_CODE, code, 110, 110);
            // At most 100 rounds of 20 ms, about two seconds of real time, ending early once the
            // scanner finishes. A frame is pushed only after the scanner has a camera open, so
            // early rounds may push nothing.
            for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
                if (ScanFrames.openCamera() != null) {
                    ScanFrames.push(frame);
                }
                Thread.sleep(20);
                // Running the main looper delivers what the scanner posted, including its finish.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Fails if neither Back nor a decoded frame finished the scanner within the rounds.
        assertTrue(scanner.isFinishing());
        // The scanner goes through pause, stop and destroy before its result reaches the host, as
        // when a real activity closes.
        controller.pause().stop().destroy();
        // Delivers the scanner's result code and intent to the host for the original request. The
        // settle that follows lets the host act on it, for instance by opening the next scan or a
        // dialog.
        shadowOf(host).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
        return title;
    }

    /**
     * Settles first so the dialog the last action opened is showing, presses the button (a
     * DialogInterface.BUTTON_ constant), then settles so the reaction runs before the test goes
     * on.
     */
    private static void answer(int button) throws Exception {
        settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    private static String message() {
        // Reads the latest alert dialog shown, which can be one already dismissed if no newer one
        // has opened.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Consumes the host's next plain start request. It must name the expected screen, which is
        // then built with that intent and run to resumed.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Both photos through the camera app, which writes each where the screen asked, then Save. */
    private void photographAndSave(AssetMapDetailActivity_ mapping) throws Exception {
        // Asset photo first, then installation photo; each button must start a capture whose
        // intent carries EXTRA_OUTPUT.
        for (int button : new int[] {R.id.assetPhotoButton, R.id.installationPhotoButton}) {
            mapping.findViewById(button).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(mapping).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes a 64 by 48 JPEG to the path the screen gave in EXTRA_OUTPUT, doing the camera
            // app's part. The result is RESULT_OK with no data intent, so the screen must find the
            // photo at its own path.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(mapping).receiveResult(capture.intent, Activity.RESULT_OK, null);
        }
        assertTrue(mapping.hasAssetPicture && mapping.hasInstallationPicture);
        // Once its photo exists, the installation button's background must be the green circle.
        assertEquals(R.drawable.green_circle_shape, shadowOf(mapping.findViewById(R.id.installationButtonBackground).getBackground()).getCreatedFromResId());
        assertTrue(((ImageView) mapping.findViewById(R.id.asset_thumbnail)).getDrawable() != null);
        // Save is clicked through the options menu; callers read the result dialog after this
        // settle.
        shadowOf(mapping).clickMenuItem(R.id.action_save);
        settle();
    }

    /** The card the list shows at this position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View card(RecyclerView cards, int position) {
        // A new holder is created and bound on each call instead of taking a view from the screen,
        // so every call returns a separate view. The delete test relies on clicks on such a view
        // reaching the adapter's handlers.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = cards.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> tagsOf(String assetId) {
        // The list is returned as soon as inquireMapping returns, so it holds the tags only if the
        // client calls back before then. An error fails the test through the AssertionError.
        final List<String> tags = new ArrayList<>();
        client.inquireMapping(new AssetMapping(null, null, assetId, null, null), ItemKind.Asset,
                new ResultCallback<TrackingResponse>() {
                    @Override
                    public void onSuccess(TrackingResponse result) {
                        // Every tracking id the server reports for the asset is collected, in the
                        // server's order.
                        for (TrackingResponse.TagRecord tag : result.payload.tags) {
                            tags.add(tag.trackingId);
                        }
                    }

                    @Override
                    public void onError(Throwable cause) {
                        throw new AssertionError(cause);
                    }
                });
        return tags;
    }

    @Test
    public void gpsFlowScansTheAssetThenTheTagAndSavesTheMappingWithBothPhotos() throws Exception {
        // The technician account may tag, so the gps button keeps its own colour (checked next)
        // and starts the scanner.
        openTab("tech", "tech123");
        // Its own colour, which the greyed-out state of a user without tagging permission replaces.
        assertFalse(app.getColor(R.color.LightGray) == ((ColorDrawable) host.findViewById(R.id.menu_gps).getBackground()).getColor());
        host.findViewById(R.id.menu_gps).performClick();
        // A complete asset code; the scanner's title shows that this first scan asks for the
        // asset.
        assertEquals("Scan Asset", scan("A|SILO-009|R|9"));
        // A dialog naming the scanned asset must be confirmed before the tag scan starts.
        assertTrue(message().contains("SILO-009"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // A tracker's label: its IMEI, whose digits 7 to 14 name the tag.
        assertEquals("Scan Tag", scan("300234010123456"));

        // The tag id comes from the IMEI 300234010123456: digits 7 to 14 are 01012345, and with
        // the A prefix that gives A01012345.
        AssetMapDetailActivity_ mapping = open(AssetMapDetailActivity_.class);
        assertEquals("SILO-009", ((EditText) mapping.findViewById(R.id.assetIdEditText)).getText().toString());
        assertEquals("A01012345", ((EditText) mapping.findViewById(R.id.tagIdEditText)).getText().toString());
        photographAndSave(mapping);
        assertEquals("Your mapping was successful", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the mapping screen.
        assertTrue(mapping.isFinishing());
        // The server now maps exactly the new tag to SILO-009 and holds both photos under the
        // names the screen chose.
        assertEquals(Arrays.asList("A01012345"), tagsOf("SILO-009"));
        assertTrue(server.photos.containsKey(mapping.assetPictureName) && server.photos.containsKey(mapping.installationPictureName));
    }

    @Test
    public void oneWireFlowMapsTheTagIdTheUserEnters() throws Exception {
        openTab("tech", "tech123");
        host.findViewById(R.id.menu_one_wire).performClick();
        // An incomplete code, or one whose last key has no value, reopens the scanner; a serial in F that is no number does not stop the flow.
        scan("A|CMT-004");
        scan("A|CMT-004|R");
        assertEquals("Scan Asset", scan("A|CMT-004|R|4|F|SN-0148"));
        AssetMapDetailActivity_ mapping = open(AssetMapDetailActivity_.class);
        EditText tagId = mapping.findViewById(R.id.tagIdEditText);
        // The one-wire flow fills the tag field with the asset id, and a click on the field clears
        // it for the user's own entry.
        assertEquals("CMT-004", tagId.getText().toString());
        tagId.performClick();
        assertEquals("", tagId.getText().toString());
        tagId.setText("TAG-1005");
        photographAndSave(mapping);
        assertEquals("Your mapping was successful", message());
        // The server keeps the id the user typed, not the prefilled asset id.
        assertEquals(Arrays.asList("TAG-1005"), tagsOf("CMT-004"));
    }

    @Test
    public void anIllegibleTagThatTheServerDoesNotKnowOffersTheInquiry() throws Exception {
        openTab("tech", "tech123");
        host.findViewById(R.id.menu_gps).performClick();
        scan("A|TRAC-005|R|5");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Back on the tag scan leads to the illegible-tag question; answering yes opens the
        // mapping screen with an empty tag field.
        scan(null);
        assertEquals("Was the tag illegible?", message());
        answer(DialogInterface.BUTTON_POSITIVE);

        AssetMapDetailActivity_ mapping = open(AssetMapDetailActivity_.class);
        assertEquals("", ((EditText) mapping.findViewById(R.id.tagIdEditText)).getText().toString());
        ((EditText) mapping.findViewById(R.id.tagIdEditText)).setText("TAG-4040");
        photographAndSave(mapping);
        // The server does not know TAG-4040, so saving offers the inquiry. The message text is
        // compared exactly as the screen joins it.
        assertEquals("Tag TAG-4040 is not known Would you like to see more details?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The inquiry is started from the mapping screen, so its intent is read there and not from
        // the host.
        Intent inquiry = shadowOf(mapping).getNextStartedActivity();
        assertEquals(InquiryActivity_.class.getName(), inquiry.getComponent().getClassName());
        assertEquals(ItemKind.Tag, inquiry.getSerializableExtra("sourceType"));
        assertEquals("TAG-4040", ((AssetMapping) inquiry.getSerializableExtra("assetMapping")).getTagId());
        // Nothing was mapped to TRAC-005.
        assertTrue(tagsOf("TRAC-005").isEmpty());
    }

    @Test
    public void inquiryShowsTheAssetAndItsTagsRefreshReloadsAndDeleteRemovesTheMapping() throws Exception {
        openTab("tech", "tech123");
        host.findViewById(R.id.menu_inquiry).performClick();
        // The inquiry scan accepts either kind; an asset code opens the inquiry screen for
        // PUMP-001.
        assertEquals("Tag or Asset", scan("A|PUMP-001|R|1"));
        InquiryActivity_ inquiry = open(InquiryActivity_.class);
        RecyclerView cards = inquiry.findViewById(R.id.cardsRecyclerView);
        // The server starts with PUMP-001 mapped to one tag, which gives two cards: the asset and
        // TAG-1001.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Asset PUMP-001", text(card(cards, 0), R.id.custom_cardview_asset_title));
        assertEquals("Active", text(card(cards, 0), R.id.custom_cardview_asset_status));
        // Asset cards hide their delete button, and this tag card hides its prior-driver line.
        assertEquals(View.GONE, card(cards, 0).findViewById(R.id.custom_cardview_asset_delete_button).getVisibility());
        assertEquals("Tag TAG-1001", text(card(cards, 1), R.id.custom_cardview_tag_title));
        assertEquals("OW-2", text(card(cards, 1), R.id.custom_cardview_tag_tag_model));
        assertEquals(View.GONE, card(cards, 1).findViewById(R.id.custom_cardview_tag_prior_driver_name_line).getVisibility());

        // A second tag is mapped through the client directly, behind the screen, so only the
        // refresh can show it: three cards, with the new one last.
        client.mapAssetWithPhotos(new AssetMapping(1, "TAG-1005", "PUMP-001", null, null), photo("a.jpg"), photo("i.jpg"));
        inquiry.onRefresh();
        settle();
        assertEquals(3, cards.getAdapter().getItemCount());
        View added = card(cards, 2);
        assertEquals("Tag TAG-1005", text(added, R.id.custom_cardview_tag_title));
        // Deleting the new tag's card and confirming removes the mapping on the server and the
        // card from the list.
        added.findViewById(R.id.custom_cardview_tag_delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("TAG-1001"), tagsOf("PUMP-001"));
        assertEquals(2, cards.getAdapter().getItemCount());

        // A tracker label shorter than an IMEI, and a serial that starts with its dash, are inquired as tags.
        for (String[] label : new String[][] {{"3002341234", "A1234"}, {"-1001", "-1001"}}) {
            // The host starts this inquiry itself, with no mapping screen, so its intent is read
            // from the host. For 3002341234, the digits from the seventh on, 1234, get the A
            // prefix to give A1234; -1001 is taken as it is.
            host.findViewById(R.id.menu_inquiry).performClick();
            scan(label[0]);
            Intent tag = shadowOf(host).getNextStartedActivity();
            assertEquals(ItemKind.Tag, tag.getSerializableExtra("sourceType"));
            assertEquals(label[1], ((AssetMapping) tag.getSerializableExtra("assetMapping")).getTagId());
        }
    }

    @Test
    public void withoutTagPermissionTheButtonsAreGreyAndOpenNoScanner() throws Exception {
        // The viewer account's buttons are grey. Clicking both one-wire and gps starts no scanner
        // and shows the support-request toast instead.
        openTab("viewer", "viewer123");
        assertEquals(app.getColor(R.color.LightGray), ((ColorDrawable) host.findViewById(R.id.menu_gps).getBackground()).getColor());
        host.findViewById(R.id.menu_one_wire).performClick();
        host.findViewById(R.id.menu_gps).performClick();
        settle();
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("Submit a support request for permission if you need to Tag assets.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScannerAsksForTheCameraAndARefusalCancelsTheScan() {
        // Overrides the CAMERA grant from setup. The scanner is built on its own, without a host,
        // so its title is the default scan title.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanBarcodeActivity scanner = Robolectric.buildActivity(ScanBarcodeActivity.class, new Intent(app, ScanBarcodeActivity.class)).setup().get();
        assertEquals(app.getString(R.string.scan_barcode_title), scanner.getTitle().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // Answering the scanner's permission request with a denial finishes it with
        // RESULT_CANCELED.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void codesAreCompleteWithAssetAndRuOrWellAndFamilyAndAnEmptyCodeIsUnusable() {
        CodeParser parser = new CodeParser();
        // A code is complete with an asset and an R value, or with a W and an F value; W|7|A|X
        // lacks the F. GPS-2002 is usable even though it is not in key form, while an empty string
        // and null are not.
        assertTrue(parser.isComplete("A|PUMP-001|R|1") && parser.isComplete("W|7|F|4"));
        assertFalse(parser.isComplete("A|PUMP-001") || parser.isComplete("W|7|A|X"));
        assertTrue(parser.isUsable("GPS-2002"));
        assertFalse(parser.isUsable("") || parser.isUsable(null));
    }

    @Test
    public void withTheServerUnreachableTheMappingIsQueued() throws Exception {
        openTab("tech", "tech123");
        host.findViewById(R.id.menu_one_wire).performClick();
        scan("A|BLND-003|R|3");
        int closedPort;
        // Port 0 makes the system pick a free port. Closing the socket at once leaves a port that
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The API address points at that port before forget(RtemServiceSingleton.class) runs and
        // before the mapping screen opens, so the save cannot connect.
        System.setProperty("rtem.api.url", "http://127.0.0.1:" + closedPort + "/");
        forget(RtemServiceSingleton.class);

        AssetMapDetailActivity_ mapping = open(AssetMapDetailActivity_.class);
        ((EditText) mapping.findViewById(R.id.tagIdEditText)).setText("TAG-1003");
        photographAndSave(mapping);
        // The failed save shows the connection message and leaves one queued mapping carrying the
        // typed tag id.
        assertTrue(message().startsWith("Could not connect"));
        List<QueuedItem> queued = AppRequestQueue.getInstance(app).getItemsOfType(QueuedItem.class);
        assertEquals(1, queued.size());
        assertEquals("TAG-1003", queued.get(0).asset.getTagId());
    }

    @Test
    public void anOutdatedAppSavingAMappingGetsTheNewVersionDialog() throws Exception {
        openTab("tech", "tech123");
        host.findViewById(R.id.menu_one_wire).performClick();
        scan("A|BLND-003|R|3");
        // The installed version name is lowered to 0.9 in Robolectric's package record, and the
        // service singleton is forgotten before the mapping screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        forget(RtemServiceSingleton.class);

        AssetMapDetailActivity_ mapping = open(AssetMapDetailActivity_.class);
        ((EditText) mapping.findViewById(R.id.tagIdEditText)).setText("TAG-1003");
        photographAndSave(mapping);
        // Saving then shows the new-version MaterialDialog. It is found as the latest dialog of
        // any kind, not through ShadowAlertDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_new_version), dialog.getTitleView().getText().toString());
    }
}
