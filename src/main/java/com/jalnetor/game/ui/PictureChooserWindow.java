/*
 * Shows a full-screen 720x1280 modal window that lists finished pictures whose id is 0 and lets
 * the user mount one into a gallery slot. The top panel holds a back button and a horizontally
 * scrolling row of filter checkboxes, "all" first, then one for each picture type present in the
 * list. Below it, a vertically scrolling two-column grid is cleared and refilled whenever a filter
 * is tapped. Tapping a picture mounts it, stamps it with the slot index and the current time,
 * saves the whole list as JSON to preferences, closes the window and posts an analytics event.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.google.gson.Gson;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.events.EventAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureChooserWindow extends Window implements GameConstants {

  private ScrollPane pictureScroll;
  private ScrollPane filterScroll;
  private Table rootTable;
  private Table pictureTable;
  private Table topPanel;
  private Table filterTable;

  /**
   * Counts the cells in the current grid and drives a row break after every second cell; it is
   * reset before each rebuild.
   */
  private int cellCount = 0;

  private GallerySlot listener;

  /**
   * Holds the list returned by DonePicture.getInstance(). Click handlers change its entries and
   * serialize all of it.
   */
  private List<DonePicture> pictures;
  /**
   * Index 0 is always the "all" checkbox, and the type checkboxes follow in enum order.
   */
  private List<GalleryCheckbox> filterButtons;

  /**
   * Counts the type filters found checked during the last rebuild; zero means the grid falls back
   * to "all".
   */
  private int checkedCount = 0;

  public PictureChooserWindow(Skin skin, GallerySlot slot) {
    super("", skin);
    buildUi(slot);
  }

  /**
   * Called only from buildUi after the first fill, so the message reflects the initial unfiltered
   * grid: either there are no finished pictures at all, or every one has a non-zero id.
   */
  private void updateEmptyLabel() {
    Label.LabelStyle labelStyle = new Label.LabelStyle();
    labelStyle.font = GameAssets.largeFont;
    labelStyle.fontColor = Color.BLACK;

    Label emptyLabel = new Label("", labelStyle);
    emptyLabel.setWrap(true);
    emptyLabel.setAlignment(Align.center);
    if (pictures.size() == 0) {
      pictureTable.align(Align.center);
      emptyLabel.setText("No finished paint");
      pictureTable.add(emptyLabel).expand().fill();
    } else if (pictureTable.getChildren().size == 0) {
      pictureTable.align(Align.center);
      emptyLabel.setText("All the paintings are in the gallery");
      pictureTable.add(emptyLabel).expand().fill();
    }
  }

  private void buildUi(GallerySlot slot) {
    setName("choose_picture");
    setMovable(false);

    Pixmap background = GameAssets.createColorPixmap(720, 1280, lightCyan);
    background(GameAssets.toDrawable(background));
    setWidth(720);
    setHeight(1280);
    // With a 720x1280 size, both offsets come to 0, so the window covers the whole stage.
    setX(360 - getWidth() / 2);
    setY(640 - getHeight() / 2);
    setBounds(getX(), getY(), 720, 1280);
    setModal(true);

    listener = slot;

    pictures = DonePicture.getInstance();

    topPanel = new Table();
    topPanel.defaults().align(Align.center);
    topPanel.setBackground(GameAssets.getDrawable("gallery_screen/gallery_top_panel.png"));

    filterTable = new Table();
    filterTable.setWidth(720);
    if (filterScroll == null)
      filterScroll = new ScrollPane(filterTable);
    filterScroll.setFadeScrollBars(false);
    // Scrolls horizontally only, so a long filter row can be swiped sideways.
    filterScroll.setScrollingDisabled(false, true);
    filterTable.align(Align.topLeft);
    filterButtons = new ArrayList<>();

    TouchButton backButton = new TouchButton(
        "purchase_dialog/back_button.png",
        0, 0,
        new ActionStarter() {
          @Override
          public void startAction() {
            remove();
          }
        });

    GalleryCheckbox galleryAllCheckbox = new GalleryCheckbox(GameAssets.PictureSize.ALL, 0,
        0, new ActionStarter() {
      @Override
      public void startAction() {
        // Unchecks every type filter and then shows all unmounted pictures again.
        for (GalleryCheckbox checkbox : filterButtons) {
          if (checkbox.getOption() != GameAssets.PictureSize.ALL) {
            checkbox.setChecked(false);
          }
        }
        cellCount = 0;
        pictureTable.clearChildren();
        addUnmountedPictures();
      }
    });
    galleryAllCheckbox.setChecked(true);
    filterTable.add(galleryAllCheckbox).expandY().fillY().padLeft(15).padRight(15);
    filterButtons.add(galleryAllCheckbox);

    // One filter button for each picture type that has at least one finished picture
    for (int i = 0; i < GameAssets.PictureSize.values().length; i++) {
      for (DonePicture picture : pictures) {
        if (GameAssets.PictureSize.values()[i].equals(picture.getPictureType())) {
          GalleryCheckbox galleryCheckbox = new GalleryCheckbox(GameAssets.PictureSize.values()[i], 0,
              0, new ActionStarter() {
            @Override
            public void startAction() {
              // Rebuilds the grid as the union of the checked types in filter order, starting at
              // index 1 to skip "all".
              filterButtons.get(0).setChecked(false);
              checkedCount = 0;
              cellCount = 0;
              pictureTable.clearChildren();
              for (int i = 1; i < filterButtons.size(); i++) {
                GalleryCheckbox checkbox = filterButtons.get(i);
                if (checkbox.isChecked()) {
                  addPicturesOfType(checkbox.getOption());
                  checkedCount++;
                }
              }
              // If no type filter is left checked, the window reverts to "all" rather than showing
              // an empty grid.
              if (checkedCount == 0) {
                filterButtons.get(0).setChecked(true);
                addUnmountedPictures();
              }
            }
          });
          filterTable.add(galleryCheckbox).expandY().fillY().padLeft(30);
          filterButtons.add(galleryCheckbox);
          break;
        }
      }
    }

    topPanel.add(backButton).padLeft(30).padRight(25);
    topPanel.add(filterScroll).expand().fill();

    // The grid is created after the filter handlers that use it; they only read it when tapped, by
    // which time it exists.
    pictureTable = new Table();
    pictureTable.setWidth(720);
    if (pictureScroll == null)
      pictureScroll = new ScrollPane(pictureTable);
    pictureScroll.setFadeScrollBars(false);
    pictureScroll.setScrollingDisabled(true, false);
    pictureTable.align(Align.topLeft);
    // The grid must be filled before updateEmptyLabel, because that method checks the grid's child
    // count.
    addUnmountedPictures();

    updateEmptyLabel();

    rootTable = new Table();
    rootTable.setFillParent(true);
    // The 120-pixel panel plus the 1160-pixel scroll area add up to the full 1280-pixel height.
    rootTable.add(topPanel).width(720).height(120).expand().fill().row();
    rootTable.add(pictureScroll).width(720).height(1160).expand().fill();
    add(rootTable);
  }

  /**
   * Each picture gets its own cell table. The local name shadows the field, so this.pictureTable
   * is the grid.
   */
  private void addUnmountedPictures() {
    for (final DonePicture picture : pictures) {
      if (picture.getId() == 0) {
        Table pictureTable = new Table();
        pictureTable.add(new DonePictureItem(picture.getName(), picture));
        pictureTable.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // mountPicture runs before the id is set, and the slot index then becomes the
            // picture's id, which drops it from later lists.
            listener.mountPicture(picture);
            Gson gson = new Gson();
            picture.setId(listener.getSlotIndex());
            picture.setStartTime(System.currentTimeMillis());
            // Serializes the entire list, including this updated entry, under the preferences key
            // and flushes it at once.
            prefs.putString("done_pictures", gson.toJson(pictures)).flush();
            remove();
            EventBus.getDefault().post(
                new EventAnalytics(EventAnalytics.Action.MOUNT_PICTURE, null));
          }
        });
        this.pictureTable.add(pictureTable).expandX().fillX().align(Align.center);
        cellCount++;
        // Rows break after the 2nd, 4th and so on cells, giving two columns; five pictures give
        // rows of 2, 2 and 1.
        if (cellCount % 2 == 0)
          this.pictureTable.row().padBottom(30);
      }
    }
  }

  /**
   * Does the same as addUnmountedPictures but also filters by type. cellCount is not reset here,
   * so successive calls for several types continue one shared two-column grid.
   */
  private void addPicturesOfType(final GameAssets.PictureSize pictureType) {
    for (final DonePicture picture : pictures) {
      if (picture.getId() == 0 && picture.getPictureType().equals(pictureType)) {
        Table pictureTable = new Table();
        pictureTable.add(new DonePictureItem(picture.getName(), picture));
        pictureTable.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            listener.mountPicture(picture);
            Gson gson = new Gson();
            picture.setId(listener.getSlotIndex());
            picture.setStartTime(System.currentTimeMillis());
            // Saves the full list just as the unfiltered path does, so mounting from a filtered
            // view persists the same state.
            prefs.putString("done_pictures", gson.toJson(pictures)).flush();
            remove();
            EventBus.getDefault().post(
                new EventAnalytics(EventAnalytics.Action.MOUNT_PICTURE, null));
          }
        });
        this.pictureTable.add(pictureTable).expandX().fillX().align(Align.center);
        cellCount++;
        if (cellCount % 2 == 0)
          this.pictureTable.row().padBottom(30);
      }
    }
  }
}
