/*
 * Removes a named Ant property by reaching into the project's PropertyHelper with reflection and
 * deleting the key from its "properties" and "userProperties" tables. Ant calls setName from the
 * name attribute before execute. Without a name, execute logs message 5034 and fails the build.
 * Each reflection failure is logged with its own message number and rethrown as a BuildException,
 * so the build stops rather than running on with the property still set.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

public class AutoPDUnset extends Task
{

  private String _name = null;

  public void execute () throws BuildException
  {

   // This check also guarantees a non-null key for Hashtable.remove below, which would otherwise
   // throw NullPointerException.
   if (_name == null )
   {
     Project proj = AutoPDConstants.getCurrentProject();
     StringBuffer message = new StringBuffer("Task ");
     message.append(this.getTaskName());
     message.append(":  name is a required attribute.");
     AutoPDStandardLogger.getLogger(proj).log(message.toString(),5034,Project.MSG_ERR, this);
     throw new BuildException(message.toString());
   }
    
    PropertyHelper ph = PropertyHelper.getPropertyHelper(this.getProject());
    
    Field field;
    Hashtable props = null;
    
    // Remove the property from both the normal and the user property tables
    try
    {
      // getDeclaredField only finds fields declared on the runtime class itself, so a helper
      // subclass without these fields ends in NoSuchFieldException.
      field = ph.getClass().getDeclaredField("properties");
      // setAccessible lifts Java access checks so the field can be read; a security manager may
      // refuse, which is caught below.
      field.setAccessible(true);
      props = (Hashtable)field.get(ph);
      // Removing a key that is not present does nothing, so unsetting an unknown property still
      // succeeds.
      props.remove(_name);
      // The normal table has already been changed at this point, so a failure here leaves the
      // property removed from only one table.
      field = ph.getClass().getDeclaredField("userProperties");
      field.setAccessible(true);
      props = (Hashtable)field.get(ph);
      props.remove(_name);
      
    }
    catch (SecurityException se)
    {
      Project proj = AutoPDConstants.getCurrentProject();
      StringBuffer message = new StringBuffer("Task ");
      message.append(this.getTaskName());
      message.append(":  security exception trying to access the properties field of PropertyHandler.");
      AutoPDStandardLogger.getLogger(proj).log(message.toString(),se, 5036,Project.MSG_ERR, this);
      throw new BuildException (message.toString(), se);
    }
    catch(NoSuchFieldException nff)
    {
      Project proj = AutoPDConstants.getCurrentProject();
      StringBuffer message = new StringBuffer("Task ");
      message.append(this.getTaskName());
      message.append(":  NoSuchFieldException ... properties field not found in PropertyHandler.");
      AutoPDStandardLogger.getLogger(proj).log(message.toString(), nff, 5037,Project.MSG_ERR, this);
      throw new BuildException(message.toString(), nff);
    }
    catch(IllegalArgumentException e)
    {
      Project proj = AutoPDConstants.getCurrentProject();
      AutoPDStandardLogger.getLogger(proj).log("Exception while trying to get the property helper", e, 5038,Project.MSG_ERR, this);
      throw new BuildException(e);
    }
    catch(IllegalAccessException e)
    {
      Project proj = AutoPDConstants.getCurrentProject();
      AutoPDStandardLogger.getLogger(proj).log("Unable to access the property helper", e, 5039,Project.MSG_ERR, this);
      throw new BuildException(e);
    }
    
    
  }
  
  
  public void setName(String name)
  {
    _name = name;
  }

  

}
