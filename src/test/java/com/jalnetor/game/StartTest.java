/*
 * Starts the game through GameHarness and checks three things. A plain start reaches the artist
 * list, whose picture cards come in a fixed id order. Actors drawn into a SpriteBatch tint it for
 * their own draw and then put its colour back. A "continue" start for "sample" reaches the map
 * preview with its icon already on external storage, and a button tap there downloads the map.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.MapPreviewScreen;
import com.jalnetor.game.ui.LabelledButton;
import com.jalnetor.game.ui.OptionalTextureActor;
import com.jalnetor.game.ui.PictureCard;
import com.jalnetor.game.ui.TextureActor;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.jalnetor.game.GameHarness.*;
import static org.junit.Assert.*;

public class StartTest {

    /** A field of the object's class or of a class that it extends. */
    static Object field(Object target, String name) throws Exception {
        // Searches the runtime class, then each superclass up to Object, so a subclass field hides
        // a parent field of the same name. Once a class without a superclass fails, its
        // NoSuchFieldException is rethrown.
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void startOpensTheArtistListInListIndexOrder() throws Exception {
        ArtTycoonGame game = start(null, "");
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        // The predicate accepts every card, so the next assertion depends on the order find
        // returns them in.
        List<PictureCard> cards = call(() -> find(PictureCard.class, c -> true));
        assertEquals(List.of(101L, 102L, 201L, 202L), cards.stream().map(PictureCard::getPictureId).collect(Collectors.toList()));
        assertTrue(GameConstants.prefs.getBoolean("picture101_unlocked", false));
        // Cards 0, 2 and 3 are ids 101, 201 and 202; card 1 (102) is not checked.
        assertEquals(false, field(cards.get(0), "inactive"));
        assertEquals(true, field(cards.get(2), "inactive"));
        assertEquals(true, field(cards.get(3), "inactive"));
    }

    @Test
    public void artFadesWithItsParentAndLeavesTheBatchColourAsItFoundIt() throws Exception {
        start(null, "");
        List<Color> seen = call(() -> {
            List<Color> colours = new ArrayList<>();
            // Only the seventeen-argument draw is overridden: it records the batch colour at each
            // call instead of drawing.
            SpriteBatch batch = new SpriteBatch() {
                @Override
                public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
                                 float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
                                 boolean flipX, boolean flipY) {
                    colours.add(getColor().cpy());
                }
            };
            OptionalTextureActor preview = new OptionalTextureActor("not_downloaded.png", 0, 0, 10, 10);
            preview.getColor().a = 0.5f;
            TextureActor art = new TextureActor("list_screen/add_paint.png", 0, 0, 10, 10);
            batch.setColor(Color.RED);
            batch.begin();
            preview.draw(batch, 1f);
            colours.add(batch.getColor().cpy());
            art.draw(batch, 0.5f);
            colours.add(batch.getColor().cpy());
            batch.end();
            batch.dispose();
            return colours;
        });
        // The preview adds no draw entry, so the first entry is the colour read after it, still
        // RED. The art's draw sees white at 0.5, which is its own alpha 1 times the parent alpha
        // 0.5 and replaces RED rather than mixing with it. RED is back afterwards.
        assertEquals(List.of(Color.RED, new Color(1, 1, 1, 0.5f), Color.RED), seen);
    }

    @Test
    public void continueOpensTheMapPreviewWithItsDownloadedIconAndStartDownloadsTheMap() throws Exception {
        ArtTycoonGame game = start("continue", "sample");
        waitUntil(() -> game.getScreen() instanceof MapPreviewScreen);
        waitUntil(() -> first(OptionalTextureActor.class) != null);
        assertTrue(call(() -> Gdx.files.external(PaintTest.DOWNLOAD + "sample_ico.png").exists()));
        run(() -> tap(first(LabelledButton.class)));
        waitUntil(() -> Gdx.files.external(PaintTest.DOWNLOAD + "sample.tmx").length() > 0);
    }
}
