/*
 * Checks GroundTruth through a PitfallGame started with fixed seeds: template names map to clues
 * 0, 1 and 2, squares off the board give a null clue, and on a 3 by 3 hard board with seed 47 the
 * square (2, 1) is a pit that is a mine and not safe.
 */
package edu.bu.labs.pitfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.bu.labs.pitfall.example.PitfallGame;
import edu.bu.labs.pitfall.utilities.Coordinate;

import org.junit.Test;

public class GroundTruthTest
{

	@Test
	public void templateNamesGiveTheirClues()
	{
		assertEquals(0, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "safesquare"));
		assertEquals(1, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "breezesquare"));
		assertEquals(2, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "pitsquare"));
	}

	@Test
	public void aSquareOffTheMapHasNoClue()
	{
		PitfallGame game = new PitfallGame("42", "easy", 3, 3);
		game.start();
		// (0, 0) is the border cell where PitfallGame puts the opponent's unit, and (4, 1) is one
		// column past a 3-column board; neither is on the map.
		assertNull(game.getAgent().getGroundTruth().getClue(new Coordinate(0, 0)));
		assertNull(game.getAgent().getGroundTruth().getClue(new Coordinate(4, 1)));
	}

	@Test
	public void aPitIsAMineAndNeverTheRandomNonPitSquare()
	{
		PitfallGame game = new PitfallGame("47", "hard", 3, 3);
		game.start();
		GroundTruth groundTruth = game.getAgent().getGroundTruth();
		Coordinate pit = new Coordinate(2, 1);
		assertEquals(Integer.valueOf(2), groundTruth.getClue(pit));
		assertTrue(groundTruth.isMine(pit));
		assertFalse(groundTruth.isSafe(pit));
		// Clues below 2 are the safe and breeze values, so the random non-pit square must not be a
		// pit.
		assertTrue(groundTruth.getClue(groundTruth.getRandomNonPitSquare()) < 2);
	}
}
