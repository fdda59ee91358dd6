package model;

/**
 * The base of laid-out elements; the subclasses pass their kind, which is not kept.
 */
public abstract class BaseElement {
    protected BaseElement(int kind) {
    }
}
