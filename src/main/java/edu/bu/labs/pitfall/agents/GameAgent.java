/*
 * Plays the hidden side of a SEPIA pit-finding game: it controls hidden square units, keeps a
 * GroundTruth layout, and answers each destroyed square with its true template. initialStep checks
 * the board, gathers unit positions and clue templates, and builds the layout between a start
 * corner and a goal corner. Each middleStep records newly built units, ends the game by
 * self-attack once revealed squares link start to goal, otherwise rebuilds a square destroyed last
 * turn as its true type, and lets any revealed pit attack the enemy unit. terminalStep reports the
 * outcome from surviving unit counts.
 */
package edu.bu.labs.pitfall.agents;

import edu.bu.labs.pitfall.Difficulty;
import edu.bu.labs.pitfall.GroundTruth;
import edu.bu.labs.pitfall.utilities.Coordinate;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;
import edu.cwru.sepia.environment.model.state.Unit;
import edu.cwru.sepia.util.Direction;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

public class GameAgent
extends Agent
{

	private Set<Integer> myUnitIDs;
	/**
	 * Unit ID to grid position; entries are dropped when a unit dies and added when
	 * discoverNewUnits sees a new one.
	 */
	private Map<Integer, Coordinate> myUnit2Coordinate;
	private int enemyPlayerNumber;
	private int enemyUnitID;

	private final Random rng;
	private final Difficulty difficulty;
	private GroundTruth groundTruth;

	/**
	 * Counts turns in which at least one of this player's units died.
	 */
	private int numEnemyMovesTaken;
	/**
	 * Route endpoints, set in initialStep to (1, yExtent-2) and (xExtent-2, 1).
	 */
	private Coordinate srcCoordinate;
	private Coordinate dstCoordinate;
	/**
	 * null until middleStep decides the game: false once the route is open, true once a pit unit
	 * attacks.
	 */
	private Boolean didIWin;

	public GameAgent(int playerNum, String[] args)
	{

		super(playerNum);

		// A wrong count only prints the message; args[1] must parse as an int seed and args[2]
		// must name a Difficulty constant in any case, or the lines below throw.
		if(args.length != 3)
		{
			System.err.println("[ERROR] GameAgent.GameAgent: need to provide args <playerID> <seed> <difficulty>");
		}
		this.myUnitIDs = null;
		this.myUnit2Coordinate = null;
		this.enemyPlayerNumber = -1;
		this.enemyUnitID = -1;

		this.rng = new Random(Integer.parseInt(args[1]));
		this.difficulty = Difficulty.valueOf(args[2].toUpperCase());
		this.groundTruth = null;

		this.numEnemyMovesTaken = 0;
		this.srcCoordinate = null;
		this.dstCoordinate = null;
		this.didIWin = null;

		System.out.println("Constructed GameAgent");
	}

	public Set<Integer> getMyUnitIDs() 
	{
		return myUnitIDs; 
	}

	public Map<Integer, Coordinate> getMyUnit2Coordinate()
	{
		return myUnit2Coordinate; 
	}

	public int getEnemyPlayerNumber() 
	{
		return enemyPlayerNumber; 
	}

	public int getEnemyUnitID()
	{
		return enemyUnitID; 
	}

	public final Random getRandom()
	{
		return this.rng;
	}

	public final Difficulty getDifficulty()
	{
		return this.difficulty;
	}

	public final GroundTruth getGroundTruth()
	{
		return this.groundTruth;
	}

	public int getNumEnemyMovesTaken()
	{
		return this.numEnemyMovesTaken;
	}

	public final Coordinate getSrcCoordinate()
	{
		return this.srcCoordinate;
	}

	public final Coordinate getDstCoordinate()
	{
		return this.dstCoordinate;
	}
	
	public final Boolean getDidIWin()
	{
		return this.didIWin;
	}

	protected void setMyUnitIDs(Set<Integer> myUnitIDs) 
	{
		this.myUnitIDs = myUnitIDs; 
	}

	protected void setMyUnit2Coordinate(Map<Integer, Coordinate> myUnit2Coordinate)
	{
		this.myUnit2Coordinate = myUnit2Coordinate; 
	}

	protected void setEnemyPlayerNumber(int enemyPlayerNumber)
	{
		this.enemyPlayerNumber = enemyPlayerNumber; 
	}

	protected void setEnemyUnitID(int enemyUnitID)
	{
		this.enemyUnitID = enemyUnitID; 
	}

	protected void setGroundTruth(GroundTruth groundTruth)
	{
		this.groundTruth = groundTruth;
	}

	protected void setNumEnemyMovesTaken(int numEnemyMovesTaken)
	{
		this.numEnemyMovesTaken = numEnemyMovesTaken;
	}

	protected void setSrcCoordinate(Coordinate srcCoordinate)
	{
		this.srcCoordinate = srcCoordinate;
	}

	protected void setDstCoordinate(Coordinate dstCoordinate)
	{
		this.dstCoordinate = dstCoordinate;
	}

	private void setDidIWin(boolean tf)
	{
		this.didIWin = tf;
	}

	public Coordinate getUnitCoordinate(int unitID)
	{
		Coordinate coordinate = null;
		if(this.getMyUnit2Coordinate().containsKey(unitID))
		{
			coordinate = this.getMyUnit2Coordinate().get(unitID);
		}
		return coordinate;
	}

	/**
	 * Forgets the position of a dead unit; unknown IDs are ignored.
	 */
	public void removeDeadUnit(int unitID)
	{
		if(this.getMyUnit2Coordinate().containsKey(unitID))
		{
			this.getMyUnit2Coordinate().remove(unitID);
		}
	}

	@Override
	public Map<Integer,Action> initialStep(State.StateView state, History.HistoryView history)
	{

		Set<Integer> myUnitIDs = new HashSet<Integer>();
		for(Integer unitID : state.getUnitIds(this.getPlayerNumber()))
		{
			myUnitIDs.add(unitID);
		}

		// Every starting unit must be a hiddensquare; any other template ends the process.
		for(Integer unitID : myUnitIDs)
		{
			String unitName = state.getUnit(unitID).getTemplateView().getName().toLowerCase();
			if(!unitName.equals("hiddensquare"))
			{
				System.err.println("[ERROR] GameAgent.initialStep: GameAgent should control only HiddenSquare units");
				System.exit(1);
			}
		}

		Map<Integer, Integer> clue2TemplateID = new HashMap<Integer, Integer>();
		// Every template except hiddensquare is a clue template, keyed by the clue its name maps
		// to; an unrecognized name ends the process inside getIntValueFromTemplateName.
		for(Template.TemplateView templateView : state.getTemplates(this.getPlayerNumber()))
		{
			String templateName = templateView.getName().toLowerCase();
			if(!templateName.equals("hiddensquare"))
			{
				int clueValue = GroundTruth.getIntValueFromTemplateName(this.getDifficulty(), templateName);
				clue2TemplateID.put(clueValue, templateView.getID());
			}
		}

		Map<Integer, Coordinate> unit2Coordinate = new HashMap<Integer, Coordinate>();
		for(Integer unitID : myUnitIDs)
		{
			Unit.UnitView unitView = state.getUnit(unitID);
			unit2Coordinate.put(unitID, new Coordinate(unitView.getXPosition(), unitView.getYPosition()));
		}

		// Start and goal are removed from the candidates so they can never become pits. Example:
		// on a 10 by 10 state, start is (1,8) and goal is (8,1).
		Set<Coordinate> candidates = new HashSet<Coordinate>(unit2Coordinate.values());
		candidates.remove(new Coordinate(1, state.getYExtent() - 2));
		candidates.remove(new Coordinate(state.getXExtent() - 2, 1));
		Integer[] playerNumbers = state.getPlayerNumbers();
		if(playerNumbers.length != 2){
			System.err.println("ERROR: Should only be two players in the game");
			System.exit(1);
		}
		Integer enemyPlayerNum = null;
		// With exactly two players, the enemy is whichever number differs from this agent's.
		if(playerNumbers[0] != this.getPlayerNumber())
		{
			enemyPlayerNum = playerNumbers[0];
		}
		else
		{
			enemyPlayerNum = playerNumbers[1];
		}

		// enemy unit should only have 1!
		Set<Integer> enemyUnitIDs = new HashSet<Integer>();
		for(Integer unitID : state.getUnitIds(enemyPlayerNum))
		{
			enemyUnitIDs.add(unitID);
		}
		if(enemyUnitIDs.size() != 1)
		{
			System.err.println("ERROR: GameAgent.initialStep: enemy player should only have 1 unit");
			System.exit(1);
		}


		this.setMyUnitIDs(myUnitIDs);
		this.setMyUnit2Coordinate(unit2Coordinate);
		this.setEnemyPlayerNumber(enemyPlayerNum);
		// The size check above guarantees a single enemy unit, so next() returns it.
		this.setEnemyUnitID(enemyUnitIDs.iterator().next());
		this.setSrcCoordinate(new Coordinate(1, state.getYExtent() - 2));
		this.setDstCoordinate(new Coordinate(state.getXExtent() - 2, 1));
		// Source and destination are set first because GroundTruth is built from the getters.
		this.setGroundTruth(new GroundTruth(candidates, this.getSrcCoordinate(), this.getDstCoordinate(), this.getRandom(), this.getDifficulty(), clue2TemplateID)); // constructor also validates

		// No actions on the first turn.
		return null;
	}

	/**
	 * Looks for a living unit next to the dead square to build its replacement. The strict
	 * comparisons keep only positions inside the playable edges: with maxX 8, a neighbor's x must
	 * be 2 through 7. Returns the first match in Direction order, or null.
	 */
	protected Integer getUnitToReplaceDeadOne(State.StateView state, Coordinate deadUnitCoordinate)
	{
		int minX = 1;
		int minY = 1;
		int maxX = state.getXExtent() - 2;
		int maxY = state.getYExtent() - 2;

		for(Direction dir : Direction.values())
		{
			int tmpX = deadUnitCoordinate.getXCoordinate() + dir.xComponent();
			int tmpY = deadUnitCoordinate.getYCoordinate() + dir.yComponent();

			// not on one of the walls
			if(tmpX > minX && tmpX < maxX && tmpY > minY && tmpY < maxY)
			{
				if(state.isUnitAt(tmpX, tmpY))
				{
					return state.unitAt(tmpX, tmpY);
				}
			}	
		}
		return null;
	}

	/**
	 * Registers units that appeared since the last turn, such as built replacements, in both the
	 * ID set and the position map.
	 */
	protected void discoverNewUnits(State.StateView state)
	{
		for(Integer unitID : state.getUnitIds(this.getPlayerNumber()))
		{
			if(!this.getMyUnit2Coordinate().containsKey(unitID))
			{
				this.getMyUnit2Coordinate().put(unitID, new Coordinate(state.getUnit(unitID).getXPosition(), state.getUnit(unitID).getYPosition()));
				this.getMyUnitIDs().add(unitID);
			}
		}
	}

	/**
	 * Four-way neighbors within the playable area. A cell with no unit counts as open, just like a
	 * revealed square, but a square whose true clue is a pit never does.
	 */
	public Set<Coordinate> getObservedNonHiddenNeighbors(Coordinate current, State.StateView state)
	{
		Set<Coordinate> neighbors = new HashSet<Coordinate>();

		int ox = current.getXCoordinate();
		int oy = current.getYCoordinate();

		int[][] pairs = new int[][]{
			{-1,0}, {1,0}, {0,-1}, {0,1}
		};


		for(int[] pair : pairs)
		{
			int tx = ox + pair[0];
			int ty = oy + pair[1];
			

			// The playable area is x from 1 to xExtent-2 and y from 1 to yExtent-2; an empty cell
			// or a revealed square counts only if the ground truth also marks it safe.
			if(tx <= state.getXExtent() - 2 && ty <= state.getYExtent() - 2 && tx >= 1 && ty >= 1)
			{
				// if this is a square that is not hidden, and not a pit
				if((state.unitAt(tx, ty) == null || !(state.getUnit(state.unitAt(tx, ty)).getTemplateView().getName().toLowerCase().equals("hiddensquare"))) && this.getGroundTruth().isSafe(new Coordinate(tx, ty)))
				{
					Coordinate tmp = new Coordinate(tx, ty);
					neighbors.add(tmp);
				}
			}
		}

		return neighbors;
	}

	/**
	 * Depth-first search from the start over getObservedNonHiddenNeighbors; true once the goal
	 * appears as a neighbor, meaning revealed squares form a pit-free route. visited keeps each
	 * square expanded once.
	 */
	protected boolean isSolved(State.StateView state)
	{
		Stack<Coordinate> stack = new Stack<Coordinate>();
		Set<Coordinate> visited = new HashSet<Coordinate>();

		stack.push(this.getSrcCoordinate());
		while(!stack.isEmpty())
		{
			Coordinate current = stack.pop();
			if(visited.contains(current))
			{
				continue;
			}
			visited.add(current);

			Set<Coordinate> neighbors = this.getObservedNonHiddenNeighbors(current, state);
			for(Coordinate neighbor : neighbors)
			{
				if(neighbor.equals(this.getDstCoordinate()))
				{
					return true;
				}
				stack.push(neighbor);
			}
		}
		return false;
	}

	@Override
	public Map<Integer,Action> middleStep(State.StateView state, History.HistoryView history)
	{

		Map<Integer, Action> actions = new HashMap<Integer, Action>();

		// Runs before isSolved and the death handling so units built last turn have known
		// positions.
		this.discoverNewUnits(state);

		// See if the map is solveable, if so make all units attack themselves
		// make all units self attack at this point
		if(this.isSolved(state))
		{
			// Route found: record a loss and order every own unit to attack itself; returning here
			// skips replacement and pit attacks for this turn.
			this.setDidIWin(false);
			for(Integer selfID : state.getUnitIds(this.getPlayerNumber()))
			{
				Action selfAttackAction = Action.createPrimitiveAttack(selfID, selfID);
				actions.put(selfID, selfAttackAction);
			}
			return actions;
		}

		// See if one of my units died. If so replace it using build
		{
			
			Integer myDeadUnitID = null;
			// Deaths come from the previous turn's log; only the first of this player's deaths is
			// replaced, and the counter rises once per such turn.
			for(DeathLog deathLog : history.getDeathLogs(state.getTurnNumber()-1)) 
			{
				if(deathLog.getController() == this.getPlayerNumber())
				{
					if(myDeadUnitID == null)
					{
						myDeadUnitID = deathLog.getDeadUnitID();
						this.setNumEnemyMovesTaken(this.getNumEnemyMovesTaken() + 1);
					}
				}
			}

			if(myDeadUnitID != null)
			{
				// get everything you need
				Coordinate myDeadUnitCoordinate = this.getUnitCoordinate(myDeadUnitID);
				// The dead unit's coordinate is read on the line above before removal, because
				// removal drops it from the map.
				this.removeDeadUnit(myDeadUnitID);
				// A neighboring unit builds the square's true template, so the destroyed hidden
				// square comes back revealed.
				Integer replacementBuilderUnitID = this.getUnitToReplaceDeadOne(state, myDeadUnitCoordinate);
				if(replacementBuilderUnitID == null)
				{
					System.err.println("[ERROR] GameAgent.middleStep: could not find a unit to produce a replacement!");
					System.exit(-1);
				}
				boolean isEnemyFirstMove = (this.getNumEnemyMovesTaken() == 1);
				Integer templateID = this.getGroundTruth().getTrueSquareTemplateID(myDeadUnitCoordinate, isEnemyFirstMove);
				System.out.println("[INFO] GameAgent.middleStep: replacement unit template=" + templateID + " with name=" + state.getTemplate(templateID).getName());

				Action buildAction = Action.createPrimitiveBuild(replacementBuilderUnitID, templateID);

				actions.put(replacementBuilderUnitID, buildAction);
			}
		}


		// See if you have any pit squares. If so, attack enemy
		for(Integer unitID : state.getUnitIds(this.getPlayerNumber()))
		{
			// Every revealed pit unit, including one built a turn earlier and found by
			// discoverNewUnits, attacks the enemy's single unit and marks a win.
			String unitName = state.getUnit(unitID).getTemplateView().getName().toLowerCase();
			if(unitName.equals("pitsquare"))
			{
				this.setDidIWin(true);
				Action enemyAttackAction = Action.createPrimitiveAttack(unitID, this.getEnemyUnitID());
				actions.put(unitID, enemyAttackAction);
			}
		}

		return actions;
	}

	@Override
	public void terminalStep(State.StateView state, History.HistoryView history)
	{
		// Both sides alive means a tie; if only the enemy has units, the message names the
		// opponent as winner; otherwise it names the opponent as loser.
		int numMyUnits = state.getUnitIds(this.getPlayerNumber()).size();
		int numEnemyUnits = state.getUnitIds(this.getEnemyPlayerNumber()).size();
		System.out.println("numMyUnits=" + numMyUnits + " numEnemyUnits=" + numEnemyUnits);
		if(numMyUnits > 0 && numEnemyUnits > 0)
		{
			System.out.println("[INFO] GameAgent.terminalStep: tie game!");
		}
		else if(numEnemyUnits > 0)
		{
			System.out.println("[INFO] GameAgent.terminalStep: BayesianAgent won!");
		}
		else
		{
			System.out.println("[INFO] GameAgent.terminalStep: BayesianAgent lost!");
		}
			
  	}

	@Override
	public void loadPlayerData(InputStream input)
	{
		
	}

	@Override
	public void savePlayerData(OutputStream output)
	{
	  
	}

	private void removeDeadUnits(State.StateView state)
	{
		// Keeps only IDs whose unit still exists in the state; the position map is left unchanged.
		Set<Integer> tmpMyUnitIDs = new HashSet<Integer>();
		for(Integer myUnitID : this.getMyUnitIDs())
		{
			if(state.getUnit(myUnitID) != null)
			{
				tmpMyUnitIDs.add(myUnitID);
			}
		}
		this.setMyUnitIDs(tmpMyUnitIDs);
	}
	

}
