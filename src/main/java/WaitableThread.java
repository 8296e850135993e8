// Run a thread and wait for it to finish to return.

//-----------------------------------------------------------------------------
// WaitableThread
//-----------------------------------------------------------------------------

public class WaitableThread extends Thread {
    
    public WaitableThread() {
    }

    /**
     * A Thread can only be started once, so a second call throws IllegalThreadStateException.
     */
    public final void runAndWait(boolean waitToComplete) {
        start();
        if (waitToComplete) {
            try {
                join();
            }
            catch (InterruptedException ex) {
                System.out.println(ex);
            }
        }
    }

} // WaitableThread
