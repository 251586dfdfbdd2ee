/*
 * Runs on its own thread to read an advertising id and its limit-ad-tracking flag from a service
 * in another installed package. run calls fetchAdInfo, which checks that a decoded package exists,
 * binds to a decoded action in that package, waits on AdServiceConnection for the binder, and
 * queries it through AdIdServiceProxy with raw Parcel transactions. The result, or null on any
 * failure, lands in adInfo for getAdInfo. Waiting for the binder only works off the main thread,
 * because Android delivers ServiceConnection callbacks on the main thread.
 */
package com.elrario.sdk.device.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.elrario.sdk.diagnostics.Logger;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdIdFetcher extends Thread {
    private static final byte[] encoded = {};
    /**
     * Written only by run, and null until a fetch succeeds.
     */
    private AdInfo adInfo = null;
    private Context context;

    public AdIdFetcher(Context context) {
        super(decode(encoded[108] + 1, encoded[24], encoded[6] - 1));
        this.context = context;
    }

    /**
     * Returns null without binding when the decoded package is not installed, so run logs nothing
     * in that case. A refused bind or a failed transaction throws instead.
     */
    private AdInfo fetchAdInfo(Context context) throws Exception {
        byte[] table = encoded;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(decode(table[3] + 1, table[59], table[22]), 0);
        } catch (Exception unused) {
            return null;
        }
        AdServiceConnection adServiceConnection = new AdServiceConnection();
        Intent intent = new Intent(decode(113, table[4] - 1, table[22]));
        intent.setPackage(decode(table[22], table[23], table[22]));
        // A false result means no connection was made. The IOException is thrown before the try
        // block, so there is nothing to unbind.
        if (!context.bindService(intent, adServiceConnection, Context.BIND_AUTO_CREATE)) {
            throw new IOException(decode(table[8] + 1, table[16], table[16] | '\b'));
        }
        try {
            // takeBinder blocks this thread until onServiceConnected hands over the binder.
            AdIdServiceProxy adIdServiceProxy = new AdIdServiceProxy(adServiceConnection.takeBinder());
            return new AdInfo(adIdServiceProxy.getAdId(), adIdServiceProxy.getLimitAdTracking(true));
        } catch (Exception e) {
            throw e;
        } finally {
            // Once the bind has succeeded, this unbinds on every path, including interruption and
            // remote errors.
            context.unbindService(adServiceConnection);
        }
    }

    /**
     * Read this after the thread has finished, for example after join, which guarantees the value
     * written in run is visible. It stays null if the fetch failed.
     */
    public final AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Clears any earlier result, so a repeated run that fails does not leave a stale value.
        this.adInfo = null;
        try {
            this.adInfo = fetchAdInfo(this.context);
        } catch (Exception unused) {
            Logger.warn(decode(125, this.encoded[12], this.encoded[6] - 1), decode(this.encoded[61], this.encoded[22], this.encoded[15]));
        }
    }

    // Builds a string from the encoded byte table.
    private static String decode(int start, int size, int key) {
        // The first byte is 99 - key. Each later byte adds the next table entry minus 8, reading
        // upward from entry 129 - start. Output is size + 9 bytes, so size 0 gives 9 bytes from 8
        // table reads.
        int index = 128 - start;
        int value = 99 - key;
        byte[] table = encoded;
        int length = size + 9;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            index++;
            value = value + table[index] - 8;
        }
    }

    /**
     * Immutable result of one fetch. adId holds whatever string the service reply carried.
     */
    public final class AdInfo {
        private static final byte[] encoded = {};
        private AdIdFetcher owner;
        public final String adId;
        public final boolean limitAdTracking;

        AdInfo(String adId, boolean limitAdTracking) {
            this.owner = AdIdFetcher.this;
            this.adId = adId;
            this.limitAdTracking = limitAdTracking;
        }

        @Override
        public final String toString() {
            // The text has the form prefix + adId + separator + flag, with both the prefix and the
            // separator decoded.
            String prefix = decode(this.encoded[40], this.encoded[23], this.encoded[23]).intern();
            byte[] table = this.encoded;
            return prefix + this.adId + decode(-table[23], table[8], table[8]).intern() + this.limitAdTracking;
        }

        private static String decode(int start, int size, int key) {
            // Length is 24 - 2 * size, so size 5 gives 14 bytes. The first byte is key * 33 + 32,
            // truncated to a byte. Each later byte subtracts the next table entry, read from start
            // + 5 upward, and adds 11.
            int length = 24 - (size * 2);
            byte[] table = encoded;
            int scaled = key * 33;
            int value = scaled + 32;
            int index = start + 4;
            byte[] out = new byte[length];
            int last = out.length - 1;
            int pos = 0;
            while (true) {
                out[pos] = (byte) value;
                int next = pos + 1;
                if (pos == last) {
                    return new String(out, 0);
                }
                index++;
                value = (value - table[index]) + 11;
                pos = next;
            }
        }
    }


    /**
     * Speaks the remote interface by hand. Each call writes a decoded interface token, sends a
     * numbered transaction and reads the reply, recycling both parcels in finally.
     */
    final class AdIdServiceProxy implements IInterface {
        private static final byte[] encoded = {};
        private AdIdFetcher owner;
        private IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.owner = AdIdFetcher.this;
            this.remote = remote;
        }

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this.remote;
        }

        public final String getAdId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decode(this.encoded[20], this.encoded[20], this.encoded[20]).intern());
                // Transaction 1 returns the id as a string. readException rethrows any exception
                // the service wrote into the reply before the result is read.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public final boolean getLimitAdTracking(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decode(this.encoded[20], this.encoded[20], this.encoded[20]).intern());
                // The int 1 is sent as the argument of transaction 2 whatever value is passed in.
                // A nonzero int in the reply means the flag is set.
                data.writeInt(1);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        private static String decode(int size, int start, int key) {
            // Output is 3 * size + 68 bytes. The first byte is 99 - 4 * key, and each later byte
            // adds a table entry minus 5. Reading starts at entry 4 - 4 * start, so start 1 begins
            // at entry 0.
            int length = (size * 3) + 68;
            int index = 4 - (start * 4);
            byte[] table = encoded;
            int value = 99 - (key * 4);
            byte[] out = new byte[length];
            int last = out.length - 1;
            int pos = 0;
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                value = value + table[index] - 5;
                pos++;
                index++;
            }
        }
    }

    /**
     * Hands the binder from the main-thread callback to the waiting fetch thread through a queue
     * with one slot. Each instance serves a single bind.
     */
    final class AdServiceConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binderQueue;
        private boolean bound;
        private AdIdFetcher owner;

        private AdServiceConnection() {
            this.owner = AdIdFetcher.this;
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException unused) {
            }
        }

        /**
         * A second call throws IllegalStateException. The first call blocks until
         * onServiceConnected has put a binder into the queue.
         */
        public final IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.take();
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    }

}
