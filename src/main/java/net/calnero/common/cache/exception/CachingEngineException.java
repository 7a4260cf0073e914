/*
 * Unchecked, so callers need not declare it; the two-argument constructor keeps the underlying
 * Ehcache exception as its cause.
 */
package net.calnero.common.cache.exception;

public class CachingEngineException extends RuntimeException {
	private static final long serialVersionUID = 208L;

	public CachingEngineException() {
		super();
	}

	public CachingEngineException(String message) {
		super(message);
	}

	public CachingEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public CachingEngineException(Throwable cause) {
		super(cause);
	}

}
