package edu.bu.labs.pitfall.example;

import edu.bu.labs.pitfall.agents.GameAgent;
import edu.bu.labs.pitfall.utilities.Coordinate;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;
import edu.cwru.sepia.environment.model.state.Unit;
import edu.cwru.sepia.util.Direction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the SEPIA engine's part for one game: builds the board, starts GameAgent and runs the turns,
 * in which the opponent attacks the squares it is given, in order.
 */
public class PitfallGame
{

	public static final int OPPONENT_PLAYER = 0;
	public static final int AGENT_PLAYER = 1;

	private final State state;
	private final History history;
	private final GameAgent agent;
	private final int opponentUnitID;
	private Map<Integer, Action> actions;

	/**
	 * A HiddenSquare on every cell of the columns x rows board, inside a border of empty cells, and
	 * the opponent's one unit at (0, 0), off the board.
	 */
	public PitfallGame(String seed, String difficulty, int columns, int rows)
	{
		this.state = new State(columns + 2, rows + 2);
		this.history = new History();
		Template.TemplateView hiddenSquare = this.state.addTemplate(AGENT_PLAYER, "HiddenSquare");
		for(String name : new String[]{"SafeSquare", "BreezeSquare", "PitSquare"})
		{
			this.state.addTemplate(AGENT_PLAYER, name);
		}
		for(int x = 1; x <= columns; ++x)
		{
			for(int y = 1; y <= rows; ++y)
			{
				this.state.addUnit(AGENT_PLAYER, hiddenSquare, x, y);
			}
		}
		this.opponentUnitID = this.state.addUnit(OPPONENT_PLAYER, this.state.addTemplate(OPPONENT_PLAYER, "Opponent"), 0, 0).getID();
		this.agent = new GameAgent(AGENT_PLAYER, new String[]{String.valueOf(AGENT_PLAYER), seed, difficulty});
	}

	public GameAgent getAgent()
	{
		return this.agent;
	}

	public State.StateView getState()
	{
		return this.state.getView();
	}

	public void start()
	{
		this.actions = this.getAgent().initialStep(this.getState(), this.history.getView());
	}

	/**
	 * Each turn runs the agent's actions, then the opponent's attack on the unit that stood on its
	 * next square when the turn began. The game ends when a player has no units left, or when a
	 * turn has neither an opponent's move nor an agent's action.
	 */
	public void play(List<Coordinate> moves)
	{
		int nextMove = 0;
		while(true)
		{
			Map<Integer, Action> turnActions = (this.actions == null) ? new HashMap<Integer, Action>() : this.actions;
			Coordinate move = (nextMove < moves.size()) ? moves.get(nextMove++) : null;
			if(move == null && turnActions.isEmpty())
			{
				break;
			}
			Integer targetID = (move == null) ? null : this.getState().unitAt(move.getXCoordinate(), move.getYCoordinate());
			for(Action action : turnActions.values())
			{
				this.execute(action);
			}
			if(move != null)
			{
				System.out.println("[INFO] PitfallGame.play: opponent attacks " + move);
				if(targetID != null)
				{
					this.execute(Action.createPrimitiveAttack(this.opponentUnitID, targetID));
				}
			}
			this.state.incrementTurn();
			if(this.getState().getUnitIds(AGENT_PLAYER).isEmpty() || this.getState().getUnitIds(OPPONENT_PLAYER).isEmpty())
			{
				break;
			}
			this.actions = this.getAgent().middleStep(this.getState(), this.history.getView());
		}
		this.getAgent().terminalStep(this.getState(), this.history.getView());
	}

	/**
	 * A dead unit does nothing. An attack removes a live target and logs its death under this turn;
	 * a build puts the new unit on the builder's first free neighboring cell in Direction order.
	 */
	private void execute(Action action)
	{
		Unit.UnitView unit = this.getState().getUnit(action.getUnitID());
		if(unit == null)
		{
			return;
		}
		if(action.getType() == Action.Type.PRIMITIVEATTACK)
		{
			if(this.getState().getUnit(action.getTargetID()) != null)
			{
				this.state.removeUnit(action.getTargetID());
				this.history.addDeathLog(this.getState().getTurnNumber(), new DeathLog(action.getTargetID(), this.state.getController(action.getTargetID())));
			}
			return;
		}
		for(Direction dir : Direction.values())
		{
			int x = unit.getXPosition() + dir.xComponent();
			int y = unit.getYPosition() + dir.yComponent();
			if(!this.getState().isUnitAt(x, y))
			{
				this.state.addUnit(this.state.getController(unit.getID()), this.getState().getTemplate(action.getTargetID()), x, y);
				return;
			}
		}
	}

	public static void main(String[] args)
	{
		if(args.length < 4)
		{
			System.err.println("[ERROR] PitfallGame.main: need args <seed> <difficulty> <columns> <rows> [x,y ...]");
			System.exit(1);
		}
		List<Coordinate> moves = new ArrayList<Coordinate>();
		for(int i = 4; i < args.length; ++i)
		{
			String[] xy = args[i].split(",");
			moves.add(new Coordinate(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
		}
		PitfallGame game = new PitfallGame(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
		game.start();
		game.play(moves);
	}
}
