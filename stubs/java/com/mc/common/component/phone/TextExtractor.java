// Replacement of outside code: reads printed text from a device's screen image (simple OCR).
package com.mc.common.component.phone;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads printed text from a screen image by template matching: the image is made black and
 * white as the options say, frames drawn round text are dropped, the rest is cut into lines and
 * characters, and each character is compared with the printable ASCII characters drawn in the
 * Java logical fonts. Good for plain screen text of one size per line; not a general OCR.
 */
public class TextExtractor
{
	/** How the image is made black and white before reading. */
	public enum TransformationType
	{
		/** ink: the darker or lighter pixels, whichever are fewer */
		NONE,
		/** ink: pixels darker than a threshold moved by the parameter (-128..128) */
		ABBY_CONVERT_TO_BW,
		/** ink: pixels close to the foreground color, after raising the contrast by the parameter (0..100) */
		ABBY_ADJUST_CONTRAST,
		/** ink: pixels within the parameter (0..128) of the foreground color */
		ABBY_USE_FOREGROUND,
		/** ink: pixels farther than the parameter (0..128) from the background color */
		ABBY_USE_BACKGROUND
	}

	/** The options of one extraction. */
	public static class TextExtractionOptions
	{
		public int backgroundColor;
		public int foregroundColor;
		/** the transformation (thousands: 1 BW, 2 contrast, 3 foreground, 4 background) plus its value */
		public int transformationParam;
		public TransformationType transformationType;
		public String language;
		/** how many characters the text read may differ by from the text waited for (see Device.waitText) */
		public int m_textThreshold;
		private Rectangle m_region;

		public TextExtractionOptions(int backgroundColor, int foregroundColor, int transformationParam, String language, int textThreshold)
		{
			this.backgroundColor = backgroundColor;
			this.foregroundColor = foregroundColor;
			this.transformationParam = transformationParam;
			this.language = language;
			m_textThreshold = textThreshold;
			int code = (int) Math.round(transformationParam / 1000.0);
			TransformationType[] types = { TransformationType.NONE, TransformationType.ABBY_CONVERT_TO_BW, TransformationType.ABBY_ADJUST_CONTRAST,
					TransformationType.ABBY_USE_FOREGROUND, TransformationType.ABBY_USE_BACKGROUND };
			transformationType = code >= 0 && code < types.length ? types[code] : TransformationType.NONE;
		}

		/** @param region the part of the image to read (null: all of it) */
		public void setRegion(Rectangle region)
		{
			m_region = region;
		}

		public Rectangle getRegion()
		{
			return m_region;
		}

		int value()
		{
			return transformationParam - 1000 * (int) Math.round(transformationParam / 1000.0);
		}
	}

	private static final int s_GRID_W = 10;
	private static final int s_GRID_H = 14;
	private static final String[] s_FONTS = { Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED, Font.DIALOG };
	private static List<Template> s_templates;

	private final DeviceIF m_device;

	public TextExtractor(DeviceIF device)
	{
		m_device = device;
	}

	public DeviceIF getDevice()
	{
		return m_device;
	}

	/** @return the text read, lines separated by '\n'; "" when none is found */
	public String extractText(BufferedImage image, TextExtractionOptions options)
	{
		if (image == null)
		{
			return "";
		}
		Rectangle area = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		if (options != null && options.getRegion() != null)
		{
			area = area.intersection(options.getRegion());
		}
		if (area.isEmpty())
		{
			return "";
		}
		boolean[][] ink = binarize(image, area, options);
		List<int[]> blobs = blobs(ink);
		dropFrames(ink, blobs);
		StringBuilder text = new StringBuilder();
		for (int[] line : rows(ink))
		{
			String read = readLine(ink, line[0], line[1], blobs);
			if (!read.isEmpty())
			{
				if (text.length() > 0)
				{
					text.append('\n');
				}
				text.append(read);
			}
		}
		return text.toString();
	}

	// ---- black and white

	private static boolean[][] binarize(BufferedImage image, Rectangle area, TextExtractionOptions options)
	{
		TransformationType type = options == null ? TransformationType.NONE : options.transformationType;
		int value = options == null ? 0 : options.value();
		boolean[][] ink = new boolean[area.height][area.width];
		if (type == TransformationType.ABBY_USE_FOREGROUND || type == TransformationType.ABBY_USE_BACKGROUND)
		{
			boolean foreground = type == TransformationType.ABBY_USE_FOREGROUND;
			int reference = foreground ? options.foregroundColor : options.backgroundColor;
			int tolerance = Math.max(1, value);
			for (int y = 0; y < area.height; y++)
			{
				for (int x = 0; x < area.width; x++)
				{
					boolean near = distance(image.getRGB(area.x + x, area.y + y), reference) <= tolerance;
					ink[y][x] = foreground == near;
				}
			}
			return ink;
		}
		int[][] lum = new int[area.height][area.width];
		int[] histogram = new int[256];
		for (int y = 0; y < area.height; y++)
		{
			for (int x = 0; x < area.width; x++)
			{
				int rgb = image.getRGB(area.x + x, area.y + y);
				int l = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
				if (type == TransformationType.ABBY_ADJUST_CONTRAST)
				{
					l = Math.max(0, Math.min(255, 128 + (l - 128) * (100 + value) / 100));
				}
				lum[y][x] = l;
				histogram[l]++;
			}
		}
		int threshold = type == TransformationType.ABBY_CONVERT_TO_BW ? 128 + value : otsu(histogram, area.width * area.height);
		int dark = 0;
		for (int l = 0; l < threshold && l < 256; l++)
		{
			dark += histogram[l];
		}
		boolean darkIsInk = type == TransformationType.ABBY_CONVERT_TO_BW || dark * 2 <= area.width * area.height;
		for (int y = 0; y < area.height; y++)
		{
			for (int x = 0; x < area.width; x++)
			{
				ink[y][x] = (lum[y][x] < threshold) == darkIsInk;
			}
		}
		return ink;
	}

	private static int distance(int a, int b)
	{
		return Math.max(Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)),
				Math.max(Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)), Math.abs((a & 0xFF) - (b & 0xFF))));
	}

	private static int otsu(int[] histogram, int total)
	{
		long sum = 0;
		for (int i = 0; i < 256; i++)
		{
			sum += (long) i * histogram[i];
		}
		long sumBack = 0;
		int weightBack = 0;
		double best = -1;
		int threshold = 128;
		for (int t = 0; t < 256; t++)
		{
			weightBack += histogram[t];
			if (weightBack == 0)
			{
				continue;
			}
			int weightFore = total - weightBack;
			if (weightFore == 0)
			{
				break;
			}
			sumBack += (long) t * histogram[t];
			double meanBack = (double) sumBack / weightBack;
			double meanFore = (double) (sum - sumBack) / weightFore;
			double between = (double) weightBack * weightFore * (meanBack - meanFore) * (meanBack - meanFore);
			if (between > best)
			{
				best = between;
				threshold = t + 1;
			}
		}
		return threshold;
	}

	// ---- blobs (8-connected groups of ink)

	/**
	 * @return each blob's bounds: left, right, top, bottom (right and bottom exclusive), and the
	 * index (y * width + x) of its first pixel
	 */
	private static List<int[]> blobs(boolean[][] ink)
	{
		List<int[]> blobs = new ArrayList<int[]>();
		int width = ink.length == 0 ? 0 : ink[0].length;
		boolean[][] seen = new boolean[ink.length][width];
		for (int y = 0; y < ink.length; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (ink[y][x] && !seen[y][x])
				{
					blobs.add(fill(ink, seen, y * width + x));
				}
			}
		}
		return blobs;
	}

	/** Marks the blob at the pixel (y * width + x) in the marks. @return its bounds, as blobs gives them */
	private static int[] fill(boolean[][] ink, boolean[][] marks, int seed)
	{
		int width = ink[0].length;
		int[] blob = { seed % width, seed % width + 1, seed / width, seed / width + 1, seed };
		int[] stack = new int[64];
		int size = 0;
		stack[size++] = seed;
		marks[seed / width][seed % width] = true;
		while (size > 0)
		{
			int at = stack[--size];
			int px = at % width;
			int py = at / width;
			blob[0] = Math.min(blob[0], px);
			blob[1] = Math.max(blob[1], px + 1);
			blob[2] = Math.min(blob[2], py);
			blob[3] = Math.max(blob[3], py + 1);
			for (int ny = Math.max(0, py - 1); ny <= Math.min(ink.length - 1, py + 1); ny++)
			{
				for (int nx = Math.max(0, px - 1); nx <= Math.min(width - 1, px + 1); nx++)
				{
					if (ink[ny][nx] && !marks[ny][nx])
					{
						marks[ny][nx] = true;
						if (size == stack.length)
						{
							stack = Arrays.copyOf(stack, size * 2);
						}
						stack[size++] = ny * width + nx;
					}
				}
			}
		}
		return blob;
	}

	/**
	 * Drops the frames drawn around text (boxes, or the part of one in the area read): a blob
	 * whose bounds hold another blob's is no character.
	 */
	private static void dropFrames(boolean[][] ink, List<int[]> blobs)
	{
		List<int[]> frames = new ArrayList<int[]>();
		for (int[] outer : blobs)
		{
			for (int[] inner : blobs)
			{
				if (inner != outer && outer[0] < inner[0] && inner[1] < outer[1] && outer[2] < inner[2] && inner[3] < outer[3])
				{
					frames.add(outer);
					break;
				}
			}
		}
		for (int[] frame : frames)
		{
			erase(ink, frame);
		}
		blobs.removeAll(frames);
	}

	/** Clears the ink of the blob. */
	private static void erase(boolean[][] ink, int[] blob)
	{
		boolean[][] marks = new boolean[ink.length][ink[0].length];
		fill(ink, marks, blob[4]);
		for (int y = blob[2]; y < blob[3]; y++)
		{
			for (int x = blob[0]; x < blob[1]; x++)
			{
				ink[y][x] &= !marks[y][x];
			}
		}
	}

	// ---- lines and characters

	private static List<int[]> rows(boolean[][] ink)
	{
		List<int[]> lines = new ArrayList<int[]>();
		int start = -1;
		for (int y = 0; y <= ink.length; y++)
		{
			boolean any = y < ink.length && hasInk(ink[y], 0, ink[y].length);
			if (any && start < 0)
			{
				start = y;
			}
			else if (!any && start >= 0)
			{
				lines.add(new int[] { start, y });
				start = -1;
			}
		}
		return lines;
	}

	private static boolean hasInk(boolean[] row, int from, int to)
	{
		for (int x = from; x < to; x++)
		{
			if (row[x])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The characters of a line are its blobs, from left to right; blobs that mostly overlap
	 * across (the dot and stem of an "i") are one character.
	 */
	private static String readLine(boolean[][] ink, int top, int bottom, List<int[]> blobs)
	{
		List<int[]> glyphs = new ArrayList<int[]>();
		for (int[] blob : blobs)
		{
			if (blob[2] >= top && blob[3] <= bottom)
			{
				glyphs.add(blob.clone());
			}
		}
		glyphs.sort((a, b) -> a[0] - b[0]);
		List<int[]> boxes = new ArrayList<int[]>();
		for (int[] glyph : glyphs)
		{
			int[] last = boxes.isEmpty() ? null : boxes.get(boxes.size() - 1);
			if (last != null && Math.min(last[1], glyph[1]) - glyph[0] > Math.min(last[1] - last[0], glyph[1] - glyph[0]) / 2)
			{
				last[1] = Math.max(last[1], glyph[1]);
				last[2] = Math.min(last[2], glyph[2]);
				last[3] = Math.max(last[3], glyph[3]);
			}
			else
			{
				boxes.add(glyph);
			}
		}
		int lineTop = bottom;
		int[] bottoms = new int[bottom - top + 1];
		for (int[] box : boxes)
		{
			lineTop = Math.min(lineTop, box[2]);
			bottoms[box[3] - top]++;
		}
		// the baseline: the bottom most glyphs share
		int baseline = bottom;
		int most = 0;
		for (int i = 0; i < bottoms.length; i++)
		{
			if (bottoms[i] > most)
			{
				most = bottoms[i];
				baseline = top + i;
			}
		}
		double reference = Math.max(1, baseline - lineTop);
		StringBuilder text = new StringBuilder();
		int previousEnd = -1;
		for (int[] box : boxes)
		{
			if (previousEnd >= 0 && box[0] - previousEnd > Math.max(2, reference * 0.35))
			{
				text.append(' ');
			}
			previousEnd = box[1];
			text.append(readGlyph(ink, box, (box[2] - lineTop) / reference, (box[3] - lineTop) / reference));
		}
		return text.toString().trim();
	}

	/**
	 * @param box left, right, top, bottom of the glyph's ink
	 * @param top the glyph's top, where 0 is the line's top and 1 its baseline
	 * @param bottom the glyph's bottom, on the same scale
	 */
	private static char readGlyph(boolean[][] ink, int[] box, double top, double bottom)
	{
		boolean[][] cells = grid(ink, box[0], box[2], box[1] - box[0], box[3] - box[2]);
		double aspect = (double) (box[1] - box[0]) / (box[3] - box[2]);
		char best = '?';
		double bestScore = -1;
		for (Template template : templates())
		{
			int same = 0;
			for (int y = 0; y < s_GRID_H; y++)
			{
				for (int x = 0; x < s_GRID_W; x++)
				{
					if (cells[y][x] == template.m_cells[y][x])
					{
						same++;
					}
				}
			}
			double score = (double) same / (s_GRID_W * s_GRID_H) - 0.3 * Math.abs(Math.log((aspect + 0.05) / (template.m_aspect + 0.05)))
					- 0.5 * (Math.abs(top - template.m_top) + Math.abs(bottom - template.m_bottom));
			if (score > bestScore)
			{
				bestScore = score;
				best = template.m_character;
			}
		}
		return best;
	}

	private static boolean[][] grid(boolean[][] ink, int left, int top, int width, int height)
	{
		boolean[][] cells = new boolean[s_GRID_H][s_GRID_W];
		for (int gy = 0; gy < s_GRID_H; gy++)
		{
			for (int gx = 0; gx < s_GRID_W; gx++)
			{
				int x0 = left + gx * width / s_GRID_W;
				int x1 = Math.max(x0 + 1, left + (gx + 1) * width / s_GRID_W);
				int y0 = top + gy * height / s_GRID_H;
				int y1 = Math.max(y0 + 1, top + (gy + 1) * height / s_GRID_H);
				int count = 0;
				int inked = 0;
				for (int y = y0; y < y1; y++)
				{
					for (int x = x0; x < x1; x++)
					{
						count++;
						if (ink[y][x])
						{
							inked++;
						}
					}
				}
				cells[gy][gx] = inked * 2 >= count;
			}
		}
		return cells;
	}

	// ---- templates

	private static final class Template
	{
		final char m_character;
		final boolean[][] m_cells;
		final double m_aspect;
		final double m_top;
		final double m_bottom;

		Template(char character, boolean[][] cells, double aspect, double top, double bottom)
		{
			m_character = character;
			m_cells = cells;
			m_aspect = aspect;
			m_top = top;
			m_bottom = bottom;
		}
	}

	private static synchronized List<Template> templates()
	{
		if (s_templates != null)
		{
			return s_templates;
		}
		List<Template> templates = new ArrayList<Template>();
		for (String family : s_FONTS)
		{
			for (int style : new int[] { Font.PLAIN, Font.BOLD })
			{
				Font font = new Font(family, style, 32);
				for (char c = '!'; c <= '~'; c++)
				{
					Template template = render(font, c);
					if (template != null)
					{
						templates.add(template);
					}
				}
			}
		}
		s_templates = templates;
		return templates;
	}

	/**
	 * Draws the character and places it against the font's capital letters: 0 is the top of "H"
	 * and 1 the baseline.
	 */
	private static Template render(Font font, char c)
	{
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 48, 48);
		g.setColor(Color.BLACK);
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		int baseline = 4 + metrics.getAscent();
		g.drawString(String.valueOf(c), 6, baseline);
		g.dispose();
		boolean[][] ink = new boolean[48][48];
		int left = 48;
		int right = 0;
		int top = 48;
		int bottom = 0;
		for (int y = 0; y < 48; y++)
		{
			for (int x = 0; x < 48; x++)
			{
				if ((image.getRGB(x, y) & 0xFF) < 128)
				{
					ink[y][x] = true;
					left = Math.min(left, x);
					right = Math.max(right, x + 1);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y + 1);
				}
			}
		}
		if (right <= left || bottom <= top)
		{
			return null;
		}
		double capTop = baseline - font.createGlyphVector(metrics.getFontRenderContext(), "H").getVisualBounds().getHeight(); // No i18n
		double capHeight = Math.max(1, baseline - capTop);
		return new Template(c, grid(ink, left, top, right - left, bottom - top), (double) (right - left) / (bottom - top),
				(top - capTop) / capHeight, (bottom - capTop) / capHeight);
	}
}
