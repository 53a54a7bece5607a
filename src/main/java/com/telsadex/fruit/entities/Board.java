/*
 * Builds the game board as a scene2d group of layered actors and holds the rule objects that act
 * on them. Each frame, act drives the rules in a fixed order: swaps, child actions, falling, gem
 * updates, matching, pending cells, and in arcade mode the active goal and freezing. The group
 * itself has touch disabled. Most public methods delegate to a single actor or rule. init clears
 * transient state, and start fills the board or restores saved gems before animating them in.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.rules.Fall;
import com.telsadex.fruit.rules.Freeze;
import com.telsadex.fruit.rules.Matches;
import com.telsadex.fruit.rules.Pending;
import com.telsadex.fruit.rules.Shuffle;
import com.telsadex.fruit.rules.Solve;
import com.telsadex.fruit.rules.Swaps;
import com.telsadex.fruit.rules.goal.FlipGoal;
import com.telsadex.fruit.rules.goal.ObjectGoal;
import com.telsadex.fruit.rules.goal.ScoreGoal;
import com.telsadex.fruit.states.ArcadeState;

public class Board extends Group
{
  private final Wall      wall;
  private final Cells     cells;
  private final Flower    flower;
  private final Warning   warning;
  private final Position  position;
  private final Gems      gems;
  private final Cover     cover;
  private final Selector  selector;
  private final Hinter    hinter;

  private final Swaps     swaps;
  private final Matches   matches;
  private final Fall      fall;
  private final Pending   pending;
  private final Solve     solve;
  private final Shuffle   shuffle;
  private final Freeze    freeze;

  private final FlipGoal  flipGoal;
  private final ObjectGoal objectGoal;
  private final ScoreGoal scoreGoal;

  /**
   * Children are drawn in the order they are added, so cover, selector and hinter render above the
   * gems and the wall renders beneath everything else.
   */
  public Board()
  {
    setSize(Assets.boardSize, Assets.boardSize);
    setTouchable(Touchable.disabled);

    wall = new Wall();
    addActor(wall);
    cells = new Cells(this);
    addActor(cells);
    flower = new Flower(cells);
    addActor(flower);
    warning = new Warning();
    addActor(warning);
    position = new Position(cells);
    addActor(position);
    gems = new Gems(this);
    addActor(gems);
    cover = new Cover(cells);
    addActor(cover);
    selector = new Selector(this);
    addActor(selector);
    hinter = new Hinter();
    addActor(hinter);

    // The rule objects are not actors; they take effect only through the calls made in act and the
    // delegating methods.
    swaps = new Swaps(cells, wall);
    matches = new Matches(cells);
    fall = new Fall(this);
    pending = new Pending(cells);
    solve = new Solve(cells, wall);
    shuffle = new Shuffle(this, solve);
    freeze = new Freeze(this);

    flipGoal = new FlipGoal(cells);
    objectGoal = new ObjectGoal(this);
    scoreGoal = new ScoreGoal();
  }

  /**
   * These four static checks require both the cell and the gem in it to agree before a cell counts
   * as fallable, matchable, movable or pendable.
   */
  public static boolean fallable(Cell cell)
  {
    return cell.fallable() && Gem.fallable(cell.gem());
  }

  public static boolean matchable(Cell cell)
  {
    return cell.matchable() && Gem.matchable(cell.gem());
  }

  public static boolean movable(Cell cell)
  {
    return cell.movable() && Gem.movable(cell.gem());
  }

  public static boolean pendable(Cell cell)
  {
    return cell.pendable() && Gem.pendable(cell.gem());
  }

  @Override
  public void act(float delta)
  {
    // Queued swaps are processed before child actions advance, and matching runs only after
    // falling and gem updates in the same frame.
    swaps.update();

    super.act(delta);

    // Falling is paused while the gems report masking.
    if (!gems.isMasking())
    {
      fall.update(delta);
    }

    gems.update();
    matches.match();
    pending.update();

    // Only the goal that matches the current arcade type is updated, and freeze is updated only in
    // arcade mode.
    if (Jewels.state.isArcadeMode())
    {
      switch (ArcadeState.type.goal)
      {
      case Flip:
        flipGoal.update(delta);
        break;
      case Object:
        objectGoal.update(delta);
        break;
      case Score:
        scoreGoal.update(delta);
        break;
      default:
        break;
      }
      freeze.update();
    }
  }

  public boolean allow(int srcX, int srcY, int dstX, int dstY)
  {
    return wall.allow(srcX, srcY, dstX, dstY);
  }

  public Cell cell(int x, int y)
  {
    return cells.cell(x, y);
  }

  public Gem create(int type, int num)
  {
    return gems.create(type, num);
  }

  public void disableInput()
  {
    // Dropping queued swaps means moves requested before the call never run.
    swaps.clear();
  }

  public void enableInput()
  {
  }

  public void explode(float x, float y)
  {
    fall.explode(x, y);
  }

  public void flipped(Cell cell)
  {
    flipGoal.flipped(cell);
  }

  public void freeze()
  {
    freeze.freeze();
  }

  public void front(Gem gem)
  {
    gems.front(gem);
  }

  public boolean hasCell(int x, int y)
  {
    return cells.hasCell(x, y);
  }

  public boolean hasSolve()
  {
    return solve.hasSolve();
  }

  public void hint()
  {
    hinter.hint(solve.hint());
  }

  public void init()
  {
    // Actions, selection, hints and the queued rule state are cleared before the cells, gems and
    // wall are reinitialised.
    clearActions();
    selector.unselect();
    hinter.unhint();
    swaps.clear();
    fall.clear();
    solve.clear();
    freeze.clear();
    cells.init();
    gems.init();
    wall.init();
  }

  public boolean isSelected(int x, int y)
  {
    return hasCell(x, y) && selector.equals(x, y);
  }

  /**
   * Scans a fixed 8×8 grid and returns true only if every present gem reports movable, no new
   * match is pending and the gems are not masking.
   */
  public boolean isStatic()
  {
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        final Gem gem = cell(i, j).gem();
        if (gem != null && !gem.movable())
        {
          return false;
        }
      }
    }

    return !matches.hasNewMatch() && !gems.isMasking();
  }

  public void load(byte[][] map)
  {
    cells.load(map);
    wall.load(map);
  }

  public int mask()
  {
    return gems.mask();
  }

  public void predefine(int[][] gems)
  {
    this.gems.predefine(gems);
  }

  public void require(int objectType)
  {
    gems.require(objectType);
  }

  public void select(int x, int y)
  {
    // Off-board coordinates and cells that fail the movable check are ignored, leaving the current
    // selection unchanged.
    if (hasCell(x, y) && movable(cell(x, y)))
    {
      selector.select(x, y);
    }
  }

  public void serialize(int[][] map)
  {
    gems.serialize(map);
  }

  /**
   * Returns false and leaves the board untouched when solve finds no potential solve; otherwise it
   * animates the gems out, reshuffles them and animates them back in.
   */
  public boolean shuffle()
  {
    if (!solve.hasPotentialSolve())
    {
      return false;
    }
    else
    {
      shuffle.shuffleOut();
      shuffle.shuffle();
      shuffle.shuffleIn();
      return true;
    }
  }

  public void start()
  {
    int[][] gems = null;

    // Saved gems are looked up only for Classic and Time modes, so every other mode starts from a
    // fresh fill.
    switch (Jewels.state.getMode())
    {
    case Classic:
      gems = Jewels.state.classic.gems;
      break;
    case Time:
      gems = Jewels.state.time.gems;
      break;
    default:
      break;
    }

    // With no saved layout the board is filled anew; either way the gems are animated in with
    // shuffleIn.
    if (gems == null)
    {
      shuffle.fill();
      shuffle.shuffleIn();
    }
    else
    {
      this.gems.deserialize(gems);
      shuffle.shuffleIn();
    }

    if (Jewels.state.isArcadeMode())
    {
      wall.setVisible(true);

      switch (ArcadeState.type.goal)
      {
      case Flip:
        flipGoal.start();
        break;
      case Object:
        objectGoal.start();
        break;
      case Score:
        scoreGoal.start();
        break;
      default:
        break;
      }
    }
    else
    {
      wall.setVisible(false);
    }

  }

  public boolean swap(int src_x, int src_y, int dst_x, int dst_y)
  {
    return swaps.add(src_x, src_y, dst_x, dst_y);
  }

  public void thawed(Cell cell)
  {
    freeze.thawed(cell);
  }

  public void unmask(int gemId)
  {
    gems.unmask(gemId);
  }

  public void unselect()
  {
    selector.unselect();
  }

  /**
   * Unlike shuffle, this path skips the potential-solve check and uses the silent reshuffle.
   */
  public void forceShuffle()
  {
    shuffle.shuffleOut();
    shuffle.silentShuffle();
    shuffle.shuffleIn();
  }

  public boolean doubleScore()
  {
    return false;
  }

}
