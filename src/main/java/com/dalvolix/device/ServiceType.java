package com.dalvolix.device;

/**
 * Keys for the ServiceHost registry; each service reports one through getType.
 */
public enum ServiceType {
    VIBRATION_SERVICE,
    RECORD_SERVICE,
    LOCALAUDIO_SERVICE,
    IMAGE_SERVICE,
    DISCOVERY_SERVICE,
    PAIRCONTENT_SERVICE,
    PAIRCONNECTION_SERVICE,
    NATIVE_SERVICE
}
