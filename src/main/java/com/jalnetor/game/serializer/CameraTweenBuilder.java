package com.jalnetor.game.serializer;

import b.a.Timeline;
import b.a.Tween;
import b.a.TweenCallback;
import b.a.TweenManager;
import b.a.h_2;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraTweenBuilder {
    /**
     * Tween ids 3 and 4 are CameraAccessor's position-pair and zoom cases. The first two pushes
     * capture the camera's current position and zoom. The next two run to the final values over
     * tweenTime. The callback is attached to the whole timeline.
     */
    public static void buildCameraTimeline(
            TweenManager state,
            OrthographicCamera camera,
            float finalZoom,
            float finalPositionX,
            float finalPositionY,
            float tweenTime,
            TweenCallback callback
    ) {
        state.a(camera);
        Timeline timeline = Timeline.p();
        Tween action = Tween.set(camera, 3);
        action.a(camera.position.x, camera.position.y);
        timeline.push(action);
        action = Tween.set(camera, 4);
        action.d(camera.zoom);
        timeline.push(action);
        timeline.n();
        action = Tween.b(camera, 3, tweenTime);
        action.a(h_2.d);
        action.a(finalPositionX, finalPositionY);
        timeline.push(action);
        action = Tween.b(camera, 4, tweenTime);
        action.a(h_2.d);
        action.d(finalZoom);
        timeline.push(action);
        timeline.o();
        timeline.setCallback(callback);
        timeline.start(state);
    }
}
