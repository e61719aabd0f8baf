package app.packet;

/**
 * One state per protocol and phase. A2, A3 and A4 have pairing states, while Generic Fat and
 * Glucose Meter have only upload states.
 */
public enum WorkingState {
    /**
     * Work is idle
     */
    WORKING_FREE,
    /**
     * Device pairing is being performed (based on A2 protocol)
     */
    WORKING_DEVICE_PAIRING_FOR_A2,


    /**
     * Data is being uploaded(based on A2 protocol)
     */
    WORKING_DATA_UPLOADING_FOR_A2,

    /**
     * Device pairing is being performed (based on A3 protocol)
     */
    WORKING_DEVICE_PAIRING_FOR_A3,
    /**
     * Data is being uploaded(based on A3 protocol)
     */
    WORKING_DATA_UPLOADING_FOR_A3,
    /**
     * Data is being uploaded(based on Generic Fat protocol)
     */
    WORKING_DATA_UPLOADING_FOR_GENERIC_FAT,
    /**
     * Data is being uploaded(based on Glucose Meter protocol)
     */
    WORKING_DATA_UPLOADING_FOR_GLUCOSE_METER,

    /**
     * Device pairing is being performed (based on A4 protocol)
     */
    WORKING_DEVICE_PAIRING_FOR_A4
    }
