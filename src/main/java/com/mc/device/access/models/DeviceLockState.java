/*
 * Holds an immutable snapshot of a device's lock flags, its package instance ID and the onboard
 * connection state, together with an acquisition state. The acquisition state is either passed in
 * or derived from the lock flags, and the time of creation is recorded in updateTime.
 */
package com.mc.device.access.models;

import com.mc.common.device_bridge.BridgeConnectionState;

public class DeviceLockState {

    /**
     * The first four values describe a transition in progress; the last five are settled outcomes.
     */
    public enum AcquisitionState {
        BEING_ACQUIRED,
        BEING_RELEASED,

        BEING_WAITED_FOR,
        BEING_STOPPED_WAITING,

        ACQUIRED,
        WAITED_FOR,
        ERROR,
        NOT_ACQUIRED,
        RELEASED,
    }

    public final boolean isLocked;
    public final int packageInstanceID;
    public final boolean isOnline;
    public final boolean isLockable;
    public final boolean isCleaned;
    public final boolean isWaitedFor;
    public final boolean isMonitored;
    public final BridgeConnectionState connectionState; // Used to determine connection state of onboard lock (when onboarded)
    public final AcquisitionState acquisitionState;

    /**
     * This is the only mutable field: it starts as the wall-clock milliseconds at construction and
     * may be overwritten later.
     */
    public long updateTime;

    /**
     * The no-argument form leaves every flag false, the ID at 0 and the connection state UNKNOWN,
     * so the derived acquisition state is NOT_ACQUIRED.
     */
    public DeviceLockState() {
        this(false, 0, false, false, false, false, false, BridgeConnectionState.UNKNOWN);
    }

    /**
     * isWaitedFor and isMonitored come before isCleaned in the parameter order, which differs from
     * the order of the field declarations.
     */
    public DeviceLockState(boolean isLocked, int packageInstanceID, boolean isOnline, boolean isLockable, boolean isWaitedFor, boolean isMonitored, boolean isCleaned, BridgeConnectionState onboardState) {
        this(
            isLocked,
            packageInstanceID,
            isOnline,
            isLockable,
            isWaitedFor,
            isMonitored,
            isCleaned,
            onboardState,
            createAcquisitionState(isLocked, isWaitedFor, isMonitored)
        );
    }

    /**
     * The given acquisitionState is stored as is, without being checked against the flags.
     */
    public DeviceLockState(
        boolean isLocked,
        int packageInstanceID,
        boolean isOnline,
        boolean isLockable,
        boolean isWaitedFor,
        boolean isMonitored,
        boolean isCleaned,
        BridgeConnectionState onboardState,
        AcquisitionState acquisitionState
    ) {
        this.isLocked = isLocked;
        this.packageInstanceID = packageInstanceID;
        this.isOnline = isOnline;
        this.isLockable = isLockable;
        this.isWaitedFor = isWaitedFor;
        this.isMonitored = isMonitored;
        this.isCleaned = isCleaned;
        this.connectionState = onboardState;
        this.acquisitionState = acquisitionState;

        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Locked or monitored takes precedence over waited-for. For example, locked false, waited-for
     * true and monitored true gives ACQUIRED. This derivation only ever yields ACQUIRED,
     * WAITED_FOR or NOT_ACQUIRED.
     */
    private static AcquisitionState createAcquisitionState(boolean isLocked, boolean isWaitedFor, boolean isMonitored) {
        if (isLocked || isMonitored) {
            return AcquisitionState.ACQUIRED;
        }
        if (isWaitedFor) {
            return AcquisitionState.WAITED_FOR;
        }
        return AcquisitionState.NOT_ACQUIRED;
    }
}
