package edu.bu.labs.pitfall;

public enum Difficulty
{
	EASY,
	MEDIUM,
	HARD;

	/**
	 * The chance that one square becomes a pit.
	 */
	public static double getPitProbability(Difficulty difficulty)
	{
		double prob = 0.1;
		if(difficulty == Difficulty.MEDIUM) { prob = 0.2; }
		else if(difficulty == Difficulty.HARD) { prob = 0.3; }
		return prob;
	}
}
