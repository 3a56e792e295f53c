package com.mc.device.access.features.history.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.ensemble.PhoneHistoryManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.history.UploadVideoFromHistoryDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ResultInfo;
import com.mc.netobjects.ResultStepInfo;
import com.mc.netobjects.ResultVariableInfo;
import com.mc.netobjects.UploadScheduleResult;
import com.mc.netobjects.UploadScheduleResultResponse;
import com.mc.obmodel.DataAccess;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.ProgressDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.eclipse.osgi.util.NLS;

/**
 * Action that lets the user pick frames from the phone history of one display priority and uploads
 * them as a single result, attaching recorded keystrokes and user notes to individual frames.
 */
public class UploadFramesFromHistory extends DeviceActionBase {

    private static final long                                serialVersionUID = 1L;

    // This comparator will compare two FrameData objects and determine which one appears before the other
    // in a list sorted by frame ID.
    private static final Comparator<FrameData>               s_frameComparator = new Comparator<FrameData>() {
                                                                                   
                                                                                   @Override
                                                                                   public int compare(FrameData o1, FrameData o2) {
                                                                                       // Orders frames by ascending frame ID. uploadVideo
                                                                                       // relies on this order for the first and last frame,
                                                                                       // the time offsets and the keystroke matching.
                                                                                       return o1.getFrameID() - o2.getFrameID();
                                                                                   }
                                                                               };

    private final DataAccess                                 m_dataAccess;
    private final PhoneHistoryManager                        m_phoneHistoryManager;
    private final int                                        m_displayPriority;

    /**
     * Create a new instance of the UploadFramesFromHistory action for the
     * given device that will retrieve images from the history with the
     * given display priority and with the specified title.
     * 
     * @param device
     *            The device that is the source of the frames.
     * @param context
     *            The overall studio context used by the action.
     * @param displayPriority
     *            The display priority of the historys from which frames will be retrieved.
     * @param title
     *            The user-displayable name to assign to the action.
     */
    public UploadFramesFromHistory(DeviceModel device, DAStudioContext context, int displayPriority, String title) {
        super(title, device, context);
        m_dataAccess = context.getDataAccess();
        m_phoneHistoryManager = PhoneHistoryManager.getInstance(device.getDeviceIF());
        m_displayPriority = displayPriority;
    }

    /**
     * Upload frames from the history associated with this device to the server.
     * 
     * @param e
     *            The ActionEvent that prompted the upload.
     */
    @Override
    protected void execute(ActionEvent e) throws Exception {

        // These IDs bound the range the dialog offers for selection.
        int startFrame = m_phoneHistoryManager.getFirstFrameId(m_displayPriority);
        int endFrame = m_phoneHistoryManager.getCurrentFrameId(m_displayPriority);

        // The frames should only be uploaded to the server once the upload dialog has been closed. The callback
        // will upload them and this inner class will perform that upload using a separate thread so the server
        // communication can take place asynchronously and won't block the method that is running on the UI thread.

        UploadVideoFromHistoryDialog.VideoUploadCallback callback = new UploadVideoFromHistoryDialog.VideoUploadCallback() {

            @Override
            public void uploadVideo(Collection<FrameData> framesToUpload, Map<Integer, String> frameComments, String uploadMessage,
                    boolean isSuccessFlag) {
                UploadFramesFromHistory.this.uploadVideo(framesToUpload, frameComments, uploadMessage, isSuccessFlag);
            }
        };

        // The dialog itself will ask the user for the frames to upload and the result of the run. Once the dialog has
        // been closed, it will call the callback method which will, in turn, upload the frames to the server if any
        // frames were select by the user.

        UploadVideoFromHistoryDialog uploadVideoDialog = new UploadVideoFromHistoryDialog(startFrame, endFrame, m_device.getDeviceIF(),
                callback, m_context.getMainFrame(), m_displayPriority);

        uploadVideoDialog.showDialog();
    }

    /**
     * Upload the given frames to the server for this device. The user will be shown a progress bar while this is going on
     * and once the upload is done, they will be informed of the result and given the option to view the frames in the
     * browser.
     * 
     * @param framesToUpload
     *            The frames retrieved from the history that the user has selected for upload.
     * @param frameComments
     *            The comments added by the user along with the frames they are attached to.
     * @param recordingName
     *            The name given to the uploaded result.
     * @param isSuccessFlag
     *            Whether or not the script tied to the frames passed.
     */
    private void uploadVideo(Collection<FrameData> framesToUpload, final Map<Integer, String> frameComments,
            final String recordingName, final boolean isSuccessFlag) {

        // Returning here when nothing was selected guards frames.get(0) below, so no progress
        // dialog appears and no request is sent.
        if (framesToUpload.isEmpty()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(Messages.MSG_COMPONENT_UPLOADING_FRAMES,
                Messages.MSG_COMPONENT_UPLOADING_FRAMES_TO_SERVER, false, m_context.getMainFrame());
        final ProgressListener progressListener = progressDialog.getProgressListener();

        // copy the frames to upload locally and then sort them using the frame ID as the key
        final List<FrameData> frames = new ArrayList<FrameData>(framesToUpload.size());
        // Sorting a copy leaves the caller's collection in its own order.
        frames.addAll(framesToUpload);
        Collections.sort(frames, s_frameComparator);

        // determine the range of frames to upload

        final int startFrameIndex = frames.get(0).getFrameID();
        final int endFrameIndex = frames.get(frames.size() - 1).getFrameID();

        // generate an ID to assign to this upload result which must also be set on each frame in this upload

        final long resultId = System.currentTimeMillis();
        // Created before the thread starts, so keystrokes are read here. One instance serves all
        // frames because it remembers the last key handed out, which only works while frames
        // arrive in ascending order.
        final KeystrokeRetriever keystrokeRetriever = new KeystrokeRetriever();

        progressDialog.centerInScreen();
        progressDialog.showDialog();
        // Progress runs from 10 here up to 80 across the frames, and the send step reports
        // completion. With 4 frames the steps are 28, 45, 63 and 80.
        progressListener.notifyProgress(10);

        // PNG encoding and the blocking server call run on this thread. Failures reach the user
        // only through progressListener.
        new Thread("SendUploadRequestThread") {

            @Override
            public void run() {

                try {

                    // create the run details and script information

                    UploadScheduleResult uploadScheduleResult = createUploadScheduleResult(recordingName, isSuccessFlag, resultId,
                            Math.round((endFrameIndex - startFrameIndex) * 10.0f));

                    // For each frame, determine the time offset from the beginning of these frames and the keystroke for
                    // that frame if one exists and then add both with the frame information.

                    int total = frames.size();
                    int frameNumber = 0;

                    for (FrameData frameData : frames) {

                        int frameId = frameData.getFrameID();
                        // Frame IDs are treated as 10 ms apart. With a first frame of 200, frame
                        // 250 gets an offset of 500 ms.
                        int timeOffsetInMillies = (frameId - startFrameIndex) * 10;
                        String key = keystrokeRetriever.getKeystroke(frameId);
                        // This is null when the user wrote no note for the frame.
                        String comment = frameComments.get(frameId);

                        // The step number passed is zero-based. The increment happens after the
                        // call, so the progress below counts frames already added.
                        addFrameToUploadResult(resultId, timeOffsetInMillies, frameNumber++, frameData, key, comment, uploadScheduleResult);
                        progressListener.notifyProgress(Math.round(10 + frameNumber * (70.0f / total)));
                    }

                    // send the result information and the frames to the server for upload

                    sendUploadScheduleResult(uploadScheduleResult, progressListener);

                } 
                catch (Exception e) {
                    // Any exception, whether thrown while building or sending, ends in the error
                    // message on the progress dialog.
                    Log.error("Unable to upload frames", e);
                    progressListener.notifyError(Messages.MSG_COMPONENT_UNABLE_TO_UPLOAD_FRAMES);
                }
            }

        }.start();
    }

    /**
     * Create a new UploadScheduleResult request for sending a series of frames to the server for upload.
     * 
     * @param resultId
     *            The ID assigned to this result when sending the upload request. This is used to match the
     *            frames to this result on the server-side.
     * @param totalRunTime
     *            The recording time for the video.
     * 
     * @return The result to be filled in with frames and uploaded to the server.
     */
    private UploadScheduleResult createUploadScheduleResult(String recordingName, boolean isSuccessfulFlag, long resultId, int totalRunTime) {

        UploadScheduleResult uploadScheduleResult = new UploadScheduleResult();
        uploadScheduleResult.setCustomerID(m_dataAccess.getCustomer().getID());
        uploadScheduleResult.setStartTime(System.currentTimeMillis());
        uploadScheduleResult.setTotalRunTimeInMilliseconds(totalRunTime);
        uploadScheduleResult.setName(recordingName);

        String message = NLS.bind(Messages.MSG_COMPONENT_FRAMES_UPLOADED_BY__0_1, new String[] { m_dataAccess.getMuser().getFirstName(),
                m_dataAccess.getMuser().getLastName() });

        uploadScheduleResult.setRunBy(message);

        ResultInfo resultInfo = uploadScheduleResult.growResultInfo();

        if (isSuccessfulFlag) {
            uploadScheduleResult.setScriptReturnCode(Messages.MSG_COMPONENT_SUCCESS_5);
            resultInfo.setScriptReturnCode(Messages.MSG_COMPONENT_SUCCESS_6);
        } 
        else {
            uploadScheduleResult.setScriptReturnCode(Messages.MSG_COMPONENT_FAILURE_5);
            resultInfo.setScriptReturnCode(Messages.MSG_COMPONENT_FAILURE_6);
        }

        resultInfo.setTempID(resultId);
        resultInfo.setStartTime(System.currentTimeMillis());
        resultInfo.setDeviceID(m_device.getDeviceID());
        resultInfo.setTotalRunTimeInMilliseconds(totalRunTime);

        return uploadScheduleResult;
    }

    /**
     * Add an image from the history to the upload result collection so that it can be later sent to the server for
     * upload. The image is not actually uploaded by this method.
     * 
     * @param resultId
     *            The ID associated with the UploadRequestResult on the server for each of the frames being sent in this upload.
     * @param frameOffset
     *            The offset of this frame (in milliseconds) from the beginning of all frames selected for upload.
     * @param frameNumber
     *            The frame sequence number (frame number) assigned to this frame within this result.
     * @param frameData
     *            The image to upload.
     * @param key
     *            Any keystrokes associated with this frame or null if there are none.
     * @param comment
     *            Any notes the user has added to this frame or null if there are none.
     * @param uploadScheduleResult
     *            The upload result that tracks the images and comments for the frames being sent in this upload.
     */
    private void addFrameToUploadResult(long resultId, int frameOffset, int frameNumber, FrameData frameData, String key, String comment,
            UploadScheduleResult uploadScheduleResult) {

        // The result ID offset by the step number becomes the step's temp ID. Key and note variables
        // reference the step through this same value.
        long resultStepID = resultId + frameNumber + 1;
        ResultStepInfo resultStepInfo = uploadScheduleResult.growResultStepInfo();
        resultStepInfo.setResultID(resultId);
        resultStepInfo.setTempID(resultStepID);
        fillResultStep(resultStepInfo, frameOffset, frameData.getImage(), frameNumber);

        // A variable is added only when a value exists. Keystrokes go under "Keys" and notes under
        // "Note".
        if (key != null) {
            ResultVariableInfo variableInfo = uploadScheduleResult.growResultVariableInfo();
            variableInfo.setResultStepID(resultStepID);
            variableInfo.setName("Keys");
            variableInfo.setValue(key);
        }

        if (comment != null) {
            ResultVariableInfo variableInfo = uploadScheduleResult.growResultVariableInfo();
            variableInfo.setResultStepID(resultStepID);
            variableInfo.setName("Note");
            variableInfo.setValue(comment);
        }
    }

    /**
     * Initialize the given result step with the image associated with that step. This is used when all of the frames
     * highlighted by the user are being uploaded to the server to complete this upload operation.
     * 
     * @param resultStepInfo
     *            The information associated with a single stored image from the history.
     * @param timeOffsetInMillseconds
     *            The time that elapsed between the start of this recording run and the capture of this frame.
     * @param image
     *            The image to store with this result step info.
     * @param step
     *            The result step number to assign to this frame.
     */
    private void fillResultStep(ResultStepInfo resultStepInfo, int timeOffsetInMillseconds, ImageWrapper image, int step) {

        // Failures are logged and swallowed, so the step stays in the result, possibly without an
        // image, and the remaining frames are still processed.
        try {
            BufferedImage bufferedImage = image.getBufferedImage();
            resultStepInfo.setScriptElementID(0);
            resultStepInfo.setStepNumber(step);
            resultStepInfo.setStartOffsetInMilliseconds(timeOffsetInMillseconds);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // ImageIO.write returns false when no PNG writer is available. In that case the step
            // gets no image.
            if (ImageIO.write(bufferedImage, "png", outputStream)) {
                resultStepInfo.setStartPhoneImage(outputStream.toByteArray());
            }
        }
        catch (Exception e) {
            Log.error("Unable to upload frame with offset " + timeOffsetInMillseconds, e);
        }
    }

    /**
     * Synchronously send the collected upload information to the server and give the user the option to view
     * the resulting frames on the server when the operation completes.
     * 
     * @param uploadScheduleResult
     *            The result information to store on the server containing all result steps for viewing
     *            on the server side.
     * @param progressListener
     *            The console used to communicate progress to the user.
     */
    private void sendUploadScheduleResult(UploadScheduleResult uploadScheduleResult, ProgressListener progressListener) {

        // This blocks the calling thread until a response arrives or sendSync gives up. The 300 is
        // passed through unchanged.
        UploadScheduleResultResponse response = UploadScheduleResultResponse.factory(
                uploadScheduleResult.sendSync(m_dataAccess.getDataNetwork(), 300));

        // A null response is reported to the user as a timeout.
        if (response != null) {

            // Progress is marked complete before the user is asked whether to open the result.
            progressListener.notifyCompleted();

            boolean displayResults = DialogUtils.confirmWithUser(Messages.MSG_COMPONENT_DISPLAY_RESULTS,
                    Messages.MSG_COMPONENT_WOULD_YOU_LIKE_TO_VIEW_THE_UPLOADED_FRAMES, m_context.getMainFrame());

            if (displayResults) {
                // The URL is built from both IDs returned by the server.
                String url = BrowserControl.buildUploadResultURL(m_dataAccess, response.getScheduleResultID(), response.getResultID());
                BrowserControl.displayURL(url);
            }
        }
        else {
            progressListener.notifyError(Messages.MSG_COMPONENT_UNABLE_TO_UPLOAD_FRAMES_TIMED_OUT_WAITING_FOR_SERVER_RESPONSE);
        }
    }

    /**
     * Obtains all keystrokes recorded along with images from the history. This class is used to retrieve
     * keystrokes associated with frames that are being uploaded to the server.
     */
    private class KeystrokeRetriever {

        /**
         * Read once at construction. getKeystroke expects this list in ascending frame ID order.
         */
        private final List<PhoneHistoryManager.RecordedKeystroke> m_keystrokes;
        /**
         * Compared by identity, so the same keystroke is never returned for two frames.
         */
        private PhoneHistoryManager.RecordedKeystroke             m_lastAssignedKeystroke = null;

        private KeystrokeRetriever() {
            m_keystrokes = m_phoneHistoryManager.getRecordedKeystrokes();
        }

        /**
         * Returns the last keystroke whose frame ID is at or below frameId. With keystrokes at
         * frames 100 and 150, frame 120 gets the key from 100, and so does frame 100.
         */
        private String getKeystroke(int frameId) {

            PhoneHistoryManager.RecordedKeystroke recordedKeystroke = null;

            // The list is in ascending frame ID order, so the walk stops at the first later keystroke.
            for (PhoneHistoryManager.RecordedKeystroke currentKeystroke : m_keystrokes) {

                if (currentKeystroke.getFrameId() > frameId) {
                    break;
                }
                recordedKeystroke = currentKeystroke;
            }

            // once we found a key for the currently requested frame, we will make sure that we won't return it
            // again for later frames (only the first frame will get the key)

            if (recordedKeystroke != null && m_lastAssignedKeystroke != recordedKeystroke) {
                m_lastAssignedKeystroke = recordedKeystroke;
                return recordedKeystroke.getVirtualKey();
            }

            // This is returned when no keystroke covers the frame, or when the covering one was
            // already given to an earlier frame.
            return null;
        }
    }

}
