/*
 * Gson wrapper for a list of finished points, stored under the JSON key donePoints.
 */
package com.jalnetor.game.data;

import com.badlogic.gdx.math.Vector2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DonePointsData {
    @SerializedName("donePoints")
    @Expose
    private List<Vector2> points;

    /**
     * Starts empty, so a new object, or JSON without donePoints, yields an empty list rather than
     * null.
     */
    public DonePointsData() {
        points = new ArrayList<>();
    }

    public List<Vector2> getVector() {
        return points;
    }

    public void setVector(List<Vector2> s) {
        this.points = s;
    }
}
