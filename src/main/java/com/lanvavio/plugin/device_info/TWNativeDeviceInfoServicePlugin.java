/*
 * Implements the device-info service by reading two identifiers from the platform. The MAC path
 * first looks for a non-loopback IPv4 address, then finds the interface that owns it and formats
 * that interface's hardware address as uppercase, colon-separated hex. The Widevine path opens a
 * MediaDrm for the UUID held in WIDEVINE_UUID and hex-encodes its device unique ID property. Both
 * methods catch exceptions and return an empty string when a step fails or no value is found.
 */
package com.lanvavio.plugin.device_info;

import android.annotation.SuppressLint;
import android.media.MediaDrm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class TWNativeDeviceInfoServicePlugin implements TWDeviceInfo.TWNativeDeviceInfoService {

    /**
     * Walks interfaces in enumeration order and returns the first non-loopback address whose text
     * has no colon. Returns null if there is none or if a SocketException is thrown.
     */
    @Nullable
    private static InetAddress _getLocalInetAddress() {
        InetAddress l_resultVal = null;

        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = ((NetworkInterface) en.nextElement());
                for (Enumeration networkAddressEn =
                        networkInterface.getInetAddresses();
                     networkAddressEn.hasMoreElements(); ) {
                    l_resultVal = ((InetAddress) networkAddressEn.nextElement());

                    if (l_resultVal.isLoopbackAddress()) {
                        l_resultVal = null;
                        continue;
                    }

                    if (l_resultVal.getHostAddress() != null
                            // 等同 l_resultVal is Inet4Address
                            && !(l_resultVal.getHostAddress().contains(":"))) {
                        // This only leaves the inner loop. The non-null check below then stops the
                        // outer interface scan.
                        break;
                    }

                    l_resultVal = null;
                }

                if (l_resultVal != null) {
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return l_resultVal;
    }

    @NonNull
    @Override
    public String getMacAddress() {
        String resultVal = "";

        try {
            InetAddress l_ip = _getLocalInetAddress();
            if (l_ip != null) {
                NetworkInterface network = NetworkInterface.getByInetAddress(l_ip);
                byte[] mac = network.getHardwareAddress();

                if (mac == null) {
                    return resultVal;
                }

                StringBuilder macAddrSB = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i != 0) {
                        macAddrSB.append(':');
                    }
                    // Masking avoids sign extension: byte -1 alone would print as ffffffff, but -1
                    // & 0xFF is 255, giving ff. A single digit such as a is padded to 0a.
                    String l_sHex = Integer.toHexString(mac[i] & 0xFF);
                    macAddrSB.append((l_sHex.length() == 1) ? 0 + l_sHex : l_sHex);
                }

                // For example, the bytes 0x0A and 0xFF are joined as 0a:ff and uppercased to
                // 0A:FF.
                resultVal = macAddrSB.toString().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 系統可能回傳固定值 "02:00:00:00:00:00"，視為無效
        if (Objects.equals(resultVal, "02:00:00:00:00:00")) {
            resultVal = "";
        }

        return resultVal;
    }

    @SuppressLint("NewApi")
    @NonNull
    @Override
    public String getWidevineId() {
        String resultVal = "";

        try {
            final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm l_widevineDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] widevineId = l_widevineDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : widevineId) {
                // Each byte gives exactly two lowercase digits: 0x05 gives 05 and byte -1 gives
                // ff. The result is therefore twice the byte count in length.
                hexBuilder.append(String.format("%02x", b));
            }
            resultVal = hexBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultVal;
    }

}
