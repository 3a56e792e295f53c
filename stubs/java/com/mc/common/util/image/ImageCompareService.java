// Replacement of outside code: compares a region of one image with another image, pixel by pixel.
package com.mc.common.util.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Compares images on their pixels. A {@link Comparison} looks for a region of a base image in a
 * second image, either at the same place or anywhere in it.
 */
public class ImageCompareService
{
	private static final int s_MATCH_COLOR = 0x6000C000;
	private static final int s_MISMATCH_COLOR = 0x80FF0000;

	/** One comparison of a base image's region with another image. */
	public class Comparison
	{
		private final BufferedImage m_base;
		private final BufferedImage m_other;
		private boolean m_matched;
		private BufferedImage m_mask;

		public Comparison(BufferedImage base, BufferedImage other)
		{
			m_base = base;
			m_other = other;
		}

		/**
		 * Compares the region of the base image with the other image.
		 *
		 * @param region the part of the base image to look for (null or empty, as a snapshot with
		 *        nothing selected gives: the whole base image)
		 * @param fixedPosition true to compare only at the same place; false to find the best
		 *        place anywhere in the other image
		 * @param colorThreshold 0..100: how alike two pixels' colors must be to count as the same
		 *        (100: identical; 70: each channel may differ by 30 % of its range)
		 * @param pixelThreshold 0..100: the share of the region's pixels that must be the same
		 * @param areaThreshold 0..100: the share of the region that must lie inside the other
		 *        image at the place compared
		 */
		public void compare(Rectangle region, boolean fixedPosition, int colorThreshold, int pixelThreshold, int areaThreshold)
		{
			m_matched = false;
			m_mask = null;
			if (m_base == null || m_other == null)
			{
				return;
			}
			Rectangle area = region == null || region.isEmpty() ? new Rectangle(0, 0, m_base.getWidth(), m_base.getHeight())
					: region.intersection(new Rectangle(0, 0, m_base.getWidth(), m_base.getHeight()));
			if (area.isEmpty())
			{
				return;
			}
			int tolerance = (int) Math.round(255 * (100 - clamp(colorThreshold)) / 100.0);
			int dx = 0;
			int dy = 0;
			if (!fixedPosition)
			{
				int[] best = findBestOffset(area, tolerance);
				dx = best[0];
				dy = best[1];
			}
			Rectangle placed = new Rectangle(area.x + dx, area.y + dy, area.width, area.height);
			Rectangle inside = placed.intersection(new Rectangle(0, 0, m_other.getWidth(), m_other.getHeight()));
			long areaPixels = (long) area.width * area.height;
			long insidePixels = inside.isEmpty() ? 0 : (long) inside.width * inside.height;
			m_mask = new BufferedImage(m_base.getWidth(), m_base.getHeight(), BufferedImage.TYPE_INT_ARGB);
			long same = 0;
			for (int y = area.y; y < area.y + area.height; y++)
			{
				for (int x = area.x; x < area.x + area.width; x++)
				{
					boolean alike = isAlike(x, y, x + dx, y + dy, tolerance);
					if (alike)
					{
						same++;
					}
					m_mask.setRGB(x, y, alike ? s_MATCH_COLOR : s_MISMATCH_COLOR);
				}
			}
			m_matched = insidePixels * 100 >= areaPixels * clamp(areaThreshold) && same * 100 >= areaPixels * clamp(pixelThreshold);
		}

		/** @return whether the last {@link #compare} found the region */
		public boolean isMatched()
		{
			return m_matched;
		}

		/**
		 * @return an overlay the size of the base image: green where the region's pixels were
		 *         found alike, red where not, clear elsewhere; null before {@link #compare}
		 */
		public BufferedImage getMask()
		{
			return m_mask;
		}

		private boolean isAlike(int x, int y, int otherX, int otherY, int tolerance)
		{
			if (otherX < 0 || otherY < 0 || otherX >= m_other.getWidth() || otherY >= m_other.getHeight())
			{
				return false;
			}
			int a = m_base.getRGB(x, y);
			int b = m_other.getRGB(otherX, otherY);
			return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)) <= tolerance
					&& Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)) <= tolerance
					&& Math.abs((a & 0xFF) - (b & 0xFF)) <= tolerance;
		}

		/** Coarse search on a grid of places and sampled pixels, then a fine search near the best. */
		private int[] findBestOffset(Rectangle area, int tolerance)
		{
			int step = Math.max(1, Math.min(area.width, area.height) / 8);
			int sample = Math.max(1, step / 2);
			int[] best = { 0, 0 };
			long bestScore = -1;
			for (int oy = -area.y; oy + area.y + area.height <= m_other.getHeight(); oy += step)
			{
				for (int ox = -area.x; ox + area.x + area.width <= m_other.getWidth(); ox += step)
				{
					long score = score(area, ox, oy, tolerance, sample);
					if (score > bestScore)
					{
						bestScore = score;
						best = new int[] { ox, oy };
					}
				}
			}
			int centerX = best[0];
			int centerY = best[1];
			bestScore = -1;
			for (int oy = centerY - step; oy <= centerY + step; oy++)
			{
				for (int ox = centerX - step; ox <= centerX + step; ox++)
				{
					long score = score(area, ox, oy, tolerance, 1);
					if (score > bestScore)
					{
						bestScore = score;
						best = new int[] { ox, oy };
					}
				}
			}
			return best;
		}

		private long score(Rectangle area, int ox, int oy, int tolerance, int sample)
		{
			long same = 0;
			for (int y = area.y; y < area.y + area.height; y += sample)
			{
				for (int x = area.x; x < area.x + area.width; x += sample)
				{
					if (isAlike(x, y, x + ox, y + oy, tolerance))
					{
						same++;
					}
				}
			}
			return same;
		}
	}

	private static int clamp(int percent)
	{
		return Math.max(0, Math.min(100, percent));
	}
}
