/*
 * Holds the saved progress of one painting map: the block being painted, the finished blocks,
 * counters for done cells and earned cash, a position and a random value, and the brush's vector,
 * direction and diagonal flag. getInstance reads it back as JSON through Gson from the prefs store
 * that GameConstants supplies, under the map's key plus "_status". No field carries @Expose or
 * @SerializedName, so the JSON keys are the Java field names.
 */
package com.jalnetor.game.data;

import com.badlogic.gdx.math.Vector2;
import com.google.gson.Gson;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.painting.PaintingScreen.BrushVector;
import com.jalnetor.game.painting.PaintingScreen.PaintDirection;

import java.util.List;

public class CurrentMap implements GameConstants {

    private static CurrentMap instance;
    private Vector2 currentBlock;
    /**
     * Each Vector2 serializes through Gson as an object holding its x and y.
     */
    private List<Vector2> doneBlocks;
    private float doneCells;
    private int earnedCash;
    private int position;
    private int currentRandomValue;
    private BrushVector brushVector;
    private PaintDirection direction;
    private boolean diagonalIsDone;

    public CurrentMap() {}

    /**
     * Parses a fresh object on every call and caches nothing. For mapKey "map1" it reads
     * "map1_status". When that key is absent, the default "" makes Gson return null, so callers
     * must handle a null map.
     */
    public static CurrentMap getInstance(String mapKey) {
        Gson gson = new Gson();
        String serializedMap = prefs.getString(mapKey + "_status", "");
        return gson.fromJson(serializedMap, CurrentMap.class);
    }

    public BrushVector getBrushVector() {
        return brushVector;
    }

    public Vector2 getCurrentBlock() {
        return currentBlock;
    }

    public int getCurrentRandomValue() {
        return currentRandomValue;
    }

    public PaintDirection getDirection() {
        return direction;
    }

    /**
     * Returns the live list, so adding blocks through it changes this object's state directly.
     */
    public List<Vector2> getDoneBlocks() {
        return doneBlocks;
    }

    public float getDoneCells() {
        return doneCells;
    }

    public int getEarnedCash() {
        return earnedCash;
    }

    public int getPosition() {
        return position;
    }

    public boolean isDiagonalIsDone() {
        return diagonalIsDone;
    }

    public void setBrushVector(BrushVector brushVector) {
        this.brushVector = brushVector;
    }

    public void setCurrentBlock(Vector2 currentBlock) {
        this.currentBlock = currentBlock;
    }

    public void setCurrentRandomValue(int currentRandomValue) {
        this.currentRandomValue = currentRandomValue;
    }

    public void setDiagonalIsDone(boolean diagonalIsDone) {
        this.diagonalIsDone = diagonalIsDone;
    }

    public void setDirection(PaintDirection direction) {
        this.direction = direction;
    }

    public void setDoneBlocks(List<Vector2> doneBlocks) {
        this.doneBlocks = doneBlocks;
    }

    public void setDoneCells(float doneCells) {
        this.doneCells = doneCells;
    }

    public void setEarnedCash(int earnedCash) {
        this.earnedCash = earnedCash;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Prints the block list through its own toString, so every done block appears, which can get
     * long for a nearly finished map.
     */
    @Override
    public String toString() {
        return "CurrentMap{" +
                "currentBlock=" + currentBlock +
                ", doneBlocks=" + doneBlocks +
                ", doneCells=" + doneCells +
                ", earnedCash=" + earnedCash +
                ", position=" + position +
                ", currentRandomValue=" + currentRandomValue +
                ", brushVector=" + brushVector +
                ", direction=" + direction +
                ", diagonalIsDone=" + diagonalIsDone +
                '}';
    }

    /**
     * Fills all nine fields; unlike the no-argument constructor that Gson uses, it leaves nothing
     * at its default.
     */
    public CurrentMap(Vector2 currentBlock, List<Vector2> doneBlocks, float doneCells, int earnedCash, int position,
                      int currentRandomValue, BrushVector brushVector, PaintDirection direction, boolean diagonalIsDone) {
        this.currentBlock = currentBlock;
        this.doneBlocks = doneBlocks;
        this.doneCells = doneCells;
        this.earnedCash = earnedCash;
        this.position = position;
        this.currentRandomValue = currentRandomValue;
        this.brushVector = brushVector;
        this.direction = direction;
        this.diagonalIsDone = diagonalIsDone;
    }
}
