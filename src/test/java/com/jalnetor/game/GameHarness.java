package com.jalnetor.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.KeyPress;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.actors.RateDialog2;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.GsonData;
import com.jalnetor.game.platform.ContentServer;
import com.jalnetor.game.desktop.DesktopLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * One LWJGL3 window for the whole test JVM (under Xvfb). Each test starts the game as the desktop
 * start does, and runs its steps on the render thread.
 */
public final class GameHarness {
    private static Thread thread;
    private static volatile ArtTycoonGame game;

    private GameHarness() {
    }

    private static synchronized void ensureStarted() throws Exception {
        if (thread != null) {
            return;
        }
        ContentServer.start();
        CountDownLatch ready = new CountDownLatch(1);
        thread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.disableAudio(true);
            config.setWindowedMode(450, 800);
            DesktopLauncher.launch(new ApplicationAdapter() {
                @Override
                public void create() {
                    ready.countDown();
                }

                @Override
                public void render() {
                    if (game != null) {
                        game.render();
                    }
                }
            }, config);
        });
        thread.setDaemon(true);
        thread.start();
        ready.await(60, TimeUnit.SECONDS);
        EventBus.getDefault().register(new Handled());
    }

    /** Posted after an event: EventBus's one BACKGROUND worker reaches it once the event's handlers are done. */
    public static final class Handled {
        private final CountDownLatch done = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onHandled(Handled handled) {
            handled.done.countDown();
        }
    }

    /**
     * Posts the event from the render thread, as the game does, and holds the window until the
     * game's BACKGROUND handlers are done (on the desktop they run on EventBus's worker; on the
     * phone, inline on the GL thread); then waits for what they handed to the render thread.
     */
    public static void post(Object event) throws Exception {
        call(() -> {
            Handled handled = new Handled();
            EventBus.getDefault().post(event);
            EventBus.getDefault().post(handled);
            return handled.done.await(30, TimeUnit.SECONDS);
        });
        run(() -> { });
    }

    /**
     * A fresh player in a fresh process: no preferences, no downloads, none of the game's cached
     * saves; then the game is created as the start does.
     */
    public static ArtTycoonGame start(String action, String savedData) throws Exception {
        return startWith(saved -> { }, action, savedData);
    }

    /** A player whose saved state is only what the given step writes into the game's preferences. */
    public static ArtTycoonGame startWith(Consumer<Preferences> saved, String action, String savedData) throws Exception {
        ensureStarted();
        run(() -> {
            for (Preferences preferences : new Preferences[]{GameConstants.prefs, Gdx.app.getPreferences("Rate")}) {
                preferences.clear();
                preferences.flush();
            }
            Gdx.files.external("Android").deleteDirectory();
            saved.accept(GameConstants.prefs);
            GameConstants.prefs.flush();
        });
        return restart(action, savedData);
    }

    /** The same player starts the game again in a new process: the saved state stays. */
    public static ArtTycoonGame restart(String action, String savedData) throws Exception {
        return call(() -> {
            if (game != null) {
                game.getScreen().hide();
                game.dispose();
                game = null;
            }
            for (Class<?> cached : new Class<?>[]{CurrentPainter.class, DonePicture.class, GsonData.class}) {
                Field instance = cached.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field rateShown = RateDialog2.class.getDeclaredField("shown");
            rateShown.setAccessible(true);
            rateShown.set(null, false);
            ArtTycoonGame created = new ArtTycoonGame(new DesktopLauncher(), action, savedData);
            created.create();
            created.resize(450, 800);
            game = created;
            return created;
        });
    }

    public static <T> T call(Callable<T> step) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(step.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    public static void run(Runnable step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Renders the current screen n times with the given delta, on the render thread. */
    public static void step(int n, float delta) throws Exception {
        run(() -> {
            for (int i = 0; i < n; i++) {
                game.getScreen().render(delta);
            }
        });
    }

    /** The stage that receives input on the current screen. */
    public static Stage stage() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) {
                if (p instanceof Stage) {
                    return (Stage) p;
                }
            }
        }
        return (Stage) processor;
    }

    public static <T extends Actor> List<T> find(Class<T> type, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, filter, found);
        return found;
    }

    public static <T extends Actor> T first(Class<T> type) {
        List<T> found = find(type, a -> true);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> filter, List<T> found) {
        if (type.isInstance(actor) && filter.test(type.cast(actor))) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, filter, found);
            }
        }
    }

    /** A player's tap on the actor's centre, sent through the screen's input processor. */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tapStage(actor.getStage(), point.x, point.y);
    }

    public static void tapStage(Stage stage, float x, float y) {
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
        input.touchUp((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
    }

    /** The phone's BACK button (Escape on the desktop start); the next frame handles it. */
    public static void back() throws Exception {
        run(KeyPress::escape);
        run(() -> { });
    }
}
