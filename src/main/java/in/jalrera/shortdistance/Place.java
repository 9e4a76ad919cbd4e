/*
 * Both stops are final, set once by the constructor and read only through the two getters.
 */
package in.jalrera.shortdistance;

/** The two stops of one leg. */
public class Place {

    private final Value current, next;

    public Place(Value current, Value next) {
        this.current = current;
        this.next = next;
    }

    public Value getCurrent() { return current; }

    public Value getNext() { return next; }
}
