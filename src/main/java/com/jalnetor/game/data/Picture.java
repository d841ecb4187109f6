/*
 * Gson-mapped description of one picture: a long id, a free flag, and four strings for the
 * preview, template, thumbnail and title. DownloadableContentData keeps a list of these.
 */
package com.jalnetor.game.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture {
    /**
     * The id is held as a long, so ids beyond the int range load without overflow.
     */
    @Expose
    @SerializedName("id")
    private long id;
    /**
     * The JSON key is isFree, so the getter comes out as isIsFree. Renaming this field would still
     * read the same key, because SerializedName fixes it.
     */
    @Expose
    @SerializedName("isFree")
    private boolean isFree;
    @Expose
    @SerializedName("preview")
    private String preview;
    @Expose
    @SerializedName("template")
    private String template;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("title")
    private String title;

    public long getId() {
        return this.id;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getTemplate() {
        return this.template;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isIsFree() {
        return this.isFree;
    }

    public void setId(long value) {
        this.id = value;
    }

    public void setIsFree(boolean value) {
        this.isFree = value;
    }

    public void setPreview(String value) {
        this.preview = value;
    }

    public void setTemplate(String value) {
        this.template = value;
    }

    public void setThumbnail(String value) {
        this.thumbnail = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }
}
