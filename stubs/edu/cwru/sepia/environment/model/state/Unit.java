package edu.cwru.sepia.environment.model.state;

/**
 * Stand-in for the SEPIA engine's Unit: only the read-only view of a unit standing on one cell.
 */
public class Unit
{

	public static class UnitView
	{
		private final int id;
		private final Template.TemplateView templateView;
		private final int xPosition;
		private final int yPosition;

		public UnitView(int id, Template.TemplateView templateView, int xPosition, int yPosition)
		{
			this.id = id;
			this.templateView = templateView;
			this.xPosition = xPosition;
			this.yPosition = yPosition;
		}

		public int getID()
		{
			return this.id;
		}

		public Template.TemplateView getTemplateView()
		{
			return this.templateView;
		}

		public int getXPosition()
		{
			return this.xPosition;
		}

		public int getYPosition()
		{
			return this.yPosition;
		}
	}
}
