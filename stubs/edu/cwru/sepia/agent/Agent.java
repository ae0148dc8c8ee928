/*
 * Holds an agent's player number and declares the callbacks a game driver calls each turn.
 */
package edu.cwru.sepia.agent;

import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the SEPIA engine's Agent: a player that the engine asks for actions each turn.
 */
public abstract class Agent
{

	private final int playerNum;

	public Agent(int playerNum)
	{
		this.playerNum = playerNum;
	}

	public int getPlayerNumber()
	{
		return this.playerNum;
	}

	public abstract Map<Integer, Action> initialStep(State.StateView state, History.HistoryView history);

	public abstract Map<Integer, Action> middleStep(State.StateView state, History.HistoryView history);

	public abstract void terminalStep(State.StateView state, History.HistoryView history);

	public abstract void loadPlayerData(InputStream input);

	public abstract void savePlayerData(OutputStream output);
}
