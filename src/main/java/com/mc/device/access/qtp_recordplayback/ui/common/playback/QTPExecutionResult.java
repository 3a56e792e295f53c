/*
 * Carries the outcome of one QTP command: a return code, a message, an optional image string and a
 * created-by-execution string. The setResult overloads set the code and derive the message from
 * it. setResultString can then replace the message alone. postExecutionProcessing rewrites the
 * message after a success, and toString sums up the state for logging.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;

public class QTPExecutionResult
{

    private String m_resultString;

    private String m_createdByExecutionString = ""; //$NON-NLS-1$

    /**
     * Starts as NOT_SET, so calling getResult before any setResult gives the NOT_SET value.
     */
    private QTP_RETURN_CODE m_qtpReturnCode = QTP_RETURN_CODE.NOT_SET;

    private String m_imageString;

    public int getResult()
    {
        return m_qtpReturnCode.getValue();
    }

    public void setResult(
            final QTP_RETURN_CODE qtp_return_code)
    {
        m_qtpReturnCode = qtp_return_code;
        m_resultString = qtp_return_code.getMessage();
    }

    public void setResult(
            final QTP_RETURN_CODE qtp_return_code, final Object value)
    {
        m_qtpReturnCode = qtp_return_code;
        m_resultString = qtp_return_code.formatMessage(value);
    }

    public void setResult(
            final QTP_RETURN_CODE qtp_return_code, final Exception e)
    {
        m_qtpReturnCode = qtp_return_code;
        String message;
        // A null exception becomes the text "Null" before formatting. An exception that has no
        // message passes null on to formatMessage.
        if (e == null)
        {
            message = "Null"; //$NON-NLS-1$
        }
        else
        {
            message = e.getMessage();
        }

        m_resultString = qtp_return_code.formatMessage(message);
    }

    public String getResultString()
    {
        return m_resultString;
    }

    public void setResultString(
            final String resultString)
    {
        m_resultString = resultString;
    }

    public String getImageString()
    {
        return m_imageString;
    }

    public void setImageString(
            final String imageString)
    {
        m_imageString = imageString;
    }

    public String getCreatedByExecutionString()
    {
        return m_createdByExecutionString;
    }

    public void setCreatedByExecutionString(
            final String createdByExecutionString)
    {
        m_createdByExecutionString = createdByExecutionString;
    }

    public void postExecutionProcessing(
            final DataNode dataNode)
    {
        // The message changes only when the code is SUCCESS and the data node is non-null. In
        // every other case the message set earlier stays.
        if (m_qtpReturnCode.equals(QTP_RETURN_CODE.SUCCESS))
        {
            String name = null;
            if (dataNode != null)
            {
                name = dataNode.getName();
                m_resultString = QTP_RETURN_CODE.SUCCESS.formatSuccessMessage(name);
            }
        }
    }

    @Override
    public String toString()
    {
        String imageLength;
        if (getImageString() == null)
        {
            imageLength = "null"; //$NON-NLS-1$
        }
        else
        {
            // Only the length of the image string goes into the text, or "null" when no image is
            // set.
            imageLength = Integer.toString(getImageString().length());
        }

        final StringBuilder sb = new StringBuilder("QTPExecutionResult{"); //$NON-NLS-1$
        sb.append("result=").append(m_qtpReturnCode.toString()); //$NON-NLS-1$
        sb.append(", int value").append(m_qtpReturnCode.getValue()); //$NON-NLS-1$
        sb.append(", resultString='").append(m_resultString).append('\''); //$NON-NLS-1$
        sb.append(", imageLength='").append(imageLength).append('\''); //$NON-NLS-1$
        sb.append('}');
        return sb.toString();
    }
}
