// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.types;

public enum DeviceType {
    AT188, AT188N, AT288, AT288N, AT388, RFBlaster, RFPrisma, ATS100
}
