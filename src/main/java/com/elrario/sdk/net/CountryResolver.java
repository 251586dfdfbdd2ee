package com.elrario.sdk.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.elrario.sdk.device.ConfigData;
import com.elrario.sdk.diagnostics.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

/** Resolves the device's country code from its location, with fallbacks. */
public final class CountryResolver {
    // Table from which the encoded strings are rebuilt.
    private static final byte[] DATA = {108, -72, -89, 47, -45, -7, 6, -7, 1, -8, 50, -36, -6, 9, -2, -14, -42, -4, 14,
            -7, -6, 6, 70, -69, -2, -2, 4, -21, 8, -9, 57, 25, -52, 20, -3, -12, -5, 10, -7, 0, 77, -88, 14, -2, -4, 6,
            68, -71, -4, -6, 9, -6, -6, 6, 70, -68, -13, -7, 6, -7, 1, -8, 88, -71, -13, 2, 1, 76, -72, 1, -11, 52, 25,
            1, -42, -7, 6, 9, 67, -68, -13, -7, 6, -7, 1, -8, 62, 25, -45, -7, 6, -7, 1, -8, 50, -36, -6, 9, -2, -14,
            43, -45, 2, 1, 37, -10, -4, -31, 9, -6, 6, 70, -45, -36, 11, 1, -12, 6, 42, 25};
    /**
     * While it is 151, mask & 0x7e gives 22 and mask & 0x7a gives 18.
     */
    private static int mask = 151;

    /**
     * Fills the country code of {@code config} from the device location.
     * The lookup order is:
     * <ol>
     *   <li>Android's {@link Geocoder}.</li>
     *   <li>If the geocoder fails or gives no country code, the HTTP {@link LocationLookup}.</li>
     * </ol>
     * The result is passed to {@code applyCountry}.
     */
    public static void resolveCountry(Context context, ConfigData config) {
        String country;
        try {
            // At most one address is requested. Any exception from the geocoder, such as missing
            // service or network, falls through to the HTTP lookup.
            List<Address> addresses = new Geocoder(context).getFromLocation(config.latitude, config.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                country = addresses.get(0).getCountryCode();
                if (country == null) {
                    country = LocationLookup.lookupCountry(config.latitude, config.longitude);
                }
            } else {
                country = LocationLookup.lookupCountry(config.latitude, config.longitude);
            }
        } catch (Exception ex) {
            // The fallback lookup runs before the warning is logged, so the log entry appears only
            // after that network call returns.
            country = LocationLookup.lookupCountry(config.latitude, config.longitude);
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            Logger.warn(decode(mask & 0x7e, (mask & 0x7e) - 3, DATA[39]), decode(DATA[39], DATA[39] | 0x4b, DATA[65])
                    + writer.toString());
        }
        // The country may still be null here, and applyCountry handles that case.
        applyCountry(country, config);
    }

    /**
     * Stores a resolved country code in {@code config}.
     *
     * <ul>
     *   <li>non-null code: stored with source 0.</li>
     *   <li>null code and no stored code: the default locale's country with source 2,
     *       or else a default value with source 3.</li>
     *   <li>null code and a stored code: the stored code is kept.</li>
     * </ul>
     * Always timestamps the check.
     */
    public static void applyCountry(String externalCountry, ConfigData config) {
        if (externalCountry != null) {
            Logger.info(decode(29, 103, DATA[39]), decode(27, 33, -DATA[34])
                    + externalCountry);
            // Source codes: 0 is external lookup, 2 is the default locale, 3 is the built-in
            // default.
            config.countrySource = 0;
            config.countryCode = externalCountry;
        }
        else if ("".equals(config.countryCode)) {
            String resolvedCountry = Locale.getDefault().getCountry();
            // Locale.getCountry gives an empty string rather than null when the locale has no
            // country, so such a value is stored with source 2.
            if (resolvedCountry != null) {
                Logger.info(decode(29, 103, DATA[39]), decode(28, DATA[39], DATA[39] | 0x12)
                        + resolvedCountry);
                config.countrySource = 2;
            }
            else {
                resolvedCountry = decode(40, 34, mask & 0x7a);
                config.countrySource = 3;
                Logger.info(decode(29, 103, DATA[39]), decode(DATA[31], DATA[31] | 0x42, -DATA[34]) + resolvedCountry);
            }
            config.countryCode = resolvedCountry;
        }
        // The timestamp is updated even when the stored code is unchanged.
        config.countryCheckedAt = System.currentTimeMillis();
    }

    /** Rebuilds an encoded string from the table. */
    private static String decode(int sizeKey, int positionKey, int initial) {
        int value = initial + 67;
        // sizeKey must stay below 42. At 42 the write to out[0] fails, and above it the array size
        // is negative. For example, sizeKey 40 gives 2 bytes.
        int length = 42 - sizeKey;
        // Each step after the first byte subtracts DATA[index] plus 1, starting at DATA[107 -
        // positionKey].
        int index = 106 - positionKey;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0).intern();
            }
            index++;
            value = value - DATA[index] - 1;
            pos = next;
        }
    }
}
