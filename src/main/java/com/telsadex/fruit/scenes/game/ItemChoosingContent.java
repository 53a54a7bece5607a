package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleButton;

/**
 * Inventory grid of item buttons, four in the first row and two in the second; button ids match
 * the constants above.
 */
public class ItemChoosingContent extends Group {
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
    // The table is offset inside the group, and the group itself is placed at (169, -53).
    this.table.setPosition(37.0F, 46.0F);

    SimpleButton btn = new TLButton(50, true);
    // Overrides the texture each button sets in its own constructor, and the 104x92 size replaces
    // their default size.
    btn.setTexture(Assets.fruitGame(), "inventory_tl");
    btn.setSize(104.0F, 92.0F);
    this.table.add(btn);

    SimpleButton btn1 = new HVButton(40, true);
    btn1.setTexture(Assets.fruitGame(), "inventory_hv");
    btn1.setSize(104.0F, 92.0F);
    this.table.add(btn1);

    SimpleButton btn2 = new MoreMovesButton(70, true);
    btn2.setTexture(Assets.fruitGame(), "inventory_more_move");
    btn2.setSize(104.0F, 92.0F);
    this.table.add(btn2);

    SimpleButton btn3 = new HyperButton(60, true);
    btn3.setTexture(Assets.fruitGame(), "inventory_hyper");
    btn3.setSize(104.0F, 92.0F);
    this.table.add(btn3);

    this.table.row();

    SimpleButton btn4 = new ShuffleButton(10, true);
    btn4.setTexture(Assets.fruitGame(), "inventory_shuffle");
    btn4.setSize(104.0F, 92.0F);
    this.table.add(btn4);

    SimpleButton btn5 = new SlasherButton(80, true);
    btn5.setTexture(Assets.fruitGame(), "inventory_slash");
    btn5.setSize(104.0F, 92.0F);
    this.table.add(btn5);

    addActor(this.table);
    setPosition(169.0F, -53.0F);
  }

  /**
   * Only the button whose id matches is highlighted; an unknown id leaves every button
   * unhighlighted.
   */
  public void highlight(int id) {
    unHighlight();

    for (Actor child : this.table.getChildren()) {
      // Every table child must be a SimpleButton that also implements Highlight, or these casts
      // throw ClassCastException.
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
