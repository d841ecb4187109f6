/*
 * Holds one artist's data as a Gson-mapped bean: naming strings, two gradient values, a picture
 * size type and the artist's Picture list, with a timestamp and a list index. Every
 * @SerializedName matches its Java field name, so JSON keys equal field names. Gson builds
 * instances through the no-argument constructor, while the full constructor and the setters let
 * code build or edit entries directly.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets.PictureSize;

import java.util.List;

public class Artist implements GameConstants {
    @SerializedName("artistName")
    @Expose
    private String artistName;

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("gradientStart")
    @Expose
    private String gradientStart;

    @SerializedName("gradientEnd")
    @Expose
    private String gradientEnd;

    @SerializedName("picturesType")
    @Expose
    private PictureSize picturesType;

    @SerializedName("pictures")
    @Expose
    private List<Picture> pictures;

    @SerializedName("timestamp")
    @Expose
    private long timestamp;

    @SerializedName("listIndex")
    @Expose
    private int listIndex;

    public Artist() {}

    /**
     * Argument order differs from field order: key comes fourth, after the two gradient strings,
     * so positional String arguments given in field order still compile but land in the wrong
     * fields.
     */
    public Artist(String artistName, String gradientStart, String gradientEnd,
                  String key, PictureSize picturesType,
                  List<Picture> pictures, long timestamp, int listIndex) {
        this.artistName = artistName;
        this.key = key;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.picturesType = picturesType;
        this.pictures = pictures;
        this.timestamp = timestamp;
        this.listIndex = listIndex;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getGradientEnd() {
        return gradientEnd;
    }

    public String getGradientStart() {
        return gradientStart;
    }

    public String getKey() {
        return key;
    }

    public int getListIndex() {
        return listIndex;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this artist's pictures; it is
     * null when the JSON had no pictures key and no setter ran.
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    public PictureSize getPicturesType() {
        return picturesType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setGradientEnd(String gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setGradientStart(String gradientStart) {
        this.gradientStart = gradientStart;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    /**
     * Keeps a reference to the passed list, not a copy.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setPicturesType(PictureSize picturesType) {
        this.picturesType = picturesType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
