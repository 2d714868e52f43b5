/*
 * Builds and starts an in-memory FTP server from the MockFtpServer library, with one account and
 * one home folder, for the transfer tests and for runs by hand.
 */
package com.ibm.autopd.transfer;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * A local FTP server for the transfer jobs: user autopd, password secret, home /home/autopd with
 * the folder upload holding readme.txt ("line1\nline2\n"). Run as a program it listens on the
 * given port (a free one by default), prints it and waits.
 */
public class LocalFtpServer {

  public static FakeFtpServer start(int port) {
    UnixFakeFileSystem fs = new UnixFakeFileSystem();
    fs.add(new DirectoryEntry("/home/autopd/upload"));
    fs.add(new FileEntry("/home/autopd/upload/readme.txt", "line1\nline2\n"));
    FakeFtpServer server = new FakeFtpServer();
    // Port 0 lets the system pick a free port; once start has returned, getServerControlPort gives
    // the real one.
    server.setServerControlPort(port);
    server.setFileSystem(fs);
    server.addUserAccount(new UserAccount("autopd", "secret", "/home/autopd"));
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    FakeFtpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("FTP server on 127.0.0.1:" + server.getServerControlPort());
    // Keeps the process alive until it is killed, while the server serves on its own threads.
    Thread.sleep(Long.MAX_VALUE);
  }
}
