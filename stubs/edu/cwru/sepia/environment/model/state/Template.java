package edu.cwru.sepia.environment.model.state;

/**
 * Stand-in for the SEPIA engine's Template: only the read-only view of a kind of unit.
 */
public class Template
{

	public static class TemplateView
	{
		private final int id;
		private final String name;

		public TemplateView(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		public int getID()
		{
			return this.id;
		}

		public String getName()
		{
			return this.name;
		}
	}
}
