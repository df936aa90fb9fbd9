/*
 * Gson target for a single-asset response. The flat Payload object is read into the private
 * AssetPayload, and getAsset regroups it into an Asset with nested StatusRecord, Contact and
 * Assignment parts. The two date strings, Timestamp and Since, are parsed as UTC values with zero
 * to three fraction digits. Absent or unparseable dates become null instead of failing. getAsset
 * needs Payload to be present in the JSON.
 */
package com.lordevik.rtem_mobile_android.service.response;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.model.asset.Assignment;
import com.lordevik.rtem_mobile_android.model.asset.Contact;
import com.lordevik.rtem_mobile_android.model.asset.StatusRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AssetResponse extends BaseResponse {

    @SerializedName("Payload")
    private AssetPayload payload;

    public Asset getAsset() {
        return payload.toAsset();
    }

    /**
     * Gson fills these fields from the keys named in SerializedName; toAsset is the only reader.
     */
    private class AssetPayload {
        /**
         * Boxed, so an absent RUK stays null instead of 0.
         */
        @SerializedName("RUK")
        private Integer ruk;

        @SerializedName("AssetId")
        private String assetId;

        @SerializedName("AssetFamily")
        private String assetFamily;

        @SerializedName("IconName")
        private String iconName;

        /**
         * Primitive, so a missing Latitude or Longitude reads as 0.0.
         */
        @SerializedName("Latitude")
        private double latitude;

        @SerializedName("Longitude")
        private double longitude;

        // Status

        @SerializedName("AssetType")
        private String assetType;

        @SerializedName("Details")
        private String details;

        @SerializedName("AssetStatus")
        private String assetStatus;

        @SerializedName("SerialNumber")
        private String serialNumber;

        @SerializedName("DriverName")
        private String driverName;

        /**
         * Boxed, so a missing BatteryLevel stays null.
         */
        @SerializedName("BatteryLevel")
        private Double batteryLevel;

        /**
         * Kept as text here and turned into a Date by toAsset.
         */
        @SerializedName("Timestamp")
        private String timestamp;

        // Contact

        @SerializedName("Segment")
        private String segment;

        @SerializedName("SubSegment")
        private String subSegment;

        @SerializedName("OwnerFacility")
        private String ownerFacility;

        @SerializedName("OwnerCountryKey")
        private String ownerCountryKey;

        @SerializedName("OwnerGeomarketKey")
        private String ownerGeomarketKey;

        // Assignment

        @SerializedName("ZoneId")
        private Integer zoneId;

        @SerializedName("ZoneCode")
        private String zoneCode;

        @SerializedName("ZoneName")
        private String zoneName;

        @SerializedName("GPSFacility")
        private String gpsFacility;

        @SerializedName("City")
        private String city;

        @SerializedName("Since")
        private String since;

        // Implementation

        private Asset toAsset() {
            // Null when Timestamp is absent or does not parse; the StatusRecord is still built.
            Date timestampDate = parseDate(timestamp);

            StatusRecord status = new StatusRecord(
                    assetType,
                    details,
                    assetStatus,
                    serialNumber,
                    driverName,
                    batteryLevel,
                    timestampDate
            );

            Contact contact = new Contact(
                    segment,
                    subSegment,
                    ownerFacility,
                    ownerCountryKey,
                    ownerGeomarketKey
            );

            // Since follows the same rules, so the Assignment may carry a null date.
            Date sinceDate = parseDate(since);

            Assignment assignment = new Assignment(
                    zoneId,
                    zoneCode,
                    zoneName,
                    gpsFacility,
                    city,
                    sinceDate
            );

            // Asset gets the top-level fields plus the three grouped records built above.
            return new Asset(
                    ruk,
                    assetId,
                    assetFamily,
                    iconName,
                    latitude,
                    longitude,
                    status,
                    contact,
                    assignment
            );
        }

        /**
         * Chooses the pattern by string length: 21, 22 or 23 characters get one, two or three S
         * letters, and any other length gets the pattern without fraction.
         */
        private String patternFor(String dateTime) {
            String pattern;

            switch (dateTime.length()) {
                case 21:
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.S";
                    break;
                case 22:
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SS";
                    break;
                case 23:
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
                    break;
                default:
                    pattern = "yyyy-MM-dd'T'HH:mm:ss";
                    break;
            }

            return pattern;
        }

        /**
         * Returns null for null input, and also for text the pattern cannot parse, in which case
         * it prints the stack trace.
         */
        private Date parseDate(String dateTime) {
            if (dateTime != null) {
                // S reads the digits as a count of milliseconds, so one or two fraction digits are
                // padded to three: ".5" is 500 ms, not 5.
                if (dateTime.length() == 21 || dateTime.length() == 22) {
                    // For length 22, ".25" plus "00" is cut back to ".250", which reads as 250 ms.
                    dateTime = (dateTime + "00").substring(0, 23);
                }
                String pattern = patternFor(dateTime);
                // Locale.US keeps parsing independent of the device locale; the pattern has no
                // zone field, so times are read as UTC.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    // parse(String) reads from the start and ignores trailing text, so a string
                    // with four fraction digits falls to the default pattern and its fraction is
                    // dropped.
                    return format.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

    }
}
