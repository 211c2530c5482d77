/*
 * Stands in for decision.DecisionResult of the system's decision engine SDK: the answer to a
 * decision request. No engine answers on this device, so none is ever made.
 */
package decision;

public final class DecisionResult {
    private DecisionResult() {
    }
}
