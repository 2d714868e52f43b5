/*
 * Wraps one Commons Net FTPClient for a single session: openServer, then login, optional rcd,
 * binary and site, then transfers, and closeServer at the end. Every step passes the library's
 * boolean or null result to check, which logs the server reply at verbose level and turns a
 * refusal into an IOException. Nothing is logged when no project is set.
 */
package com.ibm.autopd.utils.sharedelements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.tools.ant.Project;

/**
 * An FTP client over Apache Commons Net for the AutoPD FTP tasks. Each step throws an IOException
 * carrying the server's reply when the server refuses it, so a task can tell failure from
 * success. The host may carry a port ("host:port"); without one the FTP port 21 is used.
 * Transfers use passive mode, and ASCII until binary() is called.
 */
public class ApacheFTPClient {

  /**
   * One library client per instance, so an instance serves one connection at a time.
   */
  private final FTPClient ftp = new FTPClient();

  private Project project;

  /**
   * The project that the replies (verbose) and the listing (info) are logged to (may be null).
   */
  public void setProject(Project project) {
    this.project = project;
  }

  /**
   * Connects to the host, or host:port, and checks the server's greeting.
   */
  public void openServer(String host) throws IOException {
    // Only a single colon after a non-empty host is read as a port: "srv:2121" connects to srv on
    // port 2121, while a string with several colons is used whole with port 21. A port that is not
    // a number throws NumberFormatException.
    int port = FTP.DEFAULT_PORT;
    int colon = host.lastIndexOf(':');
    if (colon > 0 && colon == host.indexOf(':')) {
      port = Integer.parseInt(host.substring(colon + 1).trim());
      host = host.substring(0, colon);
    }
    ftp.connect(host, port);
    log("Connected to " + host + ":" + port, Project.MSG_VERBOSE);
    // connect does not fail on a negative greeting, so the reply code is checked and the socket
    // closed before throwing.
    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
      ftp.disconnect();
      throw new IOException("FTP server refused the connection: " + ftp.getReplyString());
    }
    // Passive mode makes the client open each data connection itself; it is set once the control
    // connection is up.
    ftp.enterLocalPassiveMode();
  }

  public void login(String user, String password) throws IOException {
    // A false result from login, as for a wrong user or password, becomes an IOException naming
    // the user.
    check(ftp.login(user, password), "login of " + user);
  }

  /**
   * Changes the remote directory; a null directory stays in the login directory.
   */
  public void rcd(String remoteDirectory) throws IOException {
    if (remoteDirectory != null) {
      check(ftp.changeWorkingDirectory(remoteDirectory), "change to directory " + remoteDirectory);
    }
  }

  public void binary() throws IOException {
    check(ftp.setFileType(FTP.BINARY_FILE_TYPE), "binary mode");
  }

  public void site(String argument) throws IOException {
    check(ftp.sendSiteCommand(argument), "SITE " + argument);
  }

  /**
   * Uploads the local file under the remote name.
   */
  public void put(String localFile, String remoteFile) throws IOException {
    // The stream is closed in finally, so the local file is released even when storeFile throws.
    InputStream in = new FileInputStream(localFile);
    try {
      check(ftp.storeFile(remoteFile, in), "upload of " + localFile + " to " + remoteFile);
    } finally {
      in.close();
    }
  }

  /**
   * Downloads the remote file into the local file; a refused download leaves no local file.
   */
  public void get(String localFile, String remoteFile) throws IOException {
    OutputStream out = new FileOutputStream(localFile);
    boolean done;
    try {
      // retrieveFile writes into the stream as data arrives, so a refused or broken download can
      // leave a partial or empty file.
      done = ftp.retrieveFile(remoteFile, out);
    } finally {
      out.close();
    }
    // The stream is already closed at this point, so the file is not held open when it is deleted;
    // check then reports the refusal.
    if (!done) {
      new File(localFile).delete();
    }
    check(done, "download of " + remoteFile + " to " + localFile);
  }

  public void delete(String remoteFile) throws IOException {
    check(ftp.deleteFile(remoteFile), "delete of " + remoteFile);
  }

  /**
   * Logs and returns the names in the remote directory.
   */
  public String[] list() throws IOException {
    String[] names = ftp.listNames();
    // listNames gives null when the listing fails; checking first keeps the loop from reading
    // null.
    check(names != null, "list");
    for (int i = 0; i < names.length; i++) {
      log(names[i], Project.MSG_INFO);
    }
    return names;
  }

  /**
   * Logs out and closes the connection.
   */
  public void closeServer() throws IOException {
    try {
      // disconnect runs in finally, so the socket is closed even when logout throws or the
      // connection is already gone.
      ftp.logout();
    } finally {
      ftp.disconnect();
    }
  }

  private void check(boolean done, String step) throws IOException {
    // Every reply is logged, success or not; trimming drops the reply's trailing line break.
    log(step + ": " + ftp.getReplyString().trim(), Project.MSG_VERBOSE);
    if (!done) {
      throw new IOException("FTP " + step + " refused: " + ftp.getReplyString().trim());
    }
  }

  private void log(String message, int level) {
    if (project != null) {
      project.log(message, level);
    }
  }
}
