/*
 * Static factories that build SimpleButtons from regions of the fruitUI atlas, each with a fixed
 * size. The id argument is passed through unchanged, so the dialogs' click handlers can tell which
 * button was pressed by reading it back. The three-argument overloads first build the button with
 * the matching one-argument factory and then position it. This keeps texture, size and origin
 * defined in one place. Only the back and the two 70-pixel factories set an origin; every other
 * button keeps its default origin.
 */
package com.telsadex.fruit.scenes;

import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class Buttons {

    /**
     * Builds a 100x100 button with its origin at (50,50), its centre, so any scaling or rotation
     * pivots around the middle.
     */
    public static SimpleButton back(int id) {
        SimpleButton back = new SimpleButton(id);
        back.setTexture(Assets.fruitUI(), "btn_shop_back");
        back.setSize(100, 100);
        back.setOrigin(50, 50);
        return back;
    }
    
    /**
     * 70 / 2 folds to 35, which puts the origin at the centre of the 70x70 button.
     */
    public static SimpleButton fruitBack0(int id) {
        SimpleButton back = new SimpleButton(id);
        back.setTexture(Assets.fruitUI(), "back");
        back.setSize(70, 70);
        back.setOrigin(70 / 2, 70 / 2);
        return back;
    }
    
    /**
     * Same size and centred origin as fruitBack0; only the atlas region differs.
     */
    public static SimpleButton fruitHelp0(int id) {
        SimpleButton back = new SimpleButton(id);
        back.setTexture(Assets.fruitUI(), "help");
        back.setSize(70, 70);
        back.setOrigin(70 / 2, 70 / 2);
        return back;
    }

    /**
     * Delegates to back(id) for texture, size and origin. x and y go to setPosition, which in
     * scene2d places the bottom-left corner, not the centred origin.
     */
    public static SimpleButton back(int id, int x, int y) {
        SimpleButton back = back(id);
        back.setPosition(x, y);
        return back;
    }
    
    public static SimpleButton fruitBack(int id, int x, int y) {
        SimpleButton back = fruitBack0(id);
        back.setPosition(x, y);
        return back;
    }
    
    public static SimpleButton fruitHelp(int id, int x, int y) {
        SimpleButton back = fruitHelp0(id);
        back.setPosition(x, y);
        return back;
    }

    /**
     * 242x112 and no origin call, so it keeps the default origin.
     */
    public static SimpleButton settings(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(242, 112);
        button.setTexture(Assets.fruitUI(), "btn_setting");
        return button;
    }


	/**
	 * The win, lose, confirm, shop and yes/no factories below all use 133x133. They differ only in
	 * region, apart from the three pause buttons, which each have their own size.
	 */
	public static SimpleButton fruitWinClose(int id) {
		SimpleButton button = new SimpleButton(id);
		button.setSize(133, 133);
		button.setTexture(Assets.fruitUI(), "btn_win_home");
		return button;
	}


	public static SimpleButton fruitWinReplay(int id) {
		SimpleButton button = new SimpleButton(id);
		button.setSize(133, 133);
		button.setTexture(Assets.fruitUI(), "btn_replay");
		return button;
	}


	public static SimpleButton fruitWinNext(int id) {
		SimpleButton button = new SimpleButton(id);
		button.setSize(133, 133);
		button.setTexture(Assets.fruitUI(), "btn_next");
		return button;
	}

	public static SimpleButton fruitLoseHome(int id) {
		SimpleButton button = new SimpleButton(id);
		button.setSize(133, 133);
		button.setTexture(Assets.fruitUI(), "btn_lose_home");
		return button;
	}

    public static SimpleButton fruitLoseRetry(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_retry");
        return button;
    }

    public static SimpleButton fruitPauseResume(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(261, 130);
        button.setTexture(Assets.fruitUI(), "btn_pause_resume");
        return button;
    }

    public static SimpleButton fruitPauseHome(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(174, 96);
        button.setTexture(Assets.fruitUI(), "btn_pause_home");
        return button;
    }
    
    public static SimpleButton fruitPauseRestart(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(235, 92);
        button.setTexture(Assets.fruitUI(), "btn_pause_restart");
        return button;
    }
    
    public static SimpleButton fruitConfirmShop(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_shop");
        return button;
    }
    
    public static SimpleButton fruitConfirmClose(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_confirm_close");
        return button;
    }
    
    public static SimpleButton fruitConfirmPlay(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_play");
        return button;
    }
    
    public static SimpleButton rate(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(184, 171);
        button.setTexture(Assets.fruitUI(), "rate");
        return button;
    }

    /**
     * Uses the same "btn_shop_back" region as back(), but at 133x133 and without the centred
     * origin.
     */
    public static SimpleButton fruitShopBack(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_shop_back");
        return button;
    }

    public static SimpleButton fruitShopBuy(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_shop_buy");
        return button;
    }

    public static SimpleButton fruitNo(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_no");
        return button;
    }
    
    public static SimpleButton fruitYes(int id) {
        SimpleButton button = new SimpleButton(id);
        button.setSize(133, 133);
        button.setTexture(Assets.fruitUI(), "btn_yes");
        return button;
    }

}
