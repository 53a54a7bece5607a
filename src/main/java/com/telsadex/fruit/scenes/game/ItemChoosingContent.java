/*
 * Lays out six item buttons in a table and highlights one of them by id. The constructor builds
 * two rows: TL, HV, more-moves and hyper first, then shuffle and slasher. highlight clears every
 * button and then marks the buttons whose id matches. Every table child must be a SimpleButton
 * that also implements Highlight, or the casts throw ClassCastException.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class ItemChoosingContent extends Group {
  /**
   * Ids that highlight compares with each button's id; a duplicate would highlight two buttons at
   * once.
   */
  public static final int BASKET_BUTTON = 20;
  public static final int DOUBLE_BUTTON = 30;
  public static final int HV_BUTTON = 40;
  public static final int HYPER_BUTTON = 60;
  public static final int MORE_MOVES_BUTTON = 70;
  public static final int SHUFFLE_BUTTON = 10;
  public static final int SLASHER_BUTTON = 80;
  public static final int TL_BUTTON = 50;
  Table table = new Table();

  public ItemChoosingContent() {
    // Table offset inside this group; the group itself is placed at (169, -53) at the end of the
    // constructor.
    this.table.setPosition(37.0F, 46.0F);

    SimpleButton tlButton = new TLButton(TL_BUTTON, true);
    // Overrides the texture and size the button set in its constructor; for MoreMovesButton that
    // replaces a fruitUI region at 92x86 with a fruitGame region at 104x92.
    tlButton.setTexture(Assets.fruitGame(), "inventory_tl");
    tlButton.setSize(104.0F, 92.0F);
    this.table.add(tlButton);

    SimpleButton hvButton = new HVButton(HV_BUTTON, true);
    hvButton.setTexture(Assets.fruitGame(), "inventory_hv");
    hvButton.setSize(104.0F, 92.0F);
    this.table.add(hvButton);

    SimpleButton moreMovesButton = new MoreMovesButton(MORE_MOVES_BUTTON, true);
    moreMovesButton.setTexture(Assets.fruitGame(), "inventory_more_move");
    moreMovesButton.setSize(104.0F, 92.0F);
    this.table.add(moreMovesButton);

    SimpleButton hyperButton = new HyperButton(HYPER_BUTTON, true);
    hyperButton.setTexture(Assets.fruitGame(), "inventory_hyper");
    hyperButton.setSize(104.0F, 92.0F);
    this.table.add(hyperButton);

    // Ends the first row after four buttons, so shuffle and slasher form a second row of two.
    this.table.row();

    SimpleButton shuffleButton = new ShuffleButton(SHUFFLE_BUTTON, true);
    shuffleButton.setTexture(Assets.fruitGame(), "inventory_shuffle");
    shuffleButton.setSize(104.0F, 92.0F);
    this.table.add(shuffleButton);

    SimpleButton slasherButton = new SlasherButton(SLASHER_BUTTON, true);
    slasherButton.setTexture(Assets.fruitGame(), "inventory_slash");
    slasherButton.setSize(104.0F, 92.0F);
    this.table.add(slasherButton);

    addActor(this.table);
    setPosition(169.0F, -53.0F);
  }

  public void highlight(int id) {
    // Clearing first leaves the matching button as the only highlight; an id that matches no
    // button leaves none highlighted.
    unHighlight();

    for (Actor child : this.table.getChildren()) {
      SimpleButton btn = (SimpleButton) child;
      if (id == btn.id)
        ((Highlight) btn).highlight();
    }
  }

  public void unHighlight() {
    for (Actor child : this.table.getChildren()) {
      SimpleButton btn = (SimpleButton) child;
      ((Highlight) btn).unHighlight();
    }
  }
}
