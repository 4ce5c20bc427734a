/* Stand-in for the host ERP's StopWatch: measures elapsed milliseconds. */
package rs.evvinor.util;

public class StopWatch {
	private long startTime;
	private long stopTime;
	private boolean running;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	/** Milliseconds from start() to stop(), or to now while running. */
	public long getTime() {
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}
}
