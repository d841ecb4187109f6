/*
 * Turns a downloaded PNG into a Tiled map. Each distinct pixel colour becomes a tile id, and a
 * palette image of 64-pixel swatches, 16 per row, is written beside the map. A TMX file is built
 * from a bundled template with two layers: one holds the colour ids, the other repeats the first
 * tile of a second tileset. loadImage starts a chain of private calls (collectColors,
 * buildColorTable, renderPalette, buildTileLayers, writeMap), each invoking the next, and the
 * chain ends by opening the paint screen. All working state lives in fields of the shared
 * instance, and each loadImage resets it.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.painting.LoadingScreen;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapBuilder implements GameConstants {
    private static MapBuilder instance;
    private Texture texture;
    private Pixmap sourcePixmap;
    private String outputName;
    private int width, height;
    private int rows;

    /**
     * Row k holds a colour string of the form "#RRGGBBAA" and its tile id k+1 as a string.
     */
    private String[][] colorTable = null;
    /**
     * One entry per pixel in row-major order, so its size is width × height and duplicates are
     * kept.
     */
    private List<String> colorList = null;
    private Set<String> uniqueColors = new HashSet<>();

    private String templateName = "map.tmx";

    /**
     * Ids follow the HashSet's iteration order, which is unspecified. renderPalette draws swatches
     * in this same table order, so id k always sits at swatch k-1. For example, three colours get
     * ids "1", "2" and "3".
     */
    private void buildColorTable() {
        colorTable = new String[uniqueColors.size()][2];
        int index = 0;
        for (String color : uniqueColors) {
            colorTable[index][0] = color.toUpperCase();
            colorTable[index][1] = Integer.toString(++index);
        }
        renderPalette();

    }

    private void renderPalette() {
        int col = 0, row = 0;
        // 16 swatches of 64 pixels fill the 1024-pixel width. So 20 colours give rows =
        // ceil(20/16) = 2 and a 1024×128 palette, and writeMap copies rows*64 into the tileset
        // image height.
        rows = (int) Math.ceil((double) uniqueColors.size() / 16.0);
        Gdx.app.log("rows",String.valueOf(rows));
        int index = 1;
        Pixmap newPixmap = new Pixmap(1024, rows * 64, Pixmap.Format.RGB565);
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGB565);

        for (String[] color : colorTable) {
            Color c = Color.valueOf(color[0]);
            // Color's constructor takes r, g, b, a, and toIntBits packs alpha highest and red
            // lowest. This reordering therefore yields the RGBA8888 int that Pixmap.setColor
            // expects: the source red, green and blue at full opacity.
            Color cc = new Color(1f, c.b, c.g, c.r);
            pixmap.setColor(cc.toIntBits());
            pixmap.fill();
            index++;
            // Swatch k-1 lands at x = 64 × col, y = 64 × row; the 17th colour, for instance,
            // starts the second row at (0, 64).
            newPixmap.drawPixmap(pixmap, pixmap.getWidth() * col, pixmap.getHeight() * row);
            col++;
            if (col == 16) {
                row++;
                col = 0;
            }
        }
        pixmap.dispose();

        Gdx.app.log("index", String.valueOf(index-1));
        // The file name matches the image source that writeMap puts in the first tileset, so the
        // map and palette stay paired.
        PixmapIO.writePNG(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + outputName + ".png"), newPixmap);
        newPixmap.dispose();
        buildTileLayers();
    }

    private void collectColors() {
        colorList = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getPixel returns an RGBA8888 int and Color.toString gives eight hex digits, so
                // an opaque white pixel becomes "#FFFFFFFF".
                Color color = new Color(sourcePixmap.getPixel(x, y));
                String colorValue = "#" + color.toString();
                uniqueColors.add(colorValue.toUpperCase());
                colorList.add(colorValue.toUpperCase());
            }
        }
        Gdx.app.log("Colors", ""+uniqueColors.size());
        buildColorTable();
    }

    static public MapBuilder getInstance() {
        if (instance == null) {
            instance = new MapBuilder();
        }
        return instance;
    }

    /**
     * Each pixel's colour is compared with every table row, so the work grows as pixels × colours.
     * Table colours are distinct, so each pixel appends exactly one id. The second layer gets n+1
     * per pixel, the id writeMap makes the firstgid of the second tileset.
     */
    private void buildTileLayers() {
        StringBuilder firstLayerData = new StringBuilder();
        StringBuilder secondLayerData = new StringBuilder();
        for (String color : colorList) {
            for (String[] colorValue : colorTable) {
                if (colorValue[0].equals(color.toUpperCase())) {
                    firstLayerData.append(colorValue[1] + ",");
                    secondLayerData.append(uniqueColors.size() + 1 + ",");
                }
            }
        }
        String firstLayer = firstLayerData.toString().trim();
        // Drops the trailing comma. This needs at least one pixel, because on an empty builder
        // substring would be called with -1 and throw.
        firstLayer = firstLayer.substring(0, firstLayer.length() - 1);
        String secondLayer = secondLayerData.toString().trim();
        secondLayer = secondLayer.substring(0, secondLayer.length() - 1);
        writeMap(firstLayer, secondLayer);
    }

    private void openPaintScreen() {
        ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.PAINT, false));
    }

    public void loadImage(String pngName, String outputName) {
        colorTable = null;
        colorList = null;
        uniqueColors = new HashSet<>();
        this.outputName = outputName;
        // Gdx external paths are relative to the external storage root, so this is the same
        // directory as ContentConstants.downloadPath.
        texture = new Texture(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + pngName));
        // Decodes the image if it is not prepared yet, so consumePixmap has pixel data to return.
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }
        sourcePixmap = texture.getTextureData().consumePixmap();
        width = sourcePixmap.getWidth();
        height = sourcePixmap.getHeight();
        collectColors();
        // Runs only after collectColors returns, which is after the whole chain including writeMap
        // and openPaintScreen, so sourcePixmap stays usable throughout.
        sourcePixmap.dispose();
        texture.dispose();

    }

    private void writeMap(String firstLayer, String secondLayer) {
        copyStitchFiles();
        XmlReader xmlReader = new XmlReader();
        // Opened for overwrite before the try. If parsing or editing fails, the catch closes it
        // quietly, which leaves a partial or empty TMX file and skips the paint screen.
        BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + outputName + ".tmx").write(false,2048)));
        XmlWriter writer = new XmlWriter(outStream);
        XmlReader.Element map = null;
        try {
            // get(0) and get(1) below expect at least two tileset and two layer elements in the
            // template; otherwise they throw into the catch.
            map = xmlReader.parse(Gdx.files.internal(templateName));
            map.setAttribute("width", String.valueOf(width));
            map.setAttribute("height", String.valueOf(height));
            Array<XmlReader.Element> tilesets = map.getChildrenByName("tileset");
            // Modify first tileset
            XmlReader.Element firstTileset = tilesets.get(0);
            // tilecount is the number of distinct colours n, matching the swatches drawn by
            // renderPalette.
            firstTileset.setAttribute("tilecount", String.valueOf(uniqueColors.size()));
            XmlReader.Element image = firstTileset.getChildByName("image");
            image.setAttribute("source", outputName + ".png");
            image.setAttribute("height", String.valueOf(rows * 64));
            // Modify second tileset
            XmlReader.Element secondTileset = tilesets.get(1);
            secondTileset.setAttribute("firstgid", String.valueOf(uniqueColors.size()+1));

            // modify layers

            Array<XmlReader.Element> layers = map.getChildrenByName("layer");
            XmlReader.Element firstLayerXML = layers.get(0);

            // modify first layer
            firstLayerXML.setAttribute("width", String.valueOf(width));
            firstLayerXML.setAttribute("height", String.valueOf(height));
            XmlReader.Element data = firstLayerXML.getChildByName("data");
            data.setText(firstLayer);

            // modify second layer
            XmlReader.Element secondLayerXML = layers.get(1);

            setLayerSize(secondLayerXML, width, height);
            data = secondLayerXML.getChildByName("data");
            data.setText(secondLayer);

            writer.text(map);
            writer.flush();
            writer.close();
            Gdx.app.log("XMLParser", "Done");
            // Reached only after the map has been written and closed, so the paint screen never
            // opens on a failed build.
            openPaintScreen();
        } catch (Exception exception) {
            Gdx.app.log("Map", exception.toString());
            StreamUtils.closeQuietly(writer);
        }

    }

    private void setLayerSize(XmlReader.Element layer, int width, int height) {
        layer.setAttribute("width", String.valueOf(width));
        layer.setAttribute("height", String.valueOf(height));
    }

    private void copyStitchFiles() {
        try {
            FileHandle stitch = Gdx.files.internal("stitch.png");
            // The bundled stitch.png is copied to both the files and the download directories only
            // when missing there. Copy errors are logged and swallowed, so map writing goes on.
            if(!Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/stitch.png").exists())
                stitch.copyTo(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/stitch.png"));
            if(!Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/stitch.png").exists())
                stitch.copyTo(Gdx.files.external("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/stitch.png"));
        } catch (Exception e) {
            Gdx.app.log("copyFiles","error", e);
        }
    }

}
