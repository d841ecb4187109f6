/*
 * Draws a pie-shaped part of a texture region: the part not yet swept clockwise from twelve
 * o'clock, so the pie shrinks as progress rises. updateProgress turns a percentage into a ray from
 * the centre and finds the rectangle edge it crosses through intersectEdge, which leaves its
 * result in hitEdge. It then lists the polygon going counter-clockwise from top-middle, past the
 * corners still left, to the crossing point. draw pauses the scene batch, triangulates that
 * polygon and renders it through the separate PolygonSpriteBatch.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ShortArray;

public class ProgressPie extends Image {
    float[] vertices;
    private PolygonSpriteBatch polyBatch;
    private OrthographicCamera camera;
    TextureRegion region;
    Vector2 center;
    Vector2 topMid;
    Vector2 topLeft;
    Vector2 bottomLeft;
    Vector2 bottomRight;
    Vector2 topRight;

    public ProgressPie(TextureRegion region, PolygonSpriteBatch polyBatch, OrthographicCamera camera, float w, float h, float x, float y) {
        super(region);
        setBounds(x, y, w, h);

        this.region = region;
        this.polyBatch = polyBatch;
        this.camera = camera;

        // These points are in local coordinates and are taken from the bounds at construction; a
        // later resize does not move them.
        center = new Vector2(getWidth() / 2, getHeight() / 2);
        topMid = new Vector2(getWidth() / 2, getHeight());
        topLeft = new Vector2(0, getHeight());
        bottomLeft = new Vector2(0, 0);
        bottomRight = new Vector2(getWidth(), 0);
        topRight = new Vector2(getWidth(), getHeight());
        // Starting at 0 gives a full rectangle at once, so vertices is non-null before the first
        // draw.
        updateProgress(0);
    }

    /**
     * The edges are tested in the order top, bottom, left, right, and the first hit wins, so a ray
     * through a corner counts as TOP or BOTTOM. On NONE the returned point stays at 0,0.
     */
    private Vector2 intersectEdge(Vector2 point) {
        Vector2 intersectedPoint = new Vector2();
        boolean intersected = Intersector.intersectSegments(topLeft, topRight, center, point, intersectedPoint);
        if (intersected) {
            hitEdge = Edge.TOP;
            return intersectedPoint;
        }
        intersected = Intersector.intersectSegments(bottomLeft, bottomRight, center, point, intersectedPoint);
        if (intersected) {
            hitEdge = Edge.BOTTOM;
            return intersectedPoint;
        }
        intersected = Intersector.intersectSegments(topLeft, bottomLeft, center, point, intersectedPoint);
        if (intersected) {
            hitEdge = Edge.LEFT;
            return intersectedPoint;
        }
        intersected = Intersector.intersectSegments(topRight, bottomRight, center, point, intersectedPoint);
        if (intersected) {
            hitEdge = Edge.RIGHT;
            return intersectedPoint;
        } else {
            hitEdge = Edge.NONE;
            return intersectedPoint;
        }
    }

    /**
     * Written by intersectEdge and read straight after it in updateProgress; nothing else uses it.
     */
    Edge hitEdge;

    public enum Edge {
        NONE, TOP, BOTTOM, LEFT, RIGHT
    }

    public void updateProgress(float progress) {
        // The angle starts at 90° (straight up) and falls as progress rises, so the sweep runs
        // clockwise. For example, 25 gives 0°: the ray points right, hits RIGHT at (w, h/2), and
        // the polygon keeps three quarters of the rectangle.
        float angle = toRadians(90) - toRadians(360 * (progress) / 100);
        // The longer side is always longer than half the diagonal, so the ray's end lies outside
        // the rectangle and crosses one of its edges.
        float r = getWidth() > getHeight() ? getWidth() : getHeight();
        double y = r * Math.sin(angle);
        double x = r * Math.cos(angle);
        float x1 = center.x + (float) x;
        float y1 = center.y + (float) y;
        Vector2 currentEdgePoint = intersectEdge(new Vector2(x1, y1));
        if (hitEdge == Edge.TOP) {
            // A top hit in the right half means early progress, so the polygon passes all four
            // corners. At 0 the hit is topMid itself and the whole rectangle is kept. A top hit
            // left of the middle means the last stretch, which leaves only the triangle between
            // topMid and the hit point.
            if (currentEdgePoint.x >= getWidth() / 2) {
                vertices = new float[14];
                vertices[0] = center.x;
                vertices[1] = center.y;
                vertices[2] = topMid.x;
                vertices[3] = topMid.y;
                vertices[4] = topLeft.x;
                vertices[5] = topLeft.y;
                vertices[6] = bottomLeft.x;
                vertices[7] = bottomLeft.y;
                vertices[8] = bottomRight.x;
                vertices[9] = bottomRight.y;
                vertices[10] = topRight.x;
                vertices[11] = topRight.y;
                vertices[12] = currentEdgePoint.x;
                vertices[13] = currentEdgePoint.y;
            } else {
                vertices = new float[6];
                vertices[0] = center.x;
                vertices[1] = center.y;
                vertices[2] = topMid.x;
                vertices[3] = topMid.y;
                vertices[4] = currentEdgePoint.x;
                vertices[5] = currentEdgePoint.y;
            }
        } else if (hitEdge == Edge.BOTTOM) {
            vertices = new float[10];
            vertices[0] = center.x;
            vertices[1] = center.y;
            vertices[2] = topMid.x;
            vertices[3] = topMid.y;
            vertices[4] = topLeft.x;
            vertices[5] = topLeft.y;
            vertices[6] = bottomLeft.x;
            vertices[7] = bottomLeft.y;
            vertices[8] = currentEdgePoint.x;
            vertices[9] = currentEdgePoint.y;

        } else if (hitEdge == Edge.LEFT) {
            vertices = new float[8];
            vertices[0] = center.x;
            vertices[1] = center.y;
            vertices[2] = topMid.x;
            vertices[3] = topMid.y;
            vertices[4] = topLeft.x;
            vertices[5] = topLeft.y;
            vertices[6] = currentEdgePoint.x;
            vertices[7] = currentEdgePoint.y;
        } else if (hitEdge == Edge.RIGHT) {
            vertices = new float[12];
            vertices[0] = center.x;
            vertices[1] = center.y;
            vertices[2] = topMid.x;
            vertices[3] = topMid.y;
            vertices[4] = topLeft.x;
            vertices[5] = topLeft.y;
            vertices[6] = bottomLeft.x;
            vertices[7] = bottomLeft.y;
            vertices[8] = bottomRight.x;
            vertices[9] = bottomRight.y;
            vertices[10] = currentEdgePoint.x;
            vertices[11] = currentEdgePoint.y;
        } else {
            // With no edge hit there is nothing to fill, and draw returns early on null.
            vertices = null;
            return;
        }


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (vertices == null) return;
        // Two batches cannot draw at once, so the scene batch is ended around the polygon draw and
        // begun again for the actors after this one.
        batch.end();
        drawPolygon();
        batch.begin();
    }

    public void drawPolygon() {
        // The polygon batch is separate from the stage's batch, so it needs the camera's
        // projection set here.
        polyBatch.setProjectionMatrix(camera.combined);
        EarClippingTriangulator triangulator = new EarClippingTriangulator();
        // The triangles and sprite are rebuilt on every draw from the current vertices; the
        // vertices are local, and setPosition moves them to the actor's place.
        ShortArray triangleIndices = triangulator.computeTriangles(vertices);
        PolygonRegion polyReg = new PolygonRegion(region, vertices, triangleIndices.toArray());
        PolygonSprite poly = new PolygonSprite(polyReg);
        poly.setSize(getWidth(), getHeight());
        poly.setPosition(getX(), getY());
        poly.setOrigin(poly.getOriginX(), poly.getOriginY());
        poly.setRotation(getRotation());
        poly.setScale(getScaleX(), getScaleY());
        polyBatch.begin();
        poly.draw(polyBatch);
        polyBatch.end();
    }

    float toRadians(float degrees) {
        return degrees * MathUtils.degreesToRadians;
    }
}
