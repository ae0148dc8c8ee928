/*
 * Stores death logs by turn, and a turn without deaths reads as an empty list.
 */
package edu.cwru.sepia.environment.model.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SEPIA engine's History: the deaths of each turn.
 */
public class History
{

	private final Map<Integer, List<DeathLog>> turn2DeathLogs = new HashMap<Integer, List<DeathLog>>();
	private final HistoryView view = new HistoryView();

	public void addDeathLog(int turn, DeathLog deathLog)
	{
		this.turn2DeathLogs.computeIfAbsent(turn, t -> new ArrayList<DeathLog>()).add(deathLog);
	}

	public HistoryView getView()
	{
		return this.view;
	}

	public class HistoryView
	{
		public List<DeathLog> getDeathLogs(int turn)
		{
			return History.this.turn2DeathLogs.getOrDefault(turn, new ArrayList<DeathLog>());
		}
	}
}
