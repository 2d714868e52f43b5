/*
 * Runs InfoCollector_V2.generateOutput on its own thread and holds a process-wide stop flag, which
 * the extraction and report code polls.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Runs the output generation of an InfoCollector_V2 in its own thread.
 */
public class InfoCollectorThread_V2 extends Thread implements Destroyable_V2 {
  private static final String Copyright= "(C) COPYRIGHT International Business Machines Corp., 2004, 2007. All Rights Reserved * Licensed "
         + "Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	InfoCollector_V2 infoCollector;
	boolean isDone;
	/**
	 * Static, so one flag serves every instance; volatile, so a value set by doStop is seen by the
	 * worker thread.
	 */
	static volatile boolean forceStop;
	Task task;
	/**
	 * Creating a thread clears the shared stop flag, including a flag set for an earlier thread.
	 */
	public InfoCollectorThread_V2(Task task){
		this.task=task;
		forceStop=false;
		isDone=false;
	}
	
	public void doDestroy() throws Exception{
	  
	}
	
	
	public static void main(String[] args) {
		
	}
	
	/**
	 * The collector must be set before start. isDone becomes true whether generation succeeds or
	 * throws, so a poller can tell that the work has ended.
	 */
	public void run() {
		try {
			infoCollector.generateOutput();
			isDone = true;
		}
		catch (Exception e) {
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception thrown while generating output.", e, 5870, Project.MSG_ERR, this);
			isDone = true;			
		}	
	}

	
	/**
	 * @return Returns the infoCollector.
	 */
	public InfoCollector_V2 getInfoCollector() {
		return infoCollector;
	}
	/**
	 * @param collector The infoCollector to set.
	 */
	public void setInfoCollector(InfoCollector_V2 collector) {
		infoCollector = collector;
	}
	/**
	 * @return Returns the isDone.
	 */
	public boolean isDone() {
		return isDone;
	}
	/**
	 * @param b The isDone to set.
	 */
	public void setDone(boolean b) {
		isDone = b;
	}
	
	
	/**
	 * Sets the flag, then blocks the caller for ten seconds so the worker can reach its next
	 * check; the worker itself is not interrupted.
	 */
	public void doStop() throws Exception {
		forceStop = true;
		AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Stop problem analysis report task due to timeout", 5871, Project.MSG_WARN, this);
		Thread.sleep(10000L);	
	}

	/**
	 * @return Returns the forceStop.
	 */
	public static boolean isForceStop() {
		return forceStop;
	}
	
	
	
}
