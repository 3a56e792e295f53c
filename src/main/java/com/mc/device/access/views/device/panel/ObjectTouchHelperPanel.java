/*
 * Lets the user set a touch offset from the center of a found region, either by typing X and Y
 * values into two integer fields or by dragging the touch end point on a snapshot image. Typed
 * edits notify the informer through document listeners unless m_isValueAdjusting is set. Drags
 * fire the image's change listener, which writes the offset back into the fields through
 * handleTargetPointUpdated. Offsets are kept in unscaled units and multiplied by scale to place
 * points on the image. setOffsets does nothing until setSelectedArea has stored a non-empty area.
 */
package com.mc.device.access.views.device.panel;

import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.image.ImageClipping;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageForTouchPath;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class ObjectTouchHelperPanel extends JPanel
									implements FocusListener {

	private static final long serialVersionUID = 1L;

	private final RegularTouchPhoneSnapshot m_phoneSnapshot;
	private final IntegerTextField m_xOffset;
	private final IntegerTextField m_yOffset;
	/**
	 * True only while setOffsets writes the fields itself, so the document listeners skip
	 * notifying the informer for those writes.
	 */
	protected boolean m_isValueAdjusting;
	private Rectangle m_selectedArea;
	private final DocumentListenerAdapter m_xdocListener;
	private final DocumentListenerAdapter m_ydocListener;
	/**
	 * Factor from offset units to image pixels: setOffsets multiplies offsets by it, and
	 * handleTargetPointUpdated divides pixel distances by it.
	 */
	private float scale;

	public ObjectTouchHelperPanel(final ObjectChangeInformer informer) {
		m_phoneSnapshot = createPhoneSnapshot((DAStudioContext) DAStudioContext.getDefaultContext());

		m_phoneSnapshot.setSelectionEnabled(false);

		ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
		// The start point may be moved until setSelectedArea pins it to the center of the chosen
		// region.
		result.setAllowStartPositionChange(true);

		m_xOffset = new IntegerTextField(true);
		m_xdocListener = new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e)
			{
				if(!m_isValueAdjusting) {
					// The informer call is deferred until after the document edit finishes, and
					// focus is then requested back for the X field.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							informer.objectChanged(ObjectTouchHelperPanel.this);
							m_xOffset.requestFocus();
						}
					});
				}
			}
		};
		m_xOffset.getDocument().addDocumentListener(m_xdocListener);
		// focusLost re-applies the typed values to the image when either field loses focus.
		m_xOffset.addFocusListener(this);

		m_yOffset = new IntegerTextField(true);
		m_yOffset.addFocusListener(this);
		m_ydocListener = new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e)
			{
				if(!m_isValueAdjusting) {
					// Same deferred notification as for X, returning focus to the Y field.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							informer.objectChanged(ObjectTouchHelperPanel.this);
							m_yOffset.requestFocus();
						}
					});
				}
			}
		};
		m_yOffset.getDocument().addDocumentListener(m_ydocListener);

		//Labels
		JLabel touchLabel1 = new JLabel("Touch at (");
		JLabel touchLabel2 = new JLabel(",");
		JLabel touchLabel3 = new JLabel(") offset");
		JLabel touchLabel4 = new JLabel("from the center of found region.");
		// touchOffsetPanel
		JPanel touchOffsetPanel = new JPanel(new MigLayout("fillx","0[]2[]2[]2[]2[]push", "0[]3[]push"));
		ComponentUtils.makeWhite(touchOffsetPanel);
		touchOffsetPanel.add(touchLabel1, "");
		touchOffsetPanel.add(m_xOffset, "w 40!");
		touchOffsetPanel.add(touchLabel2, "");
		touchOffsetPanel.add(m_yOffset, "w 40!");
		touchOffsetPanel.add(touchLabel3, "wrap");
		touchOffsetPanel.add(touchLabel4, "spanx 5");

		//mainPanel
		JPanel mainPanel = new JPanel(new MigLayout("fill", "0[]0","9[]9[]push"));
		ComponentUtils.makeWhite(mainPanel);
		mainPanel.add(touchOffsetPanel, "growx, wrap");
		mainPanel.add(m_phoneSnapshot, "growx, growy, wrap");


		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		ComponentUtils.makeWhite(this);
	}

	public void setSelectedImage(BufferedImage selectedImage) {
		// A null image keeps the current one, but the zoom below is still reset to 1.
		if(selectedImage != null) {

			m_phoneSnapshot.setImage(selectedImage);
			// The preferred size is set to the image's pixel size so the layout gives it its full
			// size.
			m_phoneSnapshot.setPreferredSize(new Dimension(selectedImage.getWidth(), selectedImage.getHeight()));
			this.repaint();
			this.revalidate();
		}
		m_phoneSnapshot.setImageZoom(1f);
	}

	public void setSelectedArea(Rectangle selectedArea) {

		// A null area or one with zero width or height is ignored, which keeps the previous area
		// and start point.
		if(selectedArea != null &&
				selectedArea.width != 0 && selectedArea.height != 0) {

			m_selectedArea = selectedArea;

			m_phoneSnapshot.setSelectedArea(selectedArea);

			ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
			result.setAllowStartPositionChange(false);

			// Example: area x=10, y=20, w=31, h=40 gives the start point (25, 40), because integer
			// division drops the odd pixel.
			Point point = new Point();
			point.x = selectedArea.x + selectedArea.width/2;
			point.y = selectedArea.y + selectedArea.height/2;
			result.setStartTargetLocation(point);
		}
	}
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	public void setOffsets(Point offsets, float scale) {

		if(m_selectedArea != null) {

			this.scale = scale;
			m_isValueAdjusting = true;

			Point endPoint = new Point();
			// Example: area (10, 20, 30, 40), offsets (5, -4), scale 2 gives the end point (25+10,
			// 40-8) = (35, 32).
			endPoint.x = (int)(m_selectedArea.x + m_selectedArea.width/2 + (offsets.x * scale));
			endPoint.y = (int)(m_selectedArea.y + (int)(m_selectedArea.getHeight())/2 + (offsets.y * scale));

			ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();

			Point point = new Point(m_selectedArea.x + m_selectedArea.width/2, (int)(m_selectedArea.y + m_selectedArea.getHeight()/2));
			// Clips both points to the original image before they are drawn.
			m_phoneSnapshot.setTargetLocation(point, endPoint);
			result.setEndTargetLocation(endPoint);

			// These writes fire the document listeners, which ignore them because the flag is
			// still true.
			m_xOffset.setIntegerValue(offsets.x);
			m_yOffset.setIntegerValue(offsets.y);

			m_isValueAdjusting = false;

			result.repaint();
			this.repaint();
		}
	}

	/**
	 * Returns the raw field values in unscaled offset units, with no reference to the image.
	 */
	public Point getOffsets() {

		Point point = new Point();

		point.x = m_xOffset.getIntegerValue();
		point.y = m_yOffset.getIntegerValue();

		return point;
	}

	protected void handleTargetPointUpdated(Point startTargetLocation, Point endTargetLocation) {

		// Only the start point is checked, so the end point must be non-null whenever a start
		// exists.
		if(startTargetLocation != null){

			// Reverses the scaling in setOffsets: start (25, 40), end (35, 32), scale 2 gives (5,
			// -4). The cast truncates toward zero. The setText calls reach the document listeners,
			// so dragging notifies the informer.
			m_xOffset.setText(Integer.toString((int) ((endTargetLocation.x - startTargetLocation.x) / scale)));
			m_yOffset.setText(Integer.toString((int) ((endTargetLocation.y - startTargetLocation.y) / scale)));
		}
	}
	//----------------------------------------------------------------------------------------------
	private RegularTouchPhoneSnapshot createPhoneSnapshot(DAStudioContext context)
	{
		RegularTouchPhoneSnapshot result = new RegularTouchPhoneSnapshot(context);
		return result;
	}

	/**
	 * Removes the document listeners registered in the constructor; the focus listeners stay
	 * attached.
	 */
	public void cleanup()
	{
		if(m_phoneSnapshot != null){
			m_phoneSnapshot.cleanup();
		}

		if(m_xOffset != null){
			m_xOffset.getDocument().removeDocumentListener(m_xdocListener);
		}

		if(m_yOffset != null){
			m_yOffset.getDocument().removeDocumentListener(m_ydocListener);
		}
	}
	//----------------------------------------------------------------------------------------------
	private class RegularTouchPhoneSnapshot extends SelectablePhoneSnapshot
	{
		private static final long serialVersionUID = 1L;

		public RegularTouchPhoneSnapshot(DAStudioContext context )
		{
			super(context);
			setSelectionEnabled(false);
		}

		public void setTargetLocation(Point startTargetLocation, Point endTargetLocation)
		{
			ImageForTouchPath result = (ImageForTouchPath) this.getImage();
			// The points are clipped against the original image and then applied end first, then
			// start.
			ImageClipping.clipToImageDimension(startTargetLocation, endTargetLocation, m_phoneSnapshot.getOriginalImage());
			result.setEndTargetLocation(endTargetLocation);
			result.setStartTargetLocation(startTargetLocation);
			repaint();
		}


		@Override
		protected ImageLabel createImageLabel(Context context) {
			// The casts of getImage() to ImageForTouchPath elsewhere in this class depend on this
			// label type.
			final ImageForTouchPath result = new ImageForTouchPath(CommonUIDefines.s_touchIcon24);
			result.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// Every change to the touch path on the image pushes the resulting offset into
					// the text fields.
					handleTargetPointUpdated(result.getStartTargetLocation(), result.getEndTargetLocation());
				}
			});
			return result;
		}

	}

	@Override
	public void focusGained(FocusEvent e) {

		if(e.getSource() instanceof JTextField)
		{
			JTextField textF = (JTextField)e.getSource();

			if (textF.getText() != null && !textF.getText().isEmpty()){
				// Moves the selection start to the end of the text, so typing on focus appends
				// instead of replacing selected text.
				textF.setSelectionStart(textF.getText().length());
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Re-applies both fields whichever one lost focus; this has no effect until a selected
		// area is set.
		Point newOffsets = new Point(m_xOffset.getIntegerValue(), m_yOffset.getIntegerValue());
		setOffsets(newOffsets,scale);
	}
}
