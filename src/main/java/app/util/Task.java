/*
 * Runnable with a public label; run and the synchronized refresh do nothing.
 */
package app.util;

public class Task implements  Runnable {

	public String label;
	
	public Task() {
		super();	
	}
	public Task(String label){
		this.label = label;
	}
	@Override
	public void run(){
		
	}
	
	public synchronized void refresh() {
		
	}

}
