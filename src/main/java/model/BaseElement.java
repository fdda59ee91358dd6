package model;

/**
 * The base of laid-out elements; kind tells the subclasses apart.
 */
public abstract class BaseElement {
    public final int kind;

    protected BaseElement(int kind) {
        this.kind = kind;
    }
}
