/*
 * Holds one place on the map, such as a run, lift, lodge or peak, with its location, difficulty,
 * aspect, categories and run statistics, and turns its stored text into display strings and icons.
 * Database rows come in through fromFeatureRow, which parses the location text and uses the static
 * converters to turn the category, difficulty and aspect strings into enums. Other callers build
 * features directly through the constructors. Icons come from getDifficultyDrawable or getIcon:
 * they check the semicolon-separated category text first and fall back to getDiffDraw for the
 * difficulty symbol. Features pass between Android components as a Parcel, and writeToParcel and
 * the Parcel constructor must handle the fields in one shared order.
 */
package com.tallelin.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.tallelin.R;
import com.tallelin.constants.Aspect;
import com.tallelin.constants.Difficulty;
import com.tallelin.constants.FeatureType;
import com.tallelin.database.AppDatabase;
import com.tallelin.models.database.FeatureRow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements Parcelable so instances can travel in Intents and Bundles; CREATOR and the protected
 * Parcel constructor rebuild whatever writeToParcel wrote.
 */
public class Feature implements Parcelable{

    /**
     * Stays 0 unless a constructor or setId supplies a value; the two constructors that take no id
     * leave it at 0.
     */
    private int id = 0;
    private String name;
    /**
     * Starts as an empty list, so a feature built without alternative names still returns a list;
     * the full constructor appends to this list, and the Parcel constructor sets it to null when
     * null was written.
     */
    private ArrayList<String> altNames = new ArrayList<>();
    private int zoomLevel;
    private FeatureType featureType;
    /**
     * For features built from a row, this holds the value that getDifficultyEnum chose from the
     * last semicolon-separated difficulty entry.
     */
    private Difficulty difficulty;
    private int elevation;
    private Aspect aspect;
    private String description;
    private String history;
    private String mountain;
    private String range;
    private String condition;
    /**
     * Raw category text, possibly several entries joined by semicolons; getCategory takes the last
     * entry and getCategories joins them all with commas. It must be non-null before either is
     * called, since both call split on it.
     */
    private String category;
    private double rideTime;
    private double uphillCapacity;
    private int vertical;
    private int length;
    private boolean groomed;
    private String classification;
    /**
     * Can be null after a constructor or setter is given null; the Parcel code keeps that null
     * through a presence byte.
     */
    private ArrayList<String> videoUrls;
    private ArrayList<String> imageUrls;
    private LatLng latlng;
    private String map;
    private String w3w;


    /**
     * Short form with an id: the detail fields such as mountain, range, category, classification
     * and the numeric statistics keep their defaults of null or 0, so category-based methods like
     * getCategory need setCategory first.
     */
    public Feature(int id, String name, FeatureType featureType, Difficulty difficulty, Aspect aspect, String description, String history,
                   ArrayList<String> videoUrls, ArrayList<String> imageUrls, double lat, double lng, String mapName){
        this.id = id;
        this.name = name;
        this.featureType = featureType;
        this.difficulty = difficulty;
        this.aspect = aspect;
        this.history = history;
        this.videoUrls = videoUrls;
        this.imageUrls = imageUrls;
        this.map = mapName;
        latlng = new LatLng(lat, lng);
    }

    /**
     * Full form used by fromFeatureRow; alternativeNames is one semicolon-separated string and
     * must be non-null, since it is split.
     */
    public Feature(int id, String name, FeatureType featureType, Difficulty difficulty, Aspect aspect, String description, String history,
                   ArrayList<String> videoUrls, ArrayList<String> imageUrls, double lat, double lng, String mapName, String mountain, String range,
                   String condition, String category, int elevation, int vertical, int length, boolean groomed,  double rideTime, double uphillCapacity, String classification, int zoomLevel, String alternativeNames, String w3w){
        this.id = id;
        this.name = name;
        this.featureType = featureType;
        this.difficulty = difficulty;
        this.aspect = aspect;
        this.description = description;
        this.history = history;
        this.videoUrls = videoUrls;
        this.imageUrls = imageUrls;
        this.map = mapName;
        latlng = new LatLng(lat, lng);

        this.mountain = mountain;
        this.range = range;
        this.category = category;
        this.condition = condition;
        this.elevation = elevation;
        this.vertical = vertical;
        this.length = length;
        this.groomed = groomed;
        this.rideTime = rideTime;
        this.uphillCapacity = uphillCapacity;
        this.classification = classification;
        this.zoomLevel = zoomLevel;
        this.w3w = w3w;

        // "Alpha;Beta" adds two names; Java's split drops trailing empty entries, so "Alpha;Beta;"
        // also adds two, while "Alpha;;Beta" adds an empty name between them.
        String[] altNamesArray = alternativeNames.split(";");
        // Appends to the list made by the field initializer rather than replacing it.
        Collections.addAll(this.altNames, altNamesArray);
    }

    /**
     * Takes a ready-made LatLng and no id, so id stays 0 and, as in the short forms, category
     * stays null until set.
     */
    public Feature(String name, FeatureType featureType, Difficulty difficulty, Aspect aspect, String history, ArrayList<String> videoUrls, ArrayList<String> imageUrls, LatLng latlng, String mapName){
        this.name = name;
        this.featureType = featureType;
        this.difficulty = difficulty;
        this.aspect = aspect;
        this.history = history;
        this.videoUrls = videoUrls;
        this.imageUrls = imageUrls;
        this.latlng = latlng;
        this.map = mapName;
    }

    /**
     * Same as the previous form, but builds the LatLng from separate latitude and longitude
     * values.
     */
    public Feature(String name, FeatureType featureType, Difficulty difficulty, Aspect aspect, String history, ArrayList<String> videoUrls, ArrayList<String> imageUrls, double lat, double lng, String mapName){
        this.name = name;
        this.featureType = featureType;
        this.difficulty = difficulty;
        this.aspect = aspect;
        this.history = history;
        this.videoUrls = videoUrls;
        this.imageUrls = imageUrls;
        this.map = mapName;
        latlng = new LatLng(lat, lng);
    }

    /**
     * Builds a Feature from a stored database row through the full constructor; the image and
     * video lists start empty and the map name is the empty string.
     */
    public static Feature fromFeatureRow(FeatureRow row){
        // The location string holds longitude first, then latitude.
        double lat = Double.parseDouble(row.location.split(",")[1]);
        double lng = Double.parseDouble(row.location.split(",")[0]);
        // Gets the database through the Facebook SDK's stored application context, so the SDK must
        // be initialized before this runs.
        AppDatabase db = AppDatabase.getDatabase(FacebookSdk.getApplicationContext());
        db.featureMapJoinDao().getMapsForFeatureRows(row.id);
        // The category string is used twice: getFeatureType matches it exactly, so a multi-entry
        // value such as "Run;Lift" falls through to LOCATION, while the raw text is stored for
        // choosing the icon. getAspectText(String) turns the aspect text into an enum or null.
        return new Feature(row.id, row.name, getFeatureType(row.category), getDifficultyEnum(row.difficulty), getAspectText(row.aspect), row.description, row.history, new ArrayList<String>(), new ArrayList<String>(), lat, lng, "", row.mountain, row.mountainRange, row.condition, row.category, row.elevation, row.vertical, row.length, row.groomed, row.rideTime, row.uphillCapacity, row.classification, row.zoomLevel, row.alternativeNames, row.w3w);
    }

    public String getW3w() {
        return w3w;
    }

    public void setW3w(String w3w) {
        this.w3w = w3w;
    }

    /**
     * Delegates to the overload, passing this feature.
     */
    public int getDifficultyDrawable(){
        return this.getDifficultyDrawable(this);
    }
    /**
     * Uses only the argument's data. If any category entry contains "run" as a case-insensitive
     * substring, the difficulty symbol wins. Otherwise the last entry, trimmed and lowercased,
     * picks a fixed icon, and unmatched categories fall back to the difficulty symbol. Example:
     * "Lift;Run" becomes "lift,run", which contains "run", so the difficulty icon is used even
     * though Lift would match otherwise.
     */
    public int getDifficultyDrawable(Feature feature){
        if (feature.getCategories().toLowerCase().contains("run"))
            return getDiffDraw(feature);
        else
            switch (feature.getCategory().toLowerCase().trim()) {
                case "parking":
                    return R.drawable.ic_parking;
                case "permanently closed":
                    return R.drawable.ic_closed;
                case "glacier":
                    return R.drawable.ic_glacier;
                case "trail":
                    return R.drawable.ic_hiker;
                case "ridge":
                    return R.drawable.ic_peak;
                case "traverse":
                    return R.drawable.ic_traverse;
                case "access road":
                    return R.drawable.ic_road;
                case "race course":
                    return R.drawable.ic_race;
                case "terrain park":
                    return R.drawable.terrain_park;
                case "zone":
                    return R.drawable.ic_area;
                case "point of interest":
                    return R.drawable.ic_point_of_interest;
                case "water course":
                    return R.drawable.ic_water;
                case "boot pack":
                    return R.drawable.ic_bootpack;
                case "col":
                    return R.drawable.ic_peak;
                case "peak":
                    return R.drawable.ic_peak;
                case "lift":
                    return R.drawable.ic_chair;
                case "restaurant":
                    return R.drawable.ic_restaurant;
                case "backcountry":
                    return R.drawable.ic_touring;
                case "backcountry zone":
                    return R.drawable.ic_touring;
                default:
                    return getDiffDraw(feature);
            }
    }

    /**
     * Maps the difficulty to its symbol, with each pair of synonyms sharing one drawable: EXPERT
     * with DOUBLE_BLACK, ADVANCED with BLACK, INTERMEDIATE with BLUE, and BEGINNER with GREEN.
     * PRO_LINE, UNKNOWN and any unlisted value get the app icon, and a null difficulty throws
     * NullPointerException at the switch.
     */
    private int getDiffDraw(Feature feature) {
        Difficulty diff = feature.getHardestDifficulty();
        switch (diff){
            case DOUBLE_BLACK:
                return R.drawable.double_black;
            case EXPERT:
                return R.drawable.double_black;
            case BLACK:
                return R.drawable.black_diamond;
            case ADVANCED:
                return R.drawable.black_diamond;
            case BLUE:
                return R.drawable.intermediatte;
            case INTERMEDIATE:
                return R.drawable.intermediatte;
            case GREEN:
                return R.drawable.beginner;
            case BEGINNER:
                return R.drawable.beginner;
            case TERRAIN_PARK:
                return R.drawable.terrain_park;
            case BACK_COUNTRY:
                return R.drawable.ic_touring;
            case PRO_LINE:
            case UNKNOWN:
            default:
                return R.drawable.ic_stat_ullr_u_white;
        }
    }

    /**
     * Only the last semicolon-separated entry counts, trimmed and lowercased, so "green; Blue"
     * yields BLUE, and null input yields UNKNOWN. Synonyms collapse onto the colour names, so this
     * never returns EXPERT, ADVANCED, INTERMEDIATE or BEGINNER.
     */
    public static Difficulty getDifficultyEnum(String diff) {
        Difficulty difficulty;
        if (diff == null){
            return Difficulty.UNKNOWN;
        }

        String[] difficulties = diff.split(";");
        switch(difficulties[difficulties.length - 1].trim().toLowerCase()){
            case "expert":
            case "double black":
                difficulty = Difficulty.DOUBLE_BLACK;
                break;
            case "advanced":
            case "black":
                difficulty = Difficulty.BLACK;
                break;
            case "intermediate":
            case "blue":
                difficulty = Difficulty.BLUE;
                break;
            case "beginner":
            case "green":
                difficulty = Difficulty.GREEN;
                break;
            case "pro line":
                difficulty = Difficulty.PRO_LINE;
                break;
            default:
                difficulty = Difficulty.UNKNOWN;
                break;
        }

        return difficulty;
    }

    /**
     * Gives a display title for the feature's type; PEAK, COL, BACKCOUNTRY_ZONE and any other
     * unlisted type get "Feature Details". A null type throws NullPointerException at the switch.
     */
    public static String getFeatureType(Feature feature) {
        String featureType;
        switch(feature.getFeatureType()){
            case LODGE:
                featureType = "Lodge";
                break;
            case AREA:
                featureType = "Area";
                break;
            case FEATURE:
                featureType = "Feature";
                break;
            case LIFT:
                featureType = "Lift";
                break;
            case LOCATION:
                featureType = "Location";
                break;
            case SKI_RUN:
                featureType = "Run";
                break;
            default:
                featureType = "Feature Details";
        }

        return featureType;
    }

    /**
     * Maps category text back to a type. Matching is exact and case-sensitive, so "run",
     * "Run;Lift" or any unknown text becomes LOCATION, and null throws NullPointerException. The
     * two mappings do not round-trip for PEAK or COL: they become "Feature Details" and then
     * LOCATION.
     */
    public static FeatureType getFeatureType(String type) {
        FeatureType featureType;
        switch(type){
            case "Lodge":
                featureType = FeatureType.LODGE;
                break;
            case "Area":
                featureType = FeatureType.AREA;
                break;
            case "Feature":
                featureType = FeatureType.FEATURE;
                break;
            case "Lift":
                featureType = FeatureType.LIFT;
                break;
            case "Location":
                featureType = FeatureType.LOCATION;
                break;
            case "Run":
                featureType = FeatureType.SKI_RUN;
                break;
            case "Peak":
                featureType = FeatureType.PEAK;
                break;
            case "Col":
                featureType = FeatureType.COL;
                break;
            case "Backcountry Zone":
                featureType = FeatureType.BACKCOUNTRY_ZONE;
                break;
            default:
                featureType = FeatureType.LOCATION;
        }

        return featureType;
    }

    /**
     * Gives the compass abbreviation for the aspect; null and any unlisted value give the no-data
     * message.
     */
    public static String getAspectText(Feature feature) {
        String aspect;
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (feature.getAspect() == null) return "No aspect data available";
        switch(feature.getAspect()){
            case S:
                aspect = "S";
                break;
            case N:
                aspect = "N";
                break;
            case E:
                aspect = "E";
                break;
            case SE:
                aspect = "SE";
                break;
            case SW:
                aspect = "SW";
                break;
            case W:
                aspect = "W";
                break;
            case NE:
                aspect = "NE";
                break;
            case NW:
                aspect = "NW";
                break;
            default:
                aspect = "No aspect data available";
        }

        return aspect;
    }

    /**
     * Unknown or missing text, including the empty string, becomes null, which
     * getAspectText(Feature) shows as having no aspect data.
     */
    public static Aspect getAspectText(String aspectText) {
        Aspect aspect;
        // Null is swapped for the empty string, because a switch on a null String throws
        // NullPointerException; matching is case-sensitive, so "se" also gives null.
        switch(aspectText == null ? "" : aspectText){
            case "S":
                aspect = Aspect.S;
                break;
            case "N":
                aspect = Aspect.N;
                break;
            case "E":
                aspect = Aspect.E;
                break;
            case "SE":
                aspect = Aspect.SE;
                break;
            case "SW":
                aspect = Aspect.SW;
                break;
            case "W":
                aspect = Aspect.W;
                break;
            case "NE":
                aspect = Aspect.NE;
                break;
            case "NW":
                aspect = Aspect.NW;
                break;
            default:
                aspect = null;
        }

        return aspect;
    }

    public ArrayList<String> getAltNames() {
        return altNames;
    }

    /**
     * Joins with commas: names Alpha and Beta give "Alpha,Beta", and an empty list gives an empty
     * string.
     */
    public String getAltNamesString() {
        return TextUtils.join(",", altNames);
    }

    public void setAltNames(ArrayList<String> altNames) {
        this.altNames = altNames;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FeatureType getFeatureType() {
        return featureType;
    }

    public void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    /**
     * Returns the same single stored value as getDifficulty; getDiffDraw reads it through this
     * name.
     */
    public Difficulty getHardestDifficulty() {
        return difficulty;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Aspect getAspect() {
        return aspect;
    }

    public void setAspect(Aspect aspect) {
        this.aspect = aspect;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public ArrayList<String> getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(ArrayList<String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMountain() {
        return mountain;
    }

    public void setMountain(String mountain) {
        this.mountain = mountain;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Rewrites the semicolon list with commas, so "Lift;Run" becomes "Lift,Run"; entries are not
     * trimmed.
     */
    public String getCategories(){
        String[] categories = category.split(";");
        return TextUtils.join(",", categories);
    }

    /**
     * Returns the last entry untrimmed, so "Run; Lift" gives " Lift"; the icon lookups trim it
     * before matching.
     */
    public String getCategory() {
        String[] categories = category.split(";");
        return categories[categories.length - 1];
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getRideTime() {
        return rideTime;
    }

    public void setRideTime(double rideTime) {
        this.rideTime = rideTime;
    }

    public double getUphillCapacity() {
        return uphillCapacity;
    }

    public void setUphillCapacity(double uphillCapacity) {
        this.uphillCapacity = uphillCapacity;
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public int getVertical() {
        return vertical;
    }

    /**
     * Zero comes back as an empty string, so an unset vertical leaves the display blank.
     */
    public String getVerticalString(){
        if (vertical == 0)
            return "";
        return String.valueOf(vertical);
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public int getLength() {
        return length;
    }

    /**
     * Below 1000 the metres are shown unchanged, e.g. "850m", and negative values also take this
     * branch. From 1000 up the value is divided by 1000.0 and formatted with exactly one decimal,
     * so 1000 gives "1.0km" and 2500 gives "2.5km".
     */
    public String getLengthInKm(){
        DecimalFormat df2 = new DecimalFormat("####.0");
        if (getLength() < 1000)
            return String.valueOf(length) + "m";
        return df2.format(getLength() / 1000.0) + "km";
    }

    /**
     * As with vertical, zero becomes an empty string.
     */
    public String getLengthString(){
        if (length == 0)
            return "";
        return String.valueOf(length);
    }
    public void setLength(int length) {
        this.length = length;
    }

    public boolean isGroomed() {
        return groomed;
    }

    public void setGroomed(boolean groomed) {
        this.groomed = groomed;
    }

    /**
     * Semicolons become commas, so "a;b" gives "a,b"; null gives an empty string. replaceAll takes
     * a regex, but a lone semicolon has no special meaning there.
     */
    public String getClassification() {
        if (classification != null)
            return classification.replaceAll(";", ",");
        else
            return "";
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }


    /**
     * Turns the groomed flag into "Yes" or "No" for display.
     */
    public String getIsGroomedText() {
        String groomedText;
        if (isGroomed())
            groomedText = "Yes";
        else
            groomedText = "No";

        return groomedText;
    }

    /**
     * Android calls this to rebuild a Feature from a Parcel through the protected constructor and
     * to allocate typed arrays.
     */
    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field in one method but not the other shifts every later read and corrupts the result.
     */
    protected Feature(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // A 0x01 byte means a list follows; 0x00 means the list was null, so null survives the
        // round trip instead of becoming an empty list.
        if (in.readByte() == 0x01) {
            altNames = new ArrayList<String>();
            in.readList(altNames, String.class.getClassLoader());
        } else {
            altNames = null;
        }
        zoomLevel = in.readInt();
        // The enums and LatLng go through readValue and writeValue, which record the type along
        // with the data, so the matching class loader is passed here.
        featureType = (FeatureType) in.readValue(FeatureType.class.getClassLoader());
        difficulty = (Difficulty) in.readValue(Difficulty.class.getClassLoader());
        elevation = in.readInt();
        aspect = (Aspect) in.readValue(Aspect.class.getClassLoader());
        description = in.readString();
        history = in.readString();
        mountain = in.readString();
        range = in.readString();
        condition = in.readString();
        category = in.readString();
        rideTime = in.readDouble();
        uphillCapacity = in.readDouble();
        vertical = in.readInt();
        length = in.readInt();
        // Groomed travels as one byte, and any non-zero value reads back as true.
        groomed = in.readByte() != 0;
        classification = in.readString();
        if (in.readByte() == 0x01) {
            videoUrls = new ArrayList<String>();
            in.readList(videoUrls, String.class.getClassLoader());
        } else {
            videoUrls = null;
        }
        if (in.readByte() == 0x01) {
            imageUrls = new ArrayList<String>();
            in.readList(imageUrls, String.class.getClassLoader());
        } else {
            imageUrls = null;
        }
        latlng = (LatLng) in.readValue(LatLng.class.getClassLoader());
        map = in.readString();
        w3w = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format and must match the Parcel constructor field by field.
        dest.writeInt(id);
        dest.writeString(name);
        // The presence byte goes first, so the reader can tell a null list from an empty one.
        if (altNames == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(altNames);
        }
        dest.writeInt(zoomLevel);
        dest.writeValue(featureType);
        dest.writeValue(difficulty);
        dest.writeInt(elevation);
        dest.writeValue(aspect);
        dest.writeString(description);
        dest.writeString(history);
        dest.writeString(mountain);
        dest.writeString(range);
        dest.writeString(condition);
        dest.writeString(category);
        dest.writeDouble(rideTime);
        dest.writeDouble(uphillCapacity);
        dest.writeInt(vertical);
        dest.writeInt(length);
        // Written as 0x01 or 0x00 to match the byte test in the Parcel constructor.
        dest.writeByte((byte) (groomed ? 0x01 : 0x00));
        dest.writeString(classification);
        if (videoUrls == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(videoUrls);
        }
        if (imageUrls == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(imageUrls);
        }
        dest.writeValue(latlng);
        dest.writeString(map);
        dest.writeString(w3w);
    }


    /**
     * Uses Java's double-to-string form, so 12 becomes "12.0" and an unset 0 becomes "0.0" rather
     * than blank.
     */
    public String getRideTimeString(){
        return String.valueOf(getRideTime());
    }

    /**
     * Same double formatting: 1800 gives "1800.0".
     */
    public String getUphillCapacityString(){
        return String.valueOf(getUphillCapacity());
    }
    /**
     * Delegates to getIcon(Feature), passing this feature.
     */
    public int getIcon(){
        return this.getIcon(this);
    }

    /**
     * This is the same mapping as getDifficultyDrawable.
     */
    public int getIcon(Feature feature){
        // Any change to a category or icon here must also be made in getDifficultyDrawable, or the
        // two lookups will disagree.
        if (feature.getCategories().toLowerCase().contains("run"))
            return getDiffDraw(feature);
        else
            switch(feature.getCategory().toLowerCase().trim()){
                case "parking":
                    return R.drawable.ic_parking;
                case "permanently closed":
                    return R.drawable.ic_closed;
                case "glacier":
                    return R.drawable.ic_glacier;
                case "trail":
                    return R.drawable.ic_hiker;
                case "ridge":
                    return R.drawable.ic_peak;
                case "traverse":
                    return R.drawable.ic_traverse;
                case "access road":
                    return R.drawable.ic_road;
                case "race course":
                    return R.drawable.ic_race;
                case "terrain park":
                    return R.drawable.terrain_park;
                case "zone":
                    return R.drawable.ic_area;
                case "point of interest":
                    return R.drawable.ic_point_of_interest;
                case "water course":
                    return R.drawable.ic_water;
                case "boot pack":
                    return R.drawable.ic_bootpack;
                case "col":
                    return R.drawable.ic_peak;
                case "peak":
                    return R.drawable.ic_peak;
                case "lift":
                    return R.drawable.ic_chair;
                case "restaurant":
                    return R.drawable.ic_restaurant;
                case "backcountry":
                    return R.drawable.ic_touring;
                case "backcountry zone":
                    return R.drawable.ic_touring;
                default:
                    return getDiffDraw(feature);
            }
    }
}
