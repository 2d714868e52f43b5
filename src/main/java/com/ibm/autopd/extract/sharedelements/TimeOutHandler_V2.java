package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import org.apache.tools.ant.Project;

/*******************************************************************************
 * Timeout class
 ******************************************************************************/
public class TimeOutHandler_V2 {
  private static final String Copyright =
      "(C) COPYRIGHT Example Vendor Ltd., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

  // timeout in milliseconds
  long timeout;
  Destroyable_V2 destroyTask;
  long period = 500;
  long totalSleepTime;

  /**
   * Blocks the calling thread until destroyTask reports done or the timeout passes. A timeout of 0
   * waits with no limit. destroyTask must be set first: a null task fails inside the try and is
   * only logged.
   */
  public void waitingFor() {
    if (timeout != 0) {
      try {
        totalSleepTime = 0;
        // begin waiting for the current point
        long start = System.currentTimeMillis();

        // sleep and wait for the monitored process to return
        while (totalSleepTime < timeout && !destroyTask.isDone()) {
          Thread.sleep(period);
          totalSleepTime += period;
        }

        long expt_end_pt = start - System.currentTimeMillis();
        // if we are overtime and the task is not done
        if (!destroyTask.isDone()) {
          // call stop and destroy
          destroyTask.doStop();
          // the specific destroy task will take care of cleanup
          destroyTask.doDestroy();
        }
      } catch (Exception e) {
        // An interrupt during sleep lands here, so the task is then neither stopped nor destroyed.
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception in the sleep loop.", e, 5873, Project.MSG_ERR, this);
      }
    }
    // haven't set a timeout value
    else {
      try {
        // sleep and wait for the monitored process to return
        while (!destroyTask.isDone()) {
          Thread.sleep(period);
        }
      } catch (Exception e) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception in the the Destroytask/sleep process (timeout handling).", e, 5874, Project.MSG_ERR, this);
      }
      return;
    }
  }

  /**
   * @param args
   */
  public static void main(String[] args) {

  }

  /**
   * @return Destroyable_V2
   */
  public Destroyable_V2 getDestroyTask() {
    return destroyTask;
  }

  /**
   * @return long
   */
  public long getTimeout() {
    return timeout;
  }

  /**
   * @param destroyable
   */
  public void setDestroyTask(Destroyable_V2 destroyable) {
    destroyTask = destroyable;
  }

  /**
   * @param l
   */
  public void setTimeout(long l) {
    timeout = l;
  }

}
