package edu.cwru.sepia.environment.model.history;

/**
 * Stand-in for the SEPIA engine's DeathLog: which unit died and which player owned it.
 */
public class DeathLog
{

	private final int deadUnitID;
	private final int controller;

	public DeathLog(int deadUnitID, int controller)
	{
		this.deadUnitID = deadUnitID;
		this.controller = controller;
	}

	public int getDeadUnitID()
	{
		return this.deadUnitID;
	}

	public int getController()
	{
		return this.controller;
	}
}
