package com.jalvatra.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** A log file the application's log lines are appended to. */
public class LogStorage
{
    /**
     * The writer is opened in append mode, so lines logged before a restart are kept.
     */
    private final Writer writer;

    public LogStorage(File file) throws IOException
    {
        writer = new FileWriter(file, true);
    }

    public void close() throws IOException
    {
        writer.close();
    }
}
