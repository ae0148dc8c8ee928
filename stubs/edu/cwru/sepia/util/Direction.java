package edu.cwru.sepia.util;

/**
 * Stand-in for the SEPIA engine's Direction: the eight compass directions, y growing southwards.
 */
public enum Direction
{
	NORTH(0, -1),
	NORTHEAST(1, -1),
	EAST(1, 0),
	SOUTHEAST(1, 1),
	SOUTH(0, 1),
	SOUTHWEST(-1, 1),
	WEST(-1, 0),
	NORTHWEST(-1, -1);

	private final int xComponent;
	private final int yComponent;

	Direction(int xComponent, int yComponent)
	{
		this.xComponent = xComponent;
		this.yComponent = yComponent;
	}

	public int xComponent()
	{
		return this.xComponent;
	}

	public int yComponent()
	{
		return this.yComponent;
	}
}
