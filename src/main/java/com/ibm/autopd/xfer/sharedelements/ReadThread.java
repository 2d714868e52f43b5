/*
 * Producer thread that reads a file in chunks of up to 10240 bytes and hands each chunk to an
 * XferQueue. At the end it marks the queue complete, or records the IOException as the queue's
 * error.
 */
package com.ibm.autopd.xfer.sharedelements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a file in chunks and feeds them into an XferQueue.
 */
class ReadThread extends Thread
{
    private FileInputStream fis;
    private XferQueue xq;
    private long fileLength;

    public ReadThread(File file, XferQueue xq) throws FileNotFoundException
    {
        fis = new FileInputStream(file);
        this.xq = xq;
        // The length is taken at construction, and reading stops once that many bytes are queued
        // or the stream ends first.
        fileLength = file.length();
        setName("HttpXferRead");
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        byte[] buffer;
        int numRead;
        long idx = 0;

        try
        {
            while (idx < fileLength)
            {
                // A new array is made for each chunk because the queue keeps the reference until
                // the consumer removes it, so reusing one would overwrite queued data.
                buffer = new byte[10240];

                numRead = fis.read(buffer);

                if (numRead == -1)
                    break;

                // A short read is copied into an array of exact size, so buffer.length gives the
                // byte count; with full reads, a 25000-byte file gives 10240, 10240 and 4520.
                if ((-1 < numRead) && (numRead < buffer.length))
                {
                    byte[] trimmed = new byte[numRead];
                    if (numRead > 0)
                        System.arraycopy(buffer, 0, trimmed, 0, numRead);
                    buffer = trimmed;
                }

                // This can block while the queue holds more than 100 buffers.
                xq.add(buffer);

                idx += numRead;
            }
            xq.setComplete();
        }
        catch (IOException e)
        {
            xq.setError(e);
        }
        finally
        {
            try
            {
                // Close errors are ignored because the queue's end state is already set.
                fis.close();
            }
            catch (IOException e)
            {
            }
        }
    }

}
