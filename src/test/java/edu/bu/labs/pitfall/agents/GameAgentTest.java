/*
 * Plays 5 by 5 hard games with seed 42 through PitfallGame and checks what GameAgent builds and
 * reports. The same seed must give the same map, with source and destination joined by non-pit
 * squares. An uncovered breeze must be rebuilt with its true template. Uncovering a pit removes
 * the opponent. Uncovering a whole safe path removes every agent unit, and running out of moves
 * ends in a tie. play captures what is printed so the agent's final message can be checked.
 */
package edu.bu.labs.pitfall.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.bu.labs.pitfall.GroundTruth;
import edu.bu.labs.pitfall.example.PitfallGame;
import edu.bu.labs.pitfall.utilities.Coordinate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GameAgentTest
{

	private static final int COLUMNS = 5;
	private static final int ROWS = 5;

	/**
	 * Every test starts from the same seed and size, so the squares found by search, or written
	 * out by hand, are the same on each run.
	 */
	private static PitfallGame startGame()
	{
		PitfallGame game = new PitfallGame("42", "hard", COLUMNS, ROWS);
		game.start();
		return game;
	}

	/**
	 * Plays the moves to the end and returns what was printed.
	 */
	private static String play(PitfallGame game, List<Coordinate> moves)
	{
		// System.out is swapped for a buffer so the printed verdict can be read; finally restores
		// the old stream even if play throws, so later tests print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			game.play(moves);
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * Scans x from 1 to COLUMNS and, for each x, y from 1 to ROWS, returning the first square with
	 * that clue, or null when none has it.
	 */
	private static Coordinate findSquare(GroundTruth groundTruth, int clue)
	{
		for(int x = 1; x <= COLUMNS; ++x)
		{
			for(int y = 1; y <= ROWS; ++y)
			{
				if(groundTruth.getClue(new Coordinate(x, y)) == clue)
				{
					return new Coordinate(x, y);
				}
			}
		}
		return null;
	}

	/**
	 * Breadth-first search over non-pit squares from source to destination, null when none connects.
	 */
	private static List<Coordinate> findPath(GameAgent agent)
	{
		Map<Coordinate, Coordinate> previous = new HashMap<Coordinate, Coordinate>();
		LinkedList<Coordinate> queue = new LinkedList<Coordinate>(List.of(agent.getSrcCoordinate()));
		// The source maps to null, so it counts as visited and the walk back along previous stops
		// there.
		previous.put(agent.getSrcCoordinate(), null);
		while(!queue.isEmpty())
		{
			Coordinate current = queue.poll();
			if(current.equals(agent.getDstCoordinate()))
			{
				List<Coordinate> path = new ArrayList<Coordinate>();
				// Follows previous links from the destination back to the source, so the list is
				// built backwards and then reversed.
				for(Coordinate step = current; step != null; step = previous.get(step))
				{
					path.add(step);
				}
				Collections.reverse(path);
				return path;
			}
			// Only the four orthogonal neighbors are tried, never diagonals.
			for(int[] pair : new int[][]{{-1,0}, {1,0}, {0,-1}, {0,1}})
			{
				Coordinate next = new Coordinate(current.getXCoordinate() + pair[0], current.getYCoordinate() + pair[1]);
				Integer clue = agent.getGroundTruth().getClue(next);
				// A null clue means off the board and 2 means a pit; containsKey keeps each square
				// from being queued twice. With a FIFO queue, the first path found has the fewest
				// steps.
				if(clue != null && clue != 2 && !previous.containsKey(next))
				{
					previous.put(next, current);
					queue.add(next);
				}
			}
		}
		return null;
	}

	@Test
	public void startBuildsTheSameSolvableMapForTheSameSeed()
	{
		GameAgent agent = startGame().getAgent();
		GroundTruth groundTruth = agent.getGroundTruth();
		GroundTruth again = startGame().getAgent().getGroundTruth();
		assertNotNull("the map has a pit", findSquare(groundTruth, 2));
		for(int x = 1; x <= COLUMNS; ++x)
		{
			for(int y = 1; y <= ROWS; ++y)
			{
				Coordinate square = new Coordinate(x, y);
				int clue = groundTruth.getClue(square);
				assertEquals(groundTruth.getClue(square), again.getClue(square));
				assertTrue(clue >= 0 && clue <= 2);
				// Each neighbor of a pit that is on the board must have a clue of at least 1, so a
				// pit is bordered only by breezes or pits.
				if(clue == 2)
				{
					for(int[] pair : new int[][]{{-1,0}, {1,0}, {0,-1}, {0,1}})
					{
						Integer neighbor = groundTruth.getClue(new Coordinate(x + pair[0], y + pair[1]));
						assertTrue(neighbor == null || neighbor >= 1);
					}
				}
			}
		}
		// Source and destination are opposite corners: (1, ROWS) and (COLUMNS, 1).
		assertEquals(new Coordinate(1, ROWS), agent.getSrcCoordinate());
		assertEquals(new Coordinate(COLUMNS, 1), agent.getDstCoordinate());
		assertTrue(groundTruth.getClue(agent.getSrcCoordinate()) != 2 && groundTruth.getClue(agent.getDstCoordinate()) != 2);
		assertNotNull(findPath(agent));
	}

	@Test
	public void anUncoveredSquareIsRebuiltWithItsTrueTemplate()
	{
		PitfallGame game = startGame();
		Coordinate breeze = findSquare(game.getAgent().getGroundTruth(), 1);
		// One opponent move, on the first breeze square found; afterwards some unit must stand
		// there with the template GroundTruth gives for that square.
		play(game, List.of(breeze));
		Integer unitID = game.getState().unitAt(breeze.getXCoordinate(), breeze.getYCoordinate());
		assertNotNull(unitID);
		assertEquals((int)game.getAgent().getGroundTruth().getTrueSquareTemplateID(breeze, true), game.getState().getUnit(unitID).getTemplateView().getID());
	}

	@Test
	public void anUncoveredPitDestroysTheOpponent()
	{
		PitfallGame game = startGame();
		// A single attack on the first pit found.
		String printed = play(game, List.of(findSquare(game.getAgent().getGroundTruth(), 2)));
		assertTrue(game.getState().getUnitIds(PitfallGame.OPPONENT_PLAYER).isEmpty());
		assertTrue(game.getAgent().getDidIWin());
		// After the opponent is wiped out, getDidIWin is true and the printed message reads
		// "BayesianAgent lost!".
		assertTrue(printed.contains("BayesianAgent lost!"));

		// the pit at (3, 3) is the last square of an otherwise uncovered path
		game = startGame();
		List<Coordinate> moves = new ArrayList<Coordinate>();
		// The opponent attacks these squares one per turn, in this order, so the pit is hit only
		// on the eighth turn.
		for(int[] move : new int[][]{{1,4}, {2,4}, {3,4}, {3,2}, {4,2}, {5,2}, {5,1}, {3,3}})
		{
			moves.add(new Coordinate(move[0], move[1]));
		}
		assertTrue(play(game, moves).contains("BayesianAgent lost!"));
	}

	@Test
	public void anUncoveredPathMakesEveryUnitAttackItself()
	{
		PitfallGame game = startGame();
		// Attacks each square of the shortest safe path from source to destination, in order; for
		// this seed the first test asserts such a path exists.
		String printed = play(game, findPath(game.getAgent()));
		assertTrue(game.getState().getUnitIds(PitfallGame.AGENT_PLAYER).isEmpty());
		assertFalse(game.getAgent().getDidIWin());
		assertTrue(printed.contains("BayesianAgent won!"));
	}

	@Test
	public void runningOutOfMovesIsATie()
	{
		PitfallGame game = startGame();
		// With no moves, play ends on the first turn whose agent action map is empty or null. Both
		// sides still hold units at that point.
		String printed = play(game, List.of());
		assertFalse(game.getState().getUnitIds(PitfallGame.AGENT_PLAYER).isEmpty());
		assertTrue(printed.contains("tie game!"));
	}
}
