/*
 * One method, so a lambda or method reference can implement it.
 */
package callbacks;

/** A tap on the list item at a position. */
public interface ItemClickListener {
    void onItemClick(int position);
}
