/*
 * Models a tracked asset that the map can show both as a MapItem and as a cluster item. Gson reads
 * its coordinates, name, secondary line, icon file name and family from short JSON keys. Status,
 * contact and assignment details come only through the longer constructor, which also copies the
 * assignment name into the secondary line that getAddress returns. Icons are chosen by looking up
 * the icon file name in a static table of map and detail drawables, with the unknown marker as the
 * fallback. A second static table maps asset type names to icon file base names and is exposed as
 * is.
 */
package com.lordevik.rtem_mobile_android.model.asset;

import com.google.gson.annotations.SerializedName;
import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.production.afw.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Asset implements ClusterItem, MapItem, Serializable {

    /**
     * Pairs the map-marker drawable with the detail-view drawable for one icon file.
     */
    private static class AssetIcons {
        private int iconResId;
        private int detailIconResId;

        AssetIcons (int resId, int detailResId) {
            iconResId = resId;
            detailIconResId = detailResId;
        }

        int getIconResId() {
            return iconResId;
        }

        int getDetailIconResId() {
            return detailIconResId;
        }
    }

    /**
     * Keyed by full file names ending in .png. getIconResId and getDetailIconResId look iconFile
     * up here exactly, so a name that differs in case or ending finds no entry.
     */
    private static final Map<String, AssetIcons> iconsByFile = new HashMap<>();

    private static void registerIcons() {
        // Each entry pairs an asset_ drawable with the asset_details_ drawable of the same stem.
        iconsByFile.put("BinMover.png", new AssetIcons(R.drawable.asset_bin_mover, R.drawable.asset_details_bin_mover));
        iconsByFile.put("CBF851.png", new AssetIcons(R.drawable.asset_cbf851, R.drawable.asset_details_cbf851));
        iconsByFile.put("CementHeadDouble.png", new AssetIcons(R.drawable.asset_cement_head_double, R.drawable.asset_details_cement_head_double));
        iconsByFile.put("CementHeadTriple.png", new AssetIcons(R.drawable.asset_cement_head_triple, R.drawable.asset_details_cement_head_triple));
        iconsByFile.put("CementSilo.png", new AssetIcons(R.drawable.asset_cement_silo, R.drawable.asset_details_cement_silo));
        iconsByFile.put("CPF376.png", new AssetIcons(R.drawable.asset_cpf376, R.drawable.asset_details_cpf376));
        iconsByFile.put("CPF377.png", new AssetIcons(R.drawable.asset_cpf377, R.drawable.asset_details_cpf377));
        iconsByFile.put("CPT773.png", new AssetIcons(R.drawable.asset_cpt773, R.drawable.asset_details_cpt773));
        iconsByFile.put("CraneTruck.png", new AssetIcons(R.drawable.asset_crane_truck, R.drawable.asset_details_crane_truck));
        iconsByFile.put("CTFABT.png", new AssetIcons(R.drawable.asset_ctfabt, R.drawable.asset_details_ctfabt));
        iconsByFile.put("CTT506.png", new AssetIcons(R.drawable.asset_ctt506, R.drawable.asset_details_ctt506));
        iconsByFile.put("FracCATTrailer.png", new AssetIcons(R.drawable.asset_frac_cat_trailer, R.drawable.asset_details_frac_cat_trailer));
        iconsByFile.put("FracCATTruck.png", new AssetIcons(R.drawable.asset_frac_cat_truck, R.drawable.asset_details_frac_cat_truck));
        iconsByFile.put("FracPump.png", new AssetIcons(R.drawable.asset_frac_pump, R.drawable.asset_details_frac_pump));
        iconsByFile.put("GelSlide.png", new AssetIcons(R.drawable.asset_gel_slide, R.drawable.asset_details_gel_slide));
        iconsByFile.put("LabTruck.png", new AssetIcons(R.drawable.asset_lab_truck, R.drawable.asset_details_lab_truck));
        iconsByFile.put("LiquidTransport.png", new AssetIcons(R.drawable.asset_liquid_transport, R.drawable.asset_details_liquid_transport));
        iconsByFile.put("LTM.png", new AssetIcons(R.drawable.asset_ltm, R.drawable.asset_details_ltm));
        iconsByFile.put("Missile.png", new AssetIcons(R.drawable.asset_missile, R.drawable.asset_details_missile));
        iconsByFile.put("N2Queen.png", new AssetIcons(R.drawable.asset_n2_queen, R.drawable.asset_details_n2_queen));
        iconsByFile.put("N2TransportFloat.png", new AssetIcons(R.drawable.asset_n2_transport_float, R.drawable.asset_details_n2_transport_float));
        iconsByFile.put("NitrogenPumpFloat.png", new AssetIcons(R.drawable.asset_nitrogen_pump_float, R.drawable.asset_details_nitrogen_pump_float));
        iconsByFile.put("PCM.png", new AssetIcons(R.drawable.asset_pcm, R.drawable.asset_details_pcm));
        iconsByFile.put("PODBlenderTruck.png", new AssetIcons(R.drawable.asset_pod_blender_truck, R.drawable.asset_details_pod_blender_truck));
        iconsByFile.put("PODFloat.png", new AssetIcons(R.drawable.asset_pod_float, R.drawable.asset_details_pod_float));
        iconsByFile.put("PSU.png", new AssetIcons(R.drawable.asset_psu, R.drawable.asset_details_psu));
        iconsByFile.put("SandChief.png", new AssetIcons(R.drawable.asset_sand_chief, R.drawable.asset_details_sand_chief));
        iconsByFile.put("Tractor.png", new AssetIcons(R.drawable.asset_tractor, R.drawable.asset_details_tractor));
        iconsByFile.put("Trailer.png", new AssetIcons(R.drawable.asset_trailer, R.drawable.asset_details_trailer));
        iconsByFile.put("TransferTrailer.png", new AssetIcons(R.drawable.asset_transfer_trailer, R.drawable.asset_details_transfer_trailer));
    }

    private static final Map<String, String> typeToFile = new HashMap<>();

    /**
     * Returns the live static map rather than a copy, so a caller's changes affect every later
     * lookup.
     */
    public static Map<String, String> getTypeToFile() {
        return typeToFile;
    }

    /**
     * Values carry no .png ending, unlike the keys of iconsByFile, so a value matches an icon file
     * name only after that ending is added.
     */
    private static void registerTypes() {
        typeToFile.put("Cement Blender", "CBF851");
        typeToFile.put("Cement Combo", "");
        typeToFile.put("Cement Head", "CementHeadDouble");
        typeToFile.put("Cement PCE", "CementHeadDouble");
        typeToFile.put("Cement Pump", "CPF377");
        typeToFile.put("Cement Storage", "CementSilo");
        typeToFile.put("Cement Transport", "CTFABT");
        typeToFile.put("Cement Van", "");
        typeToFile.put("Conventional SL", "");
        typeToFile.put("CT Coilfrac", "");
        typeToFile.put("CT Control Cabin", "");
        typeToFile.put("CT Control Cabin/Power Pack", "");
        typeToFile.put("CT Express", "");
        typeToFile.put("CT Float", "");
        typeToFile.put("CT Injector Head", "");
        typeToFile.put("CT Power Pack", "");
        typeToFile.put("CT Reel Unit", "");
        typeToFile.put("CT Tractor Power Pack", "");
        typeToFile.put("CT Trailer/Cabin", "");
        typeToFile.put("CT Trailer/Crane", "");
        typeToFile.put("CT Utility", "");
        typeToFile.put("CTS", "");
        typeToFile.put("ELINE", "");
        typeToFile.put("Gravel Pack Blenders", "");
        typeToFile.put("LiftingGear", "");
        typeToFile.put("Light Vehicles", "LightVehicle");
        typeToFile.put("Multipurpose Pump", "");
        typeToFile.put("Nitrogen Pump Unit", "");
        typeToFile.put("Nitrogen Storage", "");
        typeToFile.put("Nitrogen Transport", "");
        typeToFile.put("Nuclear", "");
        typeToFile.put("Silo Setter/Crane Unit/TRU", "");
        typeToFile.put("Stimulation Blender", "PODFloat");
        typeToFile.put("Stimulation Combo", "");
        typeToFile.put("Stimulation Missile", "Missile");
        typeToFile.put("Stimulation Monitoring", "FracCATTrailer");
        typeToFile.put("Stimulation PCM Blender", "PCM");
        typeToFile.put("Stimulation Pump", "FracPump");
        typeToFile.put("Stimulation Storage", "SandChief");
        typeToFile.put("Stimulation Transport", "");
        typeToFile.put("Stimulation Utility", "");
        typeToFile.put("Surface", "");
        typeToFile.put("Surface and Aux", "");
        typeToFile.put("Surface Testing", "");
        typeToFile.put("SWT", "");
        typeToFile.put("Tractor", "Tractor");
        typeToFile.put("Trailer", "Trailer");
        typeToFile.put("Units", "");
        typeToFile.put("Utility", "");
        typeToFile.put("X - Other", "");
    }

    static {
        // Runs after the two map fields are initialised, because static initialisers run in
        // textual order. Moving this block above their declarations would leave the maps null when
        // the register methods run.
        registerIcons();
        registerTypes();
    }

    /**
     * Gson fills these fields from the short keys Lat, Lon, Id, Ln1, Ln2, Ico and Fam.
     */
    @SerializedName("Lat")
    private double latitude;
    @SerializedName("Lon")
    private double longitude;
    @SerializedName("Id")
    private Integer id;

    @SerializedName("Ln1")
    private String name;

    /**
     * Secondary line that getAddress returns; it comes from Ln2 when Gson reads the asset, or from
     * the assignment name in the longer constructor.
     */
    @SerializedName("Ln2")
    private String secondaryName;

    /**
     * Icon file name that both icon getters use as the iconsByFile key.
     */
    @SerializedName("Ico")
    private String iconFile;

    @SerializedName("Fam")
    private String family;

    /**
     * Status, contact and assignment have no SerializedName and are set by the longer constructor.
     */
    private StatusRecord status;

    private Contact contact;

    private Assignment assignment;

    /**
     * Leaves status, contact, assignment and secondaryName null, so getAddress returns null for
     * assets made this way.
     */
    public Asset(Integer id, String name, String family, String iconFile,
                 double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.family = family;
        this.iconFile = iconFile;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Asset(Integer id, String name, String family, String iconFile,
                 double latitude, double longitude, StatusRecord status, Contact contact,
                 Assignment assignment) {
        this(id, name, family, iconFile, latitude, longitude);
        this.status = status;
        this.contact = contact;
        this.assignment = assignment;
        // A null assignment keeps secondaryName null rather than failing.
        if (assignment != null) {
            this.secondaryName = assignment.getName();
        }
    }

    @Override
    public MapItemType getItemType() {
        return MapItemType.Asset;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on each call from the current coordinates; the clustering library
        // reads this to place the item.
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return secondaryName;
    }

    @Override
    public boolean equals(Object obj) {
        // Assets compare by id with Integer.equals, so two boxed ids of equal value match. Any
        // non-Asset, including null, gives false through Object.equals.
        return (obj instanceof  Asset)
            ? id.equals(((Asset)obj).id) : super.equals(obj);
    }

    @Override
    public int getIconResId() {
        // An unknown or null file name gives the unknown-marker drawable, since
        // HashMap.containsKey(null) is false when no null key was put.
        return iconsByFile.containsKey(iconFile)
                ? iconsByFile.get(iconFile).getIconResId() : R.drawable.mapmarker_unknown;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash so that assets equal by id land in the same bucket.
        return id.hashCode();
    }

    public int getDetailIconResId() {
        // Same lookup as getIconResId, but it takes the detail drawable; the fallback is the same
        // unknown marker used on the map.
        return iconsByFile.containsKey(iconFile)
                ? iconsByFile.get(iconFile).getDetailIconResId() : R.drawable.mapmarker_unknown;
    }

    public String getFamily() {
        return family;
    }

    public StatusRecord getStatus() {
        return status;
    }

    public Contact getContact() {
        return contact;
    }

    public Assignment getAssignment() {
        return assignment;
    }
}
