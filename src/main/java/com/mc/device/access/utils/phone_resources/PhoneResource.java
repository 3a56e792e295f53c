/*
 * Builds, for one device, the phone face pictures, the mask pictures and the clickable button
 * lists for five orientations: open, and closed vertical, right, left and down. The constructor
 * runs initDeviceType, which loads the device type's front and mask pictures from ImageCache and,
 * for accelerometer devices, derives the rotated and flipped closed views. Each picture and mask
 * pair is then passed to initButtons, which stores a Byte2d button mask for that orientation and
 * turns every magenta mask pixel into a PhoneButton. The scan order is chosen per orientation, and
 * that order sets the button numbers. The getters return the stored results by Orientation.
 */
package com.mc.device.access.utils.phone_resources;

import com.mc.common.Byte2d;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.views.device.PhoneButton;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.DeviceTypeImage;
import com.mc.obmodel.ImageHeader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class PhoneResource
{
    /**
     * Compared against each mask pixel after its alpha byte is masked off, so only red, green and
     * blue must match.
     */
    private static final int s_BUTTON_MARKER = 0x00FF00FF; //magenta
    
    private DeviceIF m_deviceIF;
    /**
     * Filled by initButtons; each new button is numbered one more than the list's current size.
     */
    private List<PhoneButton> m_phoneButtonsOpen = new ArrayList<PhoneButton>();
    private List<PhoneButton> m_phoneButtonsVertical = new ArrayList<PhoneButton>();
    private List<PhoneButton> m_phoneButtonsRight = new ArrayList<PhoneButton>();
    private List<PhoneButton> m_phoneButtonsLeft = new ArrayList<PhoneButton>();
    private List<PhoneButton> m_phoneButtonsDown = new ArrayList<PhoneButton>();
    /**
     * Read once from the device; only an exact, case-insensitive match in isAccelOverwrite changes
     * behaviour.
     */
    private String m_accelOverWrite;

    /**
     * One per orientation, sized like that orientation's mask, created in initButtons and shared
     * by every PhoneButton of that view.
     */
    private Byte2d m_buttonMaskOpen;
    private Byte2d m_buttonMaskVertical;
    private Byte2d m_buttonMaskRight;
    private Byte2d m_buttonMaskLeft;
    private Byte2d m_buttonMaskDown;

    /**
     * Encoded bytes as loaded from ImageCache; for accelerometer devices without override, the
     * closed picture's bytes move to left and vertical takes the open picture's bytes.
     */
    private byte[] m_bytesPhoneImageOpen;
    private byte[] m_bytesPhoneImageVertical;
    private byte[] m_bytesPhoneImageRight;
    private byte[] m_bytesPhoneImageLeft;
    private byte[] m_bytesPhoneImageDown;

    private byte[] m_bytesMaskImageOpen;
    private byte[] m_bytesMaskImageVertical;
    private byte[] m_bytesMaskImageRight;
    private byte[] m_bytesMaskImageLeft;
    private byte[] m_bytesMaskImageDown;

    /**
     * Right, left and down are assigned only in the accelerometer branches of initDeviceType, so
     * they stay null for other devices.
     */
    private BufferedImage m_phoneImageOpen;
    private BufferedImage m_phoneImageVertical;
    private BufferedImage m_phoneImageRight;
    private BufferedImage m_phoneImageLeft;
    private BufferedImage m_phoneImageDown;

    /**
     * Same pattern as the pictures; getPhoneMaskImage fills any of these that are still null when
     * first asked for.
     */
    private BufferedImage m_phoneMaskImageOpen;
    private BufferedImage m_phoneMaskImageVertical;
    private BufferedImage m_phoneMaskImageRight;
    private BufferedImage m_phoneMaskImageLeft;
    private BufferedImage m_phoneMaskImageDown;

    /**
     * m_accelOverWrite must be set before initDeviceType runs, because isAccelOverwrite is
     * consulted during that call.
     */
    public PhoneResource(DeviceIF deviceIF)
    {
        m_deviceIF = deviceIF;
        m_accelOverWrite = m_deviceIF.getDevice().getAccelImageOverwrite();

        initDeviceType();

        try
        {
            // Decodes open and vertical again from the stored bytes, replacing the images
            // initDeviceType decoded; the buttons were already built from the earlier decode. If a
            // read throws, the field it was assigning keeps its earlier value.
            m_phoneImageOpen = m_bytesPhoneImageOpen != null ? ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageOpen))
                    : null;
            m_phoneImageVertical = m_bytesPhoneImageVertical != null ? ImageIO.read(new ByteArrayInputStream(
                    m_bytesPhoneImageVertical))
                    : null;
        } catch (IOException ex)
        {
            Log.error(ex);
        }
    }

    /**
     * On null bytes or an IOException, returns a 1x1 RGB image instead of throwing, so callers can
     * still read a width and height.
     */
    private BufferedImage getBufferedImage(byte[] fileData)
    {
        if (fileData != null)
        {
            try
            {
                return ImageIO.read(new ByteArrayInputStream(fileData));

            } catch (IOException ex)
            {
                Log.error("PhoneResource, Error: 1",ex);
                ex.printStackTrace();
            }
        }
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    }
     
    /**
     * Null until initButtons ran for this orientation; any other value, null included, throws
     * IllegalArgumentException.
     */
    public Byte2d getButtonMask(Orientation orientation)
    {
        if (orientation == Orientation.OPEN)
            return m_buttonMaskOpen;
        else if (orientation == Orientation.CLOSED_VERTICAL)
            return m_buttonMaskVertical;
        else if (orientation == Orientation.CLOSED_RIGHT)
            return m_buttonMaskRight;
        else if (orientation == Orientation.CLOSED_LEFT)
            return m_buttonMaskLeft;
        else if (orientation == Orientation.CLOSED_DOWN)
            return m_buttonMaskDown;
        else
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
    }

    /**
     * Never null, but empty when no buttons were mapped for that orientation.
     */
    public List<PhoneButton> getPhoneButtons(Orientation orientation)
    {
        if (orientation == Orientation.OPEN)
            return m_phoneButtonsOpen;
        else if (orientation == Orientation.CLOSED_VERTICAL)
            return m_phoneButtonsVertical;
        else if (orientation == Orientation.CLOSED_RIGHT)
            return m_phoneButtonsRight;
        else if (orientation == Orientation.CLOSED_LEFT)
            return m_phoneButtonsLeft;
        else if (orientation == Orientation.CLOSED_DOWN)
            return m_phoneButtonsDown;
        else
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
    }

    /**
     * May be null when the picture was missing or failed to decode.
     */
    public BufferedImage getPhoneImage(Orientation orientation)
    {
        if (orientation == Orientation.OPEN)

            return m_phoneImageOpen;
        else if (orientation == Orientation.CLOSED_VERTICAL)
            return m_phoneImageVertical;
        else if (orientation == Orientation.CLOSED_RIGHT)
            return m_phoneImageRight;
        else if (orientation == Orientation.CLOSED_LEFT)
            return m_phoneImageLeft;
        else if (orientation == Orientation.CLOSED_DOWN)
            return m_phoneImageDown;
        else
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
    }

    /**
     * Unlike getPhoneMaskImage, returns the stored field as it is and builds nothing.
     */
    public BufferedImage getPhoneMask(Orientation orientation)
    {
        if (orientation == Orientation.OPEN)
            return m_phoneMaskImageOpen;
        else if (orientation == Orientation.CLOSED_VERTICAL)
            return m_phoneMaskImageVertical;
        else if (orientation == Orientation.CLOSED_RIGHT)
            return m_phoneMaskImageRight;
        else if (orientation == Orientation.CLOSED_LEFT)
            return m_phoneMaskImageLeft;
        else if (orientation == Orientation.CLOSED_DOWN)
            return m_phoneMaskImageDown;
        else
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
    }

    /**
     * Loads pictures, derives the closed views, then maps buttons: open first with offset 0, then
     * vertical and down, then left and right. The closed offsets read the open list's size, so the
     * open buttons must be built first.
     */
    public void initDeviceType()
    {
        DeviceType deviceType = m_deviceIF.getDevice().getDeviceType();

        DeviceTypeImage frontImage = null;
        DeviceTypeImage maskImage = null;
        DeviceTypeImage frontImageClosed = null;
        DeviceTypeImage maskImageClosed = null;
        // If several images share a view ID, the last one in the list wins because each match
        // overwrites.
        for (DeviceTypeImage image : deviceType.getDeviceTypeImages())
        {
            if ("Front".equals(image.getDeviceViewID()))
                frontImage = image;
            if ("Mask".equals(image.getDeviceViewID()))
                maskImage = image;
            if ("FrontClosed".equals(image.getDeviceViewID()))
                frontImageClosed = image;
            if ("MaskClosed".equals(image.getDeviceViewID()))
                maskImageClosed = image;
        }
        
        // Open Image
        if (frontImage != null && frontImage.getImageHeader() != null)
        {
            ImageHeader header = frontImage.getImageHeader();
            // Decode failures, including null bytes, land in the catch and are only logged, which
            // leaves the open picture unset and skips open button mapping.
            m_bytesPhoneImageOpen = ImageCache.loadImage(header);

            try
                
            {
                m_phoneImageOpen = ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageOpen));
            } catch (Exception e)
            {
                Log.error(e);
            }
        }

        if (maskImage != null && maskImage.getImageHeader() != null)
        {
            ImageHeader header = maskImage.getImageHeader();
            m_bytesMaskImageOpen = ImageCache.loadImage(header);

            // Unlike the front picture, the mask decode is skipped outright when the cache
            // returned no bytes.
            if(m_bytesMaskImageOpen != null)
            {
                try
                {
                    m_phoneMaskImageOpen = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageOpen));
                }
                catch (Exception e)
                {
                    Log.error(e);
                }
            }
        }

        // Open - Orientation
        if (m_phoneImageOpen != null && m_phoneMaskImageOpen != null)
            initButtons(m_phoneButtonsOpen, false, m_phoneImageOpen, m_phoneMaskImageOpen, 0,Orientation.OPEN.getNetID());
        
                        
        // Vertical
        if (frontImageClosed != null && frontImageClosed.getImageHeader() != null)
        {
            // From here the closed pictures are processed; vertical comes from "FrontClosed" and
            // the other closed views are derived from it.
            ImageHeader header = frontImageClosed.getImageHeader();
            m_bytesPhoneImageVertical = ImageCache.loadImage(header);
            
            try
            {
                m_phoneImageVertical = ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageVertical));
            }
            catch (Exception e)
            {
                Log.error(e);
            }
            // Left, right and down exist only for accelerometer devices. Right is always left
            // flipped, and down is a separate decode of the current vertical bytes, flipped.
            if (m_deviceIF.getDevice().getIsAccelerometer())
            {
                try
                {
                    if (isAccelOverwrite() == false)
                    {
                        // Order matters: left must take the closed bytes before the vertical bytes
                        // are replaced with the open bytes.
                        m_bytesPhoneImageLeft = m_bytesPhoneImageVertical;
                        m_bytesPhoneImageVertical = m_bytesPhoneImageOpen;
                        m_phoneImageVertical = ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageVertical));
                        m_phoneImageLeft = ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageLeft));
                    }
                    else
                    {
                        // With override, left is the decoded closed vertical picture rotated
                        // counterclockwise, and vertical keeps the closed picture.
                        m_phoneImageLeft = ImageUtil.roateImageCounterclockwise(m_phoneImageVertical);
                    }
                    m_phoneImageRight = ImageUtil.flipImageVertically(m_phoneImageLeft);
                    // Without override the vertical bytes now hold the open picture, so down is
                    // derived from the open picture.
                    BufferedImage dwonImage = ImageIO.read(new ByteArrayInputStream(m_bytesPhoneImageVertical));
                    m_phoneImageDown = ImageUtil.flipImageVertically(dwonImage);
                }
                catch (Exception ex)
                {
                    Log.error("PhoneResource, Error: 2",ex);
                    ex.printStackTrace();
                }
            }
        }

        if (maskImageClosed != null && maskImageClosed.getImageHeader() != null)
        {
            ImageHeader header = maskImageClosed.getImageHeader();
            m_bytesMaskImageVertical = ImageCache.loadImage(header);
            try
            {
                m_phoneMaskImageVertical = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageVertical));
            }
            catch (Exception e)
            {
                Log.error(e);
            }

            // Repeats the picture steps for the masks, so each derived mask goes through the same
            // swap, rotation or flip as its picture and stays aligned with it.
            if (m_deviceIF.getDevice().getIsAccelerometer())
            {
                try
                {
                    if (isAccelOverwrite() == false)
                    {
                        m_bytesMaskImageLeft = m_bytesMaskImageVertical;
                        m_bytesMaskImageVertical = m_bytesMaskImageOpen;
                        m_phoneMaskImageVertical = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageVertical));
                        m_phoneMaskImageLeft = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageLeft));
                    }
                    else
                    {
                        // Decodes the vertical mask a second time before rotating it, so the
                        // rotation works on its own image rather than on m_phoneMaskImageVertical.
                        m_phoneMaskImageLeft = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageVertical));
                        m_phoneMaskImageLeft = ImageUtil.roateImageCounterclockwise(m_phoneMaskImageLeft);
                    }
                    m_phoneMaskImageRight = ImageUtil.flipImageVertically(m_phoneMaskImageLeft);
                    BufferedImage down = ImageIO.read(new ByteArrayInputStream(m_bytesMaskImageVertical));
                    down = ImageUtil.flipImageVertically(down);
                    m_phoneMaskImageDown = down;
                }
                catch (Exception ex)
                {
                    Log.error("PhoneResource, Error: 3",ex);
                    ex.printStackTrace();
                }
            }
        }

        // Vertical - Orientation
        if (m_phoneImageVertical != null && m_phoneMaskImageVertical != null)
        {
            // Closed buttons continue numbering-wise after the open ones through this offset; for
            // example, 12 open buttons give an offset of 12. Without override, an accelerometer
            // device's vertical view is the open picture, so its offset is 0.
            int startIndex = m_phoneButtonsOpen.size();
            if(m_deviceIF.getDevice().getIsAccelerometer() && isAccelOverwrite() == false)
                startIndex = 0;
            initButtons(m_phoneButtonsVertical, true,m_phoneImageVertical, m_phoneMaskImageVertical, startIndex,Orientation.CLOSED_VERTICAL.getNetID());
            // Down uses the same offset as vertical; its images are set only in the accelerometer
            // branch.
            if(m_phoneImageDown != null && m_phoneMaskImageDown != null)
                initButtons(m_phoneButtonsDown, true, m_phoneImageDown, m_phoneMaskImageDown, startIndex,Orientation.CLOSED_DOWN.getNetID());
        }

        // Left and right always take the open button count as their offset, override or not.
        if (m_deviceIF.getDevice().getIsAccelerometer())
        {
            // Left - Orientation
            if (m_phoneImageLeft != null && m_phoneMaskImageLeft != null)
                initButtons(m_phoneButtonsLeft, true, m_phoneImageLeft, m_phoneMaskImageLeft, m_phoneButtonsOpen.size(),
                        Orientation.CLOSED_LEFT.getNetID());

            // Right - Orientation
            if (m_phoneImageRight != null && m_phoneMaskImageRight != null)
                initButtons(m_phoneButtonsRight, true, m_phoneImageRight, m_phoneMaskImageRight, m_phoneButtonsOpen.size(),
                        Orientation.CLOSED_RIGHT.getNetID());
        }

    }

    /**
     * Decodes through getBufferedImage, so null or unreadable bytes become 1x1 placeholders and
     * produce no buttons.
     */
    public void initButtons(List<PhoneButton> phoneButtons, boolean phoneClosed, byte[] bytesPhoneImage,
            byte[] bytesPhoneMask, int maskOffset, int orientation)
    {
        BufferedImage phoneImage = getBufferedImage(bytesPhoneImage);
        BufferedImage maskImage = getBufferedImage(bytesPhoneMask);
        initButtons(phoneButtons, phoneClosed, phoneImage, maskImage, maskOffset,orientation);
    }
    
    /**
     * Stores a new button mask for the orientation, then chooses a scan order and appends one
     * button per marker pixel to phoneButtons.
     */
    public void initButtons(List<PhoneButton> phoneButtons, boolean phoneClosed, BufferedImage phoneImage,
            BufferedImage maskImage, int maskOffset, int orientation)
    {
        // Null images are only logged here.
        if (maskImage == null)
            Log.error("Error 1");
        
        if(phoneImage == null)
            Log.error("Error 2");
        
        // Sized from the mask image, not the phone picture.
        Byte2d buttonMask = new Byte2d(maskImage.getWidth(),maskImage.getHeight());
        
        if(buttonMask == null)
            Log.error("error button mask");
        
        // With phoneClosed false the mask is stored as the open one whatever the orientation; with
        // true, any net ID other than right, left or down is stored as vertical.
        if (phoneClosed)
        {
            if(orientation == Orientation.CLOSED_RIGHT.getNetID())
                m_buttonMaskRight = buttonMask;
            else if(orientation == Orientation.CLOSED_LEFT.getNetID())
                m_buttonMaskLeft = buttonMask;
            else if(orientation == Orientation.CLOSED_DOWN.getNetID())
                m_buttonMaskDown = buttonMask;
            else 
                m_buttonMaskVertical = buttonMask;
        }
        else
            m_buttonMaskOpen = buttonMask;
        
        // Right without override, and down, scan the mask in reverse rows; right with override
        // scans columns from the right; left with override scans columns from the left. Open,
        // vertical and left without override use row order. Button numbers follow the order in
        // which markers are found.
        boolean buttonsInitialized = false;
        if(orientation == Orientation.CLOSED_RIGHT.getNetID())
        {
            if (isAccelOverwrite() == false)
            {
                mapButtons180(phoneButtons, maskOffset, phoneImage, maskImage, buttonMask);
                buttonsInitialized = true;
            }
            else
            {
                mapButtons180XReversed(phoneButtons, maskOffset, phoneImage, maskImage, buttonMask);
                buttonsInitialized = true;
            }
        }
        else if(orientation == Orientation.CLOSED_LEFT.getNetID() && isAccelOverwrite() == true)
        {
            mapButtonsSwapXY(phoneButtons, maskOffset, phoneImage, maskImage, buttonMask);
            buttonsInitialized = true;
        }
        else if(orientation == Orientation.CLOSED_DOWN.getNetID())
        {
            mapButtons180(phoneButtons, maskOffset, phoneImage, maskImage, buttonMask);
            buttonsInitialized = true;
        }
        
        if(buttonsInitialized == false)
            mapButtons(phoneButtons,maskOffset,phoneImage,maskImage,buttonMask);
    }

    /**
     * Row by row from the top, left to right within a row; markers at (2,0) and (0,1) become
     * buttons 1 and 2 in that order.
     */
    private void mapButtons(List<PhoneButton> phoneButtons, int maskOffset, BufferedImage phoneImage, BufferedImage maskImage,
            Byte2d buttonMask)
    {
        for (int iY = 0; iY < maskImage.getHeight(); iY++)
        {
            for (int iX = 0; iX < maskImage.getWidth(); iX++)
            {
                // Strips alpha so an opaque magenta pixel (0xFFFF00FF) matches the 0x00FF00FF
                // marker.
                int pixel = maskImage.getRGB(iX, iY) & 0x00FFFFFF;
                if (pixel == s_BUTTON_MARKER)
                {
                    // A list with 3 buttons gives the next one the number 4; maskOffset is passed
                    // to every button unchanged.
                    PhoneButton button = new PhoneButton(phoneButtons.size() + 1,phoneImage, maskImage, buttonMask, iX, iY, maskOffset);
                    phoneButtons.add(button);
                }
            }
        }
    }
    
    /**
     * Column by column from the left, top to bottom within a column; markers at (1,0) and (0,1)
     * become buttons 2 and 1, the reverse of row order.
     */
    private void mapButtonsSwapXY(List<PhoneButton> phoneButtons, int maskOffset, BufferedImage phoneImage, BufferedImage maskImage,
            Byte2d buttonMask)
    {
        for (int iX = 0; iX < maskImage.getWidth(); iX++)
        {
            for (int iY = 0; iY < maskImage.getHeight(); iY++)
            {
                int pixel = maskImage.getRGB(iX, iY) & 0x00FFFFFF;
                if (pixel == s_BUTTON_MARKER)
                {
                    PhoneButton button = new PhoneButton(phoneButtons.size() + 1,phoneImage, maskImage, buttonMask, iX, iY, maskOffset);
                    phoneButtons.add(button);
                }
            }
        }
    }
    
    /**
     * Starts at the bottom row and walks right to left; on a 3x2 mask, markers at (2,0) and (0,1)
     * become buttons 2 and 1.
     */
    private void mapButtons180(List<PhoneButton> phoneButtons, int maskOffset, BufferedImage phoneImage, BufferedImage maskImage,
            Byte2d buttonMask)
    {
        for (int iY = maskImage.getHeight()-1; iY >= 0 ; iY--)
        {
            for (int iX = maskImage.getWidth()-1; iX >= 0; iX--)
            {
                int pixel = maskImage.getRGB(iX, iY) & 0x00FFFFFF;
                if (pixel == s_BUTTON_MARKER)
                {
                    PhoneButton button = new PhoneButton(phoneButtons.size() + 1,phoneImage, maskImage, buttonMask, iX, iY, maskOffset);
                    phoneButtons.add(button);
                }
            }
        }
    }
    
    /**
     * Columns from the rightmost one leftward, each top to bottom; on a 3x2 mask, markers at (0,0)
     * and (2,1) become buttons 2 and 1.
     */
    private void mapButtons180XReversed(List<PhoneButton> phoneButtons, int maskOffset, BufferedImage phoneImage, BufferedImage maskImage,
            Byte2d buttonMask)
    {
        for (int iX = maskImage.getWidth()-1; iX >= 0; iX--)
        {
            for (int iY = 0; iY < maskImage.getHeight() ; iY++)
        
            {
                int pixel = maskImage.getRGB(iX, iY) & 0x00FFFFFF;
                if (pixel == s_BUTTON_MARKER)
                {
                    PhoneButton button = new PhoneButton(phoneButtons.size() + 1,phoneImage, maskImage, buttonMask, iX, iY, maskOffset);
                    phoneButtons.add(button);
                }
            }
        }
    }

    /**
     * Returns the stored mask, or on first use builds one from the stored mask bytes at the
     * orientation's phone picture size and keeps it for later calls. The phone picture for that
     * orientation must already be set. With null bytes, getBufferedImage supplies a 1x1 image that
     * is then passed to ImageUtil.getBufferedImageRGB.
     */
    public BufferedImage getPhoneMaskImage(Orientation orientation)
    {
        if (orientation == Orientation.OPEN)
        {
            if (m_phoneMaskImageOpen == null)
                m_phoneMaskImageOpen = ImageUtil.getBufferedImageRGB(getBufferedImage(m_bytesMaskImageOpen),
                        m_phoneImageOpen.getWidth(), m_phoneImageOpen.getHeight());
            return m_phoneMaskImageOpen;
        }
        else if (orientation == Orientation.CLOSED_VERTICAL)
        {
            if (m_phoneMaskImageVertical == null)
                m_phoneMaskImageVertical = ImageUtil.getBufferedImageRGB(getBufferedImage(m_bytesMaskImageVertical),
                        m_phoneImageVertical.getWidth(), m_phoneImageVertical.getHeight());
            return m_phoneMaskImageVertical;
        }
        else if (orientation == Orientation.CLOSED_RIGHT)
        {
            if (m_phoneMaskImageRight == null)
                m_phoneMaskImageRight = ImageUtil.getBufferedImageRGB(getBufferedImage(m_bytesMaskImageRight),
                        m_phoneImageRight.getWidth(), m_phoneImageRight.getHeight());
            return m_phoneMaskImageRight;
        }
        else if (orientation == Orientation.CLOSED_LEFT)
        {
            if (m_phoneMaskImageLeft == null)
                m_phoneMaskImageLeft = ImageUtil.getBufferedImageRGB(getBufferedImage(m_bytesMaskImageLeft),
                        m_phoneImageLeft.getWidth(), m_phoneImageLeft.getHeight());
            return m_phoneMaskImageLeft;
        }
        else if (orientation == Orientation.CLOSED_DOWN)
        {
            if (m_phoneMaskImageDown == null)
                m_phoneMaskImageDown = ImageUtil.getBufferedImageRGB(getBufferedImage(m_bytesMaskImageDown),
                        m_phoneImageDown.getWidth(), m_phoneImageDown.getHeight());
            return m_phoneMaskImageDown;
        }
        else
            throw new IllegalArgumentException("Unknown orientation: " + orientation);
    }

    /**
     * True only when the device string equals this exact literal, ignoring case; null and any
     * other value mean no override.
     */
    private boolean isAccelOverwrite()
    {
        return (m_accelOverWrite != null && m_accelOverWrite
                .equalsIgnoreCase("ClosedVerticalClosed;ClosedLSourceV270;ClosedRSourceL180"));
    }

    
}
