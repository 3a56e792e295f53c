package com.mc.device.access.features.connections.views;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * This class renders the device status box in the Connections view.
 */
public class ColoredStatusBox extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	private static final int TIMER_DELAY_MS = 10;
	/**
	 * The seed is fixed, so the order in which pieces change repeats for the same sequence of
	 * calls.
	 */
	Random rand = new Random(19580427L);

	private static final int changeTime = 70; // Number of timer ticks for a full color changeover
	private static final int colorPieceHeight = 3;
	private static final int colorPieceWidth = 3;

	private int pixelsPerClock = 200;

	int gridHeight = 0;
	int gridWidth = 0;
	Color pieceColor = Color.blue;
	Timer timer = null;
	ArrayList<Point> colorPieceList = new ArrayList<Point>(); // Set of points not yet swapped out
	Color currentPieceGrid[][] = null;

	/**
	 * constructor
	 * @param x preferred width
	 * @param y preferred height
	 * @param c initial color
	 */
	public ColoredStatusBox(int x, int y, Color c) {
		setBorder(BorderFactory.createEtchedBorder(Color.GRAY, Color.LIGHT_GRAY));
		setPreferredSize(new Dimension(x, y));
		setBackground(c);
		pieceColor = c;
	}

	/**
	 * set the color of the status box.
	 * @param c the new color
	 */
	public synchronized void setColor(Color c) {
		if (timer != null) {
			// Stopped first so that an earlier timer cannot keep pulling points from the list
			// rebuilt below.
			timer.stop();
		}

		colorPieceList.clear();

		// One extra row and column cover a partial piece at the edge. For a 300x60 box this gives
		// 101 by 21 pieces.
		int h = (getHeight() / colorPieceHeight) + 1;
		int w = (getWidth() / colorPieceWidth) + 1;
		gridWidth = w;
		gridHeight = h;
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				colorPieceList.add(new Point(j, i));
			}
		}

		// An existing grid is kept, or carried into a grid of the new size, so a change started
		// mid-transition continues from the partly recoloured picture.
		if (currentPieceGrid == null || currentPieceGrid.length != w || currentPieceGrid[0].length != h) {
			// Fill grid with the current color where no earlier piece exists
			Color oldGrid[][] = currentPieceGrid;
			currentPieceGrid = new Color[w][h];
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					if (oldGrid != null && i < oldGrid.length && j < oldGrid[i].length) {
						currentPieceGrid[i][j] = oldGrid[i][j];
					} else {
						currentPieceGrid[i][j] = pieceColor;
					}
				}
			}
		}

		pieceColor = c;
		// Spreads the change over about changeTime ticks. For example, 2121 pieces / 70 = 30 per
		// tick, which is about 71 ticks at 10 ms. Small boxes still get 1 per tick.
		pixelsPerClock = (h * w) / changeTime;
		if (pixelsPerClock <= 0) {
			pixelsPerClock = 1;
		}
		timer = new Timer(TIMER_DELAY_MS, this);
		timer.setInitialDelay(0);
		timer.start();
	}

	/**
	 * paints the status box
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(pieceColor);
		if (currentPieceGrid == null) {
			g.fillRect(0, 0, getWidth(), getHeight());
		} else {
			for (int i = 0; i < gridWidth; i++) {
				for (int j = 0; j < gridHeight; j++) {
					Color c = currentPieceGrid[i][j];
					g.setColor(c);
					g.fillRect(i * colorPieceWidth, j * colorPieceHeight, colorPieceWidth, colorPieceHeight);
				}
			}
		}
	}

	/**
	 * handle the action
	 */
	@Override
	public synchronized void actionPerformed(ActionEvent e) {
		if (colorPieceList.isEmpty()) {
			timer.stop();
			// With no grid, paintComponent fills the whole box with pieceColor. The next setColor
			// rebuilds the grid from that colour.
			currentPieceGrid = null;
		} else {
			int increments = Math.min(pixelsPerClock, colorPieceList.size());
			for (int i = 0; i < increments; i++) {
				Point p = colorPieceList.remove(rand.nextInt(colorPieceList.size()));
				currentPieceGrid[p.x][p.y] = pieceColor;
			}
			repaint();
		}
	}
}
