package edu.bu.labs.pitfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		assertNull(game.getAgent().getGroundTruth().getClue(new Coordinate(0, 0)));
		assertNull(game.getAgent().getGroundTruth().getClue(new Coordinate(4, 1)));
	}
}
