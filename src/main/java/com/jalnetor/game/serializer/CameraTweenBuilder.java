/*
 * Animates a camera to a target position and zoom over tweenTime with a cubic ease-out. It
 * replaces any tweens already running on that camera and fires the callback when done.
 */
package com.jalnetor.game.serializer;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraTweenBuilder {
    public static void buildCameraTimeline(
            TweenManager tweenManager,
            OrthographicCamera camera,
            float finalZoom,
            float finalPositionX,
            float finalPositionY,
            float tweenTime,
            TweenCallback callback
    ) {
        // Killing earlier tweens first stops two animations from fighting over the camera's
        // position and zoom.
        tweenManager.killTarget(camera);
        Timeline timeline = Timeline.createSequence();
        // Codes 3 and 4 are the position pair and the zoom in CameraAccessor. These set steps
        // apply the values read now as the first step of the sequence.
        Tween action = Tween.set(camera, 3);
        action.target(camera.position.x, camera.position.y);
        timeline.push(action);
        action = Tween.set(camera, 4);
        action.target(camera.zoom);
        timeline.push(action);
        timeline.beginParallel();
        action = Tween.to(camera, 3, tweenTime);
        action.ease(TweenEquations.easeOutCubic);
        action.target(finalPositionX, finalPositionY);
        timeline.push(action);
        action = Tween.to(camera, 4, tweenTime);
        action.ease(TweenEquations.easeOutCubic);
        action.target(finalZoom);
        timeline.push(action);
        timeline.end();
        // With the engine's default trigger, the callback runs once the whole timeline completes.
        timeline.setCallback(callback);
        timeline.start(tweenManager);
    }
}
