/*
 * An immutable grid position that compares by value: two Coordinates with the same x and y are
 * equal and hash alike, so they work as HashMap keys and in the tests' path search, and toString
 * prints "(x, y)".
 */
package edu.bu.labs.pitfall.utilities;

import java.util.Objects;

public class Coordinate
{

	private final int xCoordinate;
	private final int yCoordinate;

	public Coordinate(int xCoordinate, int yCoordinate)
	{
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
	}

	public int getXCoordinate()
	{
		return this.xCoordinate;
	}

	public int getYCoordinate()
	{
		return this.yCoordinate;
	}

	@Override
	public boolean equals(Object other)
	{
		// instanceof is false for null, so a null argument gives false here.
		if(!(other instanceof Coordinate))
		{
			return false;
		}
		Coordinate coordinate = (Coordinate)other;
		return this.getXCoordinate() == coordinate.getXCoordinate() && this.getYCoordinate() == coordinate.getYCoordinate();
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.getXCoordinate(), this.getYCoordinate());
	}

	@Override
	public String toString()
	{
		return "(" + this.getXCoordinate() + ", " + this.getYCoordinate() + ")";
	}
}
