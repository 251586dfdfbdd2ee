package com.elrario.sdk.session;

import com.elrario.sdk.diagnostics.Logger;

import java.util.ArrayList;

/**
 * Group of workers that are started and stopped together.
 *
 */
public final class WorkerGroup {

    // simple cipher table. very limited use, use it for several strings.
    private static final byte[] string_cipher_table = {
        85, -83, -76, 121, 4, -16, 20, 5, -48, 46, 3, 4, -2, 4, -44, 46, 3, 22, 1, 5, 7,
        16, -14, 16, 4, -35, 29, 14, 12, 6, 7, -11, -31, 47, 1, 6, -1, -4, 18, -12, 2
    };  

    /**
     * A raw list of Worker. stopAll also casts each entry to Thread, so every worker must extend
     * Thread.
     */
    private ArrayList workers = new ArrayList();
    /**
     * Never reset: once set, startAll starts nothing and the group cannot be reused.
     */
    private boolean stopped = false;
    
    // internal worker interface.

    public interface Worker {

        /**
         * Begin executing this worker.
         */
        public void begin();

        /**
         * Stop the worker.
         */
        public void shutdown();

        /**
         * Cancel the worker execution immediately.
         */
        public void cancel();
        
        public boolean isFinished();
        
    }
    
    /**
     * Adds a worker to the group.
     */
    public final synchronized void addWorker(Worker w) {
    	this.workers.add(w);
    }

    /**
     * Start all workers in the list.
     */
    public final synchronized void startAll() {
        // A failing begin is logged and the remaining workers are still started.
        for(Object worker : this.workers) {
            try {
            		// do not start any more workers once the group has been stopped
            		if (this.stopped) {
            			// Returns without the final log, leaving the remaining workers unstarted.
            			return;
            		}
                ((Worker)worker).begin();
            } catch (Exception e) {
                Logger.logException(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(), e);
            }
        }
        Logger.info(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(),
            WorkerGroup.decodeString(string_cipher_table[18], string_cipher_table[18] - 1,
                string_cipher_table[18] - 1).intern());
    }
    
    /**
     * Stops all workers in the list.
     * @param cancelled whether the workers are cancelled instead of shut down
     */
    public final synchronized void stopAll(boolean cancelled) {
        // Repeated calls do nothing.
        if (!this.stopped) {    
        	this.stopped = true;
            for(Object worker : this.workers) {
                try {
	                	// The state flag is set before the interrupt, so the reader's error
	                	// handler sees shutdown or cancel when its blocked read fails.
	                	if (cancelled) {
	                		((Worker)worker).cancel();
	                	} else {
	                		((Worker)worker).shutdown();                	
	                	}
	                	// ensure the thread is stopped
                    ((Thread)worker).interrupt();
                } catch (Exception e) {
                    // A worker that is not a Thread fails the cast after it has been stopped; this
                    // is logged and the loop continues.
                    Logger.logException(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(), e);
                } 
            }
            // dispose the previous reference, after shutdown is marked.
            this.workers = new ArrayList();
            Logger.info(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(),
                WorkerGroup.decodeString(string_cipher_table[18] - 1, string_cipher_table[20],
                    string_cipher_table[18] - 1).intern());
        }
    }
    
    /**
     * Shutdown workers that are finished.
     */
    public final synchronized void shutdownActive() {
        // After stopAll the list is empty, so this does nothing.
        for(Object worker : this.workers) {
            try {
                // Only workers reporting finished are stopped; BinaryMessageReader always reports
                // false.
                if (((Worker)worker).isFinished()) {
	                ((Worker)worker).shutdown();
                }
            } catch (Exception e) {
                Logger.logException(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(), e);
            } 
        }
        Logger.info(WorkerGroup.decodeString(string_cipher_table[7], string_cipher_table[7] | 8, 33).intern(),
            WorkerGroup.decodeString(string_cipher_table[20], 24, string_cipher_table[21]).intern());
    }
    
    // load convert string from char-byte table.
    private static String decodeString(int lengthBase, int offsetBase, int first) {
        // The first char is 115-first and the length is lengthBase+7. Each next char is the
        // previous plus table[index] minus 3, starting at offsetBase+4. Callers intern the result.
        int c = 115 - first;
        int length = lengthBase + 7;
        int index = offsetBase + 4;
        byte[] table = WorkerGroup.string_cipher_table;
        byte[] mem = new byte[length];
        int last = length - 1;
        int i = 0;
        while (true) {
            mem[i] = (byte) c;
            if (i == last) {
                return new String(mem, 0);
            }
            c = c + table[index] - 3;
            index++;
            i++;
        }
    }  

}
