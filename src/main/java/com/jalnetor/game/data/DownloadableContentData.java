/*
 * Holds one downloadable bundle of pictures for an artist: a name, two gradient strings, a key,
 * the picture size kind, the picture list, a timestamp and a list position. Callers fill it
 * through the all-fields constructor, or through the empty constructor and then the setters. They
 * read it back through the getters. No step checks or copies anything.
 */
package com.jalnetor.game.data;

import com.jalnetor.game.asset.GameAssets;

import java.util.List;

public class DownloadableContentData {

    private String artistName;
    private String gradientStart;
    private String gradientEnd;
    private String key;
    private int listIndex;
    private GameAssets.PictureSize picturesType;
    private List<Picture> pictures;
    private long timestamp;

    /**
     * Leaves every reference field null and every number at zero until the setters run.
     */
    public DownloadableContentData() {
    }

    /**
     * The parameter order differs from the field order: gs and ge fill gradientStart and
     * gradientEnd, and listIndex comes last. The pictures list is stored as given, so later
     * changes to the caller's list show up here.
     */
    public DownloadableContentData(String artistName, String gs, String ge, String key, GameAssets.PictureSize picturesType, List<Picture> pictures, long timestamp, int listIndex) {
        this.artistName = artistName;
        this.key = key;
        this.gradientStart = gs;
        this.gradientEnd = ge;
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
     * Returns the stored list itself, so adding or removing entries changes this object's state.
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    public GameAssets.PictureSize getPicturesType() {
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

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setPicturesType(GameAssets.PictureSize picturesType) {
        this.picturesType = picturesType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The pictures field is printed under the label pictureList, so the log text and the field
        // name differ.
        return "DownloadableContentData{" +
                "artistName='" + artistName + '\'' +
                ", gradientStart='" + gradientStart + '\'' +
                ", gradientEnd='" + gradientEnd + '\'' +
                ", key='" + key + '\'' +
                ", listIndex=" + listIndex +
                ", picturesType=" + picturesType +
                ", pictureList=" + pictures +
                ", timestamp=" + timestamp +
                '}';
    }
}
