/*
 * Loads the app's native libraries, choosing at runtime between the armeabi-v7a and armeabi
 * builds. loadLibraries stores the context and tries the v7a set when the SDK level is at least 9
 * and the CPU reports NEON. If that attempt throws, it loads the armeabi set instead.
 * loadSharedLibraries loads two libraries by short name, then two more that loadSharedLibrary
 * copies out of the APK into the app data directory and loads by full path.
 */
package com.jalvatra.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public class NativeLibrariesLoader {
    private static final String STL_LIB_NAME = "stlport_shared";

    private static final String WEBRTC_LIB_NAME = "libwebrtc_shared.so";

    private static final String PJSIP_LIB_NAME = "libpjsip.so";

    private static final String ARM_v7_ABI = "armeabi-v7a";

    private static final String ARM_5TE_ABI = "armeabi";

    static Context sContext;

    public static void loadLibraries(final Context context) {
        sContext = context;

        Logger.debug("NativeLibrariesLoader: loadLibraries()");

        try {
        // Loading ARM-v7a NEON compatible libraries if NEON is supported and API level >= 9
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD && DeviceInfo.getCpuInfo().hasNeon) {
            try {
                loadSharedLibraries(ARM_v7_ABI);
                Logger.debug("NativeLibrariesLoader: arm-v7a libraries loaded, NEON supported.");
            } catch (final Exception | UnsatisfiedLinkError e) {
                Logger.debug("NativeLibrariesLoader: arm-v7a library was unable to load. Forced loading arm-v5te libraries");
                loadSharedLibraries(ARM_5TE_ABI);
            }
        } else {
            loadSharedLibraries(ARM_5TE_ABI);
            Logger.debug("NativeLibrariesLoader: API level < 9 or NEON not supported! arm-v5te libraries loaded");
        }
        } catch (final UnsatisfiedLinkError e) {
            Logger.error("NativeLibrariesLoader: native libraries could not be loaded: " + e);
        }
    }

    static void loadSharedLibraries(final String abi) {
        // These two resolve by short name through System.loadLibrary, so they come from the
        // installed library path, not from the chosen ABI folder.
        System.loadLibrary(STL_LIB_NAME);
        System.loadLibrary("jni_helpers");

        loadSharedLibrary(WEBRTC_LIB_NAME, abi);
        loadSharedLibrary(PJSIP_LIB_NAME, abi);
    }

    /**
     * <b>Important</b>: remember to call {@link NativeLibrariesLoader#loadLibraries(Context)} first to initialize
     * the static context.
     *
     * @return Application context
     */
    public static Object getApplicationContext() {
        return sContext;
    }

    /**
     * Extracts the shared library for the specified abi from the APK into the data directory and loads it with
     * System.load().
     *
     * @param libName Library Name
     * @param abi
     */
    public static void loadSharedLibrary(final String libName, final String abi) {
        try {
            final Context context = VippieApplication.getContext();
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // The copy goes to the data directory under the plain library name, e.g.
            // dataDir/libpjsip.so, so each call overwrites the previous copy, whichever ABI it
            // came from.
            final String libPath = pi.applicationInfo.dataDir + "/" + libName;

            final ZipFile zipFile;
            try {
                zipFile = new ZipFile(pi.applicationInfo.sourceDir);
            } catch (final Exception e) {
                Logger.logException(e);
                throw e;
            }
            // The entry path is lib/<abi>/<libName>, e.g. lib/armeabi-v7a/libwebrtc_shared.so. A
            // missing entry makes getEntry return null and the read fails, and the outer catch
            // turns that into UnsatisfiedLinkError.
            final InputStream is = zipFile.getInputStream(zipFile.getEntry("lib/" + abi + "/" + libName));

            final OutputStream out = new FileOutputStream(libPath);
            final byte[] buff = new byte[8092];
            int len;
            // Copies in 8092-byte chunks until read reports the end of the stream.
            while ((len = is.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            out.flush();
            out.close();
            is.close();
            zipFile.close();

            System.load(libPath);
        } catch (final Exception e) {
            Logger.logException(e);
            // Reported as a link failure, so loadLibraries falls back to the other ABI.
            throw new UnsatisfiedLinkError("NativeLibrariesLoader: " + libName + " not loaded: " + e);
        }
    }
}
