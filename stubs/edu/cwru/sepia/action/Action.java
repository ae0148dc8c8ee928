package edu.cwru.sepia.action;

/**
 * Stand-in for the SEPIA engine's Action: a unit attacks another unit or builds a unit of a template.
 */
public class Action
{

	public enum Type
	{
		PRIMITIVEATTACK,
		PRIMITIVEBUILD
	}

	private final Type type;
	private final int unitID;
	private final int targetID;

	private Action(Type type, int unitID, int targetID)
	{
		this.type = type;
		this.unitID = unitID;
		this.targetID = targetID;
	}

	public static Action createPrimitiveAttack(int unitID, int targetID)
	{
		return new Action(Type.PRIMITIVEATTACK, unitID, targetID);
	}

	public static Action createPrimitiveBuild(int unitID, int templateID)
	{
		return new Action(Type.PRIMITIVEBUILD, unitID, templateID);
	}

	public Type getType()
	{
		return this.type;
	}

	public int getUnitID()
	{
		return this.unitID;
	}

	/**
	 * The attacked unit of an attack, the template of a build.
	 */
	public int getTargetID()
	{
		return this.targetID;
	}
}
