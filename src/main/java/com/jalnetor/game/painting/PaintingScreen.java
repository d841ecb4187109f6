/*
 * Runs one painting session. A two-layer tile map is loaded from external storage and its upper
 * layer is split into 20-by-20-cell blocks. An on-screen brush then clears one cell at a time
 * along a pattern picked for each block, and every cleared cell earns cash. render drives it all:
 * updateFrame advances the cameras, stage and tweens, updateBrush steps the pattern, and
 * checkBlockComplete, chooseNextBlock and moveCameraToBlock carry play to the next block.
 * Upgrades, boosters, the fill bucket, level rewards and EventBus handlers all change the speed
 * and cash fields that paintCell reads. Progress is written back as an edited TMX file plus a JSON
 * status in preferences, and show() reads both on the next visit.
 */
package com.jalnetor.game.painting;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.google.gson.Gson;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.data.CurrentMap;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.events.EventAddBucket;
import com.jalnetor.game.events.EventAddCash;
import com.jalnetor.game.events.EventAddGems;
import com.jalnetor.game.events.EventAnalytics;
import com.jalnetor.game.events.EventMoreCash;
import com.jalnetor.game.events.EventRemoveNotification;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventShowAdCash;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.events.EventSpeedUp;
import com.jalnetor.game.loot.GiftSpawner;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.serializer.CameraAccessor;
import com.jalnetor.game.serializer.CameraTweenBuilder;
import com.jalnetor.game.ui.ActionButton;
import com.jalnetor.game.ui.BackgroundFade;
import com.jalnetor.game.ui.ConfirmDialog;
import com.jalnetor.game.ui.CountButton;
import com.jalnetor.game.ui.CounterButton;
import com.jalnetor.game.ui.GemCounter;
import com.jalnetor.game.ui.MessagePopup;
import com.jalnetor.game.ui.PooledParticleActor;
import com.jalnetor.game.ui.RewardEffect;
import com.jalnetor.game.ui.SlidingImage;
import com.jalnetor.game.ui.SpeedUpButton;
import com.jalnetor.game.ui.TouchButton;
import com.jalnetor.game.ui.TypewriterLabel;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the gesture callbacks, only tap does any work. The rest return false, so the stage, which
 * comes after the GestureDetector in the input multiplexer built in show, still receives the
 * touch.
 */
public class PaintingScreen implements Screen, InputProcessor, GestureDetector.GestureListener, GameConstants {

    private SpriteBatch batch;
    private OrthographicCamera worldCamera;
    private OrthographicCamera stageCamera;
    private Viewport worldViewport;
    private Viewport stageViewport;
    private Stage stage;
    /**
     * Holds the pooled particle effects. brushEffect is taken from this pool by startBrushEffect
     * when a boost starts, and it is handed back when the boost ends or the picture is finished.
     */
    private PooledParticleActor particleActor;
    private ParticleEffectPool.PooledEffect brushEffect;
    private TmxMapLoader mapLoader;
    private TiledMap tiledMap;
    private OrthogonalTiledMapRenderer mapRenderer;

    private BitmapFont font;
    private Image brushImage;
    private Label.LabelStyle redLabelStyle;
    private Label.LabelStyle priceLabelStyle;
    private Label.LabelStyle levelLabelStyle;
    private Label.LabelStyle valueLabelStyle;
    private TouchButton painterSpeedButton;
    private TouchButton boosterSpeedButton;
    private TouchButton boosterTimeButton;
    private CountButton fillBucketButton;
    private SpeedUpButton brushButton;
    private CounterButton boosterButton;
    /**
     * These are the timelines returned by pulseAction, kept so updateFrame can kill them. The
     * matching *PulseActive flags record whether a pulse is running for each upgrade button.
     */
    private Timeline speedPulse;
    private Timeline boosterSpeedPulse;
    private Timeline boosterTimePulse;
    private Label cashPopupLabel;
    private Label percentLabel;
    private GemCounter gemCounter;
    private GemCounter coinCounter;
    private GiftSpawner giftSpawner;
    private BackgroundFade backgroundFade;
    private ActionButton levelRewardIcon;

    /**
     * Seconds of brushTimer needed per cell. render calls updateBrush speedMethodCount times per
     * frame with the same delta, so the real time per cell is paintInterval / speedMethodCount.
     * show and the speed upgrade set it to speedMethodCount / painterspeed. For example,
     * painterspeed 2 with a count of 4 gives 2.0 here and 0.5 s per cell on screen.
     */
    private float paintInterval = 2.0f;
    /**
     * Seconds the speed-up meter needs to fill. show replaces this default with the load time from
     * painter data.
     */
    private float speedUpLoadTime = 10f;
    /**
     * A float used as a loop bound in render. A value of 4.0 makes the loop run four times.
     */
    private float speedMethodCount = 4.0f;
    /**
     * Cash per painted cell while an EventMoreCash boost lasts. paintCell adds it and truncates to
     * int, so 1.5 turns money 10 into 11.
     */
    private float multiplier = 1.0f;
    private float cashBoostDuration;
    /**
     * Accumulates delta across updateBrush calls and is reset to 0 only when a cell is painted. A
     * call that only skips cleared cells leaves it full, so the next call can paint at once.
     */
    private float brushTimer;
    /**
     * Seconds since the meter was last reset. The booster button sets it to 999 so the meter reads
     * full on the next check.
     */
    private float speedUpElapsed = 0;
    /**
     * The camera zoom that fits the whole map width into the 720-unit viewport. show sets it to
     * mapPixelWidth / 720.
     */
    private float zoomLevel = 8;
    /**
     * Kept as a float so dividing it by the cell count gives a fraction rather than integer
     * division.
     */
    private float doneCells = 0;
    private float baseInterval;
    /**
     * The meter value passed to brushButton every frame. It is 100 right after a reset and falls
     * toward the clamp floor of 0.1 as speedUpElapsed nears speedUpLoadTime. It is 0 while a boost
     * runs.
     */
    private float speedUpPercent = 100f;
    private float progressFraction;
    private float cashBoostElapsed;
    private float boosterTimeElapsed;

    private int mapWidth;
    private int mapHeight;
    private int mapPixelWidth;
    private int tileWidth;
    private int tileHeight;
    private int blocksPerRow;
    /**
     * One-based block coordinates. Block X covers cell columns 20*(X-1) to 20*X-1, so block (2,1)
     * spans x 20 to 39 and y 0 to 19.
     */
    private int currentBlockX = 1;
    private int currentBlockY = 1;
    /**
     * Cells per block side. Twenty cells at 36 stage units each fill the 720-unit view width,
     * which is why brush steps are 36.
     */
    private int blockSize = 20;
    private int blockPixelSize;
    /**
     * One-based index of the current row within the block, or the current column for horizontal
     * patterns, counted from the pattern's starting edge. The diagonal patterns start their second
     * phase at 2, and row ends increment it.
     */
    private int currentPosition = 1;
    private int earnedCash = 0;
    /**
     * The bar's x when level cash is 0. It slides 570 units to levelBarEndX when level cash
     * reaches the level price.
     */
    private int levelBarStartX = -633;
    private int levelBarEndX = levelBarStartX + 570;
    /**
     * Camera centre for block (1,1). Multiplied by blocksPerRow, it becomes the centre used for
     * the whole-map view.
     */
    private int cameraOriginX = 640;
    private int cameraOriginY = 702;
    private int brushStartX = 0;
    private int brushStartY = 929;
    /**
     * Layer index 1 of the map. A cell counts as unpainted while it is non-null here; painting
     * sets it to null, so the layer drawn beneath shows through.
     */
    private TiledMapTileLayer paintLayer;
    private Image levelProgressBar;
    private SlidingImage paintProgressBar;

    private CurrentPainter currentPainter;
    private CurrentMap currentMap;
    private PainterData painterData;
    /**
     * Both values are read from preferences when this screen object is constructed, before show
     * runs. They change in place afterwards and are written back by the handlers and purchases.
     */
    private int money = GameConstants.prefs.getInteger("money", 0);
    private int gems = GameConstants.prefs.getInteger("gems", 0);

    /**
     * Finished blocks stored as (X, Y) vectors and restored from currentMap. Its size compared
     * with blocksPerRow squared decides when the picture is done. Vector2.equals compares x and y,
     * so contains finds a block by value.
     */
    private List<Vector2> doneBlocks = new ArrayList<>();

    /**
     * False while the camera is moving between blocks. Only the tween callbacks in
     * moveCameraToBlock set it back to true.
     */
    private boolean canPaint = true;
    /**
     * Set only by paintCell, so it becomes true at the first painted cell of this screen and stays
     * true. Until then, skipped cells move the brush along, which makes it follow the cleared
     * cells to where a resumed map continues.
     */
    private boolean cellPainted;
    private boolean bucketUsed;
    /**
     * Toggled by the fill button. tap paints only while this is true, and a successful fill clears
     * it.
     */
    private boolean bucketArmed;
    /**
     * A per-call flag that tells the labeled row loop in updateBrush to stop once this call's step
     * is done. Each case resets it after the loop.
     */
    private boolean blockPainted;
    /**
     * Selects the phase of the two diagonal patterns: false paints the diagonal itself, true fills
     * the triangle beside it. It is saved with the map state.
     */
    private boolean diagonalIsDone = false;
    private boolean boosterActive = false;
    private boolean cashMultiplierActive = false;
    private boolean firstZoom = true;
    /**
     * False from the moment level cash reaches the level price until the reward icon is tapped.
     * This stops paintCell from re-adding the icon and sound on every following cell.
     */
    private boolean levelCashTracking = true;
    private boolean speedPulseActive = false;
    private boolean boosterSpeedPulseActive = false;
    private boolean boosterTimePulseActive = false;
    /**
     * True while the speed-up meter is loading. updateSpeedUp clears it when the meter fills, and
     * the end of a boost sets it again.
     */
    private boolean brushReady = true;
    /**
     * Set by the LEFT_DOWN_RIGHT_TOP hand-off to UP_DOWN. In UP_DOWN it makes skipped cells move
     * the brush and suppresses the step down at the end of an empty row. It is cleared when a
     * block completes over a skipped cell.
     */
    private boolean skipReturn = false;

    private PaintDirection direction = PaintDirection.NORMAL;
    private BrushVector brushVector = BrushVector.UP_DOWN;

    private Random random;
    /**
     * The exclusive bound for the _RANDOM patterns' current row or column; 0 means no bound has
     * been drawn yet. It is saved so a resumed map keeps the same ragged edge.
     */
    private int randomValue = 0;

    @Override
    public void show() {

        //Init camera and assets

        batch = new SpriteBatch();

        // Both viewports stretch a 720 by 1280 virtual area to the window. The world camera shows
        // the map and the stage camera shows the UI, so stage positions below are in those units.
        worldCamera = new OrthographicCamera();
        worldViewport = new StretchViewport(720f, 1280f, worldCamera);

        stageCamera = new OrthographicCamera();
        stageViewport = new StretchViewport(720f, 1280f, stageCamera);

        mapLoader = new TmxMapLoader();

        //Get painter data
        painterData = PainterData.getInstance();

        // Lets CameraTweenBuilder timelines animate the camera. It has to be registered before
        // moveCameraToBlock or checkBlockComplete, both of which run later in show, build a camera
        // tween.
        Tween.registerAccessor(OrthographicCamera.class, new CameraAccessor());

        // Subscribes the @Subscribe handlers below; hide unregisters them.
        EventBus.getDefault().register(this);

        //Init particle
        particleActor = new PooledParticleActor("particles/starsNew.part", "particles", 30);

        //Get current painter
        currentPainter = CurrentPainter.getInstance();

        //Get current map
        currentMap = CurrentMap.getInstance("picture" + ScreenNavigator.getInstance().getPictureId());

        //Analytics
        EventBus.getDefault().post(new EventScreenName(EventScreenName.ScreenName.PlayScreen, PaintingScreen.class));
        EventBus.getDefault().post(new EventAnalytics(EventAnalytics.Action.PROGRESS_STARTED, "" + ScreenNavigator.getInstance().getPictureId()));

        //Init randomizer
        if (random == null) {
            random = new Random();
        }

        //Get booster load time
        speedUpLoadTime = painterData.getSpeedupButton().getLoadTime();

        // Painter data supplies the meter's load time and the per-frame brush step count, which
        // paintInterval and the render loop both depend on.
        speedMethodCount = painterData.getSpeedMethodCount();

        //Check map
        String mapFilePath;
        // Prefers the working copy that saveMapXml writes. FileHandle.length() returns 0 for a
        // missing file, so a picture never saved falls back to the downloaded original.
        FileHandle file = new FileHandle(Gdx.files.getExternalStoragePath() + "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture" + ScreenNavigator.getInstance().getPictureId() + ".tmx");
        if (file.length() != 0) {
            mapFilePath = Gdx.files.getExternalStoragePath() + "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture" + ScreenNavigator.getInstance().getPictureId() + ".tmx";
        } else {
            mapFilePath = Gdx.files.getExternalStoragePath() + "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/picture" + ScreenNavigator.getInstance().getPictureId() + ".tmx";
        }

        // The paths are absolute external-storage paths, so the loader needs an absolute resolver.
        // Nearest filtering keeps each cell a sharp square when zoomed in.
        mapLoader = new TmxMapLoader(new AbsoluteFileHandleResolver());

        TmxMapLoader.Parameters mapParams = new TmxMapLoader.Parameters();
        mapParams.textureMinFilter = Texture.TextureFilter.Nearest;
        mapParams.textureMagFilter = Texture.TextureFilter.Nearest;

        //Load map
        try {
            // On failure show() returns before the renderer, stage and input processors are
            // created, and the map list opens again.
            tiledMap = mapLoader.load(mapFilePath, mapParams);
        } catch (Exception e) {
            Gdx.app.log("MapLoader", "error", e);
            ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.MAPS, false));
            return;
        }

        //Create map renderer
        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap);

        //Get map properties
        MapProperties mapProperties = tiledMap.getProperties();
        // Map size in tiles and tile size in pixels, read from the TMX header.
        mapWidth = mapProperties.get("width", Integer.class);
        mapHeight = mapProperties.get("height", Integer.class);
        tileWidth = mapProperties.get("tilewidth", Integer.class);
        tileHeight = mapProperties.get("tileheight", Integer.class);

        //Map width in pixels
        mapPixelWidth = mapWidth * tileWidth;

        //Get layers
        TiledMapTileLayer backLayer = (TiledMapTileLayer) tiledMap.getLayers().get(0);
        // Layer 0 is drawn first and layer 1 over it. saveMapXml edits the second layer element of
        // the file to match this layer.
        paintLayer = (TiledMapTileLayer) tiledMap.getLayers().get(1);

        //Init block data
        blockPixelSize = blockSize * tileWidth;
        // The tile width cancels out, so this is mapWidth / 20. An 80-tile map gives 4 blocks per
        // row and 16 blocks. Integer division drops a partial block, so 90 tiles also gives 4.
        blocksPerRow = mapPixelWidth / blockPixelSize;
        // For example, 80 tiles of 16 px make 1280 px, and 1280 / 720 gives about 1.78, which fits
        // the whole width in view.
        zoomLevel = mapPixelWidth / 720f;

        //Set camera init position
        worldCamera.zoom = zoomLevel;
        // Starts on the whole-map view; moveCameraToBlock later zooms into a block from here.
        worldCamera.position.set(cameraOriginX * blocksPerRow, cameraOriginY * blocksPerRow, 0);

        //Init stage
        stage = new Stage(stageViewport, batch);

        //Log camera zoom
        Gdx.app.log("CameraZoom", worldCamera.zoom + "");

        //Label styles
        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = GameAssets.titleFont;
        titleLabelStyle.fontColor = titleLabelStyle.font.getColor();

        priceLabelStyle = new Label.LabelStyle();
        priceLabelStyle.font = GameAssets.mediumFont;
        priceLabelStyle.fontColor = priceLabelStyle.font.getColor();

        levelLabelStyle = new Label.LabelStyle();
        levelLabelStyle.font = GameAssets.yellowFont;
        levelLabelStyle.fontColor = levelLabelStyle.font.getColor();

        valueLabelStyle = new Label.LabelStyle();
        valueLabelStyle.font = GameAssets.greenFont;
        valueLabelStyle.fontColor = valueLabelStyle.font.getColor();

        //UI images
        Image backgroundTop = new Image(GameAssets.getTexture("painting_screen/background_top.png"));
        // Stage coordinates run up from the bottom of the 720 by 1280 area. The top panel begins
        // at y 990 and the painting view sits below it.
        backgroundTop.setPosition(0, 990);
        stage.addActor(backgroundTop);

        Image avatar = new Image(GameAssets.getTexture("painting_screen/avatar.png"));
        avatar.setPosition(5, 990);
        stage.addActor(avatar);

        Image shadowTop = new Image(GameAssets.getTexture("painting_screen/shadow_top.png"));
        shadowTop.setPosition(0, 1134);
        stage.addActor(shadowTop);

        levelProgressBar = new Image(GameAssets.getTexture("painting_screen/lvl_progress_bar.png"));
        levelProgressBar.setPosition(levelBarStartX, 1258);
        // updateLevelBar reads currentPainter and painterData, so it must run after both are
        // fetched above.
        updateLevelBar();
        stage.addActor(levelProgressBar);

        Image lvlBorder = new Image(GameAssets.getTexture("painting_screen/lvl_bar.png"));
        lvlBorder.setPosition(0, 1168);
        stage.addActor(lvlBorder);

        Image nextLvl = new Image(GameAssets.getTexture("painting_screen/next_lvl_text.png"));
        nextLvl.setPosition(630, 1260);
        stage.addActor(nextLvl);

        Image lvl = new Image(GameAssets.getTexture("painting_screen/lvl_top_text.png"));
        lvl.setPosition(23, 1245);
        stage.addActor(lvl);

        Label levelLabel = new Label(currentPainter.getLevel() + "", titleLabelStyle);
        levelLabel.setBounds(10, 1200, 70, 35);
        levelLabel.setAlignment(Align.center);
        stage.addActor(levelLabel);

        // The counters start from the values read at construction. render overwrites them from
        // gems and money on every frame.
        gemCounter = new GemCounter("painting_screen/gem_icon.png", gems, GameAssets.mediumFont, 500, 1140);
        stage.addActor(gemCounter);
        coinCounter = new GemCounter("painting_screen/coin_icon.png", money, GameAssets.mediumFont, 500, 1050);
        stage.addActor(coinCounter);

        Image easelTop = new Image(GameAssets.getTexture("painting_screen/easel_top.png"));
        easelTop.setPosition(0, 965);
        stage.addActor(easelTop);

        paintProgressBar = new SlidingImage("painting_screen/progress.png", 0, 975);
        stage.addActor(paintProgressBar);

        Image backgroundBottom = new Image(GameAssets.getTexture("painting_screen/background_bottom.png"));
        backgroundBottom.setPosition(0, 0);
        stage.addActor(backgroundBottom);

        //Upgrade table
        buildUpgradeTable();

        //Default font
        font = new BitmapFont();
        font.setColor(Color.RED);
        font.getData().scale(1.2f);

        //Label styles
        redLabelStyle = new Label.LabelStyle();
        redLabelStyle.font = font;
        redLabelStyle.fontColor = Color.RED;

        Label.LabelStyle greenLabelStyle = new Label.LabelStyle();
        greenLabelStyle.font = font;
        greenLabelStyle.fontColor = Color.GREEN;

        percentLabel = new Label("0%", priceLabelStyle);
        percentLabel.setPosition(345, 973);
        stage.addActor(percentLabel);

        brushImage = new Image(GameAssets.getTexture("painting_screen/brush.png"));
        // The brush is 36 units wide, one cell, and it rotates about (18,72). Patterns and restore
        // code later move it by setting its position.
        brushImage.setBounds(brushStartX, brushStartY, 36, 90);
        brushImage.setOrigin(18, 72);
        brushImage.setVisible(false);
        stage.addActor(brushImage);

        // Spends one booster to fill the meter at once. Setting speedUpElapsed to 999 both passes
        // brushButton's load check and drives updateSpeedUp to its floor. It only acts while the
        // meter is still loading and no boost is running, so a booster is not spent on a full
        // meter. The painter is saved as JSON right away.
        boosterButton = new CounterButton("painting_screen/booster_icon.png", currentPainter.getBoosters(), 10, 380, new ActionStarter() {
            @Override
            public void startAction() {
                if (currentPainter.getBoosters() > 0) {
                    if (!boosterActive) {
                        if (brushReady) {
                            currentPainter.setBoosters(currentPainter.getBoosters() - 1);
                            speedUpElapsed = 999;
                            Gson gson = new Gson();
                            GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                            boosterButton.setCount(currentPainter.getBoosters());
                            EventAchievement event = new EventAchievement(EventAchievement.AchievementType.BOOST_RELOAD_10, EventAchievement.AchievementType.BOOST_RELOAD_50);
                            EventBus.getDefault().post(event);
                            if (currentPainter.getBoosters() <= 0) {
                                boosterButton.setVisible(false);
                            }
                        }
                    }
                }
            }
        });
        stage.addActor(boosterButton);

        if (currentPainter.getBoosters() <= 0) {
            boosterButton.setVisible(false);
        }

        // Arms or disarms the bucket; a scale of 0.8 marks it armed. The tap hint shows until the
        // button reports that a bucket has been used.
        fillBucketButton = new CountButton("painting_screen/fill_button.png", currentPainter.getFillBucket(), 10, 280, new ActionStarter() {
            @Override
            public void startAction() {
                //Toggle fill bucket mode
                if (currentPainter.getFillBucket() > 0) {
                    if (bucketArmed) {
                        fillBucketButton.setScale(1.0f);
                        bucketArmed = false;
                    } else {
                        fillBucketButton.setScale(0.8f);
                        bucketArmed = true;
                        if (!fillBucketButton.isBucketUsed()) {
                            MessagePopup.show("Tap on the empty area", 5, stage);
                        }
                    }
                }
            }
        });
        stage.addActor(fillBucketButton);

        if (currentPainter.getFillBucket() <= 0) {
            fillBucketButton.setVisible(false);
        }

        // Reused by onAddCashEvent for each cash popup.
        cashPopupLabel = new Label("0", titleLabelStyle);
        cashPopupLabel.setPosition(320, 640);
        cashPopupLabel.setVisible(false);
        stage.addActor(cashPopupLabel);

        //Restore world
        if (currentMap != null) {
            Gdx.app.log("currentMap", currentMap.toString());
            // Restores every field that saveMapState writes, so the brush continues the same
            // pattern, row and direction in the same block.
            currentBlockX = (int) currentMap.getCurrentBlock().x;
            currentBlockY = (int) currentMap.getCurrentBlock().y;
            doneBlocks = currentMap.getDoneBlocks();
            doneCells = currentMap.getDoneCells();
            earnedCash = currentMap.getEarnedCash();
            brushVector = currentMap.getBrushVector();
            direction = currentMap.getDirection();
            currentPosition = currentMap.getPosition();
            randomValue = currentMap.getCurrentRandomValue();
            diagonalIsDone = currentMap.isDiagonalIsDone();

            // Second-phase starting spots for the diagonals, one cell in from the edge. 839 is 875
            // - 36 and 227 is 191 + 36.
            if (diagonalIsDone) {
                if (brushVector == BrushVector.LEFT_TOP_RIGHT_DOWN) {
                    brushImage.setPosition(0, 839);
                }
                if (brushVector == BrushVector.LEFT_DOWN_RIGHT_TOP) {
                    brushImage.setPosition(0, 227);
                }
            }

            // For example, 400 cleared cells on a 40 by 40 map give 0.25 and the label "25%".
            progressFraction = doneCells / (mapWidth * mapHeight);
            percentLabel.setText((int) (progressFraction * 100) + "%");
            paintProgressBar.setProgress(progressFraction);

            // Painting waits until the camera tween in moveCameraToBlock ends. Passing false keeps
            // the restored pattern instead of drawing a new one.
            canPaint = false;
            moveCameraToBlock(false);
        } else {
            Gdx.app.log("currentMap", "null");
            // All-zero arguments satisfy the finish test, so checkBlockComplete picks a random
            // first block without recording a finished one (animate false). It then flies the
            // camera there with a fresh brush pattern.
            checkBlockComplete(0, 0, 0, 0, false);
        }

        // Starts a boost only when the meter has loaded (speedUpElapsed at least speedUpLoadTime)
        // and no boost is running. The speed factor comes from the current booster level,
        // upgrades[level-1]. Setting speedUpPercent to 0 and brushReady staying false keep
        // updateSpeedUp idle until render ends the boost.
        brushButton = new SpeedUpButton("painting_screen/brush_background.png", "painting_screen/booster_progress.png", "painting_screen/brush_active.png", 558, 45, stageCamera, new ActionStarter() {
            @Override
            public void startAction() {
                if (speedUpElapsed >= speedUpLoadTime) {
                    if (!boosterActive) {
                        giftSpawner.advanceThresholds();
                        boosterActive = true;
                        startBoost(painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl() - 1].getBoosterspeed());
                        speedUpPercent = 0;
                        brushButton.setActive(false);
                        EventAchievement event = new EventAchievement(EventAchievement.AchievementType.BOOST_100, EventAchievement.AchievementType.BOOST_1000);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });

        // Claims a level reward: the cash is added to money, level cash is reset, the level is
        // raised and saved, and paintCell is allowed to track the next level.
        levelRewardIcon = new ActionButton("painting_screen/lvl_reward.png", 7, 1200, new ActionStarter() {
            @Override
            public void startAction() {
                // The reward is read from levels[level-1] before the level is incremented below,
                // so it is the reward of the level just reached.
                showLevelRewardDialog(painterData.getLevels()[currentPainter.getLevel() - 1].getLevelreward());
                money += painterData.getLevels()[currentPainter.getLevel() - 1].getLevelreward();
                currentPainter.setLevelCash(0);
                currentPainter.setLevel(currentPainter.getLevel() + 1);
                levelLabel.setText(currentPainter.getLevel() + "");
                Gson gson = new Gson();
                GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                levelRewardIcon.remove();
                levelCashTracking = true;
                levelRewardIcon.setFirstLevelTipShown(true);
                if (backgroundFade != null) {
                    backgroundFade.fadeIn();
                }
                new RewardEffect("painting_screen/coin_icon.png", levelRewardIcon.getX(), levelRewardIcon.getY(), 445, 1055, 480, 1080, stage);
                sendLevelAchievements(currentPainter.getLevel());
            }
        });

        stage.addActor(brushButton);

        // Shares the picture's total cell count with ScreenNavigator.
        ScreenNavigator.getInstance().setCellCount(mapWidth * mapHeight);

        //Gift spawner
        giftSpawner = new GiftSpawner(stage);
        stage.addActor(giftSpawner);

        // For example, painterspeed 2 and speedMethodCount 4 give 1 / (2 * 0.25) = 2.0.
        paintInterval = 1 / (painterData.getUpgrades()[currentPainter.getPainterSpeedLvl() - 1].getPainterspeed() * (1 / speedMethodCount));
        brushTimer = 0;

        stage.addActor(particleActor);

        //Set input processors
        InputMultiplexer input = new InputMultiplexer();
        // The GestureDetector sees touches before the stage. Because tap returns false the stage
        // still gets them, so tap checks stage.hit itself to avoid painting under a button.
        input.addProcessor(new GestureDetector(this));
        input.addProcessor(stage);

        //Add processors to main processor
        Gdx.input.setInputProcessor(input);

        // Catches the back key so render can handle it with isKeyJustPressed instead of the
        // platform closing the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

    }


    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Works only while the bucket is armed and at least one is left.
        if (bucketArmed) {
            if (currentPainter.getFillBucket() > 0) {

                // Converts the screen point to world pixels with the map camera to locate a cell.
                Vector3 touchPoint = new Vector3(x, y, 0);
                worldCamera.unproject(touchPoint);

                // A tap that lands on any stage actor disarms the bucket instead of filling.
                Vector2 stageCoord = stage.screenToStageCoordinates(new Vector2(x, y));
                Actor actor = stage.hit(stageCoord.x, stageCoord.y, false);
                if (actor == null) {
                    //Get tile for input point
                    int tileX = toBlockIndex(touchPoint.x, tileWidth);
                    int tileY = toBlockIndex(touchPoint.y, tileHeight);

                    // Only a tile that is still unpainted consumes a bucket. Tapping a cleared
                    // cell or outside the map leaves it armed.
                    if (paintLayer.getCell(tileX, tileY) != null) {
                        paintAround(tileX, tileY);

                        fillBucketButton.setBucketUsed(true);
                        currentPainter.setFillBucket(currentPainter.getFillBucket() - 1);
                        Gson gson = new Gson();
                        GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                        fillBucketButton.setCount(currentPainter.getFillBucket());

                        fillBucketButton.setScale(1.0f);
                        bucketArmed = false;

                        // Once set, skipped cells in every pattern move the brush again, so it
                        // catches up past the filled area.
                        bucketUsed = true;

                        if (currentPainter.getFillBucket() <= 0) {
                            fillBucketButton.setVisible(false);
                        }

                        EventAchievement event = new EventAchievement(EventAchievement.AchievementType.BUCKET_USE_10, EventAchievement.AchievementType.BUCKET_USE_50);
                        EventBus.getDefault().post(event);

                    }
                } else {
                    if (bucketArmed) {
                        fillBucketButton.setScale(1.0f);
                        bucketArmed = false;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public void render(float delta) {

        // Clears to white each frame before the map and stage are drawn.
        Gdx.gl.glClearColor(1, 1, 1, 1);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Runs first so the camera matrices, stage actions and tweens reflect this frame before
        // anything is drawn.
        updateFrame(delta);

        //Render map
        batch.setProjectionMatrix(worldCamera.combined);

        if (this.mapRenderer != null) {
            this.mapRenderer.render();
        }

        //Render stage
        if (stage != null) {
            stage.draw();
        }

        //Render other
        batch.begin();

            brushButton.updateProgress(speedUpPercent);

            // Keeps the boost particles on the brush's pivot while it moves.
            if (boosterActive) {
                brushEffect.setPosition(brushImage.getX() + brushImage.getOriginX(), brushImage.getY() + brushImage.getOriginY());
            }
        batch.end();

        // Several brush steps per frame, each with the full delta. This is what divides
        // paintInterval by speedMethodCount in real time.
        for (int i = 0; i < speedMethodCount; i++) {
            updateBrush(delta);
        }

        gemCounter.setCount(gems);

        coinCounter.setCount(money);

        //Timers
        boosterTimeElapsed += delta;
        cashBoostElapsed += delta;
        speedUpElapsed += delta;

        // Ends the boost once its elapsed time reaches the current booster-time value. This
        // restores the interval saved by startBoost, returns the particle effect, and restarts the
        // meter from zero. The level is read every frame, so a booster-time purchase mid-boost
        // extends it.
        if (boosterTimeElapsed >= painterData.getUpgrades()[currentPainter.getBoosterTimeLvl() - 1].getBoostertime() && boosterActive) {
            brushImage.setDrawable(GameAssets.getDrawable("painting_screen/brush.png"));
            particleActor.releaseEffect(brushEffect);
            paintInterval = baseInterval;
            brushReady = true;
            speedUpElapsed = 0;
            boosterActive = false;
        }

        // Drops back to one cash unit per cell when the EventMoreCash timer runs out.
        if (cashBoostElapsed >= cashBoostDuration && cashMultiplierActive) {
            cashMultiplierActive = false;
            multiplier = 1.0f;
        }

        // The meter reloads only while brushReady is true, so it stays full until used and stays
        // idle during a boost.
        if (speedUpPercent <= 100f) {
            if (brushReady) {
                updateSpeedUp();
            }
        }

        // The first press closes an open promo dialog. Otherwise the map, the status and the
        // painter are saved, and the map list screen opens.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if (GameAssets.getPromoDialog() != null && GameAssets.getPromoDialog().isVisible() && GameAssets.getPromoDialog().getStage() != null) {
                GameAssets.getPromoDialog().hide();
            } else {
                // Passing false keeps the status entry, so the picture resumes where it stopped.
                saveProgress(false);
                Gson gson = new Gson();
                GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter));
                GameConstants.prefs.putInteger("money", money).flush();
                ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.MAPS, false));
            }
        }


    }

    @Override
    public void resize(int width, int height) {
        worldViewport.update(width, height);
        stageViewport.update(width, height);
    }

    @Override
    public void pause() {
        // Saves the map and status whenever the app is paused, such as when sent to the
        // background.
        saveProgress(false);
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Stops event delivery once another screen replaces this one.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    // The handlers below run on EventBus's background thread: what they do to the painter, the
    // stage and the screens runs on the render thread, between frames.
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddBucketEvent(final EventAddBucket event) {
        // Adds one fill bucket, saves the painter, and re-shows the fill button if it was hidden
        // at zero.
        Gdx.app.postRunnable(() -> {
            Gdx.app.log("onAddBucketEvent", "" + currentPainter.getFillBucket());
            //Add fill bucket
            currentPainter.setFillBucket(currentPainter.getFillBucket() + 1);
            Gson gson = new Gson();
            GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
            fillBucketButton.setCount(currentPainter.getFillBucket());
            if (!fillBucketButton.isVisible()) {
                fillBucketButton.setVisible(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddCashEvent(final EventAddCash event) {
        Gdx.app.postRunnable(() -> {
            // Money is saved at once and earnedCash grows too. The popup fades in, stays 2
            // seconds, then fades out.
            money += event.getCash();
            GameConstants.prefs.putInteger("money", money).flush();
            earnedCash += event.getCash();
            cashPopupLabel.setText("+" + event.getCash() + "$");
            cashPopupLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.fadeIn(0.5f), Actions.delay(2f), Actions.fadeOut(0.5f)));
            Gdx.app.log("EventAddCash:", String.valueOf(event.getCash()));
            // A cash event flagged as picture-done sends the player back to the map list with the
            // gallery tip and tutorial flags set.
            if (event.isPictureIsDone()) {
                ArtistListScreen.showGalleryTip = GameConstants.prefs.getBoolean("pref_tip_go_to_gallery", true);
                ArtistListScreen.showTutorial = true;
                ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.MAPS, false));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddGemsEvent(final EventAddGems event) {
        // Adds gems and saves them; render copies gems into the counter on the next frame.
        gems += event.getGems();
        GameConstants.prefs.putInteger("gems", gems).flush();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMoreCashEvent(final EventMoreCash event) {
        // Both the duration in seconds and the cash factor come from getMultiplier(). The timer
        // restarts, so a later event replaces an earlier one.
        cashBoostDuration = event.getMultiplier();
        multiplier = event.getMultiplier();
        cashBoostElapsed = 0;
        cashMultiplierActive = true;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onShowRewardDialogEvent(EventShowRewardDialog event) {
        // The notification removal is posted straight away from the background thread, while the
        // dialog is built on the render thread.
        EventBus.getDefault().post(new EventRemoveNotification());

        Gdx.app.postRunnable(() -> GameAssets.showCrossPromoDialog(stage, new ActionStarter() {
            @Override
            public void startAction() {
                // The new total is the counter's current count plus the stored reward amount. It
                // replaces gems and the stored gem count.
                int reward = gemCounter.getCount() + GameConstants.prefs.getInteger("cross_promo_reward", 0);
                gems = reward;
                GameConstants.prefs.putInteger("gems", reward).flush();
                gemCounter.setCount(reward);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeedUpEvent(EventSpeedUp event) {
        Gdx.app.postRunnable(() -> {
            Gdx.app.log("onSpeedUpEvent", "" + currentPainter.getBoosters());
            //Add boosters
            currentPainter.setBoosters(currentPainter.getBoosters() + 1);
            Gson gson = new Gson();
            GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
            boosterButton.setCount(currentPainter.getBoosters());
            if (!boosterButton.isVisible()) {
                boosterButton.setVisible(true);
            }
        });
    }

    /**
     * Stored under "picture<id>_status", the key clearMapState removes. The fields are the
     * ones show() restores.
     */
    private void saveMapState(){
        Gdx.app.log("Save check", "Save state start");
        // The first save of a fresh picture creates the state object. Later saves update that same
        // object before it is serialized.
        if(currentMap == null){
            currentMap = new CurrentMap(new Vector2(currentBlockX, currentBlockY), doneBlocks, doneCells, earnedCash, currentPosition, randomValue, brushVector, direction, diagonalIsDone);
        }else {
            currentMap.setCurrentBlock(new Vector2(currentBlockX, currentBlockY));
            currentMap.setDoneBlocks(doneBlocks);
            currentMap.setDoneCells(doneCells);
            currentMap.setEarnedCash(earnedCash);
            currentMap.setBrushVector(brushVector);
            currentMap.setDirection(direction);
            currentMap.setPosition(currentPosition);
            currentMap.setCurrentRandomValue(randomValue);
            currentMap.setDiagonalIsDone(diagonalIsDone);
        }
        Gson gson = new Gson();
        GameConstants.prefs.putString("picture" + ScreenNavigator.getInstance().getPictureId() + "_status", gson.toJson(currentMap));
        GameConstants.prefs.flush();
        Gdx.app.log("Save check", "Save state end");
    }

    /**
     * Floor division turns world pixels into a cell index. Using floor rather than a cast keeps
     * negative coordinates negative: -3 / 16 gives -1, not 0, so getCell misses.
     */
    private int toBlockIndex(float coord, float tileSize) {
        return (int) Math.floor(coord / tileSize);
    }

    /**
     * Covers a 4 by 4 square from two cells below and left of the tapped cell to one cell above
     * and right. A tap at (10,10) clears x and y from 8 to 11.
     */
    private void paintAround(int centerX, int centerY) {
        for (int y = centerY - 2; y < centerY + 2; y++) {
            for (int x = centerX - 2; x < centerX + 2; x++) {
                // Keeps coordinates at or above 0 and below the current block's right and top
                // edges, so the square cannot go past those edges.
                if (x >= 0 && x < currentBlockX * blockSize && y >= 0 && y < currentBlockY * blockSize) {
                    paintCell(x, y);
                }
            }
        }
    }

    /**
     * paintCell clears a cell once; the null test keeps the bucket and the brush from counting the
     * same cell twice.
     */
    private void paintCell(int x, int y) {
        if (paintLayer.getCell(x, y) != null) {
            cellPainted = true;
            paintLayer.setCell(x, y, null);
            doneCells++;
            progressFraction = doneCells / (mapWidth * mapHeight);
            percentLabel.setText((int) (progressFraction * 100) + "%");
            paintProgressBar.setProgress(progressFraction);

            // Truncation applies per cell: with multiplier 1.5 each cell adds 1 to money after the
            // cast.
            money = (int) (money + multiplier);

            // Reports progress to the gift spawner as a whole percentage.
            giftSpawner.setProgress((int) (progressFraction * 100f));

            earnedCash = (int) (earnedCash + multiplier);

            // Only whole multiplier units count toward the level, so 1.5 adds 1 level cash per
            // cell.
            if (levelCashTracking) {
                currentPainter.setLevelCash(currentPainter.getLevelCash() + (int) multiplier);

                updateLevelBar();

                // The threshold is levels[level-1].levelprice, the price of the current level.
                // Tracking stops until the reward icon is tapped.
                if (currentPainter.getLevelCash() >= painterData.getLevels()[currentPainter.getLevel() - 1].getLevelprice()) {
                    levelCashTracking = false;
                    stage.addActor(levelRewardIcon);
                    levelRewardIcon.playParticles();
                    MusicPlayer.getInstance().playMusic("sound/next_level.ogg", false).play();

                    EventAnalytics event = new EventAnalytics(EventAnalytics.Action.LEVEL, String.valueOf(currentPainter.getLevel() + 1));
                    EventBus.getDefault().post(event);
                    // The first time, the screen is dimmed around the reward icon and a hint is
                    // shown; the icon's own flag records that the tip was seen.
                    if (!levelRewardIcon.isFirstLevelTipShown()) {
                        backgroundFade = new BackgroundFade(new Rectangle(levelRewardIcon.getX(), levelRewardIcon.getY(),
                                levelRewardIcon.getWidth(), levelRewardIcon.getHeight()), stage);
                        backgroundFade.fadeOut();
                        MessagePopup.show("Get level reward", 4, stage);
                    }
                }
            }
        }
    }

    /**
     * For example, level cash 50 of a 200 price gives 0.25, and -633 + 570 * 0.25 puts the bar at
     * x -490.5.
     */
    private void updateLevelBar() {
        float levelProgress = currentPainter.getLevelCash() / (float) painterData.getLevels()[currentPainter.getLevel() - 1].getLevelprice();
        levelProgressBar.setX(levelBarStartX + (levelBarEndX - levelBarStartX) * levelProgress);
    }

    // Paints the next cell of the current block following the brush pattern
    private void updateBrush(float delta) {

        brushTimer += delta;

        // Paints at most one cell per call. The scan walks the current row, skips cleared cells
        // within the same call, paints the first uncleared one, resets brushTimer and leaves
        // through blockPainted and the labeled break. Rows alternate NORMAL and REVERSE, and
        // currentPosition advances at each row end, so the block is covered in a serpentine.
        // Nothing moves while canPaint is false.
        if (brushTimer >= paintInterval && canPaint) {
            switch (brushVector) {
                case UP_DOWN:

                    // Rows run from the block's top row downward. For block Y 2 at position 3, y
                    // starts at 39 - 2 = 37 and the loop may run down to 20.
                    again:
                    for (int y = (currentBlockY * blockSize) - 1 - (currentPosition - 1); y >= (currentBlockY - 1) * blockSize; y--) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            // NORMAL sweeps left to right across the block's 20 columns.
                            for (int x = blockSize * (currentBlockX - 1); x < blockSize * currentBlockX; x++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    // At the right edge the row flips to REVERSE and the brush
                                    // steps down one 36-unit cell instead of right.
                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(0, -36);
                                    } else {
                                        moveBrush(36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    // The block is finished only when the scan stands on (xFinish,
                                    // yFinish); for this branch that is the right end of the
                                    // bottom row.
                                    checkBlockComplete(y, (currentBlockY - 1) * blockSize, x, (currentBlockX * blockSize) - 1, true);
                                    break;

                                } else {

                                    // An empty cell at the row end still flips direction and
                                    // advances the row, so the next call continues on the
                                    // following row.
                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        if(!skipReturn) {
                                            moveBrush(0, -36);
                                        }
                                    } else {
                                        // Skipped cells move the brush only before the first
                                        // painted cell of this screen, after a bucket use, or
                                        // during the diagonal hand-off.
                                        if (!cellPainted || bucketUsed || skipReturn) {
                                            moveBrushTo(x + 1, y);
                                        }
                                    }
                                    // Testing for completion on skipped cells lets a block finish
                                    // even when its final cells were already cleared, for example
                                    // by the bucket.
                                    if (checkBlockComplete(y, (currentBlockY - 1) * blockSize, x, (currentBlockX * blockSize) - 1, true)) {
                                        skipReturn = false;
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            // REVERSE sweeps right to left; the row ends at the block's left edge.
                            for (int x = (currentBlockX * blockSize) - 1; x >= blockSize * (currentBlockX - 1); x--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(0, -36);
                                    } else {
                                        moveBrush(-36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY - 1) * blockSize, x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {
                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        if(!skipReturn) {
                                            moveBrush(0, -36);
                                        }
                                    } else {
                                        if (!cellPainted || bucketUsed || skipReturn) {
                                            moveBrushTo(x - 1, y);
                                        }
                                    }
                                    if (checkBlockComplete(y, (currentBlockY - 1) * blockSize, x, blockSize * (currentBlockX - 1), true)) {
                                        skipReturn = false;
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Stops the row loop once this call has painted or finished the block. The
                        // flag is then reset for the next call.
                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // The mirror of UP_DOWN: rows run from the bottom upward and the brush steps up 36
                // units at row ends. In NORMAL, a skipped row end flips without moving the brush.
                // Completion is tested at the top row's end cell.
                case DOWN_UP:

                    again:
                    for (int y = (currentBlockY - 1) * blockSize + (currentPosition - 1); y < currentBlockY * blockSize; y++) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int x = blockSize * (currentBlockX - 1); x < blockSize * currentBlockX; x++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(0, 36);
                                    } else {
                                        moveBrush(36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, (currentBlockX * blockSize) - 1, true);
                                    break;

                                } else {

                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x + 1, y);
                                        }
                                    }
                                    if (checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, (currentBlockX * blockSize) - 1, true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            for (int x = (currentBlockX * blockSize) - 1; x >= blockSize * (currentBlockX - 1); x--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(0, 36);
                                    } else {
                                        moveBrush(-36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {
                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(0, 36);
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x - 1, y);
                                        }
                                    }

                                    if (checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // Columns run left to right. NORMAL goes up a column and REVERSE comes down, and
                // each column end steps the brush 36 units right. Completion is tested at the
                // right column's top (NORMAL) or bottom (REVERSE).
                case LEFT_RIGHT:

                    again:
                    for (int x = (currentBlockX - 1) * blockSize + (currentPosition - 1); x < currentBlockX * blockSize; x++) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int y = blockSize * (currentBlockY - 1); y < blockSize * currentBlockY; y++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(36, 0);
                                    } else {
                                        moveBrush(0, 36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, (currentBlockX * blockSize) - 1, true);
                                    break;

                                } else {

                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(36, 0);
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x, y + 1);
                                        }
                                    }

                                    if (checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, (currentBlockX * blockSize) - 1, true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            for (int y = (currentBlockY * blockSize) - 1; y >= blockSize * (currentBlockY - 1); y--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(36, 0);
                                    } else {
                                        moveBrush(0, -36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, blockSize * (currentBlockY - 1), x, (currentBlockX * blockSize) - 1, true);
                                    break;

                                } else {
                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(36, 0);
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x, y - 1);
                                        }
                                    }

                                    if (checkBlockComplete(y, blockSize * (currentBlockY - 1), x, (currentBlockX * blockSize) - 1, true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // Columns run from the right edge leftward. NORMAL goes down a column and REVERSE
                // goes up. Completion is tested at the left column's bottom (NORMAL) or top
                // (REVERSE).
                case RIGHT_LEFT:

                    again:
                    for (int x = (currentBlockX * blockSize) - 1 - (currentPosition - 1); x >= blockSize * (currentBlockX - 1); x--) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int y = (currentBlockY * blockSize) - 1; y >= blockSize * (currentBlockY - 1); y--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        moveBrush(0, -36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, blockSize * (currentBlockY - 1), x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {

                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x, y - 1);
                                        }
                                    }

                                    if (checkBlockComplete(y, blockSize * (currentBlockY - 1), x, blockSize * (currentBlockX - 1), true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            for (int y = blockSize * (currentBlockY - 1); y < blockSize * currentBlockY; y++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        moveBrush(0, 36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {
                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x, y + 1);
                                        }
                                    }

                                    if (checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // Phase one paints the main diagonal from the block's bottom-left corner. Phase
                // two, once diagonalIsDone is set, fills the triangle to its left. This pattern
                // then hands the rest of the block to UP_DOWN instead of finishing the block
                // itself.
                case LEFT_DOWN_RIGHT_TOP:

                    if (!diagonalIsDone) {

                        int xStart = blockSize * (currentBlockX - 1);
                        int yStart = blockSize * (currentBlockY - 1);

                        // Paints the first uncleared diagonal cell per call. In block (1,1) the
                        // order is (0,0), (1,1) and so on up to (19,19).
                        for (int i = 0; i < blockSize; i++) {

                            if (paintLayer.getCell(xStart + i, yStart + i) != null) {

                                // The last diagonal cell ends phase one. Position becomes 2 and
                                // the brush jumps to (0,227), one cell above the bottom-left start
                                // at 191.
                                if (i == blockSize - 1) {
                                    diagonalIsDone = true;
                                    brushImage.clearActions();
                                    brushImage.setPosition(0, 227);
                                    currentPosition++;
                                } else {
                                    moveBrush(36, 36);
                                }

                                paintCell(xStart + i, yStart + i);

                                brushTimer = 0;

                                break;

                            } else {
                                if (!cellPainted || bucketUsed) {
                                    moveBrushTo(xStart + 1 + i, yStart + 1 + i);
                                }
                            }
                        }

                    } else {

                        // Row k from the bottom, where k is currentPosition, covers columns xStart
                        // to xStart+k-2: the cells left of the diagonal. Position 4 gives y =
                        // yStart+3 and x from xStart to xStart+2.
                        again:
                        for (int y = (currentBlockY - 1) * blockSize + currentPosition - 1; y < currentBlockY * blockSize; y++) {

                            if (direction.equals(PaintDirection.NORMAL)) {

                                for (int x = blockSize * (currentBlockX - 1); x < blockSize * (currentBlockX - 1) + currentPosition - 1; x++) {

                                    if (paintLayer.getCell(x, y) != null) {

                                        // A NORMAL row ends just left of the diagonal, then the
                                        // brush steps up and right to follow the diagonal's edge.
                                        if (x == blockSize * (currentBlockX - 1) + currentPosition - 2) {
                                            direction = PaintDirection.REVERSE;
                                            currentPosition++;
                                            moveBrush(36, 36);
                                        } else {
                                            moveBrush(36, 0);
                                        }

                                        paintCell(x, y);

                                        brushTimer = 0;

                                        blockPainted = true;

                                        // With 20 rows the top row is NORMAL and ends at x =
                                        // 20*X-2, just left of the top-right diagonal cell. The
                                        // pattern then becomes UP_DOWN from stage (684,875), the
                                        // right end of the top row, with skipReturn set. UP_DOWN
                                        // skips the cleared triangle and diagonal, paints the
                                        // remaining cells, and finishes the block through
                                        // checkBlockComplete.
                                        if (y == currentBlockY * blockSize - 1 && x == currentBlockX * blockSize - 2) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 875);
                                            brushVector = BrushVector.UP_DOWN;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            diagonalIsDone = false;
                                            skipReturn = true;
                                        }
                                        break;

                                    } else {

                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x + 1, y);
                                        }
                                    }
                                }
                            } else {

                                // REVERSE rows come back from the diagonal's edge toward the left
                                // edge, and the brush steps up at the left edge.
                                for (int x = blockSize * (currentBlockX - 1) + currentPosition - 1; x >= blockSize * (currentBlockX - 1); x--) {

                                    if (paintLayer.getCell(x, y) != null) {

                                        if (x == blockSize * (currentBlockX - 1)) {
                                            direction = PaintDirection.NORMAL;
                                            currentPosition++;
                                            moveBrush(0, 36);
                                        } else {
                                            moveBrush(-36, 0);
                                        }

                                        paintCell(x, y);

                                        brushTimer = 0;

                                        blockPainted = true;

                                        // Gives the same hand-off to UP_DOWN if the scan ends the
                                        // top row in REVERSE at the left edge.
                                        if (y == currentBlockY * blockSize - 1 && x == blockSize * (currentBlockX - 1)) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 875);
                                            brushVector = BrushVector.UP_DOWN;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            diagonalIsDone = false;
                                            skipReturn = true;
                                        }
                                        break;

                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x - 1, y);
                                        }
                                    }
                                }
                            }
                            if (blockPainted) {
                                break again;
                            }
                        }
                        blockPainted = false;
                    }
                    break;

                // Phase one paints the anti-diagonal from the top-left corner down to the
                // bottom-right. Phase two fills the triangle left of it row by row from the top.
                // The rest of the block is then handed to DOWN_UP_RANDOM.
                case LEFT_TOP_RIGHT_DOWN:

                    if (!diagonalIsDone) {

                        int xStart = blockSize * (currentBlockX - 1);
                        int yStart = blockSize * currentBlockY - 1;

                        // In block (1,1) the diagonal order is (0,19), (1,18) and so on down to
                        // (19,0). After the last cell the brush jumps to (0,839), one cell below
                        // the top-left start at 875.
                        for (int i = 0; i < blockSize; i++) {

                            if (paintLayer.getCell(xStart + i, yStart - i) != null) {

                                if (i == blockSize - 1) {
                                    diagonalIsDone = true;
                                    brushImage.clearActions();
                                    brushImage.setPosition(0, 839);
                                    currentPosition++;
                                } else {
                                    moveBrush(36, -36);
                                }

                                paintCell(xStart + i, yStart - i);

                                brushTimer = 0;

                                break;

                            } else {
                                if (!cellPainted || bucketUsed) {
                                    moveBrushTo(xStart + 1 + i, yStart - 1 - i);
                                }
                            }
                        }

                    } else {

                        // Row k from the top covers columns xStart to xStart+k-2, the cells left
                        // of the anti-diagonal. REVERSE rows step the brush down at the left edge.
                        again:
                        for (int y = (currentBlockY * blockSize) - 1 - (currentPosition - 1); y >= blockSize * (currentBlockY - 1); y--) {

                            if (direction.equals(PaintDirection.NORMAL)) {

                                for (int x = blockSize * (currentBlockX - 1); x < (blockSize * (currentBlockX - 1)) + (currentPosition - 1); x++) {

                                    if (paintLayer.getCell(x, y) != null) {

                                        if (x == (blockSize * (currentBlockX - 1)) + (currentPosition - 2)) {
                                            direction = PaintDirection.REVERSE;
                                            currentPosition++;
                                            moveBrush(36, -36);
                                        } else {
                                            moveBrush(36, 0);
                                        }

                                        paintCell(x, y);

                                        brushTimer = 0;

                                        blockPainted = true;

                                        // When the bottom row's last cell left of the
                                        // anti-diagonal is painted, the pattern becomes a NORMAL
                                        // DOWN_UP_RANDOM sweep from stage (684,227). That sweep
                                        // paints what is left and completes the block.
                                        if (y == blockSize * (currentBlockY - 1) && x == currentBlockX * blockSize - 2) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 227);
                                            brushVector = BrushVector.DOWN_UP_RANDOM;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            diagonalIsDone = false;
                                        }
                                        break;

                                    } else {

                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x + 1, y);
                                        }
                                    }
                                }
                            } else {

                                for (int x = blockSize * (currentBlockX - 1) + (currentPosition - 1); x >= blockSize * (currentBlockX - 1); x--) {

                                    if (paintLayer.getCell(x, y) != null) {

                                        if (x == blockSize * (currentBlockX - 1)) {
                                            direction = PaintDirection.NORMAL;
                                            currentPosition++;
                                            moveBrush(0, -36);
                                        } else {
                                            moveBrush(-36, 0);
                                        }

                                        paintCell(x, y);

                                        brushTimer = 0;

                                        blockPainted = true;

                                        // Gives the same hand-off to DOWN_UP_RANDOM when the
                                        // bottom row ends in REVERSE at the left edge.
                                        if (y == blockSize * (currentBlockY - 1) && x == blockSize * (currentBlockX - 1)) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 227);
                                            brushVector = BrushVector.DOWN_UP_RANDOM;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            diagonalIsDone = false;
                                        }
                                        break;

                                    } else {
                                        if (!cellPainted || bucketUsed) {
                                            moveBrushTo(x - 1, y);
                                        }
                                    }
                                }
                            }
                            if (blockPainted) {
                                break again;
                            }
                        }
                        blockPainted = false;
                    }
                    break;

                // Paints rows from the top, each covering the block's left part up to a random
                // bound, and goes back along the same width. A new bound is drawn after each
                // return. This case never tests for completion; at the bottom row it hands off to
                // DOWN_UP_RANDOM, which does.
                case UP_DOWN_RANDOM:

                    if (randomValue == 0) {
                        // The bound is nextInt(19) plus xStart+1, so for block X 2 it lies from 21
                        // to 39. It is exclusive, so a row covers x 20 alone up to x 20 to 38.
                        randomValue = random.nextInt((blockSize * currentBlockX - 1) - (blockSize * (currentBlockX - 1) + 1) + 1) + (blockSize * (currentBlockX - 1) + 1);
                    }

                    again2:
                    for (int y = blockSize * currentBlockY - 1 - (currentPosition - 1); y >= blockSize * (currentBlockY - 1); y--) {

                        int xStart = blockSize * (currentBlockX - 1);
                        int xEnd = randomValue;

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int x = blockSize * (currentBlockX - 1); x < randomValue; x++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    // The outward row ends at the bound's last cell, flips and
                                    // steps the brush down.
                                    if (x == xEnd - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(0, -36);
                                    } else {
                                        moveBrush(36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    break;

                                } else {

                                    // Here a skipped cell always moves the brush, and reaching the
                                    // bound flips the row without painting.
                                    moveBrushTo(x + 1, y);

                                    if (x == xEnd - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                    }
                                }

                            }

                        } else {

                            // The return row covers the same width, from randomValue-1 back to the
                            // left edge.
                            for (int x = randomValue - 1; x >= xStart; x--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;

                                    // At the left edge a new width is drawn for the next pair of
                                    // rows and the brush steps down.
                                    if (x == xStart) {
                                        randomValue = random.nextInt((blockSize * currentBlockX - 1) - (blockSize * (currentBlockX - 1) + 1) + 1) + (blockSize * (currentBlockX - 1) + 1);
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(0, -36);

                                        // On the bottom row the pattern becomes DOWN_UP_RANDOM in
                                        // REVERSE at position 1, with the brush at (684,191). That
                                        // sweep covers the full block from the bottom right.
                                        // randomValue returns to 0 for the next random pattern.
                                        if (y == blockSize * (currentBlockY - 1)) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 191);
                                            brushVector = BrushVector.DOWN_UP_RANDOM;
                                            direction = PaintDirection.REVERSE;
                                            currentPosition = 1;
                                            randomValue = 0;
                                            brushTimer = 0;
                                        }
                                    } else {
                                        moveBrush(-36, 0);
                                    }
                                    break;

                                } else {

                                    if (x == xStart) {
                                        randomValue = random.nextInt((blockSize * currentBlockX - 1) - (blockSize * (currentBlockX - 1) + 1) + 1) + (blockSize * (currentBlockX - 1) + 1);
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;

                                        if (y == blockSize * (currentBlockY - 1)) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 191);
                                            brushVector = BrushVector.DOWN_UP_RANDOM;
                                            direction = PaintDirection.REVERSE;
                                            currentPosition = 1;
                                            randomValue = 0;
                                            brushTimer = 0;
                                        }
                                    } else {
                                        moveBrushTo(x - 1, y);
                                    }
                                }
                            }
                        }
                        if (blockPainted) {
                            break again2;
                        }
                    }
                    blockPainted = false;

                    break;

                // A full serpentine from the bottom row upward, like DOWN_UP, except that every
                // skipped cell moves the brush. Completion is tested at the top row's right end
                // (NORMAL) or left end (REVERSE). This is the sweep that finishes the blocks
                // handed over by UP_DOWN_RANDOM and LEFT_TOP_RIGHT_DOWN.
                case DOWN_UP_RANDOM:

                    again:
                    for (int y = (currentBlockY - 1) * blockSize + (currentPosition - 1); y < currentBlockY * blockSize; y++) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int x = blockSize * (currentBlockX - 1); x < blockSize * currentBlockX; x++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(0, 36);
                                    } else {
                                        moveBrush(36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, currentBlockY * blockSize - 1, x, (currentBlockX * blockSize) - 1, true);
                                    break;

                                } else {

                                    if (x == (currentBlockX * blockSize) - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                    }

                                    moveBrushTo(x + 1, y);

                                    if (checkBlockComplete(y, currentBlockY * blockSize - 1, x, (currentBlockX * blockSize) - 1, true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            for (int x = (currentBlockX * blockSize) - 1; x >= blockSize * (currentBlockX - 1); x--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(0, 36);
                                    } else {
                                        moveBrush(-36, 0);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, currentBlockY * blockSize - 1, x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {
                                    if (x == blockSize * (currentBlockX - 1)) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                    }

                                    moveBrushTo(x - 1, y);

                                    if (checkBlockComplete(y, currentBlockY * blockSize - 1, x, blockSize * (currentBlockX - 1), true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // Paints columns left to right. Each column goes up to a random height and back
                // down, with a new height drawn after each return. At the last column the pattern
                // hands over to RIGHT_LEFT_RANDOM, which tests for completion.
                case LEFT_RIGHT_RANDOM:

                    if (randomValue == 0) {
                        // For block Y 1 this is nextInt(19) + 1, so it ranges from 1 to 19 and is
                        // used as an exclusive top for the column.
                        randomValue = random.nextInt((blockSize * currentBlockY - 1) - (blockSize * (currentBlockY - 1) + 1) + 1) + (blockSize * (currentBlockY - 1) + 1);
                    }

                    again:
                    for (int x = (currentBlockX - 1) * blockSize + (currentPosition - 1); x < currentBlockX * blockSize; x++) {

                        int yStart = blockSize * (currentBlockY - 1);
                        int yEnd = randomValue;

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int y = blockSize * (currentBlockY - 1); y < randomValue; y++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == yEnd - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(36, 0);
                                    } else {
                                        moveBrush(0, 36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    break;

                                } else {

                                    // Reaching the height flips the column without painting; the
                                    // brush still moves to the next cell up.
                                    if (y == yEnd - 1) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                    }

                                    moveBrushTo(x, y + 1);
                                }
                            }

                        } else {

                            for (int y = randomValue - 1; y >= yStart; y--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    // At the bottom of a column a new height is drawn and the
                                    // brush steps right to the next column.
                                    if (y == yStart) {
                                        randomValue = random.nextInt((blockSize * currentBlockY - 1) - (blockSize * (currentBlockY - 1) + 1) + 1) + (blockSize * (currentBlockY - 1) + 1);
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(36, 0);

                                        // After the rightmost column the pattern becomes
                                        // RIGHT_LEFT_RANDOM from stage (684,875), the top of the
                                        // right column. That sweep clears the rest of the block.
                                        if (x == currentBlockX * blockSize - 1) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 875);
                                            brushVector = BrushVector.RIGHT_LEFT_RANDOM;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            randomValue = 0;
                                            brushTimer = 0;
                                        }
                                    } else {
                                        moveBrush(0, -36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    break;

                                } else {

                                    if (y == yStart) {
                                        randomValue = random.nextInt((blockSize * currentBlockY - 1) - (blockSize * (currentBlockY - 1) + 1) + 1) + (blockSize * (currentBlockY - 1) + 1);
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;

                                        if (x == currentBlockX * blockSize - 1) {
                                            brushImage.clearActions();
                                            brushImage.setPosition(684, 875);
                                            brushVector = BrushVector.RIGHT_LEFT_RANDOM;
                                            direction = PaintDirection.NORMAL;
                                            currentPosition = 1;
                                            randomValue = 0;
                                            brushTimer = 0;
                                        }

                                        // An already cleared bottom cell still ends this call as a
                                        // step, through blockPainted, though nothing was painted.
                                        brushTimer = 0;
                                        blockPainted = true;
                                    } else {
                                        moveBrushTo(x, y - 1);
                                    }
                                }
                            }
                        }
                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                // A full column sweep from the right edge leftward. NORMAL goes down a column and
                // REVERSE goes up, and every skipped cell moves the brush. Completion is tested at
                // the left column's bottom (NORMAL) or top (REVERSE).
                case RIGHT_LEFT_RANDOM:

                    again:
                    for (int x = (currentBlockX * blockSize) - 1 - (currentPosition - 1); x >= blockSize * (currentBlockX - 1); x--) {

                        if (direction.equals(PaintDirection.NORMAL)) {

                            for (int y = (currentBlockY * blockSize) - 1; y >= blockSize * (currentBlockY - 1); y--) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        moveBrush(0, -36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, blockSize * (currentBlockY - 1), x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {

                                    if (y == blockSize * (currentBlockY - 1)) {
                                        direction = PaintDirection.REVERSE;
                                        currentPosition++;
                                    }

                                    moveBrushTo(x, y - 1);

                                    if (checkBlockComplete(y, blockSize * (currentBlockY - 1), x, blockSize * (currentBlockX - 1), true)) {
                                        blockPainted = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            for (int y = blockSize * (currentBlockY - 1); y < blockSize * currentBlockY; y++) {

                                if (paintLayer.getCell(x, y) != null) {

                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;
                                        moveBrush(-36, 0);
                                    } else {
                                        moveBrush(0, 36);
                                    }

                                    paintCell(x, y);

                                    brushTimer = 0;

                                    blockPainted = true;
                                    checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true);
                                    break;

                                } else {

                                    // An empty top cell in REVERSE flips the column, ends this
                                    // call, and still tests for completion.
                                    if (y == (currentBlockY * blockSize) - 1) {
                                        direction = PaintDirection.NORMAL;
                                        currentPosition++;

                                        brushTimer = 0;
                                        blockPainted = true;
                                        checkBlockComplete(y, (currentBlockY * blockSize) - 1, x, blockSize * (currentBlockX - 1), true);
                                    } else {
                                        moveBrushTo(x, y + 1);
                                    }
                                }
                            }
                        }
                        if (blockPainted) {
                            break again;
                        }
                    }
                    blockPainted = false;

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns true when (xMove, yMove) equals the block's finish cell. It then stops painting,
     * resets the row state and picks the next block. The callers pass the cell just scanned plus
     * the finish cell of the current pattern and direction.
     */
    private boolean checkBlockComplete(int yMove, int yFinish, int xMove, int xFinish, boolean animate) {
        if (yMove == yFinish && xMove == xFinish) {
            canPaint = false;
            currentPosition = 1;
            direction = PaintDirection.NORMAL;
            chooseNextBlock(animate);
            // After the last block the brush is hidden and the camera returns to the whole-map
            // view. Only when that tween ends does it save with complete=true, show the earnings
            // dialog and post analytics and achievements.
            if (doneBlocks.size() == blocksPerRow * blocksPerRow) {
                if (particleActor != null) {
                    particleActor.releaseEffect(brushEffect);
                }
                brushImage.setVisible(false);
                canPaint = false;
                CameraTweenBuilder.buildCameraTimeline(GameAssets.getTweenManager(), worldCamera, zoomLevel,
                        cameraOriginX * blocksPerRow, cameraOriginY * blocksPerRow, 1f, new TweenCallback() {

                    @Override
                    public void onEvent(int id, BaseTween<?> source) {
                        saveProgress(true);
                        showPictureDoneDialog(earnedCash);
                        EventBus.getDefault().post(new EventAnalytics(EventAnalytics.Action.PROGRESS_FINISHED, "" + ScreenNavigator.getInstance().getPictureId()));
                        EventAchievement event = new EventAchievement(EventAchievement.AchievementType.FINISH_10_PICTURES,
                                EventAchievement.AchievementType.FINISH_50_PICTURES,
                                EventAchievement.AchievementType.FINISH_100_PICTURES,
                                EventAchievement.AchievementType.FINISH_200_PICTURES,
                                EventAchievement.AchievementType.FINISH_400_PICTURES);
                        EventBus.getDefault().post(event);
                    }
                });
                // Money, the done flag and the new done-picture entry are stored at once, without
                // waiting for the camera tween.
                GameConstants.prefs.putInteger("money", money);
                GameConstants.prefs.putBoolean("picture" + ScreenNavigator.getInstance().getPictureId() + "_done", true);
                List<DonePicture> list = DonePicture.getInstance();
                list.add(new DonePicture(0, ScreenNavigator.getInstance().getPictureId(),
                        ScreenNavigator.getInstance().getThumbnailPath(), 0L, 1,
                        painterData.getPictureIdleEarnInterval01().getTime(),
                        painterData.getPictureIdleEarnInterval01().getMultiplier(),
                        ScreenNavigator.getInstance().getPictureSize()));

                Gson gson = new Gson();
                GameConstants.prefs.putString("done_pictures", gson.toJson(list));
                GameConstants.prefs.flush();
                Gdx.app.log("PictureNumber", "" + ScreenNavigator.getInstance().getPictureId());
            } else {
                // Otherwise the camera flies to the block chosen above, and resetBrush draws a new
                // pattern for it.
                moveCameraToBlock(true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the brush until the camera arrives, then picks one of the ten BrushVector values with
     * equal chance. It places the brush at that pattern's start: x 0 or 684, y 191 or 875, the
     * first and last of twenty 36-unit cell slots.
     */
    private void resetBrush() {
        brushImage.setVisible(false);
        brushImage.clearActions();

        List<BrushVector> vectors = Collections.unmodifiableList(Arrays.asList(BrushVector.values()));
        int size = vectors.size();

        brushVector = vectors.get(random.nextInt(size));

        // DOWN_UP_RANDOM and RIGHT_LEFT_RANDOM have no case here and fall to default. They keep
        // the brush's current position and rotation.
        switch (brushVector) {

            case UP_DOWN:
                brushImage.setPosition(0, 875);
                brushImage.addAction(Actions.rotateTo(90));
                break;

            case DOWN_UP:
                brushImage.setPosition(0, 191);
                brushImage.addAction(Actions.rotateTo(90));
                break;

            case LEFT_RIGHT:
                brushImage.setPosition(0, 191);
                brushImage.addAction(Actions.rotateTo(180));
                break;

            case RIGHT_LEFT:
                brushImage.setPosition(684, 875);
                break;

            case LEFT_DOWN_RIGHT_TOP:
                brushImage.setPosition(0, 191);
                brushImage.addAction(Actions.rotateTo(90));
                break;

            case LEFT_TOP_RIGHT_DOWN:
                brushImage.setPosition(0, 875);
                brushImage.addAction(Actions.rotateTo(90));
                break;

            case UP_DOWN_RANDOM:
                brushImage.setPosition(0, 875);
                brushImage.addAction(Actions.rotateTo(90));
                break;

            case LEFT_RIGHT_RANDOM:
                brushImage.setPosition(0, 191);
                brushImage.addAction(Actions.rotateTo(180));
                break;

            default:
                break;
        }
    }

    /**
     * animate is true only when a finished block is recorded. The fresh start and the retries
     * below pass false, so each finished block is added once.
     */
    private void chooseNextBlock(boolean animate) {
        if (animate) {
            doneBlocks.add(new Vector2(currentBlockX, currentBlockY));
        }
        Gdx.app.log("doneBlocksList.size()", "" + doneBlocks.size());
        if (doneBlocks.size() != blocksPerRow * blocksPerRow) {
            // With 4 blocks per row (16 blocks) the threshold is 16 - 8 - 1 = 7. Blocks are chosen
            // at random while at most 7 are done; from 8 done on, the scan runs in order with
            // wrap-around.
            if (doneBlocks.size() > (blocksPerRow * blocksPerRow) - (blocksPerRow * 2) - 1) {
                Gdx.app.log("doneBlocksList.size()grgrger", "" + doneBlocks.size());
                // The sequential scan wraps from past the last column to column 1 of the next row,
                // and from past the last row back to row 1.
                if (currentBlockX > blocksPerRow) {
                    currentBlockX = 1;
                    currentBlockY++;
                }

                if (currentBlockY > blocksPerRow) {
                    currentBlockY = 1;
                }

                // If the block is already done, the scan steps right and retries. Each retry
                // checks a new block, so the recursion ends at an unfinished one.
                if (doneBlocks.contains(new Vector2(currentBlockX, currentBlockY))) {
                    currentBlockX++;
                    chooseNextBlock(false);
                }
            } else {
                // nextInt(blocksPerRow - 1) + 1 ranges from 1 to blocksPerRow - 1. The last row
                // and column are therefore reached only in the sequential phase; with 4 per row,
                // random picks come from the 9 blocks in rows and columns 1 to 3.
                currentBlockX = random.nextInt(blocksPerRow - 1) + 1;
                currentBlockY = random.nextInt(blocksPerRow - 1) + 1;

                if (doneBlocks.contains(new Vector2(currentBlockX, currentBlockY))) {
                    chooseNextBlock(false);
                }
            }
        }
    }

    /**
     * A zoom of blockPixelSize / 720 makes a block's 20 cells span the 720-unit view, 36 units per
     * cell. The centre is the origin offset by whole blocks. Painting and the brush stay off until
     * the last tween's callback runs.
     */
    private void moveCameraToBlock(boolean resetBrush) {
        if (resetBrush) {
            resetBrush();
        }
        // The first move after show goes straight from the whole map into the block over 3
        // seconds.
        if (firstZoom) {
            CameraTweenBuilder.buildCameraTimeline(GameAssets.getTweenManager(), worldCamera, blockPixelSize / 720f,
                    cameraOriginX + ((currentBlockX - 1) * blockPixelSize),
                    cameraOriginY + (blockPixelSize * (currentBlockY - 1)), 3f, new TweenCallback() {
                @Override
                public void onEvent(int id, BaseTween<?> source) {
                    canPaint = true;
                    brushImage.setVisible(true);
                }
            });
            firstZoom = false;
        } else {
            // Later moves zoom out to the whole map over 2 seconds, then into the new block over 1
            // second.
            CameraTweenBuilder.buildCameraTimeline(GameAssets.getTweenManager(), worldCamera, zoomLevel, cameraOriginX * blocksPerRow, cameraOriginY * blocksPerRow, 2f, new TweenCallback() {
                @Override
                public void onEvent(int id, BaseTween<?> source) {
                    CameraTweenBuilder.buildCameraTimeline(GameAssets.getTweenManager(), worldCamera, blockPixelSize / 720f,
                            cameraOriginX + (blockPixelSize * (currentBlockX - 1)),
                            cameraOriginY + (blockPixelSize * (currentBlockY - 1)), 1f, new TweenCallback() {
                        @Override
                        public void onEvent(int id, BaseTween<?> source) {
                            canPaint = true;
                            brushImage.setVisible(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * The unboosted interval is remembered so render can restore it. For example, 2.0 seconds with
     * booster speed 3 becomes about 0.667. The particle effect starts at the brush's pivot.
     */
    private void startBoost(float boosterSpeed) {
        boosterTimeElapsed = 0;
        baseInterval = paintInterval;
        paintInterval = baseInterval / boosterSpeed;
        startBrushEffect(brushImage.getX() + brushImage.getOriginX(), brushImage.getY() + brushImage.getOriginY());
    }

    /**
     * The glide lasts paintInterval / speedMethodCount, the real time per cell, so the brush
     * arrives as the next step starts. Rotation follows direction: right 90, left -90, up 180,
     * down 0.
     */
    private void moveBrush(int dx, int dy) {
        brushImage.addAction(Actions.moveBy(dx, dy, paintInterval / speedMethodCount));

        // Diagonal steps have a non-zero dx, so they take the horizontal rotations.
        if (dx > 0) {
            brushImage.addAction(Actions.rotateTo(90));
        } else if (dx < 0) {
            brushImage.addAction(Actions.rotateTo(-90));
        } else if (dy > 0) {
            brushImage.addAction(Actions.rotateTo(180));
        } else {
            brushImage.addAction(Actions.rotateTo(0));
        }
    }

    /**
     * Jumps without animation. The cell's bottom-left world pixel is projected into the 720 by
     * 1280 stage space, and the brush sits 54 units below it. With 16-pixel tiles, cell (3,5)
     * starts at world (48,80).
     */
    private void moveBrushTo(int cellX, int cellY) {

        int px = cellX * tileWidth;
        int py = cellY * tileHeight;

        Vector3 projection = new Vector3(px, py, 0);
        worldCamera.project(projection, 0, 0, 720, 1280);

        brushImage.setPosition(projection.x, projection.y - 54);
    }

    /**
     * render calls this before drawing. It updates both cameras, runs stage actions and tweens,
     * then enables each upgrade button whose next level exists and is affordable.
     */
    public void updateFrame(float delta){
        worldCamera.update();
        if (mapRenderer != null) {
            mapRenderer.setView(this.worldCamera);
        }

        stageCamera.update();
        if (stage != null) {
            stage.act(delta);
        }
        GameAssets.getTweenManager().update(delta);

        // upgrades[level] is the price of the next level, and a level equal to the array length
        // has no next one. At speed level 3, for example, upgrades[3] holds the price of level 4.
        if (currentPainter.getPainterSpeedLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getPainterSpeedLvl()].getSpeedupprice()) {
            painterSpeedButton.setEnabled(true);
            painterSpeedButton.setImagePath("painting_screen/upgrade_button_active.png");
            // A pulse starts once per affordable stretch; the flag stops a new endless timeline
            // from being stacked every frame.
            if (!speedPulseActive) {
                speedPulseActive = true;
                speedPulse = pulseAction(painterSpeedButton);
            }
        } else {
            painterSpeedButton.setEnabled(false);
            painterSpeedButton.setImagePath("painting_screen/upgrade_button_inactive.png");
            if (speedPulseActive) {
                speedPulseActive = false;
                // Killing the timeline leaves the button at its last pulse scale, so the scale is
                // reset to 1.
                speedPulse.kill();
                painterSpeedButton.setScale(1);
            }
        }

        if (currentPainter.getBoosterSpeedLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl()].getBoosterspeedprice()) {
            boosterSpeedButton.setEnabled(true);
            boosterSpeedButton.setImagePath("painting_screen/upgrade_button_active.png");
            if (!boosterSpeedPulseActive) {
                boosterSpeedPulseActive = true;
                boosterSpeedPulse = pulseAction(boosterSpeedButton);
            }
        } else {
            boosterSpeedButton.setEnabled(false);
            boosterSpeedButton.setImagePath("painting_screen/upgrade_button_inactive.png");
            if (boosterSpeedPulseActive) {
                boosterSpeedPulseActive = false;
                boosterSpeedPulse.kill();
                boosterSpeedButton.setScale(1);
            }
        }

        if (currentPainter.getBoosterTimeLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getBoosterTimeLvl()].getBoostertimeprice()) {
            boosterTimeButton.setEnabled(true);
            boosterTimeButton.setImagePath("painting_screen/upgrade_button_active.png");
            if (!boosterTimePulseActive) {
                boosterTimePulseActive = true;
                boosterTimePulse = pulseAction(boosterTimeButton);
            }
        } else {
            boosterTimeButton.setEnabled(false);
            boosterTimeButton.setImagePath("painting_screen/upgrade_button_inactive.png");
            if (boosterTimePulseActive) {
                boosterTimePulseActive = false;
                boosterTimePulse.kill();
                boosterTimeButton.setScale(1);
            }
        }
    }

    /**
     * The direction of the current row within a pattern. NORMAL is the first pass of each row pair
     * and REVERSE is the way back. checkBlockComplete resets it to NORMAL.
     */
    public enum PaintDirection {

        NORMAL, REVERSE

    }

    /**
     * The cell order the brush follows in a block; updateBrush has a case for each. The two
     * diagonals and the two starting _RANDOM patterns hand the rest of the block to a full sweep.
     */
    public enum BrushVector {

        UP_DOWN, DOWN_UP, LEFT_RIGHT, RIGHT_LEFT, LEFT_DOWN_RIGHT_TOP, LEFT_TOP_RIGHT_DOWN,
        UP_DOWN_RANDOM, DOWN_UP_RANDOM, LEFT_RIGHT_RANDOM, RIGHT_LEFT_RANDOM

    }

    /**
     * Reads the downloaded original, replaces the text of its second layer element with the CSV,
     * and writes the whole tree to the working copy that show prefers. The output file is opened
     * before the source is parsed. On an exception the writer is closed quietly and the error goes
     * to the navigator callback if one is set.
     */
    private void saveMapXml(String result) {

        Gdx.app.log("Save check", "XML Parse start");

        XmlReader reader = new XmlReader();
        BufferedWriter originalFileWriter = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture" + ScreenNavigator.getInstance().getPictureId() + ".tmx").write(false)));
        XmlWriter editedFileWriter = new XmlWriter(originalFileWriter);
        try {
            XmlReader.Element mapElement = reader.parse(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/picture" + ScreenNavigator.getInstance().getPictureId() + ".tmx"));
            Array<XmlReader.Element> layerArray = mapElement.getChildrenByName("layer");
            // Index 1 among the layer elements matches layer 1, which show took as paintLayer.
            XmlReader.Element paintLayerElement = layerArray.get(1);
            XmlReader.Element paintLayerElementData = paintLayerElement.getChildByName("data");
            paintLayerElementData.setText(result);
            editedFileWriter.text(mapElement);
            editedFileWriter.flush();
            editedFileWriter.close();
            // The preview image is copied only after the map was written.
            copyPreviewImage();
            Gdx.app.log("art-tycoon", "Done");
        } catch (Exception ex) {
            Gdx.app.log("art-tycoon", ex.toString());
            StreamUtils.closeQuietly(editedFileWriter);
            if (ScreenNavigator.getInstance().getCallback() != null) {
                ScreenNavigator.getInstance().getCallback().logException(ex);
                ScreenNavigator.getInstance().getCallback().setLoading(false, "Saving...");
            }
        }

        Gdx.app.log("Save check", "XML Parse end");
    }

    /**
     * The first button returns to the map list with the gallery tip and tutorial flags set. The
     * second posts EventShowAdCash with the picture's earnings and true.
     */
    private void showPictureDoneDialog(final int cash) {
        ConfirmDialog confirmDialog = new ConfirmDialog(GameAssets.skin, "You earned " + cash + "$\nfrom this picture", new ActionStarter() {
            @Override
            public void startAction() {
                ArtistListScreen.showGalleryTip = GameConstants.prefs.getBoolean("pref_tip_go_to_gallery", true);
                ArtistListScreen.showTutorial = true;
                ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.MAPS, false));
            }
        }, new ActionStarter() {
            @Override
            public void startAction() {
                EventShowAdCash event = new EventShowAdCash(cash, true);
                EventBus.getDefault().post(event);
            }
        });
        stage.addActor(confirmDialog);
        MusicPlayer.getInstance().playMusic("sound/image_ready.ogg", false).play();
    }

    /**
     * Serializes the paint layer as TMX CSV data. Uncleared cells give their tile id and cleared
     * cells give 0. complete=true then removes the status entry; false saves it for resuming.
     */
    private void saveProgress(boolean complete) {
        Gdx.app.log("Save check", "Save start");
        StringBuilder builder = new StringBuilder();
        // Rows are written from the top (mapHeight-1) down to 0, because TMX lists rows top first
        // while the loaded layer counts y upward from the bottom.
        for (int y = mapHeight - 1; y >= 0; y--) {
            for (int x = 0; x < mapWidth; x++) {
                if ((paintLayer.getCell(x, y) != null) && (paintLayer.getCell(x, y).getTile() != null)) {
                    builder.append(paintLayer.getCell(x, y).getTile().getId());
                    builder.append(",");
                } else {
                    builder.append("0");
                    builder.append(",");
                }
            }
            builder.append("\r\n");
        }
        // For a 2 by 2 map this builds "5,0,\r\n0,7,\r\n". trim drops the final line break and
        // substring drops the last comma, leaving "5,0,\r\n0,7".
        String result = builder.toString().trim();
        saveMapXml(result.substring(0, result.length() - 1));
        if (complete) {
            clearMapState();
        } else {
            saveMapState();
        }
        Gdx.app.log("Save check", "Save end");
    }

    /**
     * Removes the key that saveMapState writes for this picture.
     */
    private void clearMapState(){
        Gdx.app.log("Save check", "Save state start");
        GameConstants.prefs.remove("picture" + ScreenNavigator.getInstance().getPictureId() + "_status");
        GameConstants.prefs.flush();
        Gdx.app.log("Save check", "Save state end");
    }

    /**
     * Copies the downloaded preview image next to the working map copy, but only if no copy exists
     * there yet.
     */
    private void copyPreviewImage() {
        final FileHandle downloadFileHandle = Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/picture" + ScreenNavigator.getInstance().getPictureId() + ".png");
        final FileHandle imageFileHandle = Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture" + ScreenNavigator.getInstance().getPictureId() + ".png");
        if (!imageFileHandle.exists() && downloadFileHandle.exists()) {
            downloadFileHandle.copyTo(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture" + ScreenNavigator.getInstance().getPictureId() + ".png"));
        }
    }

    // Endless pulse animation on the actor
    private Timeline pulseAction(Actor actor) {
        // Starts from the actor's current X scale, moves to 1.2 over 0.7 seconds with linear
        // easing, and yoyos forever on the shared tween manager. The timeline is returned so
        // updateFrame can kill it.
        Timeline timeline = Timeline.createSequence();
        Tween startTween = Tween.set(actor, 5);
        startTween.target(actor.getScaleX());
        timeline.push(startTween);
        Tween pulseTween = Tween.to(actor, 5, 0.7f);
        pulseTween.ease(TweenEquations.easeNone);
        pulseTween.target(1.2f);
        timeline.push(pulseTween);
        timeline.repeatYoyo(Tween.INFINITY, 0f);
        timeline.start(GameAssets.getTweenManager());
        return timeline;
    }

    private void startBrushEffect(float x, float y) {
        // Takes an effect from the pool and starts it at the given stage point. render keeps it
        // following the brush while boosterActive is true.
        brushEffect = particleActor.obtainEffect();
        brushEffect.setPosition(x, y);
        brushEffect.start();
    }

    private void updateSpeedUp() {
        // With a 10-second load time, 2.5 seconds elapsed gives 75. A value of 999 from a booster
        // gives a negative number that the clamp raises to 0.1. The 0.1 floor is what the
        // full-meter test below detects.
        speedUpPercent = 100 - ((speedUpElapsed / speedUpLoadTime) * 100);
        speedUpPercent = MathUtils.clamp(speedUpPercent, 0.1f, 100f);
        if (speedUpPercent <= 0.1f) {
            brushReady = false;
            brushButton.setActive(true);
            brushButton.restartEffect();
        }
    }

    /**
     * Builds three identical rows for painter speed, booster speed and booster time. Each row has
     * the buy button, the level, the price with a coin, the value, and a caption image. Values
     * come from upgrades[level-1] and prices from upgrades[level]; at the last level the text
     * shows MAX and the price label is removed.
     */
    private void buildUpgradeTable() {

        Table upTable = new Table();
        upTable.setBounds(0, 0, 555, 245);

        Table upSpeedTable = new Table();
        upSpeedTable.align(Align.left);

        Label upSpeedLevel = new Label("LVL " + currentPainter.getPainterSpeedLvl(), levelLabelStyle);
        // "1" is a placeholder that the price or the MAX branch replaces at once.
        Label upSpeedPrice = new Label("1", priceLabelStyle);
        TypewriterLabel upSpeedValue = new TypewriterLabel("painting_screen/value_border.png", painterData.getUpgrades()[currentPainter.getPainterSpeedLvl() - 1].getPainterspeed() + "", GameAssets.greenFont, false);

        if (currentPainter.getPainterSpeedLvl() >= painterData.getUpgrades().length) {
            upSpeedLevel.setText("MAX");
            upSpeedPrice.remove();
        } else {
            upSpeedPrice.setText(painterData.getUpgrades()[currentPainter.getPainterSpeedLvl()].getSpeedupprice() + "");
        }

        Image coinImage = new Image(GameAssets.getTexture("painting_screen/coin_icon_small.png"));
        Image speedText = new Image(GameAssets.getTexture("painting_screen/speed_text.png"));
        painterSpeedButton = new TouchButton("painting_screen/upgrade_button_active.png", 0, 0, 50, 50, new ActionStarter() {
            @Override
            public void startAction() {
                giftSpawner.advanceThresholds();
                // The purchase re-checks the same condition updateFrame uses to enable the button,
                // then subtracts the next level's price and raises the level.
                if (currentPainter.getPainterSpeedLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getPainterSpeedLvl()].getSpeedupprice()) {
                    money -= painterData.getUpgrades()[currentPainter.getPainterSpeedLvl()].getSpeedupprice();
                    currentPainter.setPainterSpeedLvl(currentPainter.getPainterSpeedLvl() + 1);
                    // Recomputes the interval for the new level, for example 4 / 3 giving about
                    // 1.33 at painterspeed 3.
                    paintInterval = 1 / (painterData.getUpgrades()[currentPainter.getPainterSpeedLvl() - 1].getPainterspeed() * (1 / speedMethodCount));
                    if (currentPainter.getPainterSpeedLvl() < painterData.getUpgrades().length) {
                        upSpeedLevel.setText("LVL " + currentPainter.getPainterSpeedLvl());
                        upSpeedPrice.setText(painterData.getUpgrades()[currentPainter.getPainterSpeedLvl()].getSpeedupprice() + "");
                        upSpeedValue.setText(painterData.getUpgrades()[currentPainter.getPainterSpeedLvl() - 1].getPainterspeed() + "");
                    } else {
                        upSpeedLevel.setText("MAX");
                        upSpeedPrice.remove();
                    }
                    // During a boost the new unboosted interval becomes baseInterval, so the end
                    // of the boost restores the upgraded speed rather than the old one. The
                    // booster factor is then applied again.
                    if (boosterActive) {
                        baseInterval = paintInterval;
                        paintInterval = paintInterval / painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl() - 1].getBoosterspeed();
                    }
                    Gson gson = new Gson();
                    GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                    Gdx.app.log("Interval", "" + paintInterval);
                    sendSpeedAchievements(currentPainter.getPainterSpeedLvl());
                }
            }
        });
        Table speedPriceTable = new Table();
        speedPriceTable.add(upSpeedPrice);
        speedPriceTable.add(coinImage);
        upSpeedTable.add(painterSpeedButton).padLeft(15).align(Align.left);
        upSpeedTable.add(upSpeedLevel).padLeft(25).align(Align.left).width(80);
        upSpeedTable.add(speedPriceTable).padLeft(15).align(Align.center).width(170);
        upSpeedTable.add(upSpeedValue);
        upSpeedTable.add(speedText).padLeft(5);

        Table upBoosterSpeedTable = new Table();
        upBoosterSpeedTable.align(Align.left);

        Label upBoosterSpeedLevel = new Label("LVL " + currentPainter.getBoosterSpeedLvl(), levelLabelStyle);
        Label upBoosterSpeedPrice = new Label("1", priceLabelStyle);
        TypewriterLabel upBoosterSpeedValue = new TypewriterLabel("painting_screen/value_border.png", painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl() - 1].getBoosterspeed() + "", GameAssets.greenFont, false);

        if (currentPainter.getBoosterSpeedLvl() >= painterData.getUpgrades().length) {
            upBoosterSpeedLevel.setText("MAX");
            upBoosterSpeedPrice.remove();
        } else {
            upBoosterSpeedPrice.setText(painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl()].getBoosterspeedprice() + "");
        }

        Image boosterTableCoinImage = new Image(GameAssets.getTexture("painting_screen/coin_icon_small.png"));
        Image boosterText = new Image(GameAssets.getTexture("painting_screen/booster_speed_text.png"));
        boosterSpeedButton = new TouchButton("painting_screen/upgrade_button_active.png", 0, 0, 50, 50, new ActionStarter() {
            @Override
            public void startAction() {
                giftSpawner.advanceThresholds();
                if (currentPainter.getBoosterSpeedLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl()].getBoosterspeedprice()) {
                    money -= painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl()].getBoosterspeedprice();
                    // Only the level changes here. startBoost reads the booster speed when a boost
                    // begins, so a running boost keeps its factor.
                    currentPainter.setBoosterSpeedLvl(currentPainter.getBoosterSpeedLvl() + 1);
                    if (currentPainter.getBoosterSpeedLvl() < painterData.getUpgrades().length) {
                        upBoosterSpeedLevel.setText("LVL " + currentPainter.getBoosterSpeedLvl());
                        upBoosterSpeedPrice.setText(painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl()].getBoosterspeedprice() + "");
                        upBoosterSpeedValue.setText(painterData.getUpgrades()[currentPainter.getBoosterSpeedLvl() - 1].getBoosterspeed() + "");
                    } else {
                        upBoosterSpeedLevel.setText("MAX");
                        upBoosterSpeedPrice.remove();
                    }
                    Gson gson = new Gson();
                    GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                }
            }
        });
        Table boosterSpeedPriceTable = new Table();
        boosterSpeedPriceTable.add(upBoosterSpeedPrice);
        boosterSpeedPriceTable.add(boosterTableCoinImage);
        upBoosterSpeedTable.add(boosterSpeedButton).padLeft(15).align(Align.left);
        upBoosterSpeedTable.add(upBoosterSpeedLevel).padLeft(25).align(Align.left).width(80);
        upBoosterSpeedTable.add(boosterSpeedPriceTable).padLeft(15).align(Align.center).width(170);
        upBoosterSpeedTable.add(upBoosterSpeedValue);
        upBoosterSpeedTable.add(boosterText).padLeft(5);

        Table upBoosterTimeTable = new Table();
        upBoosterTimeTable.align(Align.left);

        Label upBoosterTimeLevel = new Label("LVL " + currentPainter.getBoosterTimeLvl(), levelLabelStyle);
        Label upBoosterTimePrice = new Label("1", priceLabelStyle);
        TypewriterLabel upBoosterTimeValue = new TypewriterLabel("painting_screen/value_border.png", painterData.getUpgrades()[currentPainter.getBoosterTimeLvl() - 1].getBoostertime() + "", GameAssets.greenFont, false);

        if (currentPainter.getBoosterTimeLvl() >= painterData.getUpgrades().length) {
            upBoosterTimeLevel.setText("MAX");
            upBoosterTimePrice.remove();
        } else {
            upBoosterTimePrice.setText(painterData.getUpgrades()[currentPainter.getBoosterTimeLvl()].getBoostertimeprice() + "");
        }

        Image boosterTimeCoinImage = new Image(GameAssets.getTexture("painting_screen/coin_icon_small.png"));
        Image boosterTimeText = new Image(GameAssets.getTexture("painting_screen/booster_time_text.png"));
        boosterTimeButton = new TouchButton("painting_screen/upgrade_button_active.png", 0, 0, 50, 50, new ActionStarter() {
            @Override
            public void startAction() {
                giftSpawner.advanceThresholds();
                if (currentPainter.getBoosterTimeLvl() < painterData.getUpgrades().length && money >= painterData.getUpgrades()[currentPainter.getBoosterTimeLvl()].getBoostertimeprice()) {
                    money -= painterData.getUpgrades()[currentPainter.getBoosterTimeLvl()].getBoostertimeprice();
                    // render reads the booster time of the current level every frame, so this also
                    // lengthens a boost that is already running.
                    currentPainter.setBoosterTimeLvl(currentPainter.getBoosterTimeLvl() + 1);
                    if (currentPainter.getBoosterTimeLvl() < painterData.getUpgrades().length) {
                        upBoosterTimeLevel.setText("LVL " + currentPainter.getBoosterTimeLvl());
                        upBoosterTimePrice.setText(painterData.getUpgrades()[currentPainter.getBoosterTimeLvl()].getBoostertimeprice() + "");
                        upBoosterTimeValue.setText(painterData.getUpgrades()[currentPainter.getBoosterTimeLvl() - 1].getBoostertime() + "");
                    } else {
                        upBoosterTimeLevel.setText("MAX");
                        upBoosterTimePrice.remove();
                    }
                    Gson gson = new Gson();
                    GameConstants.prefs.putString("current_painter", gson.toJson(currentPainter)).flush();
                }
            }
        });
        Table boosterTimePriceTable = new Table();
        boosterTimePriceTable.add(upBoosterTimePrice);
        boosterTimePriceTable.add(boosterTimeCoinImage);
        upBoosterTimeTable.add(boosterTimeButton).padLeft(15).align(Align.left);
        upBoosterTimeTable.add(upBoosterTimeLevel).padLeft(25).align(Align.left).width(80);
        upBoosterTimeTable.add(boosterTimePriceTable).padLeft(15).align(Align.center).width(170);
        upBoosterTimeTable.add(upBoosterTimeValue);
        upBoosterTimeTable.add(boosterTimeText).padLeft(5);

        //Add upgrade rows to table
        upTable.add(upSpeedTable).expand().fill().row();
        upTable.add(upBoosterSpeedTable).expand().fill().row();
        upTable.add(upBoosterTimeTable).expand().fill();

        stage.addActor(upTable);
    }

    /**
     * The reward is already in money when the dialog opens: Get keeps it, Double adds it once more
     * through the rewarded ad.
     */
    private void showLevelRewardDialog(final int cash) {
        ConfirmDialog confirmDialog = new ConfirmDialog(GameAssets.skin, "You earned " + cash + "$\nfor new level!", new ActionStarter() {
            @Override
            public void startAction() {
                // Get only saves money, which already includes the reward, and plays the coin
                // sound.
                GameConstants.prefs.putInteger("money", money).flush();
                MusicPlayer.getInstance().playMusic("sound/coin.ogg", false).play();
            }
        }, new ActionStarter() {
            @Override
            public void startAction() {
                // Double posts EventShowAdCash with the reward and false.
                EventShowAdCash event = new EventShowAdCash(cash, false);
                EventBus.getDefault().post(event);
            }
        });
        stage.addActor(confirmDialog);
    }

    /**
     * Sends every speed milestone reached so far. Level 65 posts SPEED_LVL_30 and SPEED_LVL_60,
     * and a level below 30 posts an event with an empty list.
     */
    private void sendSpeedAchievements(int level) {
        EventAchievement.AchievementType[] achievementTypes = new EventAchievement.AchievementType[0];
        if (level >= 30 && level < 60) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.SPEED_LVL_30
            };
        } else if (level >= 60 && level < 90) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.SPEED_LVL_30,
                    EventAchievement.AchievementType.SPEED_LVL_60
            };
        } else if (level >= 90) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.SPEED_LVL_30,
                    EventAchievement.AchievementType.SPEED_LVL_60,
                    EventAchievement.AchievementType.SPEED_LVL_90
            };
        }
        EventAchievement event = new EventAchievement(achievementTypes);
        EventBus.getDefault().post(event);
    }

    /**
     * Sends every level milestone reached so far. Level 12 posts LEVEL_5 and LEVEL_10, and a level
     * below 5 posts an event with an empty list.
     */
    private void sendLevelAchievements(int level) {
        EventAchievement.AchievementType[] achievementTypes = new EventAchievement.AchievementType[0];
        if (level >= 5 && level < 10) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.LEVEL_5
            };
        } else if (level >= 10 && level < 25) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.LEVEL_5,
                    EventAchievement.AchievementType.LEVEL_10
            };
        } else if (level >= 25 && level < 50) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.LEVEL_5,
                    EventAchievement.AchievementType.LEVEL_10,
                    EventAchievement.AchievementType.LEVEL_25
            };
        } else if (level >= 50) {
            achievementTypes = new EventAchievement.AchievementType[]{
                    EventAchievement.AchievementType.LEVEL_5,
                    EventAchievement.AchievementType.LEVEL_10,
                    EventAchievement.AchievementType.LEVEL_25,
                    EventAchievement.AchievementType.LEVEL_50
            };
        }
        EventAchievement event = new EventAchievement(achievementTypes);
        EventBus.getDefault().post(event);
    }
}
