/*
 * Wraps the REST backend behind blocking methods that return domain objects or throw
 * BaseServiceException, with a few variants that report through a ResultCallback instead. Each
 * call sends the stored auth token, Session.secretKey and a client-info string built from the app
 * and device, then checks the response's success flag before unwrapping its data. Transport
 * failures go through toServiceException, which also clears the stored token on 401 and 412
 * responses. The protected collaborators start out null, so a subclass has to assign them before
 * any method here is called.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.AuthResponse;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.model.UserAccess;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.service.error.AssetFailure;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.InvalidDataException;
import com.lordevik.rtem_mobile_android.service.error.TagFailure;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.service.response.AssetListResponse;
import com.lordevik.rtem_mobile_android.service.response.AssetResponse;
import com.lordevik.rtem_mobile_android.service.response.BaseResponse;
import com.lordevik.rtem_mobile_android.service.response.DataResponse;
import com.lordevik.rtem_mobile_android.service.response.ObjectResponse;
import com.lordevik.rtem_mobile_android.service.response.PayloadResponse;
import com.lordevik.rtem_mobile_android.service.response.TrackingResponse;
import com.lordevik.rtem_mobile_android.service.request.AssetSearchRequest;
import com.lordevik.rtem_mobile_android.service.request.AuthRequest;
import com.lordevik.rtem_mobile_android.service.request.DeleteMappingRequest;
import com.lordevik.rtem_mobile_android.service.request.DeviceRegistrationRequest;
import com.lordevik.rtem_mobile_android.service.request.ExportAssetsToEmailRequest;
import com.lordevik.rtem_mobile_android.service.request.InquiryMappingRequest;
import com.lordevik.rtem_mobile_android.service.request.MapAssetRequest;
import com.lordevik.rtem_mobile_android.service.request.SaveZoneRequest;
import com.lordevik.rtem_mobile_android.service.request.UserProfileRequest;
import com.lordevik.rtem_mobile_android.ui.util.AppUtils;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper;
import com.lordevik.rtem_mobile_android.ui.util.PhotoHelper.PhotoFile;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * RTEM API Client
 *
 */
public class RtemApiClient {

    /**
     * Used in this class only as the log tag when the client-info string is printed before an
     * export.
     */
    private static final String CLIENT_INFO_HEADER = "X-GT-CLIENT-INFO";

    /**
     * These collaborators are left unset by this class; every request method reads preferences,
     * and the search, reachability and profile methods also read the filter store, connectivity
     * manager and profile loader, so a call made before they are assigned throws
     * NullPointerException.
     */
    protected Context context;

    protected AppPreferences preferences;

    protected FilterStore assetFilters;

    protected ProfileLoader profileLoader;

    protected ConnectivityManager connectivityManager;

    /**
     * The Retrofit proxy is built once per instance when the field is initialised; the endpoint
     * can be replaced through the system property rtem.api.url and must be set before the client
     * is constructed to take effect.
     */
    private RTEMApiInterface api = new RestAdapter.Builder()
            .setEndpoint(System.getProperty("rtem.api.url", "https://tracking.example:443/API/"))
            .setConverter(new GsonConverter(new Gson()))
            .setClient(new OkClient())
            .build().create(RTEMApiInterface.class);

    /* Public API */

    /**
     * Loads an {@link com.lordevik.rtem_mobile_android.model.asset.Asset} object
     *
     * @param assetId Asset Id
     * @return Asset
     * @throws BaseServiceException
     */
    public Asset getAsset(Integer assetId) throws BaseServiceException {
        // Same pattern as most methods below: an unsuccessful response becomes an exception
        // carrying the server message, Retrofit failures are translated, and anything else is
        // wrapped with a fixed message.
        try {
            // A missing token is sent as an empty string rather than being skipped, so the server
            // decides how to reject an unauthenticated call.
            AssetResponse response = api.getAsset(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), assetId);
            if (response.isSuccess()) {
                return response.getAsset();
            } else {
                // This exception is thrown inside the try, so the general catch below also
                // receives it and wraps it as the cause of a new exception with the fixed message.
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error getting asset", e);
        }
    }

    /**
     * Maps a {@link com.lordevik.rtem_mobile_android.model.Zone}
     *
     * @param zone Zone
     * @return Zone
     * @throws BaseServiceException
     */
    public Zone saveZone(Zone zone) throws BaseServiceException {
        // The request is tagged with the last user who logged in, as stored by login.
        SaveZoneRequest request = new SaveZoneRequest(preferences.getLastUser().getOr(""), zone);
        try {
            DataResponse response = api.saveZone(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (response.isSuccess()) {
                return response.getData();
            } else {
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error mapping Zone", e);
        }
    }

    /**
     * Loads the zones inside the area given by its centre and spans, one page at a time.
     *
     * @param centerLat     Latitude of the area's centre
     * @param centerLng     Longitude of the area's centre
     * @param latSpan       Height of the area in degrees of latitude
     * @param lngSpan       Width of the area in degrees of longitude
     * @param take          Number of items per page
     * @param skip          Number of items before the page
     * @return List containing the zones returned by the server
     * @throws BaseServiceException
     */
    public List<Zone> getNearbyZones(double centerLat, double centerLng, double latSpan, double lngSpan, int take, int skip)
            throws BaseServiceException {
        try {
            // The server returns the zone list directly, so there is no success flag to check
            // here.
            return api.nearByZones(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(),
                    centerLat, centerLng, latSpan, lngSpan, take, skip);
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error loading zones", e);
        }
    }

    /**
     * Make a Server search inside an area represented by a {@link com.google.android.m4b.maps.model.LatLngBounds}
     * @param bounds Area in which assets will be searched
     * @param take Max number of items in result
     * @param skip Number of items before the result
     * @return A list containing all the assets returned by the server
     * @throws BaseServiceException
     */
    public List<Asset> searchAssetsInBounds(LatLngBounds bounds, int take, int skip) throws BaseServiceException {

        // Paging and the group-by-location choice come from the caller and the shared filter
        // store, so the same bounds can yield different results as the user changes filters.
        AssetSearchRequest request = new AssetSearchRequest(take, skip, assetFilters.isGroupByLocation());
        request.addAllFilters(assetFilters.getAllSelectedOptions());
        // The bounds filter is added after all selected filter options, so the search is limited
        // to the visible area on top of the user's choices.
        request.addFilter(assetFilters.createBoundsParam(bounds));

        try {
            AssetListResponse assetResponse = api.searchAssets(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (assetResponse.isSuccess()) {
                return assetResponse.getAssets();
            } else {
                throw new BaseServiceException(assetResponse.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error searching assets", e);
        }
    }

    /**
     * Make a server search for the assets whose zone id is {@code zoneId}
     * @param zoneId Zone Id
     * @param take Max number of items in result
     * @param skip Number of items before the result
     * @return A list containing the assets returned by the server
     * @throws BaseServiceException
     */
    public List<Asset> searchAssetsInZone(Integer zoneId, int take, int skip) throws BaseServiceException {
        // Unlike the bounds search, only the zone filter is sent; the user's selected filter
        // options are not applied here.
        AssetSearchRequest request = new AssetSearchRequest(take, skip, assetFilters.isGroupByLocation());
        request.addFilter(assetFilters.createZoneParam(zoneId));

        try {
            AssetListResponse assetResponse = api.searchAssets(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (assetResponse.isSuccess()) {
                return assetResponse.getAssets();
            } else {
                throw new BaseServiceException(assetResponse.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error searching assets", e);
        }
    }

    /**
     * Does a server search for assets.
     *
     * @param value Text to search
     * @return Asset list
     * @throws BaseServiceException
     */
    public List<Asset> searchAssets(String value) throws BaseServiceException {

        // A free-text search carries no paging or filter values from the filter store.
        AssetSearchRequest request = new AssetSearchRequest(value);

        try {
            AssetListResponse assetResponse = api.searchAssets(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (assetResponse.isSuccess()) {
                return assetResponse.getAssets();
            } else {
                throw new BaseServiceException(assetResponse.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error searching assets", e);
        }
    }

    /**
     * Does a server search for zones using a search string and a {@link LatLng}
     * @param value Search String
     * @param coordinates Coordinates of a marker
     * @return A list containing the Zones returned by the server
     * @throws BaseServiceException
     */
    public List<Zone> searchZones(String value, LatLng coordinates) throws BaseServiceException {
        try {
            // Coordinates must be non-null, because their latitude and longitude are read before
            // the call is made.
            return api.searchZones(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(),
                    value, coordinates.latitude, coordinates.longitude);
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error searching zones", e);
        }
    }

    /**
     * Runs the request on the calling thread and reports the outcome through the callback instead
     * of throwing; only Retrofit failures are caught, so any other runtime exception reaches the
     * caller.
     */
    public void inquireMapping(AssetMapping mapping, ItemKind kind, final ResultCallback<TrackingResponse> callback) {
        InquiryMappingRequest request;

        // An asset inquiry identifies the item by asset id, serial and type; every other kind is
        // identified by tag id and tag type.
        if (kind == ItemKind.Asset) {
            request = new InquiryMappingRequest(
                    preferences.getLastUser().getOr(""), mapping.getAssetId(), mapping.getAssetSerial(), mapping.getAssetType());
        }
        else {
            request = new InquiryMappingRequest(
                    preferences.getLastUser().getOr(""), mapping.getTagId(), mapping.getTagType());
        }

        try {
            TrackingResponse response = api.inquiryMapping(
                    preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);

            if (response.isSuccess()) {
                callback.onSuccess(response);
            }
            else {
                callback.onError(new BaseServiceException(response.getMessage()));
            }
        }
        catch (RetrofitError ex) {
            // Network and HTTP failures arrive here already translated, including the token
            // removal that happens on 401 or 412.
            callback.onError(toServiceException(ex));
        }
    }

    /**
     * Sends the last user together with the mapping, asset and tag identifiers, and reports the
     * result through the callback on the calling thread.
     */
    public void deleteMapping(AssetMapping mapping, final ResultCallback<Void> callback) {
        DeleteMappingRequest request = new DeleteMappingRequest(
                preferences.getLastUser().getOr(""),
                mapping.getAssetId(),
                mapping.getMappingId(),
                mapping.getTagId(),
                mapping.getTagType());

        try {
            BaseResponse response = api.deleteMapping(
                    preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (response.isSuccess()) {
                // The delete response carries no data, so success is signalled with null.
                callback.onSuccess(null);
            }
            else {
                callback.onError(new BaseServiceException(response.getMessage()));
            }
        }
        catch (RetrofitError ex) {
            callback.onError(toServiceException(ex));
        }
    }

    /**
     * Both photo files are required, and the first statements dereference them. Each is scaled,
     * encoded as JPEG and sent as a named multipart part next to the mapping request built from
     * the same AssetMapping.
     */
    public void mapAssetWithPhotos(AssetMapping mapping, PhotoFile photoFile1, PhotoFile photoFile2)
            throws BaseServiceException {

        // Passed to scaledBitmap as the size limit for both photos.
        int maxSize = 1440;

        Bitmap photo1 = photoFile1.scaledBitmap(maxSize);
        Bitmap photo2 = photoFile2.scaledBitmap(maxSize);

        // NamedByteArray keeps the original file name, so each multipart part is sent with a name
        // as well as the image/jpeg type.
        NamedByteArray photoContainer1 =
                new NamedByteArray("image/jpeg", PhotoHelper.toJpegBytes(photo1), photoFile1.getFileName());
        NamedByteArray photoContainer2 =
                new NamedByteArray("image/jpeg", PhotoHelper.toJpegBytes(photo2), photoFile2.getFileName());

        MapAssetRequest requestObject = new MapAssetRequest(
                mapping.getTagType(), mapping.getTagId(),
                mapping.getAssetId(), mapping.getAssetSerial(),
                mapping.getAssetType(), mapping.getComment(),
                preferences.getLastUser().getOr(""));

        try {
            BaseResponse response = api.mapAssetWithPhotos(
                    preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(),
                    requestObject, photoContainer1, photoContainer2);
            if (!response.isSuccess()) {
                // An error code of 30 selects TagFailure and 31 selects AssetFailure, so callers
                // can tell which side of the mapping was rejected; a null or any other code falls
                // through to a general BaseServiceException.
                Integer errorCode = response.getErrorCode();
                if (errorCode != null) {
                    if (errorCode == 30) {
                        throw new TagFailure(response.getMessage());
                    }
                    else if (errorCode == 31) {
                        throw new AssetFailure(response.getMessage());
                    }
                }

                // General Error
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            // Only Retrofit errors are translated here; the TagFailure, AssetFailure and
            // BaseServiceException thrown above leave the method unchanged.
            throw toServiceException(ex);
        }
    }

    /**
     * Runs the whole upload on the calling thread, then turns the checked outcome into a callback;
     * runtime exceptions from the photo processing are not caught.
     */
    public void mapAssetWithPhotosAsync(AssetMapping mapping, PhotoFile photo1, PhotoFile photo2, final ResultCallback<Void> callback) {
        try {
            mapAssetWithPhotos(mapping, photo1, photo2);
            callback.onSuccess(null);
        }
        catch (BaseServiceException ex) {
            callback.onError(ex);
        }
    }

    /**
     * Sends the given assets in one request and succeeds silently; an unsuccessful response ends
     * up wrapped by the general catch with the export message.
     */
    public void exportAssetsToEmail(List<Asset> assets) throws BaseServiceException {

        ExportAssetsToEmailRequest request = new ExportAssetsToEmailRequest(assets);

        // The client-info string and the full request JSON are written to the debug log before
        // sending.
        Log.d(CLIENT_INFO_HEADER, buildClientInfo());
        Log.d("Export Assets Request", new Gson().toJson(request));

        try {
            BaseResponse response = api.exportAssetsToEmail(
                    preferences.getToken().getOr(""),
                    Session.secretKey,
                    buildClientInfo(),
                    request);
            if (!response.isSuccess()) {
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error exporting assets", e);
        }
    }

    /**
     * Determines whether the backend server is reachable by sending a login request
     * while a network connection is active.
     *
     * @return true if the server answered the request.
     */
    public boolean isServerReachable() {
        boolean result = false;
        // An absent or disconnected active network gives false at once, with no request made.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                // A login with empty credentials is used as the probe. Retrofit throws on
                // transport errors and on non-success HTTP statuses, so true means only that the
                // call returned a response body.
                api.login(new AuthRequest("", ""), buildClientInfo());
                result = true;
            }
            catch (Exception ex) {
                Log.w("RTEM", "App looks offline: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Determines {@link AppConnectIntentService} runner flag.
     *
     * @param appContext current context.
     * @return true if {@link AppConnectIntentService} is running.
     */
    public boolean isConnectServiceRunning(Context appContext) {
        return AppConnectIntentService.isRunning(appContext);
    }

    /**
     * Stores the token and user name only when the server reports success, and these stored values
     * are what every other request sends.
     */
    public boolean login(String username, String password) throws BaseServiceException {

        try {
            AuthRequest request = new AuthRequest(username, password);
            ObjectResponse jsonResponse = api.login(request, buildClientInfo());
            // The payload is read before the success flag is checked, so a failed response must
            // still allow getPayload to be called.
            AuthResponse response = jsonResponse.getPayload();

            if (jsonResponse.isSuccess()) {
                // The token is stored even when the payload's authentication flag is false,
                // because only the response-level flag is checked first.
                preferences.getToken().put(response.getAuthToken());
                preferences.getLastUser().put(username);

                // The caller's result is the payload's authentication flag, so a successful
                // response can still return false.
                return response.getAuthenticationSuccessful();
            } else {
                throw new BaseServiceException(jsonResponse.getMessage());
            }

        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error in login", e);
        }
    }

    /**
     * The zone must be non-null; only its id is sent.
     */
    public void deleteZone(Zone zone) throws BaseServiceException {
        try {
            BaseResponse response = api.deleteZone(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), zone.getId());
            if (!response.isSuccess()) {
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error deleting Zone", e);
        }
    }

    public boolean isUserProfileLoaded() {
        boolean isUserProfileLoaded = false;
        try {
            // Short-circuit evaluation means the profile loader is consulted only when
            // Session.access is still null; if it throws, the error is logged and false is
            // returned.
            isUserProfileLoaded = Session.access != null || profileLoader.hasAccess();
        } catch (BaseServiceException ex) {
            Log.e("RTEM", "loadUserProfile exception: ", ex);
        }

        return isUserProfileLoaded;
    }

    public UserAccess loadUserProfile() throws BaseServiceException {

        // The numeric argument is passed as given together with the last logged-in user.
        UserProfileRequest request = new UserProfileRequest(3117, preferences.getLastUser().getOr(""));
        try {
            PayloadResponse response = api.loadUserProfile(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            if (response.isSuccess()) {
                return response.getPayload();
            } else {
                throw new BaseServiceException(response.getMessage());
            }
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error loading User Profile", e);
        }
    }

    public void registerForNotifications() throws BaseServiceException {
        // Registration is skipped when it already succeeded, when no push token is known yet, or
        // when the session has no access, so it is safe to call repeatedly.
        if (preferences.getRegisteredForRemoteNotifications().getOr(false) ||
                Session.getPushToken() == null || !Session.hasAccess()) {
            return;
        }

        DeviceRegistrationRequest request = new DeviceRegistrationRequest(Session.getPushToken());

        try {
            api.registerForNotifications(preferences.getToken().getOr(""), Session.secretKey, buildClientInfo(), request);
            // The flag is set only after the call returns without an exception, so a failed
            // attempt is retried on the next call.
            preferences.getRegisteredForRemoteNotifications().put(true);
        } catch (RetrofitError ex) {
            throw toServiceException(ex);
        } catch (Exception e) {
            throw new BaseServiceException("Error loading Zones", e);
        }
    }

    /* Utils */

    /**
     * Maps a {@link RetrofitError} to a service exception
     *
     * @param ex Rest Adapter Exception
     * @return Service exception
     */
    private BaseServiceException toServiceException(RetrofitError ex) {
        // Only HTTP and NETWORK kinds get specific exceptions; an HTTP error without a response
        // object, and every other kind, fall through to the generic wrapper at the end.
        if (ex.getKind() == RetrofitError.Kind.HTTP) {
            if (ex.getResponse() != null) {
                // A 401 or a 412 clears the stored token, so the next request goes out with an
                // empty token until login succeeds again.
                if (ex.getResponse().getStatus() == 401) {
                    preferences.getToken().remove();
                    return new UnauthorizedException();
                } else if (ex.getResponse().getStatus() == 412) {
                    preferences.getToken().remove();
                    return new UpdateRequiredException();
                } else if (ex.getResponse().getStatus() >= 500) {
                    // Any status of 500 or above is reported as InvalidDataException; for example,
                    // a 503 gives the message Internal Server Error, while a 404 reaches the next
                    // branch and gives Server returned error 404.
                    return new InvalidDataException("Internal Server Error");
                } else {
                    return new BaseServiceException("Server returned error " + ex.getResponse().getStatus());
                }
            }
        } else if (ex.getKind() == RetrofitError.Kind.NETWORK) {
            // The underlying cause is appended to the message as text rather than being attached
            // as a cause.
            return new InvalidDataException("Error connecting to GT Servers:" + ex.getCause());
        }

        // The original RetrofitError is kept as the cause here, unlike in the branches above.
        return new BaseServiceException("Error executing call to server", ex);
    }


    private String buildClientInfo() {
        // Produces semicolon-separated key=value pairs ending with a semicolon. The app version
        // comes from the context, and device_model is the brand and model joined by a space, so
        // this must not run before context is assigned.
        return String.format("app_key=rtem_android;app_version=%s;os=Android;os_version=%s;device_model=%s %s;",
                AppUtils.getVersionName(context), Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
    }

    /**
     * Retrofit's TypedByteArray has no file name of its own; this subclass stores one and returns
     * it, so the multipart part is named.
     */
    private static class NamedByteArray extends TypedByteArray {

        private String fileName;

        NamedByteArray(String mimeType, byte[] bytes, String fileName) {
            super(mimeType, bytes);
            this.fileName = fileName;
        }

        @Override
        public String fileName() {
            return fileName;
        }
    }
}
