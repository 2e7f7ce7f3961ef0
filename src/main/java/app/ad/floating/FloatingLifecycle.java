/*
 * Empty marker type that FloatingButtonManager implements for FloatingLifecycleProxy.
 */
package app.ad.floating;

public interface FloatingLifecycle {
}
