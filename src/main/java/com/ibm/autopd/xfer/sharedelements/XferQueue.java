/*
 * Passes byte buffers from a producer thread to a consumer, with every state change guarded by the
 * queue's monitor. add wakes a waiting reader and, once more than 100 buffers are held, waits for
 * a remove. remove blocks until a buffer arrives or the queue is complete. setComplete and
 * setError end the stream; remove then returns null once the queue is empty, and getError tells a
 * failure from a normal end.
 */
package com.ibm.autopd.xfer.sharedelements;

import java.io.IOException;
import java.util.Vector;

/**
 * Bounded producer/consumer queue of byte buffers.
 */
class XferQueue
{
    private Vector queue = new Vector();
    private boolean complete = false;
    private IOException ioe;

    XferQueue()
    {
    }

    void add(byte[] buffer)
    {
        synchronized (queue)
        {
            queue.add(buffer);
            queue.notify();
            if (queue.size() > 100)
            {
                try
                {
                    queue.wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt is turned into an IOException that ends the stream for the
                    // consumer.
                    IOException error = new IOException();
                    error.initCause(e);
                    setError(error);
                }
            }
        }
    }

    byte[] remove() throws InterruptedException
    {
        byte[] buffer = null;

        synchronized (queue)
        {
            while (buffer == null)
            {

                if (queue.size() == 0)
                {
                    // Only when the queue is empty and complete does the loop exit and leave
                    // buffer null.
                    if (complete)
                        break;
                    queue.wait();
                }

                // Size is checked again after waking, since setComplete or setError may wake the
                // consumer with nothing added.
                if (queue.size() > 0)
                {
                    buffer = (byte[]) queue.remove(0);
                    queue.notify();
                }
            }
        }

        return buffer;
    }

    void setComplete()
    {
        synchronized (queue)
        {
            complete = true;
            queue.notify();
        }
    }

    IOException getError()
    {
        return ioe;
    }

    void setError(IOException e)
    {
        synchronized (queue)
        {
            ioe = e;
            complete = true;
            queue.notify();
        }
    }
}
