/*
 * Collects one level's results: combo totals as they happen, then the stored level score, the
 * elapsed time and a star rating when finish is called.
 */
package com.hg.viking.game;

public class Statistics {
	public Combo highestCombo;
	public int highscore;
	public int score;
	public int stars;
	
	public int maxStars;
	
	public int numberOfCombos;
	public int numberOfCubesDestructed;
	public int numberOfCubesInCombos;
	public int numberOfCubesLost;
	public float time;
	
	protected Rules rules;
	
	public Statistics(Rules rules) {
		this.rules = rules;
		maxStars = 3;
	}
	
	public void addCombo(Combo combo) {
		// Keeps the first combo with the top score, because a tie does not replace it.
		if (highestCombo==null || combo.score>highestCombo.score) {
			highestCombo = combo;
		}
		numberOfCubesInCombos += combo.count;
		numberOfCombos++;
	}
	
	public void finish() {
		highscore = rules.getConfig().campaign.getLevelScore(rules.getConfig().index);
		time = rules.getTimeElapsed();
		if (rules.getConfig().hasStars) {
			// Checks the thresholds from highest down. With 100/200/300, a score of 250 earns 2
			// stars.
			if (score>=rules.getConfig().star3Score) {
				stars = 3;
			}
			else if (score>=rules.getConfig().star2Score) {
				stars = 2;
			}
			else if (score>=rules.getConfig().star1Score) {
				stars = 1;
			} else {
				stars = 0;
			}
		} else {
			stars = 0;
		}
	}
	
	public void updateScore(int newScore) {
		score = newScore;
	}
}
