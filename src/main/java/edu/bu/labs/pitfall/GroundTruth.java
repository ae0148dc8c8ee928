/*
 * Generates and holds the hidden layout of a grid game in which each square is safe (0), a breeze
 * next to a pit (1) or a pit (2), and maps each clue to the template that reveals it. The
 * constructor draws random layouts with createMap until doesPathExist finds a route of non-pit
 * squares from start to goal, prints the accepted grid, and then checks that every clue has a
 * template. Callers then query squares through getClue, isSafe and getTrueSquareTemplateID. The
 * stored Random also drives generation, so one seed reproduces one layout.
 */
package edu.bu.labs.pitfall;

import edu.bu.labs.pitfall.utilities.Coordinate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

public class GroundTruth
{
	
	private Map<Coordinate, Integer> coordinate2Clue; // 0 => safe square, 1 => breeze square, 2 => pit square
	private final Random rng;
	private final Difficulty difficulty;
	/**
	 * Clue value to the ID of the template that reveals a square with that clue; it must cover
	 * every clue in the layout or validate ends the process.
	 */
	private final Map<Integer, Integer> clue2TemplateID;

	public GroundTruth(Collection<Coordinate> squares, Coordinate start, Coordinate goal, Random rng, Difficulty difficulty, Map<Integer, Integer> clue2TemplateID)
	{
		// The layout is built first; validate runs last because it needs both the layout and
		// clue2TemplateID.
		this.setCoordinate2Clue(GroundTruth.createSolveableMap(squares, start, goal, rng, difficulty));
		this.rng = rng;
		this.difficulty = difficulty;
		this.clue2TemplateID = clue2TemplateID;
		this.validate();
	}

	private final Map<Coordinate, Integer> getCoordinate2Clue()
	{
		return this.coordinate2Clue;
	}

	public final Random getRandom()
	{
		return this.rng;
	}

	public final Difficulty getDifficulty()
	{
		return this.difficulty;
	}

	public final Map<Integer, Integer> getClue2TemplateID()
	{
		return this.clue2TemplateID;
	}

	private void setCoordinate2Clue(Map<Coordinate, Integer> coordinate2Clue)
	{
		this.coordinate2Clue = coordinate2Clue;
	}

	public Integer getClue(Coordinate coordinate)
	{
		Integer clue = null;
		if(this.getCoordinate2Clue().containsKey(coordinate))
		{
			clue = this.getCoordinate2Clue().get(coordinate);
		}
		return clue;
	}

	/**
	 * Only clue 2 is a pit, so breeze squares count as safe.
	 */
	public boolean isMine(Coordinate coordinate) { return this.getClue(coordinate) == 2; }
	public boolean isSafe(Coordinate coordinate) { return !this.isMine(coordinate); }

	/**
	 * Returns the first entry with clue 0 or 1 in the map's iteration order, or null when every
	 * square is a pit.
	 */
	public Coordinate getRandomNonPitSquare()
	{
		for(Map.Entry<Coordinate, Integer> entry : this.getCoordinate2Clue().entrySet())
		{
			if(entry.getValue() < 2)
			{
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Every clue in the map needs a template to reveal it. Templates only exist for 0, 1 and 2, so
	 * any other clue fails here too.
	 */
	private void validate()
	{
		for(Integer clue : this.getCoordinate2Clue().values())
		{
			if(!this.getClue2TemplateID().containsKey(clue))
			{
				System.err.println("ERROR: GroundTruth.validate: no template for clue [" + clue + "]");
				System.exit(-1);
			}
		}
	}

	/**
	 * Resolves a coordinate to its clue and then to a template ID; a coordinate outside the layout
	 * or a clue without a template prints an error and exits with -1, so a returned value is never
	 * null.
	 */
	public Integer getTrueSquareTemplateID(Coordinate coordinate, boolean isFirstMove)
	{
		Integer clue = this.getClue(coordinate);
		if(clue == null)
		{
			System.err.println("ERROR: GroundTruth.getTrueSquareTemplateID clue is null for coordinate " + coordinate);
			System.exit(-1);
		}
		Integer templateID = null;
		if(this.getClue2TemplateID().containsKey(clue))
		{
			templateID = this.getClue2TemplateID().get(clue);
		}
		if(templateID == null)
		{
			System.err.println("ERROR: GroundTruth.getTrueSquareTemplateID cannot find template for clue [" + clue + "]");
			System.exit(-1);
		}
		return templateID;
	}


	/**
	 * Callers pass lower-cased names; any name other than the three below prints an error and
	 * exits.
	 */
	public static int getIntValueFromTemplateName(Difficulty difficulty, String templateName)
	{
		int value = 2;
		if(templateName.equals("safesquare")) { value = 0; }
		else if(templateName.equals("breezesquare")) { value = 1; }
		else if(templateName.equals("pitsquare")) { value = 2; }
		else
		{
			System.err.println("ERROR: GroundTruth.getNumNeighborsFromTemplateName: invalid template name [" + templateName + "]");
			System.exit(-1);
		}
		return value;
	}

	/**
	 * Four-way neighbors present in the map and not pits, so breeze squares are passable; off-map
	 * coordinates fail containsKey and are skipped.
	 */
	private static Set<Coordinate> getNonPitNeighbors(Coordinate current, Map<Coordinate, Integer> map)
	{
		Set<Coordinate> neighbors = new HashSet<Coordinate>();

		int ox = current.getXCoordinate();
		int oy = current.getYCoordinate();

		int[][] pairs = new int[][]{
			{-1,0}, {1,0}, {0,-1}, {0,1}
		};

		for(int[] pair : pairs)
		{
			Coordinate tmp = new Coordinate(ox + pair[0], oy + pair[1]);
			if(map.containsKey(tmp))
			{
				if(map.get(tmp) != 2)
				{
					neighbors.add(tmp);
				}
			}
		}

		return neighbors;
	}

	/**
	 * Depth-first search that returns true as soon as goal shows up as a neighbor; visited keeps
	 * each square expanded once, so cycles in the grid cannot loop forever.
	 */
	private static boolean doesPathExist(Coordinate start, Coordinate goal, Map<Coordinate, Integer> map)
	{
		Stack<Coordinate> stack = new Stack<Coordinate>();
		Set<Coordinate> visited = new HashSet<Coordinate>();

		stack.push(start);
		while(!stack.isEmpty())
		{
			Coordinate current = stack.pop();
			if(visited.contains(current))
			{
				continue;
			}
			visited.add(current);

			Set<Coordinate> neighbors = GroundTruth.getNonPitNeighbors(current, map);
			for(Coordinate neighbor : neighbors)
			{
				if(neighbor.equals(goal))
				{
					return true;
				}
				stack.push(neighbor);
			}
		}
		return false;
	}

	private static Map<Coordinate, Integer> createSolveableMap(Collection<Coordinate> squares, Coordinate start, Coordinate goal, Random rng, Difficulty difficulty)
	{

		double prob = Difficulty.getPitProbability(difficulty);
		System.out.println("INFO GroundTruth.createMap: creating map for difficulty [" + difficulty + "] w pit prob=" + prob);

		Map<Coordinate, Integer> map = null;
		// keep creating a map until it's solvable!
		do
		{
			// Each attempt draws fresh numbers from rng, so a higher pit probability usually means
			// more attempts before a route exists.
			map = GroundTruth.createMap(squares, start, goal, rng, difficulty);
		} while(!GroundTruth.doesPathExist(start, goal, map));

		// get max x and max y
		int maxX = -1;
		int maxY = -1;
		for(Coordinate square : squares)
		{
			if(square.getXCoordinate() > maxX)
				maxX = square.getXCoordinate();
			if(square.getYCoordinate() > maxY)
				maxY = square.getYCoordinate();
		}

		// Prints rows from 1 up to the largest x and y found in squares; a coordinate missing from
		// the map prints as null.
		for(int y = 1; y <= maxY; ++y)
		{
			System.out.print("[");
			for(int x = 1; x <= maxX; ++x)
			{
				Coordinate tmp = new Coordinate(x,y);
				System.out.print(map.get(tmp) + ",");
			}
			System.out.println("]");
		}

		System.out.println("INFO GroundTruth.createMap: created map for difficulty [" + difficulty + "]");

		return map;
	}

	private static Map<Coordinate, Integer> createMap(Collection<Coordinate> squares, Coordinate start, Coordinate goal, Random rng, Difficulty difficulty)
	{
		double prob = Difficulty.getPitProbability(difficulty);
		Map<Coordinate, Integer> map = new HashMap<Coordinate, Integer>();
		for(Coordinate square : squares)
		{
			map.put(square, 0);
		}
		// Start and goal join the map as safe squares but are rolled for pits only if they also
		// appear in squares.
		map.put(start, 0);
		map.put(goal, 0);

		int[][] pairs = new int[][]{
			{-1,0}, {1,0}, {0,-1}, {0,1}
		};

		for(Coordinate square : squares)
		{
			// Each square independently becomes a pit, then its safe in-map neighbors become
			// breezes. Example: a pit at (3,3) turns (2,3), (4,3), (3,2) and (3,4) from 0 to 1; a
			// neighbor already 1 or 2 is left alone, and a breeze square rolled later can still
			// become a pit.
			if(rng.nextDouble() <= prob)
			{
				map.put(square, 2);
				for(int[] pair : pairs)
				{
					Coordinate tmp = new Coordinate(square.getXCoordinate() + pair[0], square.getYCoordinate() + pair[1]);
					if(map.containsKey(tmp))
					{
						if(map.get(tmp) == 0)
						{
							map.put(tmp, 1);
						}
					}
				}
			}
		}

		return map;
	}
}
