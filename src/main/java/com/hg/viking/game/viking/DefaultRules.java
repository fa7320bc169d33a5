/*
 * Supplies the rule set used for levels: it sizes the cube supply from the level configuration,
 * registers four combo evaluators, takes away gold from combos that involve a rune word or rock
 * cubes, and sends rune-word specials to Runewords while handing every other special to the base
 * Rules.
 */
package com.hg.viking.game.viking;

import com.hg.viking.game.Combo;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Rules;
import com.hg.viking.game.cubes.CubeComboEvaluator;
import com.hg.viking.game.cubes.ObeliskComboEvaluator;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.cubes.RuneComboEvaluator;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.game.cubes.VaseComboEvaluator;

/**
 * The selected rule set of this game.
 */
public class DefaultRules extends Rules
{
    public DefaultRules(LevelConfiguration config) {
        super(config);
        // getConfig() is read only after super(config) has run, so the configuration is available
        // here; numberOfCrates becomes the cube amount for this rule set.
        setCubesAmount(getConfig().numberOfCrates);
    }
    
    @Override
    protected void init() {
        super.init();
        // Runs after super.init(), and the four evaluators are appended in this order: cubes,
        // runes, obelisks, vases.
        addComboEvaluator(new CubeComboEvaluator());
        addComboEvaluator(new RuneComboEvaluator());
        addComboEvaluator(new ObeliskComboEvaluator());
        addComboEvaluator(new VaseComboEvaluator());
    }
    
    @Override
    public void initCombo(Combo combo) {
        super.initCombo(combo);
        
        // specials may be null, so it is checked before iterating; a single rune word anywhere in
        // the list is enough to zero the gold left by super.initCombo.
        if (combo.specials != null) {
            for (Object special : combo.specials) {
                if (special instanceof Runewords.RuneWord) {
                    combo.gold = 0;
                }
            }
        }
        
        // A rock combo also pays no gold, whether or not it carries specials.
        if (combo.matchType(Rock.class)) {
            combo.gold = 0;
        }
    }

    @Override
    protected void performSpecialEffect(Combo combo, Object special) {
        // Rune words get their effect from Runewords, with this rule set passed along; any other
        // special falls back to the base effect.
        if (special instanceof Runewords.RuneWord) {
            Runewords.performRuneEffect(combo, this, (Runewords.RuneWord) special);
        }
        else {
            super.performSpecialEffect(combo, special);
        }

    }
    
    /* (non-Javadoc)
     * @see com.hg.viking.game.Rules#update(float)
     */
    @Override
    public void update(float seconds) {
        super.update(seconds);
        
    }
}
