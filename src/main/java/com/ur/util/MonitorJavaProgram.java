/*
 * Samples CPU and memory use of this Java process every two seconds and passes the values to
 * listeners. The constructor starts a daemon thread that finds the process id, runs ps for it and
 * parses the output, but only while at least one listener is registered. Parse failures go to
 * listeners as an error message and trigger a fresh pid lookup. A consecutive-failure count limits
 * how often the failure is logged.
 */
package com.ur.util;

import com.ur.lang.IOUtil;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MonitorJavaProgram
{
  public interface MonitorListener
  {
    void update(String cpu, String mem);

    void update(String error);
  }

  protected static final int MAXIMUM_NUMBER_OF_FAILS = 3;

  /**
   * Copy-on-write so listeners can be added from other threads while the monitor thread iterates.
   */
  private List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();

  public MonitorJavaProgram(final String processName)
  {
    Thread monitor = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // getPid returns this JVM's own pid when it can be read; processName is used only as the
        // fallback.
        String pidOfProcess = getPid(processName);
        int totalFailsInARow = 0;

        while (true)
        {
          if (!listeners.isEmpty())
          {
            try
            {
              // Example output
              // %CPU %MEM
              // 0.3 1.0
              String cpuAndMemoryUnparsed = getCpuAndMemory(pidOfProcess);
              // Example: output with a %CPU %MEM header and a row 0.3 1.0 gives that row trimmed,
              // cpu 0.3, and mem 1.0 from the text after the first space, trimmed. Empty output
              // splits into one element, so index 1 throws ArrayIndexOutOfBoundsException and
              // lands in the catch.
              String values = cpuAndMemoryUnparsed.split("\n")[1].trim();
              String cpuValue = values.split(" ")[0];
              String memValue = values.substring(values.indexOf(" ")).trim();

              updateMonitorListeners(cpuValue, memValue);
              totalFailsInARow = 0;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
              // Logs while the count is 0 to 3, so at most four messages per run of failures;
              // listeners are told every time, and a success resets the count.
              if (totalFailsInARow <= MAXIMUM_NUMBER_OF_FAILS)
              {
                Log.info("Fetching the cpu info failed, but keeping alive for process " + pidOfProcess
                    + ", trying to fetch pid again.");
              }
              informErrorToListeners("Failed to fetch cpu info");
              totalFailsInARow++;
              pidOfProcess = getPid(processName);
            }
          }

          // Pauses even when no listener is registered, so the loop polls without spinning.
          Waiting.pause(2, TimeUnit.SECONDS);
        }
      }
    }, "Monitor-CPU-and-MEM");
    // Daemon so that the endless loop does not keep the JVM alive.
    monitor.setDaemon(true);
    monitor.start();
  }

  public void addMonitorListener(MonitorListener listener)
  {
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  private String getCpuAndMemory(String pidOfProcess)
  {
    return tryToExecuteCommand("ps -p " + pidOfProcess + " -o %cpu,%mem");
  }

  private void updateMonitorListeners(String cpu, String mem)
  {
    for (MonitorListener each : listeners)
    {
      each.update(cpu, mem);
    }
  }

  private void informErrorToListeners(String message)
  {
    for (MonitorListener each : listeners)
    {
      each.update(message);
    }
  }

  private static String getPid(String fallback)
  {
    // The runtime name commonly has the form pid@host; for example 12345@host gives 12345.
    String jvmName = ManagementFactory.getRuntimeMXBean().getName();
    int index = jvmName.indexOf('@');

    if (index < 1)
    {
      // part before '@' empty (index = 0) / '@' not found (index = -1)
      return fallback;
    }

    try
    {
      // Parsing and reprinting rejects a non-numeric prefix through NumberFormatException, which
      // returns the fallback.
      return Long.toString(Long.parseLong(jvmName.substring(0, index)));
    }
    catch (NumberFormatException e)
    {
      // ignore
      return fallback;
    }
  }

  private String tryToExecuteCommand(String command)
  {
    Process process = null;
    BufferedReader input = null;
    try
    {
      process = Runtime.getRuntime().exec(command);
      input = new BufferedReader(new InputStreamReader(process.getInputStream()));

      return getAllLines(input);

    }
    catch (IOException e)
    {
      // An IO failure returns an empty string, which the caller's parsing turns into a counted
      // failure.
      return "";
    }
    finally
    {
      IOUtil.close(input);
      IOUtil.close(process);
    }
  }

  private String getAllLines(BufferedReader input)
      throws IOException
  {
    String result = "";
    String line = null;
    while ((line = input.readLine()) != null)
    {
      // Each line is kept with a trailing newline, so the caller can split on newline to get the
      // header and value rows.
      result += line + "\n";
    }
    return result;
  }
}
