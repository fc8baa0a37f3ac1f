/*
 * Walks the machine's network interfaces and turns each non-empty hardware address into one
 * lowercase hex id, in the order the interfaces are listed.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The machine's ids: the hardware addresses of its network interfaces, as hex.
 */
public class MachineIdProvider {

    public static List<String> getMachineIds() {
        List<String> ids = new ArrayList<>();
        // A SocketException ends the walk, and the ids gathered so far are returned, possibly
        // none.
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = network.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder id = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two digits, read as unsigned: 0x0A gives "0a" and -1
                        // gives "ff", so a six-byte address gives a 12-character id.
                        id.append(String.format("%02x", b));
                    }
                    ids.add(id.toString());
                }
            }
        } catch (SocketException ignore) {
        }
        return ids;
    }
}
