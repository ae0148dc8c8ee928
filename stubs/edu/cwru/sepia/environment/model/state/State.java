/*
 * Keeps the board extents, templates numbered in the order they are added, units keyed by
 * ascending ID with their owners, and the turn count. One shared StateView reads these maps live.
 * A removed unit keeps its owner entry, so getController still answers for it. unitAt returns the
 * lowest-ID unit on the cell.
 */
package edu.cwru.sepia.environment.model.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SEPIA engine's State: the board's extents, each player's templates and units,
 * and the turn number. Whoever plays the engine's part changes it; agents read it through StateView.
 */
public class State
{

	private final int xExtent;
	private final int yExtent;
	private final Map<Integer, List<Template.TemplateView>> player2Templates = new TreeMap<Integer, List<Template.TemplateView>>();
	private final List<Template.TemplateView> templates = new ArrayList<Template.TemplateView>();
	private final Map<Integer, Unit.UnitView> units = new TreeMap<Integer, Unit.UnitView>();
	private final Map<Integer, Integer> unit2Player = new TreeMap<Integer, Integer>();
	private int nextUnitID = 0;
	private int turnNumber = 0;
	private final StateView view = new StateView();

	public State(int xExtent, int yExtent)
	{
		this.xExtent = xExtent;
		this.yExtent = yExtent;
	}

	public Template.TemplateView addTemplate(int player, String name)
	{
		Template.TemplateView template = new Template.TemplateView(this.templates.size(), name);
		this.templates.add(template);
		this.player2Templates.computeIfAbsent(player, p -> new ArrayList<Template.TemplateView>()).add(template);
		return template;
	}

	public Unit.UnitView addUnit(int player, Template.TemplateView template, int x, int y)
	{
		Unit.UnitView unit = new Unit.UnitView(this.nextUnitID++, template, x, y);
		this.units.put(unit.getID(), unit);
		this.unit2Player.put(unit.getID(), player);
		return unit;
	}

	public void removeUnit(int unitID)
	{
		this.units.remove(unitID);
	}

	public int getController(int unitID)
	{
		return this.unit2Player.get(unitID);
	}

	public void incrementTurn()
	{
		this.turnNumber++;
	}

	public StateView getView()
	{
		return this.view;
	}

	public class StateView
	{
		public int getXExtent()
		{
			return State.this.xExtent;
		}

		public int getYExtent()
		{
			return State.this.yExtent;
		}

		public Integer[] getPlayerNumbers()
		{
			return State.this.player2Templates.keySet().toArray(new Integer[0]);
		}

		public List<Integer> getUnitIds(int player)
		{
			List<Integer> unitIDs = new ArrayList<Integer>();
			for(Integer unitID : State.this.units.keySet())
			{
				if(State.this.unit2Player.get(unitID) == player)
				{
					unitIDs.add(unitID);
				}
			}
			return unitIDs;
		}

		/**
		 * Null once the unit is dead.
		 */
		public Unit.UnitView getUnit(int unitID)
		{
			return State.this.units.get(unitID);
		}

		public List<Template.TemplateView> getTemplates(int player)
		{
			return State.this.player2Templates.get(player);
		}

		public Template.TemplateView getTemplate(int templateID)
		{
			return State.this.templates.get(templateID);
		}

		public boolean isUnitAt(int x, int y)
		{
			return this.unitAt(x, y) != null;
		}

		/**
		 * Null on an empty cell.
		 */
		public Integer unitAt(int x, int y)
		{
			for(Unit.UnitView unit : State.this.units.values())
			{
				if(unit.getXPosition() == x && unit.getYPosition() == y)
				{
					return unit.getID();
				}
			}
			return null;
		}

		public int getTurnNumber()
		{
			return State.this.turnNumber;
		}
	}
}
