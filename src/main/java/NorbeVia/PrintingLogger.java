/*
 * Log writer that prints each line to standard output; its start and stop hooks do nothing.
 */
package NorbeVia;

import java.util.Vector;

class PrintingLogger extends LogWriterBase
{
	public PrintingLogger(String name, String tag, Vector enabled)
	{
		super(name, tag, enabled);
	}
	
	@Override
	protected void writeLine(int level, String line, boolean newline)
		throws Exception
	{
		// Holding the shared lock keeps lines written by different threads from interleaving.
		synchronized (lock)
		{
			// A null line is dropped silently, as is any output while System.out has been set to
			// null.
			if (line == null || System.out == null) return;
			if (newline) System.out.println(line);
			else System.out.print(line);
		}
	}

	@Override
	protected void onStart()
		throws Exception
	{
		// do nothing
	}
	
	@Override
	protected void onStop()
		throws Exception
	{
		// do nothing
	}

}
