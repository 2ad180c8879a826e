package unnamed;

/**
 * Something read from a position, as NestedException reports it.
 */
public interface Reader {
	/**
	 * The offset reached so far, for the failure report.
	 */
	int getPosition();
}
