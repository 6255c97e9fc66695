// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.angelnet.library.Service;

public class ServiceBluetooth {
}
