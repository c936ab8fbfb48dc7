/*
 * Prints each formatted log entry as one line on standard output.
 */
package com.ur.util.logging;

public class ConsoleAppender extends Log.AbstractLogAppender{
    
    @Override
    public void writeMessage(String logEntry){
        System.out.println(logEntry);
    }

}
