/*
 * Routes special gems to their effect classes. trigger fires the effect of one matched gem.
 * triggerOnSwap handles combinations produced by swapping two special gems and awards one combined
 * score. triggerableOnSwap predicts whether a swap falls into that combination handling. In the
 * lightning and flame combinations, u is the x-based column index and v is the row index. The
 * lightning lines are laid out around the flame's cell whichever gem was dragged, so the pattern
 * does not depend on swap direction.
 */
package com.telsadex.fruit.rules.effects;

import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.rules.score.Score;

public class Effects {
    // TYPE_TL is the flame gem.
    private static boolean isLightningOrFlame(int type) {
        return type == Gem.TYPE_LIGHTNING_H || type == Gem.TYPE_LIGHTNING_V || type == Gem.TYPE_TL;
    }

    /**
     * Fires the special effect of a matched gem and reports whether it counts as activated; a clock
     * gem runs the clock effect but still returns false.
     */
    public static boolean trigger(Gem gem, Gem otherGem) {
        // Types without a case, such as plain gems, fall through the switch and return false.
        boolean activated = false;
        switch (gem.type()) {
            case Gem.TYPE_LIGHTNING_H:
            case Gem.TYPE_LIGHTNING_V: {
                Lightning.trigger(gem);
                activated = true;
                break;
            }
            case Gem.TYPE_TL: {
                Explosion.trigger(gem);
                activated = true;
                break;
            }
            case Gem.TYPE_HYPER: {
                // The final false distinguishes a matched hyper gem from a swapped one;
                // triggerOnSwap passes true.
                HyperMatch.trigger(gem, otherGem, false);
                activated = true;
                break;
            }
            case Gem.TYPE_CLOCK: {
                Clock.trigger(gem);
                break;
            }
            case Gem.TYPE_CRACKER: {
                // A cracker uses the same explosion as a flame gem.
                Explosion.trigger(gem);
                activated = true;
                break;
            }
        }
        return activated;
    }

    public static boolean triggerOnSwap(Gem gem, Gem otherGem) {
        boolean activated = false;

        // If either gem is an object, nothing combines and no score is added.
        if (gem.isObject() || otherGem.isObject())
            return activated;

        // A hyper gem wins over any partner; the hyper gem is always passed first to HyperMatch.
        if (gem.type() == Gem.TYPE_HYPER) {
            HyperMatch.trigger(gem, otherGem, true);
            activated = true;
        }
        else if (otherGem.type() == Gem.TYPE_HYPER) {
            HyperMatch.trigger(otherGem, gem, true);
            activated = true;
        }
        else {
            if (gem.type() == Gem.TYPE_TL) {
                if (otherGem.type() == Gem.TYPE_TL) {
                    gem.u();
                    gem.v();

                    // Two flames make the larger explosion, which clears five columns within 150
                    // of the gem and matches a 5 by 5 block of cells.
                    Explosion.effect(gem);
                    Audios.playSound(Audios.EffectFlame);
                    activated = true;
                }
                else if (otherGem.type() == Gem.TYPE_LIGHTNING_H || otherGem.type() == Gem.TYPE_LIGHTNING_V) {
                    // Lightning + Fire => 3x3 Explosion

                    int u = gem.u();
                    int v = gem.v();

                    int lightningU = otherGem.u();
                    int lightningV = otherGem.v();

                    boolean prioritizeHorizontal;
                    int outU, outV, inU, inV, outU2, outV2;
                    // Example with a shared column: flame at (3,4) and lightning at (3,3). Since v
                    // > lightningV, outV is 5. The flagged lines run through (3,3), (3,4) and
                    // (3,5), and the cross lines through (2,4), (3,4) and (4,4).
                    if (u == lightningU) {
                        // gems share a column
                        prioritizeHorizontal = true;

                        outU = u;
                        if (v > lightningV)
                            outV = v + 1;
                        else
                            outV = v - 1;

                        inU = u - 1;
                        inV = v;

                        outU2 = u + 1;
                        outV2 = v;
                    }
                    else {
                        // gems share a row
                        prioritizeHorizontal = false;

                        // Example with a shared row: flame at (3,4) and lightning at (2,4). This
                        // gives outU 4, inV 5 and outV2 3. The lines with the flag false run
                        // through (2,4), (3,4) and (4,4), and the true lines through (3,5), (3,4)
                        // and (3,3).
                        if (u > lightningU)
                            outU = u + 1;
                        else
                            outU = u - 1;

                        outV = v;

                        inU = u;
                        inV = v + 1;

                        outU2 = u;
                        outV2 = v - 1;
                    }

                    // This gem explosion
                    Lightning.effect(lightningU, lightningV, prioritizeHorizontal);

                    Lightning.effect(u, v, prioritizeHorizontal);

                    // Direct line hits
                    Lightning.effect(outU, outV, prioritizeHorizontal);

                    // Cross line hits
                    Lightning.effect(inU, inV, !prioritizeHorizontal);

                    Lightning.effect(u, v, !prioritizeHorizontal);

                    Lightning.effect(outU2, outV2, !prioritizeHorizontal);

                    int rectU = gem.u();
                    int rectV = gem.v();

                    // The rectangle starts one cell below and left of the flame, so it covers the
                    // 3 by 3 around it. For example, (3,4) gives the origin (2,3).
                    Linear.action(gem, rectU - 1, rectV - 1, 3, 3);

                    Audios.playSound(Audios.EffectLightning);
                    Audios.playSound(Audios.EffectFlame);

                    u = Math.min(u, lightningU);
                    v = Math.min(v, lightningV);

                    activated = true;
                }
            }
            else if (gem.type() == Gem.TYPE_LIGHTNING_H || gem.type() == Gem.TYPE_LIGHTNING_V) {
                if (otherGem.type() == Gem.TYPE_TL) {
                    // Lightning + Fire => 3x3 Explosion

                    int u = gem.u();
                    int v = gem.v();

                    int flameU = otherGem.u();
                    int flameV = otherGem.v();

                    boolean prioritizeHorizontal;
                    int outU, outV, inU, inV, outU2, outV2;
                    // Here gem is the lightning and otherGem the flame, so every offset is taken
                    // from the flame. For example, lightning at (3,3) with flame at (3,4) gives
                    // the same six lines as the mirrored case.
                    if (u == flameU) {
                        // gems share a column
                        prioritizeHorizontal = true;

                        outU = flameU;
                        if (flameV > v)
                            outV = flameV + 1;
                        else
                            outV = flameV - 1;

                        inU = flameU - 1;
                        inV = flameV;

                        outU2 = flameU + 1;
                        outV2 = flameV;
                    }
                    else {
                        // gems share a row
                        prioritizeHorizontal = false;

                        if (flameU > u)
                            outU = flameU + 1;
                        else
                            outU = flameU - 1;

                        outV = flameV;

                        inU = flameU;
                        inV = flameV + 1;

                        outU2 = flameU;
                        outV2 = flameV - 1;
                    }

                    // This gem explosion
                    Lightning.effect(u, v, prioritizeHorizontal);

                    Lightning.effect(flameU, flameV, prioritizeHorizontal);

                    // Direct line hits
                    Lightning.effect(outU, outV, prioritizeHorizontal);

                    // Cross line hits
                    Lightning.effect(inU, inV, !prioritizeHorizontal);

                    Lightning.effect(flameU, flameV, !prioritizeHorizontal);

                    Lightning.effect(outU2, outV2, !prioritizeHorizontal);

                    int rectU = otherGem.u();
                    int rectV = otherGem.v();

                    // The 3 by 3 rectangle is centred on the flame, otherGem, matching the
                    // mirrored branch.
                    Linear.action(otherGem, rectU - 1, rectV - 1, 3, 3);

                    Audios.playSound(Audios.EffectLightning);
                    Audios.playSound(Audios.EffectFlame);

                    u = Math.min(u, flameU);
                    v = Math.min(v, flameV);

                    activated = true;
                }
                else if (otherGem.type() == Gem.TYPE_LIGHTNING_H || otherGem.type() == Gem.TYPE_LIGHTNING_V) {
                    // Two lightning gems fire both lines through the dragged gem's cell, whatever
                    // their H or V type. The partner's position is not used.
                    int u = gem.u();
                    int v = gem.v();

                    // X
                    Lightning.effect(u, v, true);
                    // Y
                    Lightning.effect(u, v, false);

                    Audios.playSound(Audios.EffectLightning);

                    // The rectangle covers only the dragged gem's own cell.
                    Linear.action(gem, u, v, 1, 1);

                    activated = true;
                }
            }

            // This is reached only for non-hyper combinations; the hyper branches above leave
            // matching and splitting to HyperMatch.
            if (activated) {
                gem.setMatched(true);
                otherGem.setMatched(true);
                gem.split(0.3f, -1);
                otherGem.split(0.3f, -1);
            }
        }

        if (activated) {
            // The score covers hyper swaps too. The text appears at the midpoint of the two
            // centres; for example, (100,200) and (164,200) give (132,200).
            Score.addScore(Score.quickAddMatch(2, true) + Score.ofGem(gem) + Score.ofGem(otherGem), (gem.getCenterX() + otherGem.getCenterX()) / 2, (gem.getCenterY() + otherGem.getCenterY()) / 2, gem.color());
        }

        return activated;
    }

    /**
     * True when a swap should be handled as a combo: any hyper gem, or both gems flame or
     * lightning.
     */
    public static boolean triggerableOnSwap(Gem gem, Gem otherGem) {
        // Any pair of flame and lightning types qualifies, which matches the three pairings
        // triggerOnSwap handles. Unlike triggerOnSwap, object gems are not excluded here.
        final int type = gem.type();
        final int otherType = otherGem.type();

        return type == Gem.TYPE_HYPER || otherType == Gem.TYPE_HYPER || (isLightningOrFlame(type) && isLightningOrFlame(otherType));
    }
}
