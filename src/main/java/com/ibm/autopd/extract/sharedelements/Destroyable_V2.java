package com.ibm.autopd.extract.sharedelements;

/**
 * A piece of work that TimeOutHandler_V2 watches: it reports when it is done, and it can be
 * stopped and then cleaned up when the timeout passes first.
 */
public interface Destroyable_V2 {

	/**
	 * @return true once the work has finished, successfully or not.
	 */
	public boolean isDone();

	/**
	 * Asks the work to stop.
	 */
	public void doStop() throws Exception;

	/**
	 * Cleans up after a stop.
	 */
	public void doDestroy() throws Exception;
}
