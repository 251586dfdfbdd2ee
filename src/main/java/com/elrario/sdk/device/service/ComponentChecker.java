/*
 * Runs a single setup check and reduces it to one boolean. Each listed permission must be held by
 * the caller or by this app. The CoreSDK class must load, and the DiscoveryService and
 * WakeReceiver components must resolve in this package and be enabled. Every check runs even after
 * an earlier one fails, so each problem is logged in one pass. Permission names, log tags and
 * messages are rebuilt by decode from the static byte table.
 */
package com.elrario.sdk.device.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrario.sdk.DiscoveryService;
import com.elrario.sdk.WakeReceiver;
import com.elrario.sdk.core.CoreSDK;
import com.elrario.sdk.diagnostics.Logger;

import java.util.List;

/**
 * Verifies that the required permissions are granted, that the core SDK is reachable and that
 * the discovery service and the wake receiver are enabled. If any check fails the session
 * controller is disabled.
 */
public final class ComponentChecker {
    private static final byte[] encodedStrings = {};

    /**
     * Six permission names, rebuilt by decode each time a ComponentChecker is created. verifySetup
     * checks them in this order and appends the name of each denied one to its log message.
     */
    private String[] permissions = new String[] {
            decode(encodedStrings[102], encodedStrings[102] | 0x40, encodedStrings[28]),
            decode(encodedStrings[102], encodedStrings[23], encodedStrings[264]),
            decode(encodedStrings[102], 121, encodedStrings[94]),
            decode(encodedStrings[102], 252, encodedStrings[23]),
            decode(encodedStrings[102], 148, encodedStrings[197]),
            decode(encodedStrings[102], encodedStrings[102] | 0x10c, encodedStrings[267])
    };

    /**
     * Supplies permission checks, the package name and the PackageManager, so verifySetup needs it
     * to be non-null.
     */
    private Context context;

    public ComponentChecker(Context context) {
        this.context = context;
    }

    public final boolean verifySetup() {
        byte[] encoded;
        String tag;

        // Results are gathered per permission instead of stopping at the first denial, so every
        // denied permission gets its own log line.
        boolean permissionsGranted[] = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // checkCallingOrSelfPermission passes if either the process making the current IPC
            // call or this app holds the permission.
            int res = context.checkCallingOrSelfPermission(permission);
            boolean permissionGranted = (res == PackageManager.PERMISSION_GRANTED);
            if (!permissionGranted) {
                encoded = encodedStrings;
                tag = decode(encoded[94], 189, encoded[238]);
                Logger.error(tag, decode(encoded[23], encoded[23] | 0xac, -encoded[30]) + permission);
            }
            permissionsGranted[i] = permissionGranted;
        }
        // Starts true and is ANDed with each entry, so it stays true only when every permission
        // was granted.
        boolean allPermissionsGranted = true;
        for (boolean granted : permissionsGranted) {
            allPermissionsGranted = allPermissionsGranted && granted;
        }

        // core SDK
        final boolean coreSDKVerified = isCoreSdkAvailable();

        // discovery service
        String packageName = context.getPackageName();
        String discoveryService = DiscoveryService.class.getName();
        Intent discoveryIntent = new Intent();
        // An explicit component in this package restricts resolveService to that one service, and
        // it returns null when no such service matches.
        discoveryIntent.setComponent(new ComponentName(packageName, discoveryService));
        ResolveInfo discoveryInfo = context
                .getPackageManager()
                .resolveService(discoveryIntent, 0);

        // A service that resolves but is marked disabled leaves this false with no log line; only
        // the unresolved case is logged.
        boolean discoveryServiceEnabled = false;
        if (discoveryInfo != null) {
            discoveryServiceEnabled = discoveryInfo.serviceInfo.enabled;
        } else {
            encoded = encodedStrings;
            tag = decode(encoded[94], 189, encoded[238]);
            Logger.error(tag, decode(encoded[23], encoded[23] | 0xd4, encoded[22]) + discoveryService);
        }

        String wakeReceiver = WakeReceiver.class.getName();
        // The class name doubles as the intent action, and the explicit component limits the query
        // to that one receiver.
        Intent broadcastIntent = new Intent(wakeReceiver);
        broadcastIntent.setComponent(
                new ComponentName(packageName, wakeReceiver)
        );
        List<ResolveInfo> wakeReceiverInfo = context
                .getPackageManager()
                .queryBroadcastReceivers(broadcastIntent, 0);

        boolean wakeReceiverEnabled = false;
        if (wakeReceiverInfo != null && wakeReceiverInfo.size() > 0) {
            // Only the first match is inspected. As with the service, a resolved but disabled
            // receiver is not logged.
            wakeReceiverEnabled = wakeReceiverInfo.get(0).activityInfo.enabled;
        } else {
            encoded = encodedStrings;
            tag = decode(encoded[94], 189, encoded[238]);
            Logger.error(tag, decode(encoded[23], encoded[238], encoded[22]) + wakeReceiver);
        }

        // process all the flags and disable the SDK if anything is missing
        boolean setupValid = (
                allPermissionsGranted
                        && coreSDKVerified
                        && discoveryServiceEnabled
                        && wakeReceiverEnabled);
        // Disabling is a side effect of this method, so a false result always comes with
        // SessionController.disable() having been called.
        if (!setupValid) {
            SessionController.disable();
        }

        return setupValid;
    }

    /**
     * Reading CoreSDK.INSTANCE forces the class to load and initialise. A missing class surfaces
     * as NoClassDefFoundError and a failing initialiser as ExceptionInInitializerError, and both
     * are LinkageErrors. Catching LinkageError alongside Exception therefore turns them into a
     * logged false instead of a crash.
     */
    private static boolean isCoreSdkAvailable() {
        boolean coreSDKVerified = true;
        try {
            CoreSDK coreSDK = CoreSDK.INSTANCE;
        } catch (Exception | LinkageError ex) {
            String tag = decode(encodedStrings[94], 189, encodedStrings[238]);
            String message = decode(encodedStrings[85], -encodedStrings[99], encodedStrings[28]);
            Logger.error(tag, message);
            coreSDKVerified = false;
        }
        return coreSDKVerified;
    }

    // Builds a string from the running sums of the bytes in encodedStrings.
    private static String decode(int start, int offset, int lengthComplement) {
        // The result has 41 - lengthComplement characters, so lengthComplement must be below 41.
        // The first character is start + 78, and each later one adds the next table byte plus 2.
        // Because index is bumped before use, reads start at 291 - offset. With lengthComplement
        // 38 the result has 3 characters, built with entries 291 - offset and 292 - offset.
        int size = 41 - lengthComplement;
        int index = 290 - offset;
        int value = start + 78;
        byte[] out = new byte[size];
        int i = 0;
        while (true) {
            index++;
            int next = i + 1;
            out[i] = (byte) value;
            if (next == size) {
                // String(byte[], int) with a high byte of 0 maps each byte to a char from 0 to
                // 255. intern() makes repeated decodes of the same text share one instance.
                return (new String(out, 0)).intern();
            }
            value = value + encodedStrings[index] + 2;
            i = next;
        }
    }

}
