// Replacement of outside code: the scroll directions and sizes used while looking for an on-device object.
package com.mc.device.commands.service;

/**
 * Scroll settings of the object commands. Each value has the int stored in scripts (intVal).
 */
public class OnDeviceScroll
{
	public enum ScrollDirection
	{
		NONE(0, "None"), DOWN(1, "Down"), UP(2, "Up"), LEFT(3, "Left"), RIGHT(4, "Right");

		public final int intVal;
		private final String m_label;

		ScrollDirection(int value, String label)
		{
			intVal = value;
			m_label = label;
		}

		/** @return the direction stored as the value, NONE when there is none */
		public static ScrollDirection fromInt(int value)
		{
			for (ScrollDirection direction : values())
			{
				if (direction.intVal == value)
				{
					return direction;
				}
			}
			return NONE;
		}

		@Override
		public String toString()
		{
			return m_label;
		}
	}

	/**
	 * SMALL and LARGE scroll by a part of the screen; SMALL_PIX and LARGE_PIX by a fixed number of
	 * pixels, and are the sizes offered in the UI.
	 */
	public enum ScrollSize
	{
		SMALL(0, "Small"), LARGE(1, "Large"), SMALL_PIX(2, "Small (pixels)"), LARGE_PIX(3, "Large (pixels)");

		public final int intVal;
		private final String m_label;

		ScrollSize(int value, String label)
		{
			intVal = value;
			m_label = label;
		}

		public static ScrollSize fromInt(int value)
		{
			for (ScrollSize size : values())
			{
				if (size.intVal == value)
				{
					return size;
				}
			}
			return SMALL;
		}

		/** @return the size stored as the value, as one of the sizes offered in the UI */
		public static ScrollSize fromIntDisplayCompatible(int value)
		{
			ScrollSize size = fromInt(value);
			if (size == SMALL)
			{
				return SMALL_PIX;
			}
			return size == LARGE ? LARGE_PIX : size;
		}

		public static Object[] getDisplaySizes()
		{
			return new Object[] { SMALL_PIX, LARGE_PIX };
		}

		@Override
		public String toString()
		{
			return m_label;
		}
	}
}
