/*
 * Drives the running game through a harness to check the painting flow for picture 101 and the
 * paid picture 102: opening a picture from the artist list, the map and palette written for it,
 * painting income, saving and resuming, finishing, brush turning and gem purchases. Each test
 * starts or restarts the game, taps UI actors on the render thread through run or call, advances
 * frames with step and polls with waitUntil before it asserts. Private screen fields are read by
 * reflection through field, and number and numbers turn them into floats. Persistent state lives
 * in GameConstants.prefs and in map files on external storage, and every assertion reads one of
 * these.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.PaintingScreen;
import com.jalnetor.game.ui.ConfirmDialog;
import com.jalnetor.game.ui.LabelledButton;
import com.jalnetor.game.ui.PictureCard;
import com.jalnetor.game.ui.PurchaseDialog;
import com.jalnetor.game.ui.TouchButton;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.jalnetor.game.GameHarness.*;
import static com.jalnetor.game.StartTest.field;
import static org.junit.Assert.*;

public class PaintTest {
    /**
     * Folder under external storage where an opened picture's template map and palette image are
     * downloaded.
     */
    static final String DOWNLOAD = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/";

    /**
     * Drops the alpha byte and keeps the top 5, 6 and 5 bits of red, green and blue, matching a
     * colour after a 16-bit round trip; for example 0xE53935FF gives 0xE53935 and then 0xE03830,
     * and opaque white gives 0xF8FCF8.
     */
    static int rgb565(int rgba8888) {
        return (rgba8888 >>> 8) & 0xF8FCF8;
    }

    /** On the artist list, taps the "+" of a picture's card, or the card of a started picture. */
    static void openPicture(ArtTycoonGame game, long id) throws Exception {
        // The two short frames let the list lay out its cards before they are searched. The lookup
        // and the tap run on the render thread, and the checked exception from field is rethrown
        // unchecked because the lambda cannot throw it. A picture that is not started yet still
        // has its "+" button on a stage, and otherwise the card itself is tapped.
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        step(2, 0.016f);
        run(() -> {
            try {
                PictureCard card = find(PictureCard.class, c -> c.getPictureId() == id).get(0);
                TouchButton add = (TouchButton) field(card, "addPaintButton");
                tap(add.getStage() != null ? add : card);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The template is a 20x20 map, so it has 400 ids, and it uses ids 1 and 2. The palette has a
     * 64-pixel swatch for each id, and each swatch is sampled at its centre.
     */
    @Test
    public void openingAPictureDownloadsItsTemplateAndBuildsItsMap() throws Exception {
        ArtTycoonGame game = start(null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        FileHandle tmx = Gdx.files.external(DOWNLOAD + "picture101.tmx");
        XmlReader.Element map = new XmlReader().parse(tmx);
        String[] colours = map.getChildrenByName("layer").get(0).getChildByName("data").getText().split(",");
        assertEquals(400, colours.length);
        assertEquals(Set.of("1", "2"), new HashSet<>(Arrays.asList(colours)));
        Pixmap palette = call(() -> new Pixmap(Gdx.files.external(DOWNLOAD + "picture101.png")));
        assertEquals(1024, palette.getWidth());
        assertEquals(64, palette.getHeight());
        // the template's ground (white) and shape (red) are the two swatches (RGB565 precision)
        Set<Integer> swatches = Set.of(rgb565(palette.getPixel(32, 32)), rgb565(palette.getPixel(96, 32)));
        // Compared as a set because the test does not fix which swatch holds which colour.
        assertEquals(Set.of(0xF8FCF8, 0xE53935 & 0xF8FCF8), swatches);
        // the top-left pixel is ground: its id names the white swatch
        assertEquals(0xF8FCF8, rgb565(palette.getPixel(64 * (Integer.parseInt(colours[0]) - 1) + 32, 32)));
        assertTrue(GameConstants.prefs.getBoolean("picture101_started", false));
    }

    /**
     * Works for any numeric field, int or float, by going through Number, and it reads the field
     * at once on the calling thread.
     */
    static float number(Object screen, String name) throws Exception {
        return ((Number) field(screen, name)).floatValue();
    }

    /** The screen's numbers at one moment, read on the render thread: the window paints between a test's steps. */
    static float[] numbers(Object screen, String... names) throws Exception {
        return call(() -> {
            float[] values = new float[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = number(screen, names[i]);
            }
            return values;
        });
    }

    /**
     * Cells painted in five one-second frames must add exactly cells times multiplier to money,
     * with no tolerance; for example 6 cells at multiplier 2 must add 12.
     */
    @Test
    public void paintingPaintsCellsAndPaysTheMultiplierForEach() throws Exception {
        ArtTycoonGame game = start(null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        Object screen = game.getScreen();
        float[] before = numbers(screen, "doneCells", "money");
        step(5, 1f);
        float[] after = numbers(screen, "doneCells", "money", "multiplier");
        float painted = after[0] - before[0];
        assertTrue(painted > 0);
        assertEquals(painted * after[2], after[1] - before[1], 0f);
    }

    @Test
    public void backSavesTheProgressAndAfterARestartThePictureResumesThere() throws Exception {
        ArtTycoonGame game = start(null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        // Five seconds of painting so that some progress exists to save.
        step(5, 1f);
        Object painting = game.getScreen();
        back();
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        // read once the screen has stopped painting
        float cells = number(painting, "doneCells");
        // Progress is saved as a status string that holds doneCells, and the picture's map is
        // saved beside the download folder rather than in it.
        assertTrue(GameConstants.prefs.getString("picture101_status", "").contains("doneCells"));
        assertTrue(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture101.tmx").exists());
        // after a restart, the started picture's card opens it where it stopped
        ArtTycoonGame again = restart(null, "");
        openPicture(again, 101);
        waitUntil(() -> again.getScreen() instanceof PaintingScreen);
        // The restarted game keeps the saved preferences and files, so doneCells must match
        // exactly.
        assertEquals(cells, number(again.getScreen(), "doneCells"), 0f);
    }

    @Test
    public void aFinishedPictureIsStoredAndShowsThePictureDoneDialog() throws Exception {
        ArtTycoonGame game = start(null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        // Paints for at most 100 rounds of five seconds, stopping as soon as the done flag is set.
        for (int i = 0; i < 100 && !GameConstants.prefs.getBoolean("picture101_done", false); i++) {
            step(5, 1f);
        }
        assertTrue(GameConstants.prefs.getBoolean("picture101_done", false));
        waitUntil(() -> first(ConfirmDialog.class) != null);
        String done = GameConstants.prefs.getString("done_pictures", "");
        // The stored record names the picture type TYPE400, the type of the 400-cell template.
        assertTrue(done, done.contains("\"picture_type\":\"TYPE400\""));
        // Taps the dialog's first button that is attached to a parent. Finishing picture 101 must
        // leave picture 102 unlocked.
        run(() -> tap(find(LabelledButton.class, b -> b.getParent() != null).get(0)));
        step(30, 0.05f);
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        assertTrue(GameConstants.prefs.getBoolean("picture102_unlocked", false));
    }

    /**
     * Opens picture 201 once and backs out, so that a status and a saved map exist, and then edits
     * both before opening it again.
     */
    @Test
    public void leftRightBrushTurnsAtAPaintedColumnEndInABlockWhereXDiffersFromY() throws Exception {
        ArtTycoonGame game = GameHarness.startWith(saved -> saved.putInteger("unlocked_artists", 2)
                .putBoolean("picture201_unlocked", true).putBoolean("picture201_buyed", true), null, "");
        openPicture(game, 201);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        back();
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        // resume in block (2,1) of the 40x40 picture, LEFT_RIGHT, NORMAL, with its first column
        // (x = 20, y = 0..19) already painted
        JsonObject status = JsonParser.parseString(GameConstants.prefs.getString("picture201_status")).getAsJsonObject();
        JsonObject block = new JsonObject();
        block.addProperty("x", 2f);
        block.addProperty("y", 1f);
        status.add("currentBlock", block);
        status.addProperty("brushVector", "LEFT_RIGHT");
        status.addProperty("direction", "NORMAL");
        status.addProperty("position", 1);
        // Flush writes the edited status before the screen reads it back when the picture reopens.
        GameConstants.prefs.putString("picture201_status", status.toString()).flush();
        FileHandle saved = Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/picture201.tmx");
        String xml = saved.readString();
        // Takes the text between the last data tag's '>' and its closing tag, so the last layer's
        // ids are edited.
        int start = xml.indexOf('>', xml.lastIndexOf("<data")) + 1;
        String[] ids = xml.substring(start, xml.indexOf("</data>", start)).trim().split(",");
        // TMX rows run top-down while the layer's y runs bottom-up, so data rows 20 to 39 at
        // column 20 are cells (20, 19) down to (20, 0). Id 0 is an empty TMX cell.
        for (int row = 20; row < 40; row++) {
            ids[row * 40 + 20] = "0";
        }
        // Splices the ids back without the whitespace that trim removed.
        saved.writeString(xml.substring(0, start) + String.join(",", ids) + xml.substring(xml.indexOf("</data>", start)), false);
        openPicture(game, 201);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        Object screen = game.getScreen();
        float cells = number(screen, "doneCells");
        // Renders 0.3-second frames, at most 200 of them, until the first new cell is painted.
        for (int i = 0; i < 200 && number(screen, "doneCells") == cells; i++) {
            step(1, 0.3f);
        }
        // the column end turns the brush: the next column is painted top to bottom (REVERSE)
        TiledMapTileLayer paint = (TiledMapTileLayer) field(screen, "paintLayer");
        // The first cell painted after the turn is at (21, 0), not at (21, 19).
        assertNull(paint.getCell(21, 19));
        assertNotNull(paint.getCell(21, 0));
    }

    /** A player with the given gems and picture 102 (paid, 5 gems) unlocked. */
    static ArtTycoonGame startWith(int gems) throws Exception {
        return GameHarness.startWith(saved -> saved.putInteger("gems", gems).putBoolean("picture102_unlocked", true), null, "");
    }

    /**
     * Starts with 7 gems, and the 5-gem price leaves 2 in the save. The picture is also marked
     * bought.
     */
    @Test
    public void buyingAPaidPictureTakesItsPriceInGems() throws Exception {
        ArtTycoonGame game = startWith(7);
        openPicture(game, 102);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        assertEquals(2, GameConstants.prefs.getInteger("gems"));
        assertTrue(GameConstants.prefs.getBoolean("picture102_buyed", false));
    }

    /**
     * With 4 gems, below the price, the purchase dialog opens instead. The gems and the bought
     * flag are unchanged, and the game stays on the artist list.
     */
    @Test
    public void withTooFewGemsThePictureOpensTheShopInstead() throws Exception {
        ArtTycoonGame game = startWith(4);
        openPicture(game, 102);
        waitUntil(() -> first(PurchaseDialog.class) != null);
        assertEquals(4, GameConstants.prefs.getInteger("gems"));
        assertFalse(GameConstants.prefs.getBoolean("picture102_buyed", false));
        assertTrue(game.getScreen() instanceof ArtistListScreen);
    }
}
