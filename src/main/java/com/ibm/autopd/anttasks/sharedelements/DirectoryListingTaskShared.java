/*
 * Lists the immediate subdirectories of rootdir and joins their names with the delimiter into the
 * property called name. It sets the property named by multipledirs to "true" when more than one
 * subdirectory exists, otherwise "false". A debug property records the root and the list. Ant sets
 * the attributes before execute, and the delimiter and debug property name get defaults when
 * missing.
 */
package com.ibm.autopd.anttasks.sharedelements;

import java.io.File;
import java.io.FileFilter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class DirectoryListingTaskShared extends Task
{

	/**
	 * Member variables
	 */
	String rootdir;

	String dbgstr;

	String delimiter;

	String multipledirs;

	// what to name the result property
	String name;

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getDelimiter()
	{
		return delimiter;
	}

	public void setDelimiter( String delimiter )
	{
		this.delimiter = delimiter;
	}
	public String getMultipledirs()
	{
		return multipledirs;
	}

	public void setMultipledirs( String multipledirs )
	{
		this.multipledirs = multipledirs;
	}

	/**
	 * Sets the result property to the delimited list of subdirectories of
	 * rootdir, and flags whether more than one subdirectory was found.
	 *   
	 * @throws org.apache.tools.ant.BuildException BuildException
	 */
	public void execute() throws BuildException
	{

		super.execute();
		
		if( delimiter == null || "".equals(delimiter) )
		{
        	delimiter = ",";
		}

		if( dbgstr == null || "".equals(dbgstr) )
		{
        	dbgstr = "DIRECTORYLISTING.TASK.DEBUG";
		}

        // A missing multipledirs leaves the flag to be written under an empty property name.
        if( multipledirs == null )
        {
        	multipledirs = "";
        }
        
        // The flag is reset first, so it stays "false" when zero or one subdirectory is found.
        getProject().setProperty(multipledirs, "false");
        
        String subdirstr = new String();

		// A null rootdir makes the File constructor throw NullPointerException.
		File f = new File(rootdir);
		
		FileFilter fileFilter = new FileFilter() 
		{ 
				public boolean accept(File file) 
				{ 
					return file.isDirectory(); 
				} 
		}; 
		// listFiles returns null when rootdir is not a readable directory, leaving subdirstr
		// empty. It gives no guaranteed order.
		File[] subDirs = f.listFiles(fileFilter); 
		
		// For example, subdirectories p1, p2 and p3 with delimiter ";" give "p1;p2;p3" and set the
		// flag to "true".
		if( subDirs != null && subDirs.length > 0 )
		{
			subdirstr = subDirs[0].getName();
			for( int i = 1; i < subDirs.length; i++)
			{
				subdirstr = subdirstr + delimiter + subDirs[i].getName();		
			}
			
			if( subDirs.length > 1 )
			{
				getProject().setProperty(multipledirs, "true");
			}
		}

        getProject().setProperty(name, subdirstr);

		getProject().setProperty(dbgstr, "RootDirectory looked in is:" + rootdir + "|  Profiles are:" + subdirstr );
	}

	public String getDbgstr()
	{
		return dbgstr;
	}

	public void setDbgstr( String dbgstr )
	{
		this.dbgstr = dbgstr;
	}

	public String getRootdir()
	{
		return rootdir;
	}

	public void setRootdir( String rootdir )
	{
		this.rootdir = rootdir;
	}

}
