/*
 * Marker interface that extends MetricsScope without adding any members.
 */
package app.coroutine;

import metrics.MetricsScope;

public interface ContentScope extends MetricsScope {
}
