// Stand-in for the device cloud: checksums of screen images.
package com.mc.common.ensemble;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Screen image helpers.
 */
public final class PhoneScoutUtils
{
	private PhoneScoutUtils()
	{
	}

	/**
	 * Sums the pixels of the image inside the regions (each {x, y, width, height}); with no
	 * regions the whole image counts. Pixels inside the excluded rectangle are skipped.
	 * @return the checksum
	 */
	public static long calculateRegionalChecksum(int[][] regions, BufferedImage image, Rectangle excluded)
	{
		if(image == null)
			return 0;
		int[][] areas = regions != null ? regions : new int[][] { { 0, 0, image.getWidth(), image.getHeight() } };
		long checksum = 0;
		for(int[] area : areas)
		{
			int x2 = Math.min(image.getWidth(), area[0] + area[2]);
			int y2 = Math.min(image.getHeight(), area[1] + area[3]);
			for(int y = Math.max(0, area[1]); y < y2; y++)
			{
				for(int x = Math.max(0, area[0]); x < x2; x++)
				{
					if(excluded != null && excluded.contains(x, y))
						continue;
					checksum = checksum * 31 + (image.getRGB(x, y) & 0xFFFFFF);
				}
			}
		}
		return checksum;
	}
}
