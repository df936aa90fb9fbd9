/*
 * Declares the REST endpoints the app calls, as a Retrofit 1 interface. Each method returns its
 * parsed body directly, so a call blocks the calling thread until the response arrives, and a
 * network or HTTP failure is thrown as a RetrofitError. Every call except login carries the same
 * three headers: auth token, secret key and client info, supplied in that order. Parameters
 * annotated with Body are serialized into the request body by the configured converter.
 */
package com.lordevik.rtem_mobile_android.service;

import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.service.response.AssetListResponse;
import com.lordevik.rtem_mobile_android.service.response.AssetResponse;
import com.lordevik.rtem_mobile_android.service.response.BaseResponse;
import com.lordevik.rtem_mobile_android.service.response.DataResponse;
import com.lordevik.rtem_mobile_android.service.response.EmptyResponse;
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

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

public interface RTEMApiInterface {
  @POST("/Authentication/Login")
  ObjectResponse login(@Body AuthRequest request, @Header("X-GT-CLIENT-INFO") String info);

  @POST("/Authentication/UserProfile")
  PayloadResponse loadUserProfile(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body UserProfileRequest request);

  /**
   * The search box is the centre lat/lon plus lat and lon deltas. take and skip page the results;
   * for example, take 20 with skip 40 asks for the third page of 20.
   */
  @GET("/RTEMZones")
  List<Zone> nearByZones(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Query("lat") double lat,
      @Query("lon") double lon,
      @Query("latDelta") double latDelta,
      @Query("lonDelta") double lonDelta,
      @Query("take") int take,
      @Query("skip") int skip);

  /**
   * Uses the same path as nearByZones but sends name, lat and lon instead of the box and paging
   * values.
   */
  @GET("/RTEMZones")
  List<Zone> searchZones(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Query("name") String name,
      @Query("lat") double lat,
      @Query("lon") double lon);

  /**
   * zoneId is placed into the path; for example, 12 gives /RTEMZones/12.
   */
  @DELETE("/RTEMZones/{zoneId}")
  BaseResponse deleteZone(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Path("zoneId") int id);
  /**
   * Posts the whole zone request to the collection path and returns the parsed DataResponse.
   */
  @POST("/RTEMZones")
  DataResponse saveZone(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body SaveZoneRequest zoneRequest);

  @POST("/RTEMAssets/search")
  AssetListResponse searchAssets(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body AssetSearchRequest request);

  /**
   * Sent as multipart: the request object and the two image byte arrays each travel as a separate
   * named part.
   */
  @Multipart
  @POST("/AssetMapping/UpsertMappingAndPics/")
  BaseResponse mapAssetWithPhotos(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Part("request") MapAssetRequest request,
      @Part("asset") TypedByteArray assetPic,
      @Part("install") TypedByteArray installPic);

  /**
   * Sends the same mapping request without pictures, as a plain body to a different path.
   */
  @POST("/AssetMapping/UpsertMapping")
  BaseResponse mapAsset(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body MapAssetRequest request);

  @POST("/AssetMapping/DeleteMapping")
  BaseResponse deleteMapping(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body DeleteMappingRequest request);

  /**
   * The asset id is placed into the path, in the same way as deleteZone.
   */
  @GET("/RTEMAssets/{assetId}")
  AssetResponse getAsset(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Path("assetId") Integer id);

  @POST("/Notifications/Register")
  EmptyResponse registerForNotifications(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body DeviceRegistrationRequest request);

  @POST("/RTEMAssets/exportToEmail")
  BaseResponse exportAssetsToEmail(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body ExportAssetsToEmailRequest request);

  /**
   * Takes the same three headers as the other calls and returns a TrackingResponse.
   */
  @POST("/AssetMapping/Inquiry")
  TrackingResponse inquiryMapping(
      @Header("X-GT-AUTH-TOKEN") String authToken,
      @Header("X-GT-SECRET-KEY") String secret,
      @Header("X-GT-CLIENT-INFO") String clientInfo,
      @Body InquiryMappingRequest request);
}
