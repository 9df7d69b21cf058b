/*
 * A Runnable that handles one parsed message on its own thread.
 */
package delegating;

public interface Delegate extends Runnable {


};
