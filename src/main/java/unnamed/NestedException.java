/*
 * Builds its message from an optional text, the reader's position and the cause, as in "bad
 * (position:7) caused by: ...". printStackTrace prints that message and then the cause's own
 * trace.
 */
package unnamed;

public final class NestedException extends Exception {
	
	public Throwable cause;
	
	public NestedException(String msg, Reader source, Throwable cause) {
		super(
			(msg==null?"":msg+" ") +
			(source==null?"":"(position:"+source.getPosition()+") ") +
			(cause==null?"":"caused by: "+cause)
		);
		this.cause = cause;
	}
	
	public final void printStackTrace() {
		if(cause==null) {
			super.printStackTrace();
			return;
		}
		synchronized(System.err) {
			System.err.println(super.getMessage()+"; nested exception is:");
			cause.printStackTrace();
		}
	}
}
