package ad.overlay.internal.consent;

import ad.overlay.ViewUtils;

/**
 * The sound consent as the user, the device, the slot and the default give it.
 */
public final class ConsentState {

    public final ConsentStatus userStatus;

    public final ConsentStatus deviceStatus;

    public final ConsentStatus slotStatus;

    public final ConsentStatus defaultStatus;

    public ConsentState(ConsentStatus userStatus, ConsentStatus deviceStatus, ConsentStatus slotStatus, ConsentStatus defaultStatus) {
        this.userStatus = userStatus;
        this.deviceStatus = deviceStatus;
        this.slotStatus = slotStatus;
        this.defaultStatus = defaultStatus;
    }

    /**
     * The user's choice comes first, then the slot's, the device's and the default.
     */
    public boolean isGranted() {
        return ViewUtils.resolveState(userStatus, slotStatus, deviceStatus, defaultStatus) == ConsentStatus.ENABLED;
    }
}
