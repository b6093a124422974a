/*
 * Returns the first non-loopback address of the requested family found on the device's interfaces,
 * or an empty string when none matches or the lookup fails.
 */
package app.core;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's own address, read from its network interfaces (no network I/O). */
public class NetworkUtils {

    public static String getIpAddress(boolean useIPv4) {
        try {
            // Matches are checked in enumeration order and the first one wins; any failure during
            // enumeration goes to the catch and yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4)
                        return address.getHostAddress();
        } catch (Exception e) {
            Logger.warn("NetworkUtils", String.valueOf(e));
        }
        return "";
    }
}
