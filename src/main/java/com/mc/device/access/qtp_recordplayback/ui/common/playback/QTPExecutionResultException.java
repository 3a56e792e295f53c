/*
 * A checked exception that carries a QTPExecutionResult that is already filled in. doRunQTPCommand
 * catches it and uses that result as the outcome of the run.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

public class QTPExecutionResultException extends Exception
{

    QTPExecutionResult m_qtpExecutionResult;

    public QTPExecutionResultException(
            final QTPExecutionResult qtpExecutionResult)
    {
        m_qtpExecutionResult = qtpExecutionResult;
    }

    public QTPExecutionResult getQtpExecutionResult()
    {
        return m_qtpExecutionResult;
    }

}
